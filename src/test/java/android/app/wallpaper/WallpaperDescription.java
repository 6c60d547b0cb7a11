package android.app.wallpaper;

/**
 * Empty stand-in for a class of Android SDK 36 that SDK 35 lacks: Robolectric 4.18.1's wallpaper shadow
 * names it, and WallpaperManager cannot load without it (NoClassDefFoundError).
 */
public final class WallpaperDescription {
}

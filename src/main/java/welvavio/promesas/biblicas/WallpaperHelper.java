package welvavio.promesas.biblicas;

import android.app.Activity;
import android.content.Intent;

/**
 * How the app sets a wallpaper. It offers the "set as" chooser and has no fallback screen of its own,
 * so when no app takes the chooser the wallpaper is set directly.
 */
public final class WallpaperHelper {

    private WallpaperHelper() {
    }

    public static boolean requiresChooser() {
        return false;
    }

    public static boolean hasFallback() {
        return false;
    }

    /**
     * Opens the system's wallpaper picker.
     */
    public static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}

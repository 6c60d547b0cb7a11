package welvavio.promesas.biblicas;

import android.os.Build;

/**
 * Tells what the device the app runs on can do.
 */
public final class DeviceCheck {

    private DeviceCheck() {
    }

    /**
     * @return true on devices that can't take a wallpaper: Amazon's Fire devices
     */
    public static boolean isWallpaperUnsupported() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}

package welvavio.promesas.biblicas;

import android.content.Context;

/**
 * The app's settings.
 */
public final class AppConfig {

    private AppConfig() {
    }

    /**
     * @return the theme that the app runs with, as the manifest gives it
     */
    public static int getThemeId(Context context) {
        return context.getApplicationInfo().theme;
    }
}

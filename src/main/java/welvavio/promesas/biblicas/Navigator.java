/*
 * Starts the given intent from the given activity, adding no flags or checks of its own.
 */
package welvavio.promesas.biblicas;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the app's screens.
 */
public final class Navigator {

    private Navigator() {
    }

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}

/*
 * Stand-in for the app's ad service, which is not rebuilt here: it shows no ad.
 */
package welvavio.promesas.biblicas;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader {

    private AdLoader() {
    }

    public static void loadAd(Activity activity, LinearLayout adContainer) {
    }
}

/* Stand-in for the Heyzap ads SDK (an ad service, not rebuilt here): see README. */
package com.heyzap.sdk.ads;

import android.app.Activity;

/** No ad is ever available, so none is ever displayed. */
public class InterstitialAd {
    public static boolean isAvailable() {
        return false;
    }

    public static void display(Activity activity) {
    }
}

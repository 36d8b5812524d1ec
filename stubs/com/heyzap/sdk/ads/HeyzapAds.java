/* Stand-in for the Heyzap ads SDK (an ad service, not rebuilt here): see README. */
package com.heyzap.sdk.ads;

import android.app.Activity;

public class HeyzapAds {
    /** There is no ad network to start. */
    public static void start(String publisherId, Activity activity) {
    }
}

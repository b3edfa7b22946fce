/*
 * Stand-in for the MobileCore ad service's interstitial, which is not rebuilt here: the call only
 * writes one log line naming what it was asked. No network, no UI.
 */
package com.ironsource.mobilcore;

import android.app.Activity;
import android.util.Log;

public class MobileCore {

    /**
     * Ignores its arguments, while the real MobileCore shows an interstitial over the activity.
     */
    public static void showInterstitial(Activity activity, Object callback) {
        Log.d("MobileCore", "showInterstitial");
    }
}

/*
 * Stand-in for the StartApp ad service's interstitial, which is not rebuilt here: each call only
 * writes one log line naming what it was asked. No network, no UI.
 */
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppAd {

    private static final String TAG = "StartAppAd";

    public StartAppAd(Context context) {
        Log.d(TAG, "new StartAppAd");
    }

    public void showAd() {
        // Shows nothing, unlike StartApp's showAd, which displays an interstitial.
        Log.d(TAG, "showAd");
    }

    public void loadAd() {
        Log.d(TAG, "loadAd");
    }

    public void onPause() {
        Log.d(TAG, "onPause");
    }

    public void onResume() {
        Log.d(TAG, "onResume");
    }
}

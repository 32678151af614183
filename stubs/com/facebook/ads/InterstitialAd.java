// Stand-in for the ad network SDK's interstitial: it loads at once and logs when shown.
package com.facebook.ads;

import android.os.*;
import android.util.Log;

public class InterstitialAd {
    private boolean loaded;

    public void loadAd() {
        // No request is made, unlike the SDK; the ad counts as loaded once the main thread runs.
        new Handler(Looper.getMainLooper()).post(() -> loaded = true);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        // Only logs, where the SDK opens a full-screen ad.
        Log.i("InterstitialAd", "interstitial shown");
    }
}

// Stand-in for the ad network SDK, which is not served at a version that has what the app calls.
package com.facebook.ads;

public interface AdListener {
    void onAdLoaded();

    /**
     * The SDK passes the Ad and an AdError here, not a string.
     */
    void onError(String errorMessage);
}

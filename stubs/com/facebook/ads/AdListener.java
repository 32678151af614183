// Stand-in for the ad network SDK (com.facebook.ads), which is not served at a version this app can use.
package com.facebook.ads;

public interface AdListener {
    void onAdLoaded();

    void onError(String errorMessage);
}

/*
 * Manages one banner, one interstitial and a batch of native ads for whichever activity last
 * called getInstance. showStartAds must run first, because the resume, pause and interstitial
 * methods use the ads it creates. Native ads are counted as they answer, and a load and an error
 * both count. After the last answer, ads without a cover image are dropped, and nativeAdsLoaded
 * tells whether any remain.
 */
package com.renrimex.helpers;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.facebook.ads.*;
import com.renrimex.parsers.SettingsParser;

import java.util.ArrayList;

public class AdHelper implements AdListener {
    static final int NATIVE_ADS_COUNT = 3;
    public static boolean nativeAdsLoaded;
    /**
     * One shared helper; each getInstance call points it at the calling activity.
     */
    private static AdHelper instance;
    private Activity activity;
    private AdView adView;
    private InterstitialAd interstitialAd;
    private final ArrayList<NativeAd> nativeAds = new ArrayList<>();
    private int nativeAdsAnswered;

    public static AdHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new AdHelper();
        }
        instance.activity = activity;
        return instance;
    }

    public void showStartAds(RelativeLayout adViewHolder, boolean loadNativeAds) {
        adView = new AdView(activity);
        adViewHolder.addView(adView);
        adView.loadAd();
        interstitialAd = new InterstitialAd();
        interstitialAd.loadAd();
        if (!loadNativeAds) {
            return;
        }
        // Reset before loading so that answers from a previous batch are not mixed into this
        // count.
        nativeAdsLoaded = false;
        nativeAds.clear();
        nativeAdsAnswered = 0;
        for (int i = 0; i < NATIVE_ADS_COUNT; i++) {
            NativeAd nativeAd = new NativeAd();
            nativeAds.add(nativeAd);
            // The listener is set before loadAd so that an immediate answer is still counted.
            nativeAd.setAdListener(this);
            nativeAd.loadAd();
        }
    }

    @Override
    public void onAdLoaded() {
        // A loaded ad counts as an answer exactly as an error does; the cover check later decides
        // whether the ad stays.
        onError(null);
    }

    @Override
    public void onError(String errorMessage) {
        // With three ads, the third answer, in any mix of loads and errors, triggers the
        // filtering; a fourth answer makes the count 4 and does not match again.
        if (++nativeAdsAnswered == NATIVE_ADS_COUNT) {
            nativeAds.removeIf(nativeAd -> nativeAd.getAdCoverImage() == null);
            nativeAdsLoaded = !nativeAds.isEmpty();
        }
    }

    public ArrayList<NativeAd> getNativeAds() {
        // Returns the live list, which is filtered in place, not a copy.
        return nativeAds;
    }

    public void showInterstitalForActionName(String actionName) {
        if (SettingsParser.interstitialActions.contains(actionName) && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            // Reloading right after showing keeps an ad ready for the next configured action.
            interstitialAd.loadAd();
        }
    }

    public void onResume() {
        adView.resume();
    }

    public void onStop() {
        adView.pause();
    }
}

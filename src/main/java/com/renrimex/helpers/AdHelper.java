package com.renrimex.helpers;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.renrimex.parsers.SettingsParser;

import java.util.ArrayList;

public class AdHelper {
    static final int NATIVE_ADS_COUNT = 3;
    // true once every requested native ad has answered and at least one filled
    public static boolean nativeAdsLoaded;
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
        nativeAdsLoaded = false;
        nativeAds.clear();
        nativeAdsAnswered = 0;
        for (int i = 0; i < NATIVE_ADS_COUNT; i++) {
            final NativeAd nativeAd = new NativeAd();
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    nativeAds.add(nativeAd);
                    onError(null);
                }

                @Override
                public void onError(String errorMessage) {
                    nativeAdsLoaded = ++nativeAdsAnswered == NATIVE_ADS_COUNT && !nativeAds.isEmpty();
                }
            });
            nativeAd.loadAd();
        }
    }

    public ArrayList<NativeAd> getNativeAds() {
        return new ArrayList<>(nativeAds);
    }

    // shows the loaded interstitial when settings.json lists the action, then loads the next one
    public void showInterstitalForActionName(String actionName) {
        if (SettingsParser.interstitialActions.contains(actionName) && interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            interstitialAd.loadAd();
        }
    }

    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
    }

    public void onStop() {
        if (adView != null) {
            adView.pause();
        }
    }
}

// Stand-in for the ad network SDK's native ad: a load fills only while a cover URL waits in coverUrls.
package com.facebook.ads;

import android.os.*;

import java.util.LinkedList;

public class NativeAd {
    public static final LinkedList<String> coverUrls = new LinkedList<>();
    private AdListener listener;
    private Image cover;

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Unlike the SDK's network request, this fills only from queued cover URLs and reports no
        // fill when none waits.
        String url = coverUrls.poll();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (url == null) {
                listener.onError("No fill");
            } else {
                cover = new Image(url);
                listener.onAdLoaded();
            }
        });
    }

    public Image getAdCoverImage() {
        return cover;
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}

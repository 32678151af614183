// Stand-in for the ad network SDK's native ad. A load fills only while a cover image URL waits in
// coverUrls, which a test or the start fills in the network's place; each load takes the next one.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;

public class NativeAd {
    public static final LinkedList<String> coverUrls = new LinkedList<>();
    private AdListener listener;
    private Image cover;

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    // answers on the main looper, as the network would
    public void loadAd() {
        final String url = coverUrls.poll();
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

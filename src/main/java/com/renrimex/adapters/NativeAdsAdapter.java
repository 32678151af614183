/*
 * Feeds a RecyclerView one full-size image page per native ad. Each page shows the ad's cover
 * image through the shared ImageLoader with the caller's display options. The ad list is held, not
 * copied, so the item count follows whatever the caller's list holds when the view asks.
 */
package com.renrimex.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.ads.NativeAd;
import com.nostra13.universalimageloader.core.*;

import java.util.ArrayList;

public class NativeAdsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<NativeAd> nativeAds;
    private final DisplayImageOptions options;

    public NativeAdsAdapter(Activity activity, ArrayList<NativeAd> nativeAds, DisplayImageOptions options) {
        this.nativeAds = nativeAds;
        this.options = options;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView cover = new ImageView(parent.getContext());
        cover.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The empty anonymous body is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(cover) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item view is always the ImageView made above. Ads without a cover image must already
        // be removed, because getAdCoverImage() is dereferenced here.
        ImageLoader.getInstance().displayImage(nativeAds.get(position).getAdCoverImage().getUrl(), (ImageView) holder.itemView, options);
    }

    @Override
    public int getItemCount() {
        return nativeAds.size();
    }
}

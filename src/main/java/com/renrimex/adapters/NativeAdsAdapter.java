package com.renrimex.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.ads.NativeAd;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

// a page for each native ad, showing its cover image
public class NativeAdsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final ArrayList<NativeAd> nativeAds;
    private final DisplayImageOptions options;

    public NativeAdsAdapter(Activity activity, ArrayList<NativeAd> nativeAds, DisplayImageOptions options) {
        this.activity = activity;
        this.nativeAds = nativeAds;
        this.options = options;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView cover = new ImageView(activity);
        cover.setLayoutParams(new RecyclerView.LayoutParams(-1, -1));
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new RecyclerView.ViewHolder(cover) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageLoader.getInstance().displayImage(nativeAds.get(position).getAdCoverImage().getUrl(), (ImageView) holder.itemView, options);
    }

    @Override
    public int getItemCount() {
        return nativeAds.size();
    }
}

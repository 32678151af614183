// Stand-in for the RecyclerViewPager library: recyclerview-v7's snap helpers turn a page dragged past half.
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.*;
import android.util.AttributeSet;
import android.view.View;

public class RecyclerViewPager extends RecyclerView {
    private SnapHelper snapHelper = new PagerSnapHelper();
    private float flingFactor = 1;
    private int currentPosition;

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        snapHelper.attachToRecyclerView(this);
    }

    /**
     * The offset is ignored here, unlike the library, where it sets how far a drag must go to turn
     * the page; snap helpers decide instead.
     */
    public void setTriggerOffset(float triggerOffset) {
    }

    public void setFlingFactor(float flingFactor) {
        this.flingFactor = flingFactor;
    }

    public void setSinglePageFling(boolean singlePageFling) {
        snapHelper.attachToRecyclerView(null);
        snapHelper = singlePageFling ? new PagerSnapHelper() : new LinearSnapHelper();
        snapHelper.attachToRecyclerView(this);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling((int) (velocityX * flingFactor), (int) (velocityY * flingFactor));
    }

    @Override
    public void onScrollStateChanged(int state) {
        View page = state == SCROLL_STATE_IDLE ? snapHelper.findSnapView(getLayoutManager()) : null;
        currentPosition = page == null ? currentPosition : getChildAdapterPosition(page);
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(currentPosition = position);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        super.smoothScrollToPosition(currentPosition = position);
    }
}

// Stand-in for the RecyclerViewPager library, which no registry serves: a RecyclerView that rests on whole pages.
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class RecyclerViewPager extends RecyclerView {
    // triggerOffset: the part of a page's width that a drag must pass to turn the page
    private float triggerOffset = 0.5f, flingFactor = 1;
    private boolean singlePageFling = true;
    private int currentPosition;

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        new LinearSnapHelper() {
            @Override
            public View findSnapView(LayoutManager layoutManager) {
                View page = layoutManager.findViewByPosition(currentPosition);
                if (page == null) {
                    page = super.findSnapView(layoutManager);
                } else {
                    int shift = getWidth() / 2 - (page.getLeft() + page.getRight()) / 2; // > 0: dragged towards the next page
                    View next = layoutManager.findViewByPosition(currentPosition + Integer.signum(shift));
                    page = next != null && Math.abs(shift) > triggerOffset * page.getWidth() ? next : page;
                }
                currentPosition = page == null ? currentPosition : layoutManager.getPosition(page);
                return page;
            }

            @Override
            public int findTargetSnapPosition(LayoutManager layoutManager, int velocityX, int velocityY) {
                int from = currentPosition, target = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                if (target != NO_POSITION) {
                    currentPosition = target = singlePageFling ? Math.max(from - 1, Math.min(from + 1, target)) : target;
                }
                return target;
            }
        }.attachToRecyclerView(this);
    }

    public void setTriggerOffset(float triggerOffset) {
        this.triggerOffset = triggerOffset;
    }

    public void setFlingFactor(float flingFactor) {
        this.flingFactor = flingFactor;
    }

    public void setSinglePageFling(boolean singlePageFling) {
        this.singlePageFling = singlePageFling;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling((int) (velocityX * flingFactor), (int) (velocityY * flingFactor));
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

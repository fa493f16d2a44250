/*
 * The task reposts itself on the main thread, so the page turns keep running until stopAutoScroll
 * or detach from the window. Only the mAutoScrolling flag keeps a second start from posting a
 * second copy of the task.
 */
package com.dortanor.meitao.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Banner pager that turns to the next page every interval while auto-scroll is on. Starting it
 * again while it runs changes nothing.
 */
public class BannerViewPager extends ViewPager {

    /**
     * Bound to the main looper so the task always runs on the UI thread, as setCurrentItem
     * requires.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mInterval = 5000;
    private boolean mAutoScrolling = false;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            // With no adapter or only one page nothing turns, but the task still reschedules
            // itself.
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem(getCurrentItem() + 1);
            }
            mHandler.postDelayed(this, mInterval);
        }
    };

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only affects posts made after this call; an already posted turn keeps its old delay.
     */
    public void setAutoScrollInterval(int interval) {
        mInterval = interval;
    }

    public void startAutoScroll() {
        if (!mAutoScrolling) {
            mAutoScrolling = true;
            mHandler.postDelayed(mScrollTask, mInterval);
        }
    }

    public void stopAutoScroll() {
        mAutoScrolling = false;
        // Removes any pending turn, so the next start waits a full interval again.
        mHandler.removeCallbacks(mScrollTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach keeps the handler from running the task for a pager no longer on
        // screen.
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}

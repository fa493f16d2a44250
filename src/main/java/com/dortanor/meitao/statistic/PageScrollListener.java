/*
 * Turns list scrolling into page-view analytics. onScroll stores the visible range, scaled by the
 * column count, and sends a Umeng event when the scaled first position reaches 20, 40 or 60.
 * onScrollStateChanged notes when scrolling stops. When the user starts dragging again, it reports
 * the range to CuliuStat if the list stayed idle longer than the page-view timeout. onPauseHandle
 * reports in the same way. Subclasses supply the report text through getCuliuStatPvInfo.
 */
package com.dortanor.meitao.statistic;

import android.text.TextUtils;
import android.widget.AbsListView;

import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.statistic.culiustat.CuliuStat;
import com.dortanor.meitao.statistic.umengstat.UmengStat;

public abstract class PageScrollListener implements AbsListView.OnScrollListener {

    private static final String TAG = "pv";

    private static final int INVALID_INDEX = -1;

    private long mIdleTimestamp;
    /**
     * First visible position and visible count, both multiplied by mColumnNum; each stays -1 until
     * the first onScroll call.
     */
    private int mFirstVisibleItem = -1;
    private int mVisibleItemCount = -1;

    /**
     * Last position sent to Umeng, so each threshold fires once. onResumeHandle resets it to -1 so
     * the thresholds can fire again.
     */
    private int mLastFirstVisibleItem = -1;

    private int mColumnNum = 1;

    private String umengStatEvent = null;

    /**
     * Set when the visible range changes and cleared after a CuliuStat report, so an unchanged
     * range is reported only once.
     */
    private boolean mIsOnScroll = false;

    public void setColumnNum(final int columnNum) {
        this.mColumnNum = columnNum;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, final int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            mIdleTimestamp = System.currentTimeMillis();
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            culiuStatPv(System.currentTimeMillis());
        }
        setFirstScroll();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: with mColumnNum 2 and firstVisibleItem 10, the stored position is 20, which
        // matches the first Umeng threshold.
        if (mFirstVisibleItem != mColumnNum * firstVisibleItem
                || mVisibleItemCount != mColumnNum * visibleItemCount) {
            mIsOnScroll = true;
            mFirstVisibleItem = mColumnNum * firstVisibleItem;
            mVisibleItemCount = mColumnNum * visibleItemCount;
            umengStatPv(mFirstVisibleItem);
        }
    }

    private void setFirstScroll() {
        APP.getInstance().setFirstScroll(true);
    }

    public void onPauseHandle() {
        culiuStatPv(System.currentTimeMillis());
    }

    /**
     * Marks the range as new so the next drag start or pause can report it again.
     */
    public void onResumeHandle() {
        mIsOnScroll = true;
        mLastFirstVisibleItem = -1;
    }

    public void setUmengStatEvent(final String event) {
        umengStatEvent = event;
    }

    private void umengStatPv(final int firstVisibleItem) {
        if (!TextUtils.isEmpty(umengStatEvent)
                && (20 == firstVisibleItem || 40 == firstVisibleItem || 60 == firstVisibleItem)
                && mLastFirstVisibleItem != firstVisibleItem) {
            mLastFirstVisibleItem = firstVisibleItem;
            UmengStat.onEvent(CuliuApplication.getContext(), umengStatEvent + firstVisibleItem);
        }
    }

    private void culiuStatPv(final long ScrollTimeStamp) {
        DebugLog.d(TAG, "[pvEventHandle] TimeInterval-->" + (ScrollTimeStamp - mIdleTimestamp)
                + "; mFirstVisibleItem-->" + mFirstVisibleItem + "; mVisibleItemCount-->"
                + mVisibleItemCount + "; mIsOnScroll-->" + mIsOnScroll);
        // Reports only when the visible count is not zero, the range changed since the last
        // report, and the idle time exceeds the timeout. For example, 800 ms since idle beats the
        // default of 500.
        if (0 != mVisibleItemCount && mIsOnScroll
                && CuliuStat.getInstance(CuliuApplication.getContext())
                .getPageViewTimeout() < (ScrollTimeStamp - mIdleTimestamp)) {
            CuliuStat.getInstance(CuliuApplication.getContext()).onEvent(genPvInfo());
            mIsOnScroll = false;
        }
    }

    private String genPvInfo() {
        String result;
        String info = getCuliuStatPvInfo(mFirstVisibleItem, mVisibleItemCount);
        // A null info from the subclass gives a null event, which CuliuStat.onEvent drops as
        // empty; mIsOnScroll is still cleared.
        if (null == info) {
            result = null;
        } else {
            StringBuilder pvInfo = new StringBuilder();
            pvInfo.append("(").append(info).append(")");
            result = pvInfo.toString();
        }
        return result;
    }

    public abstract String getCuliuStatPvInfo(final int firstVisibleItem, final int visibleCount);

}

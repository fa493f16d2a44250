/*
 * Registers itself as the list's scroll listener and reads two signals from each onScroll. One is
 * whether the end of the list is in view, kept until scrolling stops. The other is whether the
 * item mBackWardPosition from the end has been crossed while moving forward. The caller's own
 * listener is forwarded each event after these checks. isReadyForPullStart and isReadyForPullEnd
 * tell PullToRefreshBase when a drag may open the header or the footer.
 */
package com.dortanor.core.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;

/**
 * Pull-to-refresh over a list: ready to pull at the list's first or last item, and tells when the
 * end comes into view. The list's scroll listener stays this view's own; callers' listeners get
 * every event through setOnScrollListener.
 */
abstract class PullToRefreshAbsListViewBase<T extends AbsListView> extends PullToRefreshBase<T>
        implements AbsListView.OnScrollListener {

    private AbsListView.OnScrollListener mOnScrollListener;
    private OnLastItemVisibleListener mOnLastItemVisibleListener;
    /**
     * Set on every onScroll and read in onScrollStateChanged, so the idle check uses the position
     * from the latest scroll.
     */
    private boolean mLastItemVisible;

    /**
     * Package-private so that PullToRefreshListView can set them. With no listener set, the
     * backward check is skipped entirely.
     */
    OnBackWardPositionVisibleListener mOnBackWardPositionVisibleListener;
    int mBackWardPosition;
    /**
     * Holds lastItem from the previous onScroll, and a move counts as forward when lastItem grows
     * past it. mCanInvoke starts true, so the first crossing fires.
     */
    private int mPreviousItem;
    private boolean mCanInvoke = true;

    PullToRefreshAbsListViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // AbsListView keeps a single scroll listener, so a later direct call on the list would
        // replace this view and stop both signals. Callers go through setOnScrollListener below
        // instead.
        getRefreshableView().setOnScrollListener(this);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // "Last item visible" counts the item before a footer too; it is told once scrolling stops.
        mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;

        // The backward listener fires once on moving forward to the item mBackWardPosition from the
        // end (total 40, position 5: at one past the last visible item >= 35), and again only after
        // the list has grown or gone back above that point.
        int lastItem = firstVisibleItem + visibleItemCount;
        if (mOnBackWardPositionVisibleListener != null) {
            // Re-arms the trigger once the visible end is before the threshold again. With
            // position 5, the list growing from 40 to 60 items moves the threshold from 35 to 55.
            if (lastItem < totalItemCount - mBackWardPosition) {
                mCanInvoke = true;
            }
            if (lastItem > mPreviousItem && lastItem >= totalItemCount - mBackWardPosition && mCanInvoke) {
                mCanInvoke = false;
                mOnBackWardPositionVisibleListener.onBackWardPositionVisible();
            }
        }
        // Updated even when no backward listener is set, so a listener added later compares
        // against the current position.
        mPreviousItem = lastItem;

        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible && mOnLastItemVisibleListener != null) {
            mOnLastItemVisibleListener.onLastItemVisible();
        }
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        T list = getRefreshableView();
        Adapter adapter = list.getAdapter();
        // A list with no adapter, no items or no laid-out children counts as at its start, so
        // pulling down still opens the header.
        if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        // The first child's top must be at or below the top padding. A list scrolled a few pixels
        // into its first item is not ready yet.
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        T list = getRefreshableView();
        Adapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        // Ready only when the adapter's last item is shown and its bottom is at or above the inner
        // bottom edge, that is the height minus the bottom padding.
        View last = list.getChildAt(list.getChildCount() - 1);
        return list.getLastVisiblePosition() == adapter.getCount() - 1
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}

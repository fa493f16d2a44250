/*
 * Stacks three inflated state views and two floating text buttons in one FrameLayout. Their
 * visibility follows four flags through update, which every state change, button hide and list
 * attach calls. At most one state view is visible at a time. The buttons need the content state
 * and an attached list, and "top" also waits for DelegateScrollListener to report a scroll past
 * the first screen. The list/grid mode lives in Configuration, and notifySwitchMode repaints the
 * toggle from it.
 */
package com.dortanor.core.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortanor.core.Configuration;
import com.dortanor.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a screen's content or, over it, one of three state views: empty (no data), error (no
 * network) and abnormal (the server's reply was unusable). The content is what lies under this
 * view (its siblings, or children written inside it); in the content state this view shows only its
 * floating buttons and lets every other touch through.
 * <p>
 * Floating buttons, shown once floatingViewListenTo gave them a list: "top" appears when the list
 * is scrolled past its first screen and takes it back to the start; "below" is the list/grid
 * toggle: it flips Configuration's switch mode, then calls the listener set by
 * setBelowFloatingViewOnClicklistener.
 */
public class EmptyView extends FrameLayout {

    /**
     * These constants only steer update's visibility choices; STATE_CONTENT hides all three state
     * views.
     */
    private static final int STATE_CONTENT = 0;
    private static final int STATE_EMPTY = 1;
    private static final int STATE_ERROR = 2;
    private static final int STATE_ABNORMAL = 3;

    private View mEmptyView;
    private View mErrorView;
    private View mAbnormalView;
    private TextView mTopView;
    private TextView mBelowView;
    /**
     * Starts in the content state, so no state view shows until a show method is called.
     */
    private int mState = STATE_CONTENT;
    private boolean mTopHidden;
    private boolean mBelowHidden;
    /**
     * Written only by DelegateScrollListener.onScroll, so "top" never appears unless that listener
     * is installed on the list.
     */
    private boolean mScrolledDown;
    private AbsListView mListView;
    private OnClickListener mBelowListener;
    private final DelegateScrollListener mDelegateScrollListener = new DelegateScrollListener();

    public EmptyView(Context context) {
        super(context);
        init(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        mEmptyView = inflater.inflate(R.layout.empty_view_empty, this, false);
        mErrorView = inflater.inflate(R.layout.empty_view_error, this, false);
        mAbnormalView = inflater.inflate(R.layout.empty_view_abnormal, this, false);
        // Added before the floating buttons, these come earlier in drawing order, so the buttons
        // draw above any state view.
        addView(mEmptyView);
        addView(mErrorView);
        addView(mAbnormalView);

        // Sizes are converted from dp with rounding: at density 2.0 the button is 44*2+0.5 = 88 px
        // and the margin is 12*2+0.5 = 24 px.
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (44 * density + 0.5f);
        int margin = (int) (12 * density + 0.5f);
        mBelowView = floatingView(context, size, margin, margin);
        // "top" sits one button height plus one margin above "below": at density 2.0 its bottom
        // margin is 24*2+88 = 136 px.
        mTopView = floatingView(context, size, margin, margin * 2 + size);
        mTopView.setBackgroundResource(R.drawable.empty_view_top);
        mTopView.setText(R.string.empty_view_top);
        mTopView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListView != null) {
                    // setSelection(0) jumps straight to the first item, without animation.
                    mListView.setSelection(0);
                }
            }
        });
        mBelowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context ctx = getContext();
                // 1 - mode swaps 0 and 1, so the two stored mode values must be 0 and 1.
                Configuration.setSwitchMode(ctx, 1 - Configuration.getSwitchMode(ctx));
                // The toggle is repainted before the listener runs, so the listener finds the new
                // mode both in Configuration and on the button.
                notifySwitchMode();
                if (mBelowListener != null) {
                    mBelowListener.onClick(v);
                }
            }
        });
        // Paints the toggle for the stored mode; update then hides the state views and both
        // buttons, since no list is attached yet.
        notifySwitchMode();
        update();
    }

    private TextView floatingView(Context context, int size, int rightMargin, int bottomMargin) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        LayoutParams params = new LayoutParams(size, size, Gravity.RIGHT | Gravity.BOTTOM);
        params.rightMargin = rightMargin;
        params.bottomMargin = bottomMargin;
        addView(view, params);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children written inside this view in XML are content: the state views and the floating
        // buttons stay above them.
        mEmptyView.bringToFront();
        mErrorView.bringToFront();
        mAbnormalView.bringToFront();
        mBelowView.bringToFront();
        mTopView.bringToFront();
    }

    public void showContent() {
        mState = STATE_CONTENT;
        update();
    }

    public void showEmptyView() {
        mState = STATE_EMPTY;
        update();
    }

    public void showErrorView() {
        mState = STATE_ERROR;
        update();
    }

    public void showAbnormalView() {
        mState = STATE_ABNORMAL;
        update();
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    public View getErrorView() {
        return mErrorView;
    }

    public View getAbnormalView() {
        return mAbnormalView;
    }

    /**
     * Replaces the empty state view with the given layout.
     */
    public void setEmptyView(int layoutRes) {
        // The new view goes in at the old view's child index, so it keeps its place below the
        // floating buttons. The old view is dropped, so any reference taken earlier from
        // getEmptyView no longer points at the shown view.
        int index = indexOfChild(mEmptyView);
        removeView(mEmptyView);
        // Inflating with this as root but without attaching gives the layout FrameLayout
        // parameters without adding it twice.
        mEmptyView = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        addView(mEmptyView, index);
        update();
    }

    /**
     * Hiding cannot be undone: nothing here ever clears mTopHidden or mBelowHidden.
     */
    public void hideTop() {
        mTopHidden = true;
        update();
    }

    public void hideBelow() {
        mBelowHidden = true;
        update();
    }

    public void setFloatingBelow(int drawableRes) {
        mBelowView.setBackgroundResource(drawableRes);
    }

    public void setBelowFloatingViewOnClicklistener(OnClickListener listener) {
        mBelowListener = listener;
    }

    /**
     * Shows on the toggle the mode it switches to: the list in grid mode, the grid in list mode.
     */
    public void notifySwitchMode() {
        boolean grid = Configuration.getSwitchMode(getContext()) == Configuration.GRID_MODE;
        mBelowView.setBackgroundResource(grid ? R.drawable.switch_list : R.drawable.switch_grid);
        mBelowView.setText(grid ? R.string.empty_view_switch_list : R.string.empty_view_switch_grid);
    }

    /**
     * Holding the list only enables the buttons and gives "top" something to scroll. The caller
     * must still set getDelegateScrollListener as the list's scroll listener for "top" ever to
     * appear.
     */
    public void floatingViewListenTo(AbsListView listView) {
        mListView = listView;
        update();
    }

    public DelegateScrollListener getDelegateScrollListener() {
        return mDelegateScrollListener;
    }

    private void update() {
        mEmptyView.setVisibility(mState == STATE_EMPTY ? VISIBLE : GONE);
        mErrorView.setVisibility(mState == STATE_ERROR ? VISIBLE : GONE);
        mAbnormalView.setVisibility(mState == STATE_ABNORMAL ? VISIBLE : GONE);
        // The buttons need both the content state and an attached list. showEmptyView hides them
        // even while the list is scrolled down, and showContent brings them back without waiting
        // for another scroll.
        boolean floating = mState == STATE_CONTENT && mListView != null;
        mBelowView.setVisibility(floating && !mBelowHidden ? VISIBLE : GONE);
        mTopView.setVisibility(floating && !mTopHidden && mScrolledDown ? VISIBLE : GONE);
    }

    /**
     * The scroll listener to give the list: it passes every event on to the listeners added here
     * and shows the "top" button once the list is scrolled past its first screen.
     */
    public class DelegateScrollListener implements AbsListView.OnScrollListener {
        private final List<AbsListView.OnScrollListener> mListeners = new ArrayList<AbsListView.OnScrollListener>();

        public void addOnScrollListener(AbsListView.OnScrollListener listener) {
            // Null listeners and listeners already added are ignored, so adding the same one twice
            // still gives one call per event, in the order they were added.
            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            for (AbsListView.OnScrollListener listener : mListeners) {
                listener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Scrolled down means the first visible item is at least one screenful in. With 10
            // visible rows, item 10 at the top counts and item 9 does not. An empty list, with 0
            // visible, never counts.
            boolean scrolledDown = visibleItemCount > 0 && firstVisibleItem >= visibleItemCount;
            // update runs only when the answer flips, not on every scroll frame.
            if (scrolledDown != mScrolledDown) {
                mScrolledDown = scrolledDown;
                update();
            }
            // Listeners get each event after the button state has been updated.
            for (AbsListView.OnScrollListener listener : mListeners) {
                listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }
}

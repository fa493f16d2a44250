/*
 * Scrolls the pager itself rather than moving its children. Page n is laid out at n times the
 * pager's height, so scrollY decides which page shows. populate keeps adapter items only for the
 * current page and its two neighbours. onInterceptTouchEvent decides whether a gesture belongs to
 * the pager; onTouchEvent follows the finger and on release calls setCurrentItem, whose Scroller
 * animation computeScroll steps during drawing. Every scroll change goes through pageScrolled, and
 * mScrollState runs from idle to dragging to settling and back to idle, each change sent to the
 * listener.
 */
package com.dortanor.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * Pages stacked top to bottom, each as large as the pager; a vertical drag that no child can
 * scroll any further moves to the page above or below. Pages come from a PagerAdapter, the current
 * one and its neighbours are kept.
 */
public class VerticalViewPager extends ViewGroup {

    /**
     * Callbacks receive offsets derived from scrollY, the page setCurrentItem switches to, and the
     * SCROLL_STATE_ values as they change.
     */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float offset, int offsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    /**
     * Values passed to onPageScrollStateChanged: DRAGGING while a finger moves the pages, SETTLING
     * while mScroller animates toward a page.
     */
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;
    private static final int SCROLL_STATE_SETTLING = 2;

    private PagerAdapter mAdapter;
    /**
     * Adapter objects keyed by page position, never outside mCurItem-1 to mCurItem+1. populate
     * keeps it in step and setAdapter empties it, so it is empty whenever mAdapter is null.
     */
    private final SparseArray<Object> mItems = new SparseArray<Object>();
    /**
     * The page the pager rests on or is heading to; only setCurrentItem changes it, not a drag
     * moving scrollY.
     */
    private int mCurItem;
    private OnPageChangeListener mListener;
    private int mScrollState = SCROLL_STATE_IDLE;

    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mTouchSlop;
    private int mMinimumVelocity;
    private int mMaximumVelocity;
    /**
     * Y at ACTION_DOWN, used on release to require real finger travel before a fling counts.
     */
    private float mInitialMotionY;
    /**
     * mLastMotionX is set only at ACTION_DOWN, so the horizontal test measures from the touch's
     * start; mLastMotionY moves on once a drag has begun.
     */
    private float mLastMotionX;
    private float mLastMotionY;
    private boolean mIsBeingDragged;
    /**
     * Set once a gesture is judged to belong to a child or to be horizontal; it stops further
     * interception until the next DOWN, UP or CANCEL.
     */
    private boolean mIsUnableToDrag;

    public VerticalViewPager(Context context) {
        super(context);
        init(context);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // DecelerateInterpolator makes settling animations slow down as they reach the page.
        mScroller = new Scroller(context, new DecelerateInterpolator());
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Slop and fling limits come from the platform, so the thresholds scale with screen
        // density.
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setAdapter(PagerAdapter adapter) {
        // Items built by the old adapter go back to it before the swap, since the new adapter
        // cannot destroy objects it did not make.
        if (mAdapter != null) {
            for (int i = 0; i < mItems.size(); i++) {
                mAdapter.destroyItem(this, mItems.keyAt(i), mItems.valueAt(i));
            }
            mItems.clear();
        }
        mAdapter = adapter;
        // A new adapter always starts at page 0 with any animation stopped; populate then builds
        // pages 0 and 1, only 0 when count is 1, and none when count is 0.
        mCurItem = 0;
        mScroller.abortAnimation();
        scrollTo(0, 0);
        populate();
        requestLayout();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, false);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        // With no pages there is nothing to select, so the call is ignored and mCurItem stays as
        // it is.
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }
        // Out-of-range values are clamped: with 5 pages, 7 becomes 4 and -1 becomes 0. This is
        // what lets the fling code ask for page + 1 past the last page.
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        boolean changed = item != mCurItem;
        mCurItem = item;
        // populate runs before scrolling so the target page and its neighbours exist when they
        // come into view.
        populate();
        int destY = item * getHeight();
        // Before the first layout the height is 0 and no animation distance could be computed, so
        // the jump path is taken; onSizeChanged later moves scrollY to mCurItem times the real
        // height.
        if (smoothScroll && getHeight() > 0) {
            // Fixed 400 ms animation from the current scrollY. The state becomes SETTLING and
            // computeScroll returns it to IDLE when the Scroller finishes.
            mScroller.startScroll(0, getScrollY(), 0, destY - getScrollY(), 400);
            setScrollState(SCROLL_STATE_SETTLING);
            postInvalidateOnAnimation();
        } else {
            mScroller.abortAnimation();
            scrollTo(0, destY);
            pageScrolled(destY);
        }
        // onPageSelected fires as soon as the call starts, before a smooth scroll has reached the
        // page.
        if (changed && mListener != null) {
            mListener.onPageSelected(item);
        }
    }

    /**
     * Example: with count 10 and mCurItem 5 it keeps or builds 4, 5 and 6; with mCurItem 0 it
     * keeps 0 and 1; a key at or past a shrunken count is destroyed.
     */
    private void populate() {
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        // Iterates backwards so removeAt does not shift entries still to be visited.
        for (int i = mItems.size() - 1; i >= 0; i--) {
            int position = mItems.keyAt(i);
            if (position < mCurItem - 1 || position > mCurItem + 1 || position >= count) {
                mAdapter.destroyItem(this, position, mItems.valueAt(i));
                mItems.removeAt(i);
            }
        }
        // The range is clamped at both ends, and count 0 leaves it empty.
        for (int position = Math.max(0, mCurItem - 1); position <= Math.min(count - 1, mCurItem + 1); position++) {
            if (mItems.get(position) == null) {
                mItems.put(position, mAdapter.instantiateItem(this, position));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with 0 as the fallback takes the size given, and measures 0 under an
        // UNSPECIFIED spec.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Every child is forced to exactly the pager's size, which is what makes each page fill
        // the pager.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are stacked by adapter position, not child index: position 3 with height 800
        // spans 2400 to 3200. A child that matches no kept item gets -1 and is not laid out.
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = positionOf(child);
            if (position >= 0) {
                child.layout(0, position * height, width, (position + 1) * height);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the current page aligned after a resize; without it scrollY would still be a
        // multiple of the old height.
        mScroller.abortAnimation();
        scrollTo(0, mCurItem * h);
    }

    /**
     * Linear search over at most three items, asking the adapter which object owns the view.
     * mItems is empty when mAdapter is null, so the adapter is never touched then.
     */
    private int positionOf(View child) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mAdapter.isViewFromObject(child, mItems.valueAt(i))) {
                return mItems.keyAt(i);
            }
        }
        return -1;
    }

    @Override
    public void computeScroll() {
        // Each drawing pass moves scrollY one step, reports it and schedules the next frame until
        // the Scroller is done.
        if (!mScroller.isFinished() && mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            pageScrolled(mScroller.getCurrY());
            postInvalidateOnAnimation();
        } else if (mScrollState == SCROLL_STATE_SETTLING) {
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    /**
     * Splits scrollY into the top page and how far the next one has come in: height 1000 and
     * scrollY 2300 give position 2, offsetPixels 300 and offset 0.3. Skipped without a listener or
     * before layout, where dividing by height would fail.
     */
    private void pageScrolled(int scrollY) {
        int height = getHeight();
        if (mListener == null || height <= 0) {
            return;
        }
        int position = scrollY / height;
        int offsetPixels = scrollY - position * height;
        mListener.onPageScrolled(position, offsetPixels / (float) height, offsetPixels);
    }

    private void setScrollState(int state) {
        // Repeated calls with the same state send no callback.
        if (mScrollState != state) {
            mScrollState = state;
            if (mListener != null) {
                mListener.onPageScrollStateChanged(state);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // A finished or cancelled gesture resets both flags and is never intercepted.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            mIsUnableToDrag = false;
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            mLastMotionX = ev.getX();
            mLastMotionY = mInitialMotionY = ev.getY();
            mIsUnableToDrag = false;
            // A touch that lands while a page is still settling is taken at once: the animation
            // stops where it is and the finger carries on from there.
            mIsBeingDragged = !mScroller.isFinished();
            if (mIsBeingDragged) {
                mScroller.abortAnimation();
                setScrollState(SCROLL_STATE_DRAGGING);
            }
        } else if (action == MotionEvent.ACTION_MOVE && !mIsBeingDragged && !mIsUnableToDrag) {
            // dy and xDiff are measured from the DOWN point, since mLastMotionY does not move
            // before a drag starts.
            float dy = ev.getY() - mLastMotionY;
            float xDiff = Math.abs(ev.getX() - mLastMotionX);
            float yDiff = Math.abs(dy);
            // A mostly vertical move beyond slop goes to a child that can still scroll that way,
            // otherwise to the pager. A horizontal move beyond slop that comes first rules the
            // pager out for the whole gesture.
            if (yDiff > mTouchSlop && yDiff > xDiff) {
                // checkV false keeps the pager's own scrolling out of the test, so only its
                // children are asked.
                if (canScroll(this, false, (int) dy, (int) ev.getX(), (int) ev.getY())) {
                    mIsUnableToDrag = true;
                } else {
                    startDrag(ev.getY());
                }
            } else if (xDiff > mTouchSlop) {
                mIsUnableToDrag = true;
            }
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false when there are no pages lets others handle the touch.
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return false;
        }
        // One tracker per gesture, created lazily and recycled by endDrag.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops any animation so the page stays under the finger.
                mScroller.abortAnimation();
                mLastMotionY = mInitialMotionY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // When the pager handles the gesture itself, moves can arrive here before a drag
                // has started. Unlike the intercept test, this one ignores horizontal movement.
                if (!mIsBeingDragged && Math.abs(ev.getY() - mLastMotionY) > mTouchSlop) {
                    startDrag(ev.getY());
                }
                if (mIsBeingDragged) {
                    // A finger moving up gives a positive delta and scrolls toward later pages.
                    // The result is clamped to the first and last page: 4 pages of height 1000
                    // allow 0 to 3000.
                    float delta = mLastMotionY - ev.getY();
                    mLastMotionY = ev.getY();
                    int maxY = (mAdapter.getCount() - 1) * getHeight();
                    int scrollY = (int) Math.max(0, Math.min(getScrollY() + delta, maxY));
                    scrollTo(0, scrollY);
                    pageScrolled(scrollY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged && getHeight() > 0) {
                    // Velocity in pixels per second, capped at the platform maximum.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    float velocity = mVelocityTracker.getYVelocity();
                    // page is the page whose top is at or above the viewport top, and offset is
                    // how much of the next page shows: scrollY 2300 with height 1000 gives page 2
                    // and offset 0.3.
                    int page = getScrollY() / getHeight();
                    float offset = (getScrollY() - page * getHeight()) / (float) getHeight();
                    int target;
                    // A fast release that also travelled beyond slop goes by direction: moving
                    // down (positive velocity) keeps page, moving up goes to page + 1. Otherwise
                    // it snaps to whichever page shows more than half. With offset 0.3, a slow
                    // release returns to 2 and a fast upward one goes to 3.
                    if (Math.abs(velocity) > mMinimumVelocity && Math.abs(ev.getY() - mInitialMotionY) > mTouchSlop) {
                        target = velocity > 0 ? page : page + 1;
                    } else {
                        target = offset > 0.5f ? page + 1 : page;
                    }
                    setCurrentItem(target, true);
                }
                // endDrag comes after setCurrentItem, which has already set SETTLING, so the state
                // is not dropped back to IDLE mid-animation.
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    // A cancelled drag animates back to the page it started on.
                    setCurrentItem(mCurItem, true);
                }
                endDrag();
                break;
        }
        return true;
    }

    /**
     * Also stops parents from intercepting for the rest of the gesture, so an enclosing scroller
     * cannot take the drag over.
     */
    private void startDrag(float y) {
        mIsBeingDragged = true;
        mLastMotionY = y;
        setScrollState(SCROLL_STATE_DRAGGING);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void endDrag() {
        mIsBeingDragged = false;
        mIsUnableToDrag = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        // Only a drag ends here; SETTLING set by a release stays until computeScroll finishes it.
        if (mScrollState == SCROLL_STATE_DRAGGING) {
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    /**
     * Whether a view under (x, y) can still scroll for a drag of dy (positive: finger moving down).
     */
    private boolean canScroll(View v, boolean checkV, int dy, int x, int y) {
        // Searches children from last to first, topmost drawn first, for one containing the point
        // after adding the group's scroll offset. The point is then made relative to that child
        // and the search recurses into it.
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            int scrollX = v.getScrollX();
            int scrollY = v.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight()
                        && y + scrollY >= child.getTop() && y + scrollY < child.getBottom()
                        && canScroll(child, true, dy, x + scrollX - child.getLeft(), y + scrollY - child.getTop())) {
                    return true;
                }
            }
        }
        // A positive dy means the finger moves down and reveals content above, so the view is
        // asked about direction -dy, scrolling up. The top-level call passes checkV false, so the
        // pager itself never answers.
        return checkV && v.canScrollVertically(-dy);
    }
}

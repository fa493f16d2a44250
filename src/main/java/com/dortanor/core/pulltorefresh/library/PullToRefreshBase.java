/*
 * Builds a vertical layout of header, wrapped refreshable view and footer, with header and footer
 * at height 0 until they are pulled. onInterceptTouchEvent decides when a vertical drag becomes a
 * pull and picks the header or the footer. onTouchEvent sizes that layout as the finger moves, and
 * on release it either starts a refresh or resets. mRefreshing blocks all touch handling until
 * onRefreshComplete, which also closes both layouts and clears the drag state. The two listener
 * kinds exclude each other: setting one clears the other.
 */
package com.dortanor.core.pulltorefresh.library;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortanor.core.R;

/**
 * A view T with a loading header above it and a footer below. Where the mode allows, pulling
 * down while T shows its start (or up while it shows its end) opens the header (footer) by half
 * the finger's travel; released past the header's height it stays open and the refresh listener
 * runs, until onRefreshComplete closes it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    public interface OnBackWardPositionVisibleListener {
        void onBackWardPositionVisible();
    }

    /**
     * Finger travel is divided by this to get the layout's height, so a 120 px drag opens it 60
     * px.
     */
    private static final float FRICTION = 2f;

    private final T mRefreshableView;
    private final FrameLayout mRefreshableViewWrapper;
    private final LoadingLayout mHeader;
    private final LoadingLayout mFooter;
    private final int mTouchSlop;
    /**
     * Pull height in px at which a release refreshes. It is also the fixed height of each layout's
     * content and of the open layout while refreshing.
     */
    private final int mThreshold;

    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    /**
     * The layout being pulled. startPull sets it together with mIsBeingDragged, so onTouchEvent
     * only uses it once it is set, and onRefreshComplete clears it.
     */
    private LoadingLayout mPulling;
    private boolean mRefreshing;
    /**
     * Stays false while the constructor adds its own three children, so those go to this layout.
     * Children added later go to the refreshable view.
     */
    private boolean mBuilt;
    private boolean mIsBeingDragged;
    /**
     * The y where the pull began, which travel is measured from. startPull moves it to the point
     * where the slop was passed.
     */
    private float mInitialMotionY;
    private float mLastMotionX;
    private float mLastMotionY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Must be read before the layouts are created, because LoadingLayout's constructor sizes
        // its content with it.
        mThreshold = getResources().getDimensionPixelSize(R.dimen.ptr_header_height);
        mHeader = new LoadingLayout(context, Gravity.BOTTOM, R.string.ptr_pull_label, R.string.ptr_release_label);
        mFooter = new LoadingLayout(context, Gravity.TOP, R.string.ptr_from_end_pull_label,
                R.string.ptr_from_end_release_label);
        // Runs from this constructor, before a subclass's own field initializers have run, so
        // implementations must not depend on those fields.
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Header and footer start at height 0 and are opened only through setHeight. The wrapper
        // takes all the remaining space through weight 1.
        addView(mHeader, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addView(mRefreshableViewWrapper, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooter, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mBuilt = true;
    }

    /**
     * Children written inside this view in XML go into the refreshable view (a scroll view's
     * content, for instance).
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // When the refreshable view is not a ViewGroup, children are added to this layout itself.
        if (mBuilt && mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    /**
     * Creates the view that is pulled; attrs are those of this view's XML element.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Whether T shows its very start, so that pulling down opens the header.
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * Whether T shows its very end, so that pulling up opens the footer.
     */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return mRefreshableViewWrapper;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        // Only one listener kind is kept, and the later call wins, so callRefreshListener never
        // has two to choose from.
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        // Each call returns a new proxy. Every setter on it writes to both header and footer.
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                mHeader.setLastUpdatedLabel(label);
                mFooter.setLastUpdatedLabel(label);
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                mHeader.setRefreshingLabel(refreshingLabel);
                mFooter.setRefreshingLabel(refreshingLabel);
            }
        };
    }

    /**
     * The refresh's owner must call this to end a refresh; until then both touch handlers return
     * false and the layout stays open. It also resets the layouts after a cancelled or short pull.
     */
    public final void onRefreshComplete() {
        mRefreshing = false;
        mIsBeingDragged = false;
        mPulling = null;
        mHeader.reset();
        mFooter.reset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing, touches go straight to the child, so it scrolls while the layout is
        // held open.
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        int action = event.getActionMasked();
        // An up or a cancel ends any drag without taking the gesture.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            // Both start points are reset on down. Intercepted moves never update mLastMotionY, so
            // the slop test below measures from this down point.
            mLastMotionY = mInitialMotionY = event.getY();
            mLastMotionX = event.getX();
            mIsBeingDragged = false;
        } else if (action == MotionEvent.ACTION_MOVE && !mIsBeingDragged) {
            float dy = event.getY() - mLastMotionY;
            // A pull starts only for mostly vertical motion beyond the touch slop. From a down at
            // y 100, a move to y 140 with an x shift of 10 and a slop of 24 gives dy 40, which
            // passes.
            if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(event.getX() - mLastMotionX)) {
                // Direction must match the mode and the child must be at that edge. Otherwise the
                // event goes on to the child and the test repeats on the next move.
                if (dy > 0 && mMode == Mode.PULL_FROM_START && isReadyForPullStart()) {
                    startPull(mHeader, event.getY());
                } else if (dy < 0 && mMode == Mode.PULL_FROM_END && isReadyForPullEnd()) {
                    startPull(mFooter, event.getY());
                }
            }
        }
        // Returning true takes over the gesture, so later moves are delivered to onTouchEvent.
        return mIsBeingDragged;
    }

    /**
     * Restarting from the current y makes the layout open from 0 instead of jumping by the slop
     * already travelled.
     */
    private void startPull(LoadingLayout layout, float y) {
        mPulling = layout;
        mIsBeingDragged = true;
        mInitialMotionY = y;
        mLastMotionY = y;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that arrive without a started pull are not consumed.
        if (mMode == Mode.DISABLED || mRefreshing || !mIsBeingDragged) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mLastMotionY = event.getY();
                // Travel counts downward for the header and upward for the footer. Moving back
                // past the start gives negative travel, which the max below turns into a closed
                // layout.
                float travel = mPulling == mHeader ? mLastMotionY - mInitialMotionY : mInitialMotionY - mLastMotionY;
                // With a threshold of 80, a 170 px drag gives 85, which makes the layout
                // release-ready and shows the release label; 150 px gives 75 and keeps the pull
                // label.
                mPulling.pull(Math.max(0, Math.round(travel / FRICTION)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                // Only an up past the threshold refreshes. A cancel, or an up short of the
                // threshold, closes the layout through onRefreshComplete.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && mPulling.isReleaseReady()) {
                    mRefreshing = true;
                    mPulling.refreshing();
                    callRefreshListener();
                } else {
                    onRefreshComplete();
                }
                return true;
        }
        // Any other action is consumed unchanged while a drag is on.
        return true;
    }

    private void callRefreshListener() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            // OnRefreshListener2 learns the direction from which layout was pulled.
            if (mPulling == mHeader) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    /**
     * The header or footer: opens as far as it is pulled, its label telling whether a release
     * refreshes.
     */
    private class LoadingLayout extends FrameLayout {
        private final TextView mText;
        private final TextView mSubText;
        private final int mPullLabel;
        private final int mReleaseLabel;
        private CharSequence mRefreshingLabel;
        private boolean mReleaseReady;

        LoadingLayout(Context context, int gravity, int pullLabel, int releaseLabel) {
            super(context);
            View content = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
            // The content is always mThreshold tall and is pinned by gravity, bottom for the
            // header and top for the footer. As the frame grows from 0, the edge of the content
            // next to the refreshable view shows first.
            addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mThreshold, gravity));
            mText = (TextView) content.findViewById(R.id.pull_to_refresh_text);
            mSubText = (TextView) content.findViewById(R.id.pull_to_refresh_sub_text);
            mPullLabel = pullLabel;
            mReleaseLabel = releaseLabel;
            // The refreshing label starts as a string resource and can be replaced later. The pull
            // and release labels stay fixed resource ids.
            mRefreshingLabel = context.getString(R.string.ptr_refreshing_label);
            mText.setText(pullLabel);
        }

        void pull(int height) {
            setHeight(height);
            // Ready from exactly the threshold upward: with a threshold of 80, a height of 80
            // already refreshes on release.
            mReleaseReady = height >= mThreshold;
            mText.setText(mReleaseReady ? mReleaseLabel : mPullLabel);
        }

        boolean isReleaseReady() {
            return mReleaseReady;
        }

        void refreshing() {
            // Pins the layout at the threshold for the whole refresh, whatever the final drag
            // length was.
            setHeight(mThreshold);
            mText.setText(mRefreshingLabel);
        }

        void reset() {
            mReleaseReady = false;
            setHeight(0);
            mText.setText(mPullLabel);
        }

        void setLastUpdatedLabel(CharSequence label) {
            mSubText.setText(label);
            mSubText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
        }

        void setRefreshingLabel(CharSequence label) {
            mRefreshingLabel = label;
            // The new text shows right away only on the layout that is refreshing now. Otherwise
            // it is used at the next refreshing().
            if (mRefreshing && mPulling == this) {
                mText.setText(label);
            }
        }

        private void setHeight(int height) {
            ViewGroup.LayoutParams params = getLayoutParams();
            // Skips when there are no layout params yet, and when the height is unchanged, so
            // repeated moves at the same height request no new layout.
            if (params != null && params.height != height) {
                params.height = height;
                setLayoutParams(params);
            }
        }
    }
}

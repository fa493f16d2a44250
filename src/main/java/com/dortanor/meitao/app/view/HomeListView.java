/*
 * A ListView that keeps itself as its own touch and scroll listener, forwards both to any outer
 * listeners, and turns vertical gestures at the top of the list into HomeRefreshEvent posts on the
 * default EventBus. onTouch records finger state and per-move deltas, then feeds each event to a
 * lazily built GestureDetector whose fling and scroll callbacks call postEvent. postEvent posts
 * intercept or not-intercept depending on whether the first row sits flush at the top, and for
 * downward drags posts a pull-down distance or a scroll-to-top request. onScroll posts
 * scroll-to-top when momentum brings the list back to row 0, and fires
 * OnBackWardPositionVisibleListener once as the end of the list comes near.
 */
package com.dortanor.meitao.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.home.HomeRefreshEvent;

import de.greenrobot.event.EventBus;

public class HomeListView extends ListView implements View.OnTouchListener,
		AbsListView.OnScrollListener {

	/**
	 * Outer listeners are held here because the real listener slots of the list always hold this
	 * view.
	 */
	private OnTouchListener mOuterTouchListener;
	private OnScrollListener mOuterOnScrollListener;
	private OnBackWardPositionVisibleListener mOnBackWardPositionVisibleListener;

	private GestureDetector mEmptyViewGestureDetector = null;
	private GestureDetector touchDetector = null;
	/**
	 * Y of the previous touch event, so each MOVE can measure its own step.
	 */
	private float lastY;
	/**
	 * True between DOWN and UP or CANCEL; written by both onTouch and onTouchEvent so fling and
	 * scroll handling can tell a live drag from momentum.
	 */
	private boolean isTouched = false;
	/**
	 * Used by onScroll to spot the step from position 1 to position 0.
	 */
	private int mPreviousFirstVisibleItem = 0;
	/**
	 * Both events are created once and reused for every later post.
	 */
	private HomeRefreshEvent mInterceptEvent = null;
	private HomeRefreshEvent mPullDownEvent = null;

	/**
	 * Y step between the last two touch events, positive when the finger moves down; lastY 100
	 * then Y 112 gives 12.
	 */
	private int distance;
	/**
	 * lastItem from the previous onScroll, used to require forward movement before the end
	 * callback fires.
	 */
	private int mPreviousItem = 0;
	/**
	 * Gates the end callback so it fires once until re-armed by a scroll state change or by
	 * scrolling back out of the window.
	 */
	private boolean canInvoke = true;

	/**
	 * Number of items from the end at which the end callback fires.
	 */
	public int mBackWardPosition = 0;

	public HomeListView(Context context) {
		super(context);
		init(context, null);
	}

	public HomeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public HomeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Passing this through the overridden setters leaves any outer listener untouched while
	 * installing the view in the real slots.
	 */
	private void init(Context context, AttributeSet attrs) {
		setOnTouchListener(this);
		setOnScrollListener(this);
	}

	@Override
	public void setEmptyView(View emptyView) {
		// The detector is built on the first call and reused; later calls only attach it to the
		// new empty view.
		if (mEmptyViewGestureDetector == null) {
			mEmptyViewGestureDetector = new GestureDetector(getContext(),
					new GestureDetector.SimpleOnGestureListener() {

						HomeRefreshEvent flingEvent = new HomeRefreshEvent();
						HomeRefreshEvent scrollEvent = new HomeRefreshEvent();
						HomeRefreshEvent interceptEvent = new HomeRefreshEvent();

						@Override
						public boolean onFling(MotionEvent e1, MotionEvent e2,
								float velocityX, float velocityY) {
							// e1 is the gesture's DOWN event, so this is the total drag since the
							// start; it is negated, so dragging down 40 px posts -40.
							int distince = (int) (e2.getY() - e1.getY());
							flingEvent
									.setEventType(HomeRefreshEvent.EventType.EVENT_REQUEST_SCROLL_VIEW_PULL_DOWN);
							flingEvent.setDistance(-distince);
							EventBus.getDefault().post(flingEvent);
							// 拦截事件
							interceptEvent
									.setEventType(HomeRefreshEvent.EventType.EVENT_REQUEST_INTERCEPT);
							EventBus.getDefault().post(interceptEvent);
							return super.onFling(e1, e2, velocityX, velocityY);
						}

						@Override
						public boolean onScroll(MotionEvent e1, MotionEvent e2,
								float distanceX, float distanceY) {
							int distince = (int) (e2.getY() - e1.getY());
							scrollEvent
									.setEventType(HomeRefreshEvent.EventType.EVENT_REQUEST_SCROLL_VIEW_PULL_DOWN);
							scrollEvent.setDistance(-distince);
							EventBus.getDefault().post(scrollEvent);
							// 拦截事件
							interceptEvent
									.setEventType(HomeRefreshEvent.EventType.EVENT_REQUEST_INTERCEPT);
							EventBus.getDefault().post(interceptEvent);
							return super.onScroll(e1, e2, distanceX, distanceY);
						}
					});
		}
		// A null empty view gets no listener but is still handed to the superclass.
		if (emptyView != null) {
			emptyView.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return mEmptyViewGestureDetector.onTouchEvent(event);
				}
			});
		}
		super.setEmptyView(emptyView);
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		// Any other value, including null, replaces the outer listener, while the superclass slot
		// is set back to this view.
		if (l != this) {
			mOuterTouchListener = l;
		}
		super.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, final MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isTouched = false;
			break;
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			isTouched = true;
			break;
		case MotionEvent.ACTION_MOVE:
			distance = (int) (event.getY() - lastY);
			lastY = event.getY();
			break;

		}

		// The outer listener sees the event first and its return value is ignored.
		if (mOuterTouchListener != null) {
			mOuterTouchListener.onTouch(v, event);
		}
		if (touchDetector == null) {
			touchDetector = new GestureDetector(getContext(),
					new GestureDetector.SimpleOnGestureListener() {

						@Override
						public boolean onFling(MotionEvent e1, MotionEvent e2,
								float velocityX, float velocityY) {
							// postEvent gets the total drag from the gesture start; when it
							// declines, the default handler's result is returned instead.
							boolean result = postEvent(
									(int) (e2.getY() - e1.getY()), true);
							if (!result) {
								result = super.onFling(e1, e2, velocityX,
										velocityY);
							}
							return result;
						}

						@Override
						public boolean onScroll(MotionEvent e1, MotionEvent e2,
								float distanceX, float distanceY) {
							boolean result = postEvent(
									(int) (e2.getY() - e1.getY()), false);
							if (!result) {
								result = super.onScroll(e1, e2, distanceX,
										distanceY);
							}
							return result;
						}
					});
		}
		boolean result;
		try {
			// Returning true from this listener consumes the event, so a handled pull-down stops
			// the list from scrolling itself; if the detector throws, the list's own touch
			// handling runs instead.
			result = touchDetector.onTouchEvent(event);
		} catch (Exception e) {
			DebugLog.e(String.valueOf(e));
			result = super.onTouchEvent(event);
		}
		return result;
	}

	/**
	 * Returns true only when it consumed a downward gesture at the top of the list. An empty list
	 * counts as at the top, because position 0 and top 0 both hold.
	 */
	private boolean postEvent(int distanceY, boolean isFling) {

		final int firstVisibleItem = getFirstVisiblePosition();

		int top = 0;

		if (getChildCount() > 0) {
			top = getChildAt(0).getTop();
		}

		if (mInterceptEvent == null) {
			mInterceptEvent = new HomeRefreshEvent();
		}

		if (firstVisibleItem == 0 && top == 0) {
			mInterceptEvent
					.setEventType(HomeRefreshEvent.EventType.EVENT_REQUEST_INTERCEPT);
			EventBus.getDefault().post(mInterceptEvent);
			if(distanceY>0){
				smoothScrollToPosition(0);
			}
			if (distanceY > 0) {

				if (mPullDownEvent == null) {
					mPullDownEvent = new HomeRefreshEvent();
				}
				mPullDownEvent
						.setEventType(HomeRefreshEvent.EventType.EVENT_REQUEST_SCROLL_VIEW_PULL_DOWN);
				// A fling after the finger lifted becomes a scroll-to-top request; a fling with
				// the finger still down posts the pull-down event with the distance it was last
				// given.
				if (isFling) {
					if (!isTouched) {
						HomeRefreshEvent event = new HomeRefreshEvent();
						event.setEventType(HomeRefreshEvent.EventType.EVENT_REQUEST_SCROLL_TO_TOP);
						EventBus.getDefault().post(event);
						return true;
					}
				} else {
					// Uses the last per-move step rather than distanceY and posts minus its
					// absolute value, so 12 becomes -12 and -5 stays -5.
					if (distance > 0) {
						mPullDownEvent.setDistance(-distance);
					} else {
						mPullDownEvent.setDistance(distance);
					}
				}
				EventBus.getDefault().post(mPullDownEvent);
				return true;
			} else {
				// An upward drag at the top returns false so the list scrolls normally.
				return false;
			}
		} else {
			// Away from the top, not-intercept is posted on every fling and scroll callback.
			mInterceptEvent
					.setEventType(HomeRefreshEvent.EventType.EVENT_REQUEST_NOT_INTERCEPT);
			EventBus.getDefault().post(mInterceptEvent);
			return false;
		}
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		if (l != this) {
			mOuterOnScrollListener = l;
		}
		super.setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		if (mOuterOnScrollListener != null) {
			mOuterOnScrollListener.onScrollStateChanged(view, scrollState);
		}

		// Any scroll state change re-arms the end callback.
		canInvoke = true;

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (mOuterOnScrollListener != null) {
			mOuterOnScrollListener.onScroll(view, firstVisibleItem,
					visibleItemCount, totalItemCount);
		}

		int top = 0;
		if (getChildCount() > 0) {
			top = getChildAt(0).getTop();
		}

		// Stepping from position 1 to 0 with the first row flush and no finger down means momentum
		// reached the top, so the list snaps to 0 and announces it.
		if (mPreviousFirstVisibleItem == 1 && firstVisibleItem == 0 && top == 0
				&& !isTouched) {
			smoothScrollToPosition(0);

			HomeRefreshEvent event = new HomeRefreshEvent();
			event.setEventType(HomeRefreshEvent.EventType.EVENT_REQUEST_SCROLL_TO_TOP);
			EventBus.getDefault().post(event);
		}
		mPreviousFirstVisibleItem = firstVisibleItem;

		// One past the last visible position: first 10, 5 visible, total 20 and mBackWardPosition
		// 5 give 15, which meets 20 - 5 and fires.
		int lastItem = firstVisibleItem + visibleItemCount;

		if (mOnBackWardPositionVisibleListener != null) {

			if (lastItem < totalItemCount - mBackWardPosition) {
				canInvoke = true;
			}

			// lastItem must grow since the previous call, so repeated calls at the same position
			// do not fire.
			if (lastItem > mPreviousItem
					&& lastItem >= totalItemCount - mBackWardPosition
					&& canInvoke) {
				mOnBackWardPositionVisibleListener
						.onBackWardPositionVisible();
				canInvoke = false;
			}

		}

		mPreviousItem = lastItem;

	}

	public final void setOnBackWardPositionVisibleListener(
			OnBackWardPositionVisibleListener l) {

		mOnBackWardPositionVisibleListener = l;

	}

	public int getBackWardPosition() {
		return mBackWardPosition;
	}

	public void setBackWardPosition(int mBackWardPosition) {
		this.mBackWardPosition = mBackWardPosition;
	}

	/**
	 * This runs only when onTouch returned false, keeping isTouched current for moves the detector
	 * did not consume.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isTouched = true;
			break;
		case MotionEvent.ACTION_MOVE:
			isTouched = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isTouched = false;
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
    public void setSelection(int position) {
        super.setSelection(position);
        // Selecting the first item under the headers, for example setSelection(2) with two
        // headers, also posts scroll-to-top.
        if(getHeaderViewsCount() == position){
        	HomeRefreshEvent event = new HomeRefreshEvent();
			event.setEventType(HomeRefreshEvent.EventType.EVENT_REQUEST_SCROLL_TO_TOP);
			EventBus.getDefault().post(event);
        }
    }

	public interface OnBackWardPositionVisibleListener {
		public void onBackWardPositionVisible();
	}
}

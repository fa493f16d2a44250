/*
 * Decides when this vertical scroll view takes over a touch gesture, so that nested content can
 * keep its own drags. onInterceptTouchEvent first leaves moves to the view set by
 * setInterceptParams once scrolling has reached the bottom. It then passes drags that are mostly
 * horizontal to children, and only otherwise asks the parent class. HomeRefreshEvent posts through
 * EventBus set the isIntercept flag and trigger scrolling, and they arrive only between
 * onCreateView and onDestoryView.
 */
package com.dortanor.meitao.app.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.widget.ObservableScrollView;
import com.dortanor.meitao.home.HomeRefreshEvent;

import de.greenrobot.event.EventBus;

public class MyScrollView extends ObservableScrollView {

	private VelocityTracker tracker;
	private View mNoInterceptView;
	private boolean isIntercept = false;
	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}

	private void init(Context context,AttributeSet attrs){
		if(tracker!=null){
			tracker.recycle();
			tracker = null;
		}
		tracker = VelocityTracker.obtain();
	}
	
	public void setInterceptParams(View mNoInterceptView) {
		this.mNoInterceptView = mNoInterceptView;
	}

	private float xDistance, yDistance, lastX, lastY;
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (tracker == null) {
			tracker = VelocityTracker.obtain();
		}
		tracker.addMovement(ev);
		// Only moves matter here, and only once a protected view is set. Velocity is computed in
		// pixels per second, and the touch coordinates are tested against that view's global
		// visible rectangle.
		if (ev.getAction() == MotionEvent.ACTION_MOVE && mNoInterceptView != null) {
			Rect currentPoint = new Rect();
			mNoInterceptView.getGlobalVisibleRect(currentPoint);
			tracker.computeCurrentVelocity(1000);

			if (currentPoint.contains((int) ev.getX(), (int) ev.getY())) {
				if (isAtBottom()) {//当滚动场那个在最底部，不拦截处理
					// At the bottom, a touch over the protected view is left to it unless an
					// intercept was requested and the Y velocity is positive, meaning the finger
					// moves down the screen.
					if(!isIntercept || tracker.getYVelocity() <= 0){
						return false;
					}
				}
			} else if (isAtBottom()) {//在最底部
				return false;
			}
		}
		
		switch (ev.getAction()) {  
        case MotionEvent.ACTION_DOWN:  
            xDistance = yDistance = 0f;  
            lastX = ev.getX();  
            lastY = ev.getY();  
            break;  
        case MotionEvent.ACTION_MOVE: {  
            final float curX = ev.getX();  
            final float curY = ev.getY();  
              
            xDistance += Math.abs(curX - lastX);  
            yDistance += Math.abs(curY - lastY);  
            lastX = curX;  
            lastY = curY;  
      
            // Deltas are summed as absolute values since ACTION_DOWN. For example, moves of (10,3)
            // then (8,4) give 18 against 7, so the drag counts as horizontal and goes to children.
            if(xDistance > yDistance){  
                return false;  
            }  
        }  
		}  
		boolean isInterceptTouch = false;
		try {
			// 父类可能抛出异常，出错时记录日志且不拦截
			isInterceptTouch = super.onInterceptTouchEvent(ev);
		} catch (Exception e) {
			DebugLog.e(e.getMessage() + "");
		}
		return isInterceptTouch;
		
	}

	//判断是否滑动到顶部
		public boolean isAtTop() {
			// A zero or negative offset both count as top.
			return getScrollY() <= 0;
		}

		//判断是否滑动到底部
		public boolean isAtBottom() {
			boolean result = false;
			try {
				// The view is at the bottom when scrollY equals the last child's bottom plus
				// bottom padding minus this view's height, e.g. 2000 + 0 - 800 = 1200. If the
				// lookup throws, as with no child, the result stays false.
				result = getScrollY() == this.getChildAt(this.getChildCount() - 1).getBottom()
						+ this.getPaddingBottom() - this.getHeight();
			} catch (Exception e) {
				DebugLog.i(e.getMessage());
			}
			return result;
		}
		

		/**
		 * 在点开页面的时候注册EventBus监听事件
		 */
		public void onCreateView()
		{
			EventBus.getDefault().register(this);
		}
		
		/**
		 * 在离开页面的时候取消EventBus的注册
		 */
		public void onDestoryView()
		{
			EventBus.getDefault().unregister(this);
		}
		
		/**
		 * EventBus calls this on the main thread. The two intercept events only toggle the flag
		 * checked during bottom-edge moves.
		 */
		public void onEventMainThread(HomeRefreshEvent pEvent) {
			if (pEvent != null && pEvent.getEventType() != null) {
				switch (pEvent.getEventType()) {
				case EVENT_REQUEST_INTERCEPT:
					isIntercept = true;
					break;
				case EVENT_REQUEST_NOT_INTERCEPT:
					isIntercept = false;
					break;
				case EVENT_REQUEST_SCROLL_VIEW_PULL_DOWN:
					scrollBy(0, pEvent.getDistance());
					break;
				case EVENT_REQUEST_SCROLL_TO_TOP:
					smoothScrollTo(0, 0);
					break;

				default:
					break;
				}
			}
		}
}

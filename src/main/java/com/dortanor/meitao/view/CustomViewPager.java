/*
 * Adds gesture handling and a scroll lock to a LoopViewPager. A touch that drifts mostly sideways
 * asks the parent to stop intercepting, so the pager keeps horizontal swipes inside vertically
 * scrolling parents. Each touch is reported to an optional listener, and scrolling can be frozen
 * by dropping every scrollTo call. onTouchEvent also overwrites the reference point that
 * onInterceptTouchEvent measures from.
 */
package com.dortanor.meitao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dortanor.core.utils.debug.DebugLog;

public class CustomViewPager extends LoopViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }


    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts true; when false, scrollTo ignores every call, whether it comes from the pager itself
     * or from a caller, so the content offset stays where it is.
     */
    private boolean isCanScroll = true;
    float rawX;
    float rawY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // rawX and rawY hold this gesture's down point or the last event seen by onTouchEvent.
        // Under 80 px of vertical drift with over 50 px of horizontal drift, the parent may no
        // longer intercept this gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            rawX = ev.getRawX();
            rawY = ev.getRawY();
        }
        if (Math.abs(rawY - ev.getRawY()) < 80 && Math.abs(rawX - ev.getRawX()) > 50) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        rawY = event.getRawY();
        rawX = event.getRawX();
        // DOWN and MOVE both call onMove, while UP and every other action, cancel included, call
        // onUp, so a listener sees onUp however the gesture ends.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mMoveUpListener != null) {
                    mMoveUpListener.onMove();
                }
                DebugLog.i("ACTION_DOWN---ACTION_MOVE");
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMoveUpListener != null) {
                    mMoveUpListener.onMove();
                }
                DebugLog.i("ACTION_DOWN---ACTION_MOVE");
                break;
            case MotionEvent.ACTION_UP:
                DebugLog.i("ACTION_UP");
                if (mMoveUpListener != null) {
                    mMoveUpListener.onUp();
                }
                break;
            default:
                if (mMoveUpListener != null) {
                    mMoveUpListener.onUp();
                }
                break;
        }
        // The listener is told before the pager handles the event, and the pager's own result is
        // returned unchanged.
        return super.onTouchEvent(event);
    }


    private onMoveAndUpListener mMoveUpListener;

    /**
     * The listener is read on each event, so it can be set, replaced or cleared with null at any
     * time.
     */
    public void setMoveAndUpListener(onMoveAndUpListener moveAndUpListener) {
        mMoveUpListener = moveAndUpListener;
    }

    public interface onMoveAndUpListener {
        void onMove();

        void onUp();
    }

    /**
     * 设置CustomViewPager是否可以滑动
     *
     * @param isCanScroll true 可以滑动 false 禁止滑动
     */
    public void setCanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }


    @Override
    public void scrollTo(int x, int y) {
        if (isCanScroll) {
            super.scrollTo(x, y);
        }
    }


}

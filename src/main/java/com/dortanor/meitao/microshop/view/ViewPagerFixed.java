/*
 * Wraps ViewPager's two touch entry points so that an IllegalArgumentException thrown by the
 * parent's handling is printed and swallowed instead of reaching the view system.
 */
package com.dortanor.meitao.microshop.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that ignores IllegalArgumentException thrown during touch handling (a known failure of
 * the support ViewPager with multi-touch), as MyVebView does for its WebView.
 */
public class ViewPagerFixed extends ViewPager {

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        // Returning false after a caught exception reports the event as not consumed, so this
        // pager does not claim the gesture.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        // Returning false here means the pager does not intercept, so the event goes on to its
        // children.
        return false;
    }
}

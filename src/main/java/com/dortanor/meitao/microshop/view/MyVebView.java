/*
 * WebView that can be built in code or inflated from XML, with both touch entry points wrapped so
 * that an IllegalArgumentException is printed rather than propagated.
 */
package com.dortanor.meitao.microshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 *  WebView that ignores IllegalArgumentException thrown during touch handling.
 */
public class MyVebView extends WebView {
    public MyVebView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public MyVebView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev){
        // Stays false when the call throws, so the event is reported as not consumed.
        boolean result = false;
        try {
            result = super.onTouchEvent(ev);
        } catch (IllegalArgumentException aException){
            aException.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev){
        // After a throw, false reports that this view does not intercept the event.
        boolean result = false;
        try {
            result = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException aException){
            aException.printStackTrace();
        }
        return result;
    }

}

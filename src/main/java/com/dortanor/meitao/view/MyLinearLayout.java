/*
 * Forwards every size change to one optional listener, after LinearLayout's own handling, with the
 * new and old width and height.
 */
package com.dortanor.meitao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 尺寸变化（例如软键盘弹出、收起使窗口变小、变大）时通知监听者的LinearLayout
 */
public class MyLinearLayout extends LinearLayout {

    /**
     * Only one listener is held; setting another replaces it, and null turns notification off.
     */
    private OnResizeListener mListener;

    /**
     * Only the constructor that takes an AttributeSet exists, so this view can be built only by
     * inflation or with attributes.
     */
    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // super runs first so the layout's own size handling is done before the listener reacts.
        super.onSizeChanged(w, h, oldw, oldh);
        if (mListener != null) {
            mListener.OnResize(w, h, oldw, oldh);
        }
    }

    public interface OnResizeListener {
        void OnResize(int w, int h, int oldw, int oldh);
    }
}

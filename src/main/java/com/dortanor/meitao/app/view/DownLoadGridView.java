/*
 * GridView that always reports the height of all its rows, so every item shows inside a scrolling
 * parent.
 */
package com.dortanor.meitao.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 个人中心里放在ScrollView中的应用推荐网格：按全部内容的高度测量
 */
public class DownLoadGridView extends GridView {

    public DownLoadGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so the largest size it can carry is
        // Integer.MAX_VALUE >> 2.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

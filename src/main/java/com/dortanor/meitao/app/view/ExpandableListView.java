/*
 * ListView that lays out every row only when its parent gives no height limit.
 */
package com.dortanor.meitao.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 收货地址列表：放在可滚动的容器里（高度不限）时展开全部条目，否则和ListView一样自己滚动
 */
public class ExpandableListView extends ListView {

    public ExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY and AT_MOST specs from the parent pass through unchanged, so the list then keeps
        // its bounded height and scrolls itself.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

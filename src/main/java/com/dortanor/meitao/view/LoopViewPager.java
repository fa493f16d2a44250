/*
 * The two constructors only pass their arguments to ViewPager, so every paging, layout and touch
 * behaviour here is the parent's.
 */
package com.dortanor.meitao.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * CustomViewPager的父类。CustomViewPager（本类唯一的使用者）没有被任何页面使用，
 * 所以这里只有ViewPager本身的行为，没有循环翻页。
 */
public class LoopViewPager extends ViewPager {

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Subclasses ScrollView with only its two standard constructors and adds no scrolling or touch
 * handling of its own.
 */
package com.dortanor.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view of the top page of a VerticalViewPager: once it can scroll no further down, the
 * pager takes the drag and moves to the next page.
 */
public class ScrollViewForTop extends ScrollView {

    public ScrollViewForTop(Context context) {
        super(context);
    }

    public ScrollViewForTop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

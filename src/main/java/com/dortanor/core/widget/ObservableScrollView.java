/*
 * A ScrollView subclass with only the two standard constructors, so it behaves exactly like
 * ScrollView while giving subclasses a type to extend.
 */
package com.dortanor.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll view base of the app's MyScrollView, which watches its own scrolling.
 */
public class ObservableScrollView extends ScrollView {

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

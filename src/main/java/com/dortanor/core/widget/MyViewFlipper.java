/*
 * Subclasses ViewFlipper without adding behaviour; its two constructors let it be built in code or
 * inflated from XML like the base class.
 */
package com.dortanor.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The flipper that holds the web view tabs of BaseWebViewActivity (layout id viewFlipper).
 */
public class MyViewFlipper extends ViewFlipper {

    public MyViewFlipper(Context context) {
        super(context);
    }

    public MyViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Draws one dashed 2dp line through the view: through the vertical centre when horizontal, through
 * the horizontal centre when vertical, and along the top edge otherwise. Colour and orientation
 * are read from XML attributes only in the two-argument constructor, and setColor can change the
 * colour later. init builds the paint, path and dash effect once per instance, and onDraw
 * reapplies the paint settings and rebuilds the path on every draw.
 */
package com.dortanor.meitao.microshop.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.dortanor.core.utils.common.ActivityUtils;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.R;

/**
 * 虚线view
 */
@SuppressLint("WrongCall")
public class DashedLine extends View {

  private static final String TAG = "DashedLine";

  public static final int HORIZONTAL = 0;
  public static final int VERTICAL = 1;

  private int lineColor;

  /**
   * Any value other than 0 or 1 falls through to the top-edge branch in onDraw.
   */
  private int lineOrientation = -1; // -1:default 0:horizontal 1:vertical

  private Paint paint = null;
  private Path path = null;
  private PathEffect pe = null;

  public DashedLine(Context context) {
    super(context);
    init();
  }

  public DashedLine(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();

    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.dashedline);
    // index 0: line color, index 1: line orientation
    lineColor = typedArray.getColor(0, 0xff000000);
    int orientation = typedArray.getInt(1, -1);

    // A missing or negative attribute leaves the orientation at -1.
    if (orientation >= 0) {
      lineOrientation = orientation;
    }
    typedArray.recycle();
  }

  public DashedLine(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    paint.setStyle(Paint.Style.STROKE);
    paint.setColor(lineColor);
    paint.setAntiAlias(true);
    paint.setStrokeWidth(ActivityUtils.dip2px(this.getContext(), 2));
    path.reset();
    // Only the default branch keeps this start point; the other two branches move it before
    // drawing.
    path.moveTo(0,0);

    if (lineOrientation == HORIZONTAL) {
      // Integer division: a height of 5 gives y = 2.
      path.moveTo(0, getMeasuredHeight() / 2);
      path.lineTo(getMeasuredWidth(), getMeasuredHeight() / 2);
    } else if (VERTICAL == lineOrientation) {
      path.moveTo(getMeasuredWidth() / 2, 0);
      path.lineTo(getMeasuredWidth() / 2, getMeasuredHeight());
    } else {
      path.lineTo(+getMeasuredWidth(), 0);
    }
    paint.setPathEffect(pe);
    canvas.drawPath(path, paint);

    DebugLog.i(TAG, "onDraw/" + lineColor);
  }

  public void setColor(int color) {
    DebugLog.i(TAG, "color="+color);
    // Takes effect at the next onDraw; nothing here requests a redraw.
    lineColor = color;
  }

  public void init() {
    paint = new Paint();

    path = new Path();

    // Dash and gap are both 2dp, and the pair is listed twice.
    float[] intervals = { //
            ActivityUtils.dip2px(getContext(), 2), //
            ActivityUtils.dip2px(getContext(), 2), //
            ActivityUtils.dip2px(getContext(), 2), //
            ActivityUtils.dip2px(getContext(), 2) };

    // A 1dp phase starts the pattern halfway into the first dash, so the line opens with a 1dp
    // dash.
    pe = new DashPathEffect(intervals, ActivityUtils.dip2px(getContext(), 1));
  }
}

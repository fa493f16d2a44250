/*
 * Shows a radio button without its check mark that can paint a small badge bitmap near its
 * top-right corner. init loads the bitmap and reads the starting badge visibility from XML, and
 * onDraw paints the badge over the normal content. showPopup and hidePopup flip the shared
 * visibility field and request a redraw.
 */
package com.dortanor.meitao.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;

import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.R;

public class PopupRadioButton extends RadioButton {

	private Bitmap popupBitmap = null;
	private int popupBitmapWidth = 10;
	private int popupBitmapHeight = 10;
	private int popupVisibility = View.GONE;

	public PopupRadioButton(Context context) {
		super(context);
		init(context, null);
	}

	public PopupRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PopupRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	@SuppressWarnings("deprecation")
	private void init(Context context, AttributeSet attrs) {
		setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
		setGravity(1);
		// Any failure while decoding, errors included, leaves a null bitmap and the 10-pixel
		// defaults, so onDraw then draws nothing.
		try {
			popupBitmap = (BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_popup));
			if (popupBitmap != null) {
				popupBitmapWidth = popupBitmap.getWidth();
				popupBitmapHeight = popupBitmap.getHeight();
			}

		} catch (Throwable e) {
			DebugLog.e(e.getMessage() + "");
		}

		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs,
					R.styleable.PopupRadioButton);
			// Reads the first attribute of the PopupRadioButton styleable; when it is absent or
			// false, the badge stays hidden.
			boolean isPopupShow = ta.getBoolean(0, false);
			if (isPopupShow) {
				popupVisibility = View.VISIBLE;
			} else {
				popupVisibility = View.GONE;
			}
			ta.recycle();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (popupVisibility == View.VISIBLE) {
			// Integer math places the badge 1.5 bitmap widths from the right edge and half its
			// height down. For example, width 200 and a 20x20 bitmap give x 170 and y 10. Nothing
			// is drawn if either value is not positive.
			int x = this.getWidth() - popupBitmapWidth * 3 / 2;
			int y = popupBitmapHeight / 2;
			if (x > 0 && y > 0) {
				if (popupBitmap != null)
					canvas.drawBitmap(popupBitmap, x, y, null);
			}
		}
	}

	public void showPopup() {
		popupVisibility = View.VISIBLE;
		invalidate();
	}

	public void hidePopup() {
		popupVisibility = View.GONE;
		invalidate();
	}
}

/*
 * A horizontal LinearLayout that builds every child from an ILineGridViewAdapter in one pass, with
 * no recycling, and rebuilds them whenever setAdapter is called again. Each child but the last
 * gets a right margin of horizontalSpacing, and clicks are passed to OnItemClickListener with the
 * position and id captured at build time.
 */
package com.dortanor.meitao.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.dortanor.meitao.R;

public class LineGridView extends LinearLayout {
	private int horizontalSpacing = 0;
	private OnItemClickListener onItemClickListener = null;

	public LineGridView(Context context) {
		super(context);
		init(context, null);
	}

	public LineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public int getHorizontalSpacing() {
		return horizontalSpacing;
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(HORIZONTAL);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LineGridView);
		int defaultDimension = 12;
		// Reads the first attribute of the LineGridView styleable by index; the default of 12 is
		// in raw pixels, and it also applies when attrs is null.
		this.horizontalSpacing = ta.getDimensionPixelSize(0, defaultDimension);
		ta.recycle();
	}

	public void setAdapter(ILineGridViewAdapter adapter) {
		// Old children are dropped, and the adapter is asked for exactly getCount views.
		removeAllViews();
		int count = adapter.getCount();
		for (int i = 0; i < count; ++i) {
			View v = adapter.getView(i, this);
			v.setClickable(true);
			v.setOnClickListener(new MyOnClickListener(i, adapter.getItemId(i)));

			// The last child gets no added margin, so spacing lies only between items: three items
			// at 12 px add 24 px.
			if(i == count -1) {
				// Views that already carry layout params must carry LinearLayout.LayoutParams,
				// because they are cast here.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
				if (lp==null) {
					lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.gravity = Gravity.CENTER_HORIZONTAL;
				}
				this.addView(v, lp);
			} else {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
				if (lp==null) {
					lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.gravity = Gravity.CENTER_HORIZONTAL;
				}
				// When the view brought its own params, that same object gets the margin.
				lp.rightMargin = this.horizontalSpacing;
				this.addView(v, lp);
			}
		}
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {
		public void onItemClick(View parent, View v, int position, long id);
	}

	private class MyOnClickListener implements View.OnClickListener {
		private int position = -1;
		private long id = -1;

		private MyOnClickListener(int position, long id) {
			this.position = position;
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			if (onItemClickListener != null) {
				// Reports the child at the stored position, which is the clicked view as long as
				// the children have not changed since setAdapter.
				onItemClickListener.onItemClick(LineGridView.this, LineGridView.this.getChildAt(position),
						position, this.id);
			}
		}
	}
}

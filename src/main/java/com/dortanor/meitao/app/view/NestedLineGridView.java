/*
 * Builds a grid of nested LinearLayouts in one pass from an adapter, with no recycling. setAdapter
 * drops all rows and adds one horizontal row every columnCount items, with spacer views between
 * cells and a top margin between rows. Each cell gets a click listener carrying its position and
 * the id read at build time. The adapter is not kept, so changed data needs another setAdapter
 * call.
 */
package com.dortanor.meitao.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dortanor.meitao.R;

/**
 * 可放在ScrollView里的网格：竖直排列若干行，每行是一个横向LinearLayout，放columnCount个条目，
 * 一次生成全部条目（不复用）。列数和列间距来自XML属性（NestedLineGridView styleable），
 * 行间距与列间距相同。
 */
public class NestedLineGridView extends LinearLayout {

    private int columnCount = 1;

    private int columnSpacing = 0;

    private OnItemClickListener onItemClickListener = null;

    public NestedLineGridView(Context context) {
        super(context);
        // In code, attrs is null, so the styled attributes give the defaults of one column and no
        // spacing.
        init(context, null);
    }

    public NestedLineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NestedLineGridView);
        // Clamped to at least 1 so the modulo in setAdapter is never by zero.
        columnCount = Math.max(1, ta.getInt(R.styleable.NestedLineGridView_nestedColumnCount, 1));
        columnSpacing = ta.getDimensionPixelSize(R.styleable.NestedLineGridView_nestedColumnSpacing, 0);
        ta.recycle();
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getColumnSpacing() {
        return columnSpacing;
    }

    /**
     * 清掉已有的行，按adapter重新生成全部条目；条目的父View（getView的parent）是它所在的行
     */
    public void setAdapter(ILineGridViewAdapter adapter) {
        // Old rows and their items are discarded; an adapter with 0 items leaves the grid empty.
        removeAllViews();
        int count = adapter.getCount();
        LinearLayout row = null;
        for (int i = 0; i < count; ++i) {
            // Item 5 with 3 columns has column 2 and sits in the second row.
            int column = i % columnCount;
            if (column == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                if (i > 0) {
                    // The first row gets no top margin, so spacing only appears between rows.
                    rowParams.topMargin = columnSpacing;
                }
                addView(row, rowParams);
            } else {
                View spacing = new View(getContext());
                // Spacer between neighboring cells, none before the first; its height of 1 does
                // not affect the row height.
                row.addView(spacing, new LayoutParams(columnSpacing, 1));
            }
            // The row is passed as parent so the item can build layout params suited to a
            // horizontal LinearLayout.
            View v = adapter.getView(i, row);
            v.setClickable(true);
            // The id is read once here; later adapter changes do not update it.
            v.setOnClickListener(new MyOnClickListener(i, adapter.getItemId(i)));
            if (v.getLayoutParams() != null) {
                // The item's own params are kept; without them the row applies its defaults.
                row.addView(v, v.getLayoutParams());
            } else {
                row.addView(v);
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
        private final int position;
        private final long id;

        private MyOnClickListener(int position, long id) {
            this.position = position;
            this.id = id;
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(NestedLineGridView.this, v, position, id);
            }
        }
    }
}

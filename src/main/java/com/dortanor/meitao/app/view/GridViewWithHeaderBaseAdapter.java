/*
 * Shows grid cells inside a ListView by treating each list row as a horizontal container of
 * numColumns cells. getCount tells the ListView how many rows there are. getView maps a row and
 * column to an item index and asks the subclass for that item's view. Rows and item views are
 * recycled where the column count matches. A short last row is padded with invisible placeholders
 * so cell widths stay equal. Clicks go to GridItemClickListener with the item index, not the row
 * index.
 */
package com.dortanor.meitao.app.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 让ListView（可以带header/footer）按网格显示的Adapter：每一行放numColumns个条目，
 * 子类只需提供单个条目的View（getItemView）和条目数（getItemCount）
 */
public abstract class GridViewWithHeaderBaseAdapter extends BaseAdapter {

    protected Context mContext;

    /**
     * Must be at least 1, since getCount divides by it.
     */
    private int numColumns = 1;

    private GridItemClickListener onGridClickListener;

    public GridViewWithHeaderBaseAdapter(Context context) {
        this.mContext = context;
    }

    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
        // Makes the ListView ask for the row count again and rebind rows; rows built for another
        // column count are not reused.
        notifyDataSetChanged();
    }

    public void setOnGridClickListener(GridItemClickListener listener) {
        this.onGridClickListener = listener;
    }

    /**
     * 条目总数（不是行数）
     */
    public abstract int getItemCount();

    /**
     * 第position个条目的View
     */
    protected abstract View getItemView(int position, View convertView, ViewGroup parent);

    /**
     * 每行生成后调用，子类可调整一行最左和最右条目的边距；right在只有一列或最后一行不满时为null
     */
    protected void setPaddingAndMargin(View left, View right, int numColumns) {
    }

    /**
     * 行数
     */
    @Override
    public int getCount() {
        // Rounds up, e.g. 7 items in 3 columns give (7 + 2) / 3 = 3 rows, the last holding one
        // item.
        return (getItemCount() + numColumns - 1) / numColumns;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        // A recycled row is only reused if it was built with the current column count.
        if (convertView instanceof GridRow && ((GridRow) convertView).columns == numColumns) {
            row = (LinearLayout) convertView;
        } else {
            row = new GridRow(mContext, numColumns);
        }

        int itemCount = getItemCount();
        View left = null;
        View right = null;
        for (int column = 0; column < numColumns; column++) {
            // Item index for this cell, e.g. row 2, column 1 with 3 columns gives 7.
            int index = position * numColumns + column;
            View old = column < row.getChildCount() ? row.getChildAt(column) : null;
            View cell;
            if (index < itemCount) {
                // A placeholder is never handed to the subclass as convertView; it gets null
                // instead and must inflate a new view.
                View recycled = (old == null || old instanceof EmptyCell) ? null : old;
                cell = getItemView(index, recycled, row);
                cell.setVisibility(View.VISIBLE);
                // A new listener on every bind, so the captured index always matches the item now
                // shown in this cell.
                cell.setOnClickListener(new CellClickListener(index));
            } else {
                // Slots past the last item keep or get an invisible placeholder that still takes
                // its share of the width.
                cell = (old instanceof EmptyCell) ? old : new EmptyCell(mContext);
            }
            // The row's children change only when the view instance changed; removing before
            // adding at the same index keeps column order.
            if (cell != old) {
                if (old != null) {
                    row.removeViewAt(column);
                }
                row.addView(cell, column, cellLayoutParams(cell));
            }

            if (column == 0) {
                left = cell;
            } else if (column == numColumns - 1 && !(cell instanceof EmptyCell)) {
                right = cell;
            }
        }
        setPaddingAndMargin(left, right, numColumns);
        return row;
    }

    /**
     * 每个条目等分一行的宽度，高度保留条目自己的设置
     */
    private LinearLayout.LayoutParams cellLayoutParams(View cell) {
        ViewGroup.LayoutParams lp = cell.getLayoutParams();
        int height = lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        // Zero width with weight 1 splits the row equally among the cells.
        return new LinearLayout.LayoutParams(0, height, 1f);
    }

    private class CellClickListener implements View.OnClickListener {
        private final int index;

        CellClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            if (onGridClickListener != null) {
                onGridClickListener.onGridItemClicked(v, index, getItemId(index));
            }
        }
    }

    /** 一行的容器 */
    private static class GridRow extends LinearLayout {
        final int columns;

        GridRow(Context context, int columns) {
            super(context);
            this.columns = columns;
            setOrientation(HORIZONTAL);
        }
    }

    /** 最后一行不满时的占位 */
    private static class EmptyCell extends View {
        EmptyCell(Context context) {
            super(context);
            setVisibility(INVISIBLE);
        }
    }

    public interface GridItemClickListener {
        /**
         * @param position 条目的序号（不是行号）
         */
        void onGridItemClicked(View v, int position, long itemId);
    }
}

/*
 * Turns two parallel arrays into grid cells, each one a centered TextView with the label as text
 * and the icon drawn above it. Position i always pairs icons[i] with labels[i].
 */
package com.dortanor.meitao.thirdparty;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 分享面板的格子：每格一个图标和一个名字（顺序与 R.array.share_strs 一致）
 */
public class ShareAdapter extends BaseAdapter {

    private Context context;
    private int[] icons;
    private String[] labels;

    public ShareAdapter(Context context, int[] icons, String[] labels) {
        this.context = context;
        this.icons = icons;
        this.labels = labels;
    }

    @Override
    public int getCount() {
        // Uses the shorter array's length, so surplus icons or labels are ignored rather than
        // indexed past the other array; 5 icons and 4 labels give 4 cells.
        return Math.min(icons.length, labels.length);
    }

    @Override
    public Object getItem(int position) {
        // The item is the label string, and the item id is just the position.
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused only when it is a TextView, otherwise a new cell is built. Every
        // property is set again below, so a recycled cell shows nothing from its previous
        // position.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setText(labels[position]);
        // The icon resource goes in the top slot at its intrinsic size, with none on the other
        // sides.
        cell.setCompoundDrawablesWithIntrinsicBounds(0, icons[position], 0, 0);
        return cell;
    }
}

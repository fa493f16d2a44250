/*
 * ArrayAdapter that hands view creation and data binding to an ArrayAdapterCore. The core is built
 * with the layout id and the given Class, and per-view handlers can be registered through the
 * adapter.
 */
package com.dortanor.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class MyArrayAdapter<T> extends ArrayAdapter<T> {
    private Context mContext;
    private ArrayAdapterCore<T> mArrayAdapterCore;

    /**
     * The parameter named fullList is a Class, not a list; it is passed only to ArrayAdapterCore,
     * while the list parameter supplies the adapter's items.
     */
    public MyArrayAdapter(Context context, int resId, Class<?> fullList,
            List<T> list) {
        super(context, resId, list);
        this.mContext = context;
        this.mArrayAdapterCore = new ArrayAdapterCore<T>(context, this, resId,
                fullList);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // A new view is inflated only when there is no recycled one; binding below runs every
        // time, so a reused row is refilled with the item at pos.
        if (convertView == null)
            convertView = mArrayAdapterCore.createNewView(mContext, parent);
        T obj = getItem(pos);
        mArrayAdapterCore.bindToView(parent, convertView, obj, pos);
        return convertView;
    }

    public void setViewHandler(int viewId, ViewHandler<T> handler) {
        mArrayAdapterCore.setViewHandler(viewId, handler);
    }
}

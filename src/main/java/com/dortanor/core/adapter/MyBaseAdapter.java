/*
 * List adapter base that keeps its items in mData and answers count, item and id from that list;
 * subclasses supply getView.
 */
package com.dortanor.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over mData; subclasses only build the views.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mData = new ArrayList<T>();

    public MyBaseAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // mData is protected and a subclass may set it to null; the count is then 0.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes when it moves.
        return position;
    }

    public List<T> getData() {
        // Returns the live list; changes made through it show only after notifyDataSetChanged.
        return mData;
    }

    /** Appends the items and refreshes the list. */
    public void addAllItem(List<T> items) {
        // A null list is ignored; an empty list still triggers a refresh.
        if (items != null) {
            mData.addAll(items);
            notifyDataSetChanged();
        }
    }
}

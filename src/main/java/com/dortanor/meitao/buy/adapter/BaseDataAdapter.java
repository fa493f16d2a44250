/*
 * Holds grid items in its own list for GridViewWithHeaderBaseAdapter, which turns the item count
 * into rows. Items passed to addData are copied into that list, not adopted.
 */
package com.dortanor.meitao.buy.adapter;

import android.content.Context;

import com.dortanor.meitao.app.view.GridViewWithHeaderBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 持有一个条目列表的网格Adapter：addData把条目追加到自己的列表里（不采用传入的列表）
 */
public abstract class BaseDataAdapter<T> extends GridViewWithHeaderBaseAdapter {

    protected List<T> datas = new ArrayList<T>();

    public BaseDataAdapter(Context context) {
        super(context);
    }

    public void addData(List<T> list) {
        if (list != null) {
            // A null list adds nothing but still triggers a refresh.
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        datas.clear();
        notifyDataSetChanged();
    }

    public List<T> getData() {
        // Returns the live list; changes made through it show only after notifyDataSetChanged.
        return datas;
    }

    @Override
    public int getItemCount() {
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are cleared or re-added.
        return position;
    }
}

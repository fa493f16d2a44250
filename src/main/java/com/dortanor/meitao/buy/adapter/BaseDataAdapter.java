package com.dortanor.meitao.buy.adapter;

import android.content.Context;

import com.dortanor.meitao.app.view.GridViewWithHeaderBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter over its own list of items: addData appends to that list, so a caller may keep and
 * pass its own list without the rows showing twice.
 */
public abstract class BaseDataAdapter<T> extends GridViewWithHeaderBaseAdapter {

    protected List<T> datas = new ArrayList<T>();

    public BaseDataAdapter(Context context) {
        super(context);
    }

    public void addData(List<T> data) {
        datas.addAll(data);
        notifyDataSetChanged();
    }

    public void clearData() {
        datas.clear();
    }

    public List<T> getData() {
        return datas;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

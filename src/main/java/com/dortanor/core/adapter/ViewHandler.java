/*
 * Callback that fills one child view of a row from the row's data item.
 */
package com.dortanor.core.adapter;

import android.view.View;
import android.widget.ListAdapter;

public interface ViewHandler<T> {
    //处理视图, 将对应field的值设置到相应的视图上
    void handleView(ListAdapter adapter, View viewScope, View view, T data, int position);
}

/*
 * View contract for a search result screen: it takes a list adapter and a view to show when the
 * list is empty.
 */
package com.dortanor.meitao.search;

import android.view.View;
import android.widget.ListAdapter;

import com.dortanor.core.ui.BaseUI;

public interface ISearchResultUI extends BaseUI {

    void setAdapter(ListAdapter adapter);

    void setEmptyView(View view);

}

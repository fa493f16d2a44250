/*
 * View contract for a search screen with an expandable list and a footer that can be added or
 * removed.
 */
package com.dortanor.meitao.search;

import android.widget.ExpandableListAdapter;

import com.dortanor.core.ui.BaseUI;

public interface ISearchUI extends BaseUI {
    void setAdapterAndExpandAll(ExpandableListAdapter adapter);
    void addFooterView();
    void removeFooterView();
}

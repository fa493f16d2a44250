/*
 * View contract for a search suggestion screen, given the list adapter that fills it.
 */
package com.dortanor.meitao.search;

import android.widget.ListAdapter;

import com.dortanor.core.ui.BaseUI;

public interface ISearchSuggestUI extends BaseUI {

    void setAdatper(ListAdapter adapter);

}

/*
 * Lets a presenter reach the ListView of its host.
 */
package com.dortanor.core.ui;

import android.widget.ListView;

/**
 * What a presenter sees of its activity or fragment.
 */
public interface BaseUI {

    ListView getListView();
}

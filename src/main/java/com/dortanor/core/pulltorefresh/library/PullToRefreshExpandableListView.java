/*
 * Supplies an ExpandableListView as the refreshable view. Pull readiness and the scroll signals
 * come from PullToRefreshAbsListViewBase.
 */
package com.dortanor.core.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * Pull-to-refresh over an ExpandableListView, which takes the XML attributes of this element.
 */
public class PullToRefreshExpandableListView extends PullToRefreshAbsListViewBase<ExpandableListView> {

    public PullToRefreshExpandableListView(Context context) {
        super(context, null);
    }

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        ExpandableListView listView = new ExpandableListView(context, attrs);
        // Gives the list the standard android.R.id.list id, so code that looks it up by that id
        // finds it.
        listView.setId(android.R.id.list);
        return listView;
    }
}

/*
 * Supplies a ListView built from this element's attributes. Adapter and empty view go to that
 * list, and the backward settings go to the base-class fields that onScroll reads.
 */
package com.dortanor.core.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh over a ListView, which takes the XML attributes of this element (divider,
 * selector ...). setBackWardPosition(n) with its listener is the load-more trigger: it fires when
 * the item n from the end comes into view.
 */
public class PullToRefreshListView extends PullToRefreshAbsListViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        // Gives the list android.R.id.list as its id, so lookups by that id find it.
        listView.setId(android.R.id.list);
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    /**
     * Shown instead of the list while its adapter is empty; a view without a parent is placed over
     * the list.
     */
    public void setEmptyView(View emptyView) {
        // A view that already has a parent stays where it is and is only registered with the list.
        // A view without one fills the wrapper, where it draws above the list because it is the
        // later child.
        if (emptyView != null && emptyView.getParent() == null) {
            getRefreshableViewWrapper().addView(emptyView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        getRefreshableView().setEmptyView(emptyView);
    }

    /**
     * Counted back from the adapter's item count. With 0, the listener fires only once the last
     * item is in view, since lastItem must reach the total.
     */
    public void setBackWardPosition(int backWardPosition) {
        mBackWardPosition = backWardPosition;
    }

    public void setOnBackWardPositionVisibleListener(OnBackWardPositionVisibleListener listener) {
        mOnBackWardPositionVisibleListener = listener;
    }
}

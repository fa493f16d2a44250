/*
 * Feeds an ExpandableListView from a list of SearchGroup: one header row per group with its name
 * and one row per keyword, both using the platform's simple text layouts. The caller's list is
 * kept by reference, not copied, so changes to it show once the list view is refreshed.
 */
package com.dortanor.meitao.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dortanor.meitao.search.SearchGroup;

import java.util.ArrayList;

/**
 * 搜索页的热词/历史列表：每组一个标题，组内每个关键词一行
 */
public class SearchAdapter extends BaseExpandableListAdapter {

    private final LayoutInflater mInflater;

    private final ArrayList<SearchGroup> mGroupList;

    public SearchAdapter(Context context, ArrayList<SearchGroup> groupList) {
        mInflater = LayoutInflater.from(context);
        mGroupList = groupList;
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups.
        return mGroupList != null ? mGroupList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null group or null keyword list gives zero children, so such a group expands to
        // nothing.
        SearchGroup group = mGroupList.get(groupPosition);
        return group != null && group.getKeywordList() != null ? group.getKeywordList().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mGroupList.get(groupPosition).getKeywordList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, hence hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // convertView is reused when the list passes one; inflating with attachToRoot false lets
        // the list add the row itself.
        if (convertView == null) {
            convertView = mInflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        SearchGroup group = mGroupList.get(groupPosition);
        ((TextView) convertView.findViewById(android.R.id.text1))
                .setText(group != null ? group.getGroupName() : "");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1))
                .setText((String) getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every keyword row can be clicked.
        return true;
    }
}

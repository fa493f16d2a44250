package com.dortanor.meitao.home.list;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.dortanor.core.ui.BaseUI;

/**
 * 首页列表接口
 */
public interface IHomeListUI extends BaseUI {

    void addHeaderView();

    /**
     * Takes any ListAdapter, so HomeListProductAdapter can be passed here.
     */
    void setAdapter(ListAdapter adapter);

    void setListViewColumnNum(int num);

    void setDividerHeight(int height);

    /**
     * Get the header view parent ViewGroup
     *
     * @return
     */
    ViewGroup getHeaderViewParent();

    /**
     * Set the header view
     *
     * @param headerView 头部专题列表View
     */
    void setHeaderView(View headerView);

    void updateHeaderInfo(String info);

    void setFloatingBelow(int below);

    FragmentManager getHome99FragmentManager();

}

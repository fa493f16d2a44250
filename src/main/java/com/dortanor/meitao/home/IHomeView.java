/*
 * Screen operations HomePresenter calls to show header fragments, the tab pager, its refresh
 * state, today's update tips and a delayed mask.
 */
package com.dortanor.meitao.home;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;

import com.dortanor.core.pulltorefresh.library.PullToRefreshBase;
import com.dortanor.core.ui.BaseUI;

public interface IHomeView extends BaseUI {

	public void setViewPagerAdapter(PagerAdapter adapter);

	public void setRefreshMode(PullToRefreshBase.Mode mode);

	public void onRefreshComplete();

	public FragmentManager getChildFragmentManager();

	public boolean isFragmentDetached();

	public void showTodayUpateTips(String productionInfo);

	public void setCurrentItem(int position);

	public void showMask();

}

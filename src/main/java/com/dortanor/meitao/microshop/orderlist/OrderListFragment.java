/*
 * Hosts the order-list tabs: a ViewPager backed by OrderListViewPagerAdapter, linked to a styled
 * PagerSlidingTabStrip, with each tab selection logged and reported to UmengStat. The nested
 * presenter adds nothing beyond BasicPresenter, so the fragment serves as its own BaseUI.
 */
package com.dortanor.meitao.microshop.orderlist;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortanor.core.fragment.BaseCoreMVPFragment;
import com.dortanor.core.ui.BaseUI;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.widget.PagerSlidingTabStrip;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.presenter.BasicPresenter;
import com.dortanor.meitao.microshop.adapter.OrderListViewPagerAdapter;
import com.dortanor.meitao.statistic.umengstat.UmengStat;

import java.util.ArrayList;
import java.util.List;

public class OrderListFragment extends BaseCoreMVPFragment<OrderListFragment.OrderListFragmentPresenter, BaseUI>
		implements BaseUI {

	private OrderListViewPagerAdapter pagerAdapter;

	private ViewPager viewPager;

	private PagerSlidingTabStrip tabPager;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// init must run before process, because process uses the tab strip and pager that init
		// finds.
		init();
		process();
	}

	private void init() {
		tabPager = (PagerSlidingTabStrip) mViewFinder.find(R.id.order_viewpager_tabs);
		viewPager = (ViewPager) mViewFinder.find(R.id.order_viewpager);
	}

	private void process() {
		pagerAdapter = new OrderListViewPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// Keeps up to ten pages on each side alive, so switching tabs does not tear down and
		// recreate neighbouring pages.
		viewPager.setOffscreenPageLimit(10);

		tabPager.setTextSize(15);
		tabPager.setShouldScale(true);
		tabPager.setTextColorResource(R.color.native_font_color_deep_gray);
		tabPager.setSelectTextColor(getResources().getColor(R.color.native_font_color_red));
		
		// The pager is attached before the page-change listener is set, and selection events
		// arrive through the tab strip's listener.
		tabPager.setViewPager(viewPager);
		tabPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				DebugLog.w("order", "onPageSelected --> " + arg0);

				// The selected position is passed unchanged, so position 0 reports "pc_order_all"
				// and position 4 reports "pc_order_waitspeak".
				umengStatOrder(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});
	}
	
	/**
	 * Maps a page position to an event name by index in a freshly built five-entry list, then
	 * sends that event with the hosting activity as context.
	 */
	protected void umengStatOrder(int location) {

		List<String> eventLists = new ArrayList<String>();

		eventLists.add("pc_order_all");
		eventLists.add("pc_order_waitbuy");
		eventLists.add("pc_order_waitsent");
		eventLists.add("pc_order_waitget");
		eventLists.add("pc_order_waitspeak");

		UmengStat.onEvent(getActivity(), eventLists.get(location));
	}

	@Override
	protected OrderListFragmentPresenter createPresenter() {
		// The true argument is passed to BasicPresenter's isFragment parameter.
		return new OrderListFragmentPresenter(true);
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_order_list, container, false);
	}

	@Override
	protected BaseUI getUi() {
		return this;
	}

	public static class OrderListFragmentPresenter extends BasicPresenter<BaseUI> {

		public OrderListFragmentPresenter(boolean isFragment) {
			super(isFragment);
		}

	}
}

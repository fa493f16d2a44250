/*
 * Provides the five order-status tabs of a ViewPager. Each page is a new OrderListPagerFragment
 * whose "type" argument equals the page index, so the tab titles and the fragment filter share one
 * ordering.
 */
package com.dortanor.meitao.microshop.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dortanor.meitao.microshop.orderlist.OrderListPagerFragment;

/**
 * 订单页面的Pager的Adapter
 */
public class OrderListViewPagerAdapter extends FragmentPagerAdapter
{

	/**
	 * The array order defines the type value; for example, the second title yields type 1.
	 */
	private final String[] titleList = { "全部", "待付款", "待发货", "待收货", "待评价", }; // 订单状态筛选

	public OrderListViewPagerAdapter(FragmentManager fm)
	{
		super(fm);
	}

	@Override
	public Fragment getItem(int arg0)
	{
		OrderListPagerFragment fragmentOrderPager = new OrderListPagerFragment();
		Bundle args = new Bundle();
		args.putInt("type", arg0);
		// Arguments are handed over through the fragment's onComeIn method, not through
		// setArguments.
		fragmentOrderPager.onComeIn(args);
		return fragmentOrderPager;
	}

	@Override
	public int getCount()
	{
		return titleList.length;
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		// A position outside 0 to 4 throws ArrayIndexOutOfBoundsException.
		return titleList[position];
	}

}

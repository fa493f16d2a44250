/*
 * Contract between a banner carousel view and its presenter. The presenter uses it to reach the
 * pager, indicator container and banner list, to install the pager adapter, to check whether the
 * view is hidden or paused, and to report a failed banner request.
 */
package com.dortanor.meitao.banner;

import android.support.v4.view.PagerAdapter;
import android.widget.LinearLayout;

import com.dortanor.core.ui.BaseUI;
import com.dortanor.meitao.app.model.Banner;
import com.dortanor.meitao.app.presenter.BasicTemplatePresenter;

import java.util.ArrayList;

public interface IBannerView extends BaseUI{


	/**
	 * 获取绑定的presenter（一般是模板对应的presenter）
	 */
	public BasicTemplatePresenter<?,?> getAttachedPresenter();
	
	/**
	 * 获取View Pager
	 */
	public BannerViewPager getViewPager();
	
	/**
	 * 获取指示器容器
	 */
	public LinearLayout getIndicatorContainer(); 
	
	/**
	 * 获取Banner列表
	 */
	public ArrayList<Banner> getBannerList();
	
	/**
	 * 设置适配器
	 */
	public void setPagerAdapter(PagerAdapter pagerAdapter);
	
	public boolean isHiddenOrPause();
	/**
	 * 获取广告数据失败
	 */
	public void onRequestBannerListError();
}

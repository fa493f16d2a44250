/*
 * Fragment that shows brand categories as tabs above a pager and hands data loading to
 * BrandPresenter, which calls back through the BrandUI methods. onViewCreated looks up the views,
 * gives the empty view to the presenter and styles the tab strip. onActivityCreated then attaches
 * the tab statistics listener and asks the presenter for the category list. The presenter later
 * supplies the adapter through setAdapter and refreshes the tabs through notifyDataChanged.
 */
package com.dortanor.meitao.brand;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortanor.core.fragment.BaseCoreMVPFragment;
import com.dortanor.core.widget.EmptyView;
import com.dortanor.core.widget.PagerSlidingTabStrip;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.adapter.BrandCategoryAdapter;
import com.dortanor.meitao.statistic.umengstat.UmengStat;

public class BrandFragment extends BaseCoreMVPFragment<BrandPresenter, BrandPresenter.BrandUI> implements BrandPresenter.BrandUI{

    static final String TAG = BrandFragment.class.getName();
    private PagerSlidingTabStrip brand_tabPage;
    private ViewPager brand_viewpager;

	@Override
	protected BrandPresenter createPresenter() {
		return new BrandPresenter(this);
	}

	@Override
	protected BrandPresenter.BrandUI getUi() {
		return this;
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle saveInstanceState) {
		return inflater.inflate(R.layout.activity_brandmanager, container, false);
	}
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		brand_tabPage = (PagerSlidingTabStrip)mViewFinder.find(R.id.brand_tabPage);
		brand_viewpager = (ViewPager)mViewFinder.find(R.id.brand_viewpager);
		EmptyView emptyView = (EmptyView)mViewFinder.find(R.id.emptyView);
		getPresenter().setEmptyView(emptyView);
		
		brand_tabPage.setTextSize(15);
		brand_tabPage.setShouldScale(true);
		brand_tabPage.setTextColorResource(R.color.zdm_product_title);
		brand_tabPage.setSelectTextColor(getResources().getColor(R.color.mistyrose));
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Relies on onViewCreated having already found brand_tabPage; both calls here would fail
		// on a null field otherwise.
		tabStatSet();
		getPresenter().requestCategoryList();
	}

	@Override
	public void notifyDataChanged() {
        brand_tabPage.notifyDataSetChanged();
    }

    @Override  
    public void setAdapter(BrandCategoryAdapter brandCategoryAdapter) {
        // The pager gets its adapter first, so the tab strip sees the new pages when it is bound
        // to the pager.
        brand_viewpager.setAdapter(brandCategoryAdapter);
        brand_tabPage.setViewPager(brand_viewpager);
    }

	@Override
	public FragmentManager getUiFragmentManager() {
		// Returns the child manager, so fragments the presenter creates for the pager live inside
		// this fragment's lifecycle.
		return getChildFragmentManager();
	}
	
	private void tabStatSet(){
	    brand_tabPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				umengStatTabClick(CuliuApplication.getContext(),position);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	/**
	 * Builds the statistics event name from the tab position. Position 0 always sends
	 * brand_tab_index, while position 3 sends brand_tab_3 followed by the suffix from
	 * UmengStat.getSexName.
	 */
	private void umengStatTabClick(Context context,int position){
		if(position == 0)UmengStat.onEvent(context,"brand_tab_index");
		else UmengStat.onEvent(context,"brand_tab_" + position + UmengStat.getSexName(context));
	}
}

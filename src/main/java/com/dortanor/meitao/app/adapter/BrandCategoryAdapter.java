/*
 * Supplies a pager with one BrandListFragment page per Banner in the list, and uses each banner's
 * title as that page's tab title. Each page's fragment gets its position, the banner's query and
 * the banner's template as arguments.
 */
package com.dortanor.meitao.app.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dortanor.meitao.app.model.Banner;
import com.dortanor.meitao.brand.BrandListFragment;

import java.util.ArrayList;

public class BrandCategoryAdapter extends FragmentPagerAdapter {
	static final String TAG = BrandCategoryAdapter.class.getName();
	/**
	 * Held by reference. getCount, getItem and getPageTitle all index into it, so it must be
	 * non-null before the pager asks for pages.
	 */
	private ArrayList<Banner> categorys;
	
	public BrandCategoryAdapter(FragmentManager fm, ArrayList<Banner> categorys) {
		super(fm);
		this.categorys = categorys;
	}
	
	public void setData(ArrayList<Banner> categorys){
		this.categorys = categorys;
	}
	
	public ArrayList<Banner> getData(){
		return categorys;
	}

	@Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it has no fragment for the position yet, so
        // these arguments are read from the list at that time.
        BrandListFragment fragment = new BrandListFragment();
        Bundle bundle = new Bundle();

        // 品牌列表的url
        String url = categorys.get(position).getQuery();

        // "categoryId" is the page index, not an id taken from the Banner.
        bundle.putInt("categoryId", position);
        bundle.putString("query", url);
        bundle.putString("template", categorys.get(position).getTemplate());

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return categorys.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categorys.get(position).getTitle();
    }

    @Override
    public float getPageWidth(int position) {
        return super.getPageWidth(position);
    }

}

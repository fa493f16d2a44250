/*
 * Creates one HomeListFragment per Banner tab, using each tab's title as its page title and its
 * query for the list. The prefetched Home99Response goes only to the first fragment created for an
 * active tab or for position 0, and is then dropped.
 */
package com.dortanor.meitao.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.dortanor.meitao.app.adapter.CuliuFragmentPagerAdapter;
import com.dortanor.meitao.app.model.Banner;
import com.dortanor.meitao.app.model.Home99Response;
import com.dortanor.meitao.home.list.HomeListFragment;

import java.util.ArrayList;

public class HomePagerAdapter extends CuliuFragmentPagerAdapter {
	/**
	 * Stays null when the constructor gets a null list, which makes getCount 0 and every title
	 * empty.
	 */
	ArrayList<Banner> mTabList = null;
	
    private Home99Response mResponse;
	
	public HomePagerAdapter(FragmentManager fm, Home99Response response, ArrayList<Banner> list) {
        super(fm);
        if (list != null) {
        	mTabList = list;
        }
        mResponse = response;
    }

    @Override
    public CharSequence getPageTitle(int position) {
    	// Out-of-range positions and null entries get an empty title.
    	return (mTabList != null && position < mTabList.size() && mTabList.get(position) != null ? mTabList.get(position).getTitle() : "");
    }

    @Override
    public int getCount() {
        return (mTabList != null ? mTabList.size() : 0);
    }

    @Override
    public Fragment getItem(int position) {
    	HomeListFragment fragment = null;
        // A position past the list or a null entry creates no fragment, and null is returned.
        if (mTabList != null && position < mTabList.size() && mTabList.get(position) != null) {
        	fragment = new HomeListFragment();
            fragment.setQuery(mTabList.get(position).getQuery());
            fragment.setPosition(position);
            //active的tab认定为默认tab，使用已拉取到的数据
            if (mTabList.get(position).isActive() && mResponse != null) {
            	fragment.setInitResponse(mResponse);
            	// Cleared after handing over, so no second fragment receives the same response.
            	mResponse = null;
            } else if (position == 0 && mResponse != null) {
            	fragment.setInitResponse(mResponse);
            	mResponse = null;
            }
        }
        return fragment;
    }
    
}

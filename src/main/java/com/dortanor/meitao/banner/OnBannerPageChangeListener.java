/*
 * Keeps a wrap-around banner pager looping and keeps its dot indicators in step. The pager's page
 * list is treated as having one extra page at each end. Settling on either end page silently jumps
 * to the matching inner page, and each selected position is mapped back to a zero-based indicator
 * index.
 */
package com.dortanor.meitao.banner;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Banner;

import java.util.ArrayList;

public class OnBannerPageChangeListener implements ViewPager.OnPageChangeListener {

	private BannerViewPager viewPager = null;
	private ArrayList<Banner> bannerList = null;
	private ArrayList<ImageView> bannerViewList = null;
	private LinearLayout indicatorContainer = null;
	
	public OnBannerPageChangeListener(BannerViewPager viewPager,
			LinearLayout indicatorContainer, ArrayList<ImageView> bannerViewList,
			ArrayList<Banner> bannerList) {
		super();
		this.viewPager = viewPager;
		this.indicatorContainer = indicatorContainer;
		this.bannerViewList = bannerViewList;
		this.bannerList = bannerList;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// 当滑到最后一个-->滑到第二个
		if (bannerViewList == null || bannerViewList.size() <= 1) {
			return;
		}
		try {
			// Acts only once the scroll has settled (offset 0). With 5 pages, landing on page 4
			// jumps without animation to page 1, and landing on page 0 jumps to page 3.
			if (position == bannerViewList.size()-1 && positionOffset == 0) {
				viewPager.setCurrentItem(1, false);
			}
			// 当滑到第一个-->滑到倒数第二个
			else if (position == 0 && positionOffset == 0) {
				viewPager.setCurrentItem(bannerViewList.size()-2, false);
			}
		} catch (Exception e) {
			DebugLog.e("banner onPageScrolled crash:",e);
		}
	}

	@Override
	public void onPageSelected(int position) {
		
		if (bannerList == null || bannerList.size() <= 1 || bannerViewList == null 
				|| bannerViewList.size() <= 1) {
			return;
		}
		
		// Maps a pager position to an indicator index. With 5 pages and 3 dots, position 0 gives
		// dot 2, position 4 gives dot 0, and position 2 gives dot 1.
		int currentIndex = 0;
		int count = indicatorContainer.getChildCount();
		if (position == 0) {
			currentIndex = count-1;
		}
		else if (position == bannerViewList.size()-1) {
			currentIndex = 0;
		}
		else {
			currentIndex = position-1;
		}
		for (int i=0;i<count;i++) {
			ImageView view = (ImageView) indicatorContainer.getChildAt(i);
			if (i == currentIndex) {
				view.setImageResource(R.drawable.icon_indicator_checked);
			}
			else {
				view.setImageResource(R.drawable.icon_indicator_normal);
			}
		}
	}

}

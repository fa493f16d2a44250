/*
 * Serves prebuilt banner ImageViews to a ViewPager, one page per view, and loads each banner's
 * image into its view when the page is instantiated. Views and banners are matched by position, so
 * both lists must follow the same padded order that the presenter builds.
 */
package com.dortanor.meitao.banner;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Banner;
import com.dortanor.meitao.app.utils.CuliuImageLoader;

import java.util.ArrayList;

/**
 * 广告横幅的分页适配器
 */
public class BannerPagerAdapter extends PagerAdapter {

    private ArrayList<ImageView> viewList = null;
    private ArrayList<Banner> mBannerList = null;

    public BannerPagerAdapter(ArrayList<ImageView> viewlist, ArrayList<Banner> bannerList) {
        this.viewList = viewlist;
        this.mBannerList = bannerList;
    }

    @Override
    public int getCount() {
        return viewList != null ? viewList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	Object returnValue = null;
    	if (viewList == null || viewList.size() == 0) {
    		// Returns null when there are no views, in which case getCount is 0.
    		return returnValue;
    	}
    	
    	int pageIndex = position;
    	try {
            // A failure in this block, such as a container that is not a ViewPager or an index out
            // of range, is logged, and the page becomes null. Index 0 inserts the page first among
            // the container's children.
            ImageView contentView = viewList.get(pageIndex);
            ((ViewPager) container).addView(contentView, 0);
   		 	int resId = R.drawable.loading_banner;
            // The image is requested again each time the page is instantiated, and the loading
            // placeholder shows meanwhile.
            CuliuImageLoader.getInstance().display(contentView, mBannerList.get(position).getImgUrl(), resId);
            returnValue = contentView;
        } catch (Exception e) {
        	DebugLog.i(e.getMessage());
        }
    	
        return returnValue;
    }
    
    @Override
    public void destroyItem(View container, int position, Object object) {
    	// Positions outside the view list are ignored instead of throwing.
    	if (viewList != null && viewList.size() > position) {
    		ImageView contentView = viewList.get(position);
    		((ViewPager) container).removeView(contentView);
    	}
    }
}

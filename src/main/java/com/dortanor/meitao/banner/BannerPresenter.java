/*
 * Builds and drives the banner carousel for an IBannerView. requestBannerList takes the list
 * straight from the view and pads it with a copy of the last banner in front and the first at the
 * end. It then creates one clickable page per banner and one indicator dot per real banner, sizes
 * the pager from the image dimensions, and installs the adapter and page-change listener. With
 * several banners it starts on the first real page and auto-scrolls, and the lifecycle and
 * visibility callbacks stop and restart that scrolling. A single banner is shown as one still
 * page.
 */
package com.dortanor.meitao.banner;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Banner;
import com.dortanor.meitao.app.presenter.BasicPresenter;
import com.dortanor.meitao.app.utils.CuliuImageLoader;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.app.utils.PixelUtil;

import java.util.ArrayList;

/**
 * 
 * 标题：广告栏逻辑
 *
 */
public class BannerPresenter extends BasicPresenter<IBannerView> {

    private static final int AUTO_SCROLL_INTERVAL = 5 * 1000;// 间隔5秒

    private ArrayList<Banner>   bannerList = null;
    /**
     * Page views in the same order as the padded bannerList; BannerPagerAdapter and
     * OnBannerPageChangeListener both index into it.
     */
    private ArrayList<ImageView> bannerViewList   = new ArrayList<ImageView>();

    private BannerPagerAdapter mAdapter;

    private IBannerView bannerView;
    
    /**
     * Null scales banners to the full screen width; a non-null value selects the narrower formula
     * in getScale.
     */
    private Banner mCategory;
    
    private BannerViewPager viewPager;
    
    private LinearLayout indicatorContainer;

    public BannerPresenter() {
        super(true);
    }

    public void init(IBannerView bannerView) {
        this.bannerView = bannerView;
    }

    public void requestBannerList(Banner category) {
    	mCategory = category;
        // No request is made: the list the view already holds is processed synchronously, so init
        // must have been called first.
        onBannerListRequestCompleted(bannerView.getBannerList());
    }
    
    public void onBannerListRequestCompleted(ArrayList<Banner> banners) {
    	bannerList = banners;
        // A null list and an empty list both hide the pager through the view.
        if (bannerList == null) {
            bannerView.onRequestBannerListError();
        } else if (bannerList.size() == 0) {
            bannerView.onRequestBannerListError();
        } else {
        	viewPager = bannerView.getViewPager();
        	viewPager.setVisibility(View.VISIBLE);
        	indicatorContainer = bannerView.getIndicatorContainer();
        	int maxHeight = 0;
    		// Padding changes the view's own list in place, so the fragment's getBannerList
    		// returns the padded list afterwards; for A, B, C the list becomes C, A, B, C, A.
    		addFirstAndLast();
    		int len = bannerList.size();
    		float scale = 1.0f;
    		LinearLayout.LayoutParams indicatorParams = getIndicatorViewLayoutParams();
    		for (int i = 0; i < len; i++) {
    			Banner banner = bannerList.get(i);
    			if (banner == null) {
    				continue;
    			}
    			// The pager height comes from the tallest image. The scale is overwritten on each
    			// pass, so the last non-null banner's width decides it.
    			maxHeight = getMaxHeight(maxHeight, banner);
    			scale = getScale(banner.getImgWidth());
    			addBannerView(banner);
    			// Indicators skip the two padding entries, so five padded items give three dots,
    			// one per real banner; a single banner gets none.
    			if (len <= 1 || i == 0 || i == len - 1) {continue;}
    			addIndicatorView(indicatorParams);
    		}
    		
    		resetViewPagerLayoutParams(maxHeight, scale);
    		setViewPagerAttributes();
        }
    }
    
    private void setViewPagerAttributes() {
    	viewPager.setOnPageChangeListener(new OnBannerPageChangeListener(viewPager,
    			indicatorContainer, bannerViewList,bannerList));
    	try {
			viewPager.setBackgroundResource(R.drawable.loading_banner);
		} catch (Throwable e) {
			DebugLog.e(getClass().getName()+":::throws throwable:::"+e.getMessage());
		}
    	mAdapter = new BannerPagerAdapter(bannerViewList, bannerList);
		viewPager.setAdapter(mAdapter);
		if (bannerList.size() > 1) {
			// Keeps half the pages alive on each side; five page views give a limit of two.
			viewPager.setOffscreenPageLimit(bannerViewList.size() / 2);
			viewPager.setCurrentItem(1, false); // 滚动到第1个真实图片
			// 自动滚动,5秒钟一次
			viewPager.setAutoScrollInterval(AUTO_SCROLL_INTERVAL);
			viewPager.startAutoScroll();
		} else if (bannerList.size() == 1) {
			// With one banner there is no padding, so page 0 is the banner, and its image is also
			// loaded directly here.
			viewPager.setCurrentItem(0);
			if (bannerList.get(0) != null) {
				CuliuImageLoader.getInstance().display(
						bannerViewList.get(0), bannerList.get(0).getImgUrl(), true);
			}
		} 
		
    }
    
    private void resetViewPagerLayoutParams(int maxHeight, float scale) {
    	// Only FrameLayout params are expected; any other type fails the cast, which is logged,
    	// and the height stays unchanged.
    	if (viewPager.getLayoutParams() != null) {
	        try {
				FrameLayout.LayoutParams params = 
						(FrameLayout.LayoutParams) viewPager.getLayoutParams();
				// Example: a tallest image of 300 px, a last width of 640, a screen width of 720
				// and no category give a scale of 1.125 and a height of 337 after truncation.
				params.height = (int) (maxHeight * scale);
				viewPager.setLayoutParams(params);
			} catch (Exception e) {
				DebugLog.i(e.getMessage());
			}
		}
    }
    
    private int getMaxHeight(int maxHeight, Banner banner) {
    	return (banner.getImgHeight() > maxHeight ? banner.getImgHeight() : maxHeight);
    }
    
    private float getScale(int imgWidth) {
    	float scale = 1.0f;
        // A width of 0 keeps the scale at 1.0, which avoids dividing by zero.
        if (imgWidth != 0) {
        	if (mCategory == null) {
        		scale = CuliuUtils.getScreenWidth() / (float) imgWidth;
        	} else {
        		// With a category, the target width is three quarters of the screen minus 12 dp on
        		// each side, converted to pixels.
        		scale = (CuliuUtils.getScreenWidth() * 0.75f - PixelUtil.dip2px(12) * 2) / (float) imgWidth;
        	}
        }
        return scale;
    }
    
    /**
     * 功能：添加头尾视图
     */
    private void addFirstAndLast() {
    	// Only lists of two or more are padded, so the first and last real banners each get a
    	// neighbouring copy.
    	if (bannerList != null && bannerList.size() > 1) {
    		Banner first = bannerList.get(0);
    		Banner last = bannerList.get(bannerList.size() - 1);
    		bannerList.add(0, last);
    		bannerList.add(first);
    	}
    }

    /**
     * 功能：添加广告栏视图
     */
    private void addBannerView(Banner banner) {
    	ImageView img = new ImageView(getActivity());
    	ViewGroup.LayoutParams bannerParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    	img.setLayoutParams(bannerParams );
    	img.setScaleType(ImageView.ScaleType.FIT_XY);
    	// Each page keeps its own banner for click handling and analytics.
    	img.setOnClickListener(new BannerOnClickListener(getActivity(), banner, bannerView));
        bannerViewList.add(img);
    }
    
    /**
     * 功能：获取指示器的参数
     */
    private LinearLayout.LayoutParams getIndicatorViewLayoutParams() {
    	LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		indicatorParams.gravity = Gravity.CENTER;
		// The left margin spaces the dots, and every dot shares this same params object.
		indicatorParams.leftMargin = PixelUtil.dip2px(5);
    	return indicatorParams;
    }
    
    /**
     * 功能：添加指示器
     */
    private void addIndicatorView(LinearLayout.LayoutParams params) {
    	ImageView img = new ImageView(getActivity());
		img.setLayoutParams(params);
		img.setBackgroundResource(R.drawable.icon_indicator_normal);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		img.setImageResource(R.drawable.icon_indicator_normal);
		indicatorContainer.addView(img);
    }

    @Override
    public void onPause() {
        // With one page view or none, no scrolling was started, so there is nothing to stop.
        if (viewPager != null && bannerViewList != null && bannerViewList.size() > 1) {
            viewPager.stopAutoScroll();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (viewPager != null && bannerViewList != null && bannerViewList.size() > 1) {
            viewPager.startAutoScroll();
        }
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding stops scrolling and showing resumes it, again only when there are several page
        // views.
        if (viewPager != null && bannerViewList != null && bannerViewList.size() > 1) {
            if (!hidden) {
                viewPager.startAutoScroll();
            } else {
                viewPager.stopAutoScroll();
            }
        }
        super.onHiddenChanged(hidden);
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Losing the user-visible hint stops scrolling and regaining it restarts it, under the
        // same several-pages condition.
        if (viewPager != null && bannerViewList != null && bannerViewList.size() > 1) {
            if (isVisibleToUser) {
                viewPager.startAutoScroll();
            } else {
                viewPager.stopAutoScroll();
            }
        }
    }

}

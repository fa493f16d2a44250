/*
 * Hosts the banner carousel. It inflates the pager and indicator container once, then passes
 * itself as IBannerView to a BannerPresenter, which builds the pages from the banner list supplied
 * beforehand. setBannerList and setCategory must be called before the view is created, because
 * init reads the list synchronously from this fragment. Pause and hidden flags are tracked and
 * exposed through isHiddenOrPause. Visibility hints are forwarded to the presenter to start or
 * stop auto-scrolling.
 */
package com.dortanor.meitao.banner;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dortanor.core.fragment.BaseCoreMVPFragment;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Banner;
import com.dortanor.meitao.app.presenter.BasicTemplatePresenter;

import java.util.ArrayList;

/**
 * 标题：广告横幅
 */
public class BannerFragment extends BaseCoreMVPFragment<BannerPresenter,IBannerView> implements IBannerView{
	
	/**
	 * createPresenter and init share this one instance, and whichever runs first creates it.
	 */
	private BannerPresenter mPresenter = null;
    private ArrayList<Banner> 	 	mBannerList;
    private Banner mCategory;
    /**
     * Presenter of the list's owner. BannerOnClickListener reads it both to permit clicks and to
     * choose the statistics event.
     */
    private BasicTemplatePresenter<?, ?> 	mAttachedPresenter = null;

    private BannerViewPager 		  mViewPager;
    private LinearLayout 				mIndicatorContainer;
    
    public BasicTemplatePresenter<?, ?> getAttachedPresenter() {
        return mAttachedPresenter;
    }
    
    public void setBannerList(ArrayList<Banner> bannerList, BasicTemplatePresenter<?, ?> presenter) {
    	mBannerList = bannerList;
    	mAttachedPresenter = presenter;
    }
    
    public ArrayList<Banner> getBannerList() {
    	return mBannerList;
    }
    
    public void setCategory(Banner category) {
    	mCategory = category;
    }
    
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is kept across view recreation, so inflation and init run only once per
		// fragment instance.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_banner, container,
					false);
			init();
		}
		return rootView;
	}

	private void init() {
    	mViewPager = (BannerViewPager) rootView.findViewById(R.id.bannerViewPager);
    	mIndicatorContainer = (LinearLayout) rootView.findViewById(R.id.bannerIndicatorContainer);
    	if (mPresenter == null) {
            mPresenter = new BannerPresenter();
        }
    	// init must come before requestBannerList, which immediately calls back into this view for
    	// the list, the pager and the indicator container.
    	mPresenter.init(this);
    	mPresenter.requestBannerList(mCategory);

	}

	@Override
	public void setPagerAdapter(PagerAdapter adapter) {
		if (mViewPager != null) {
			mViewPager.setAdapter(adapter);
		}
	}

	@Override
	public void onRequestBannerListError() {
		// Called for a null or empty list, and the whole carousel collapses.
		mViewPager.setVisibility(View.GONE);
	}

	@Override
	public BannerViewPager getViewPager() {
		return mViewPager;
	}

	@Override
	public LinearLayout getIndicatorContainer() {
		return mIndicatorContainer;
	}

    @Override
    protected BannerPresenter createPresenter() {
        if (mPresenter == null) {
            mPresenter = new BannerPresenter();
        }
        return mPresenter;
    }

    @Override
    protected IBannerView getUi() {
        return this;
    }

    private boolean isPause = false;
    
    private boolean isHidden = false;
    
    @Override
    public void onResume() {
    	isPause = false;
    	
        super.onResume();
    }

    @Override
    public void onPause() {
    	isPause = true;

        super.onPause();
    }
    
    @Override
	public boolean isHiddenOrPause() {
		// True when the fragment is either hidden or paused.
		return isHidden || isPause;
	}

	@Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    	// If no presenter has been created yet, the hint reaches only super.
    	if (mPresenter != null) {
    		mPresenter.setUserVisibleHint(isVisibleToUser);
    	}
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
    	isHidden = hidden;
        super.onHiddenChanged(hidden);
    }

}

/*
 * Hosts a pull-to-refresh list whose content is driven by a FrontListPresenter. The activity
 * builds and wires the views and forwards refresh, backward-position and preference events to the
 * presenter. It also implements the FrontListUI calls the presenter uses to set the adapter,
 * header, footer and title. Scroll events pass through an image-loader pause wrapper chosen by the
 * app memory level, and through the empty view's delegate scroll listener when one exists. A page
 * scroll listener gathers page statistics, asking the presenter for per-position info and being
 * told of resume and pause.
 */
package com.dortanor.meitao.frontpage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dortanor.core.Configuration;
import com.dortanor.core.pulltorefresh.library.PullToRefreshBase;
import com.dortanor.core.pulltorefresh.library.PullToRefreshListView;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.widget.EmptyView;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.activity.BaseMVPActivity;
import com.dortanor.meitao.app.template.TemplateUtils;
import com.dortanor.meitao.app.utils.CuliuImageLoader;
import com.dortanor.meitao.app.utils.ListViewUtils;
import com.dortanor.meitao.app.view.TopBarVeiw;
import com.dortanor.meitao.statistic.PageScrollListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class FrontListActivity extends BaseMVPActivity<FrontListPresenter, FrontListPresenter.FrontListUI> implements FrontListPresenter.FrontListUI,
        PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnBackWardPositionVisibleListener, SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String TAG = "Front[FrontListActivity]";

    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private EmptyView emptyView;
    /**
     * This is null when no footer is attached, which lets addLastPageView and removeLastPageView
     * be called repeatedly without duplicating or double-removing the footer.
     */
    private View mLastPageView = null;
    private View mHeaderView = null;
    /**
     * Created with the activity so that setListColumnNum, onResume and onPause can use it
     * regardless of when scrolling is wired.
     */
    private BrandInsidePageScrollListener mPageScrollListener = new BrandInsidePageScrollListener();
    
    @Override
    protected int setContentView() {
        return R.layout.brand_item_activity;
    }
    
    @Override
    protected void initViews() {
        emptyView = (EmptyView) mViewFinder.find(R.id.emptyView);
        emptyView.hideTop();
        // The presenter receives the empty view here, and configureScrollListener later uses the
        // same view's delegate scroll listener.
        getPresenter().setEmptyView(emptyView);
        mPullToRefreshListView = (PullToRefreshListView) mViewFinder.find(R.id.pullToRefreshListView_brandItem);
        mListView = mPullToRefreshListView.getRefreshableView();
        mListView.setDividerHeight(1);

        // Only pulling down from the top triggers refresh. Further loading comes through the
        // backward-position callback instead.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // Registered so that changes to the switch-mode preference reach
        // onSharedPreferenceChanged.
        PreferenceManager.getDefaultSharedPreferences(this)
        .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void setViewListener() {
        mPullToRefreshListView.setOnRefreshListener(this);
        // The pull-to-refresh view calls onBackWardPositionVisible for this position, and the
        // activity passes that on to the presenter.
        mPullToRefreshListView.setBackWardPosition(4);
        mPullToRefreshListView.setOnBackWardPositionVisibleListener(this);
        // This needs a usable presenter, because it reads the presenter's view options for the
        // statistics event.
        setPageScrollListener(mPullToRefreshListView);
        topBarView.setLeftOnClickListener(new TopBarVeiw.LeftOnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        topBarView.setRightOnClickListener(new TopBarVeiw.RightOnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
		        // Starts the template screen with a fixed template key, passing -1 as the second
		        // argument to TemplateUtils.startTemplate.
		        bundle.putString("template", "JKJ");
		        TemplateUtils.startTemplate(FrontListActivity.this, -1, bundle);
			}
		});
    }
    
    @Override
    protected void process() {
    	topBarView.setTopBarLeftDrawable(R.drawable.back);
    	topBarView.setTopBarRightbackground(R.drawable.icon_main);
    	Intent intent = getIntent();
    	// The title extra is optional. setTextTitle also ignores a null or empty title, so the top
    	// bar keeps its existing title.
    	if(intent != null){
    		String title = intent.getStringExtra("textTitle");
    		setTextTitle(title);
    	}
        // The first load starts after the top bar drawables are set.
        getPresenter().requestList();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	if (mPageScrollListener != null) {
            mPageScrollListener.onResumeHandle();
        }
    }

    @Override
    public ListView getListView() {
        return mListView;
    }

    @Override
    public void onRefreshComplete() {
        mPullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void setHeaderView(View headerView) {
        // Only the first header passed in is kept and added. Later calls are ignored.
        if (mHeaderView == null) {
            mHeaderView = headerView;
            mListView.addHeaderView(mHeaderView);
        }
    }

    @Override
    public void addLastPageView(View footerView) {
        if (mLastPageView == null) {
            // When no footer is supplied, a default last-page view is built from the footer_zdm
            // string.
            if (footerView == null) {
                String showString = CuliuApplication.getContext().getString(R.string.footer_zdm);
                mLastPageView = ListViewUtils.getLastPageView(this, mListView, showString);
            } else {
                mLastPageView = footerView;
            }
            mListView.addFooterView(mLastPageView);
            DebugLog.d(TAG, "======addLastPageView");
        }
    }

    @Override
    public void addUpdateHeaderView(String title) {
    }

    @Override
    public void removeUpdateHeaderView() {
    }

    @Override
    public void removeLastPageView() {
        if (mLastPageView != null) {
            mListView.removeFooterView(mLastPageView);
            // Clearing the field allows a later addLastPageView call to attach a footer again.
            mLastPageView = null;
        }
    }

    @Override
    protected FrontListPresenter createPresenter() {
        return new FrontListPresenter(this);
    }

    @Override
    protected FrontListPresenter.FrontListUI getUi() {
        return this;
    }

    @Override
    public void setListAdapter(BaseAdapter adapter, int resId) {
        // resId is accepted but not used here.
        mListView.setAdapter(adapter);
    }

    @Override
    public void setListColumnNum(int num) {
        // The column count is handed to the page scroll listener for its statistics.
        mPageScrollListener.setColumnNum(num);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        getPresenter().onRefresh();
    }

    @Override
    public void onBackWardPositionVisible() {
        getPresenter().onBackWardPositionVisible();
    }

    @Override
    public void onBackPressed() {
    	// TemplateUtils gets the first chance to handle back, and the default behaviour runs only
    	// when it returns false.
    	if(!TemplateUtils.onKeyBack(FrontListActivity.this)){
    		super.onBackPressed();
    	}
    }

    @Override
    public FragmentManager getListFragmentManager() {
        return getSupportFragmentManager();
    }

    @Override
    public boolean isDead() {
        // Returns true once the activity is finishing.
        return isFinishing();
    }

    @Override
    public int getHeaderViewCount() {
        return mListView.getHeaderViewsCount();
    }

    private class BrandInsidePageScrollListener extends PageScrollListener {

		@Override
		public String getCuliuStatPvInfo(int position, int count) {
			// The statistics text for a position and count comes from the presenter.
			return getPresenter().getCuliuStatPvInfo(position, count);
		}
    }

    @Override
    public void setTextTitle(String textTitle) {
    	if(!TextUtils.isEmpty(textTitle)){
    		topBarView.setTopBarTitle(textTitle);
    	}
    }
    
    // Pause image loading while scrolling depending on the app's memory level
    private void setPageScrollListener(PullToRefreshListView pullToRefreshListView){
		// The statistics event comes from the presenter's view options, with -1 as the argument.
		mPageScrollListener.setUmengStatEvent(getPresenter().getViewOptions().getUmengStatPvEvent(-1));
		int level = CuliuImageLoader.getInstance().getAppMemeryLevel();
		// Level 1 pauses image loading both while scrolling and while flinging, and level 2 pauses
		// only while flinging. Any other level never pauses. In the two wrapped cases,
		// PauseOnScrollListener passes scroll events on to mPageScrollListener.
		if (1 == level) {
			PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true, mPageScrollListener);
			configureScrollListener(pullToRefreshListView, pauseOnScrollListener);
		} else if (2 == level) {
			PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mPageScrollListener);
			configureScrollListener(pullToRefreshListView, pauseOnScrollListener);
		} else {
			configureScrollListener(pullToRefreshListView, mPageScrollListener);
		}
	}
    
    private void configureScrollListener(PullToRefreshListView listView, AbsListView.OnScrollListener cusOnScrollListener) {
        // When the empty view exposes a delegate, the given listener is added to it, the floating
        // view follows the list, and the delegate becomes the list's scroll listener. Otherwise
        // mPageScrollListener is set on the list directly.
        if (emptyView != null && emptyView.getDelegateScrollListener()!= null) {
        	emptyView.getDelegateScrollListener().addOnScrollListener(cusOnScrollListener);
        	emptyView.floatingViewListenTo(getListView());
        	listView.setOnScrollListener(emptyView.getDelegateScrollListener());
        } else {
        	listView.setOnScrollListener(mPageScrollListener);
        }
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	if (mPageScrollListener != null) {
            // Tells the page scroll listener that the page has left the foreground, pairing with
            // onResumeHandle in onResume.
            mPageScrollListener.onPauseHandle();
        }
    }

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
        // Only the "swicth_mode" key, spelled as it is stored, matters here. The presenter
        // receives the mode read back through Configuration.getSwitchMode.
        if (key.equals("swicth_mode")) {
        	getPresenter().changeMode(Configuration.getSwitchMode(this));
        } 
	}
}

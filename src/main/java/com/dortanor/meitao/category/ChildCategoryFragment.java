/*
 * Shows the sub-categories of one parent category as a three-column grid inside a list view, with
 * an optional banner header, and shows an empty or error view when there are none. Data arrives
 * through setChildParams, which can run before or after the view exists. If the view is already
 * built, the fragment renders at once; otherwise onActivityCreated renders on a fresh start.
 * setDataToUI is the single rendering path and reuses one adapter and one header view across
 * calls. Grid taps and the refresh button go through the presenter from setPresenter, so item
 * clicks do nothing until it is set.
 */
package com.dortanor.meitao.category;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dortanor.core.fragment.BaseCoreFragment;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.net.NetworkUtils;
import com.dortanor.core.utils.notification.ToastUtils;
import com.dortanor.core.widget.EmptyView;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Banner;
import com.dortanor.meitao.app.template.TemplateUtils;
import com.dortanor.meitao.app.view.GridViewWithHeaderBaseAdapter;
import com.dortanor.meitao.app.view.emptyview.EmptyViewClickListener;
import com.dortanor.meitao.app.view.emptyview.EmptyViewUtlis;
import com.dortanor.meitao.banner.BannerFragment;
import com.dortanor.meitao.main.MainEvent;
import com.dortanor.meitao.statistic.umengstat.UmengStat;
import com.umeng.fb.FeedbackAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ChildCategoryFragment extends BaseCoreFragment 
									implements GridViewWithHeaderBaseAdapter.GridItemClickListener,
									EmptyViewClickListener{
	
	/**
	 * Parent category; passed to BannerFragment.setCategory whenever the banner header is built.
	 */
	private Banner mParentCategory = null;
	private ArrayList<Banner> mChildCategoryList = null;
	private ArrayList<Banner> mBannerList = null;
	
	
	private ChildCategoryGridAdapter mAdapter = null;
	private ListView mListView = null;
	private View headerView = null;
	private EmptyView emptyView = null;
	
	private CategoryPresenter mPresenter = null;

	/**
	 * Keeps the lists by reference and re-renders only when both rootView and the list view exist,
	 * because setDataToUI dereferences mListView in its grid branch.
	 */
	public void setChildParams(Banner parentCategory, ArrayList<Banner> childList, ArrayList<Banner> bannerList){
		
		mParentCategory = parentCategory;
		mChildCategoryList = childList;
		mBannerList = bannerList;
		
		if(rootView != null && mListView !=null){
			setDataToUI();
		}
	}
	
	/**
	 * True for both a null and an empty list, the same condition under which setDataToUI shows the
	 * empty or error view.
	 */
	public boolean isCategoryListNull(){
		if(mChildCategoryList == null || mChildCategoryList.size() == 0){
			return true;
		} else {
			return false;
		}
	}
	public boolean isParentCategoryNull(){
		if(mParentCategory != null){
			return false;
		} else {
			return true;
		}
	}
	
	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_category_child, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mListView = (ListView) (rootView.findViewById(R.id.categoryChildListView));
		emptyView = (EmptyView) mViewFinder.find(R.id.emptyView);
		if(getActivity() != null){
			EmptyViewUtlis.setEmptyViewClick(getActivity(), emptyView, this);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if(savedInstanceState == null){//为空时，才进行初始化
			 setDataToUI(); 
		}
	}
	
	/**
	 * Does nothing once the base class marks the fragment detached, before any view or child
	 * fragment is touched.
	 */
	private void initBanner(ArrayList<Banner> bannerList){
		if(mIsFragmentDetached){
			return;
		}
		addHeaderView();
		if(bannerList == null || bannerList.size() == 0){
			if(mListView != null){
				mListView.setPadding(mListView.getPaddingLeft(), 
						0, 
						mListView.getPaddingRight(), mListView.getPaddingBottom());
			}
		}
		// A new BannerFragment replaces whatever sits in the header container on each call, so
		// repeated renders never stack banners; commitAllowingStateLoss lets the commit go through
		// even after state has been saved.
		FragmentManager manager= getChildFragmentManager();
		FragmentTransaction tansaction = manager.beginTransaction();
		BannerFragment banner = new BannerFragment();
		banner.setBannerList(bannerList, mPresenter);
		banner.setCategory(mParentCategory);
		
		tansaction.replace(R.id.categoryChildHeaderView, banner);
		tansaction.commitAllowingStateLoss();
		
	}

	/**
	 * Inflates the header only once and keeps it in headerView, so later renders do not add a
	 * second header to the list view.
	 */
	private void addHeaderView(){
		if(headerView == null){
			LayoutInflater inflater = (LayoutInflater) APP.getInstance().getContext().getSystemService
					(Context.LAYOUT_INFLATER_SERVICE);

			headerView = inflater.inflate(R.layout.header_category_child, mListView, false);
			mListView.addHeaderView(headerView);
		}
	}

	public void setDataToUI() {
		if(emptyView != null){
			emptyView.showContent();			
		}
		// With no banners, only the list's top padding is set to zero; left, right and bottom
		// padding stay as they were.
		if(mBannerList == null || mBannerList.size() == 0){
			if(mListView != null){
				mListView.setPadding(mListView.getPaddingLeft(), 
						0, 
						mListView.getPaddingRight(), mListView.getPaddingBottom());
			}
		}else{
			
			initBanner(mBannerList);//加载上头数据
		}
		
		// EVENT_CATEGORY_CHILD_DONE is posted on the default EventBus only when there are
		// sub-categories to show.
		if(mChildCategoryList != null && mChildCategoryList.size() != 0){
			EventBus.getDefault().post(MainEvent.EVENT_CATEGORY_CHILD_DONE);
			// The adapter is built once. Later calls hand it the new list and attach it again,
			// since an empty result detaches it from the list view.
			if(mAdapter == null){
				mAdapter = new ChildCategoryGridAdapter(getActivity(), mChildCategoryList);
				mAdapter.setNumColumns(3);
				
				mListView.setAdapter(mAdapter);
				mAdapter.setOnGridClickListener(this);
			} else {
				mAdapter.changeDataList(mChildCategoryList);
				mListView.setAdapter(mAdapter);
			}
		} else {
			// Detaching the adapter clears the grid. The network check then picks the empty view
			// when connected, also logging the "kong" event, or the error view when offline; each
			// gets a white background.
			mListView.setAdapter(null);
			if(emptyView != null){
				if(NetworkUtils.isConnected(APP.getInstance().getContext())){
					if(emptyView.getEmptyView() != null){
						emptyView.getEmptyView().setBackgroundColor(Color.WHITE);
					}
					emptyView.showEmptyView();
					UmengStat.onEvent(CuliuApplication.getContext(), "kong");
				} else {
					if(emptyView.getErrorView() != null){
						emptyView.getErrorView().setBackgroundColor(Color.WHITE);
					}
					emptyView.showErrorView();
				}
			}
		}
		
	}

	@Override
	public void onGridItemClicked(View v, int position, long id) {
		//点击查看
		if(mPresenter != null){
			// Returns on a null list, an index past the end, or a null entry before the item is
			// read.
			if(mChildCategoryList == null || mChildCategoryList.size() <= position || mChildCategoryList.get(position) == null){
				return;
			}
			Banner bClass = mChildCategoryList.get(position);
			if(bClass != null){
				// The item's template, query and stat URL travel under these keys, and the bundle
				// goes to TemplateUtils.startTemplate with -1 as its second argument.
				Bundle data = new Bundle();
				data.putString("template", bClass.getTemplate());
				data.putString("query", bClass.getQuery());
				data.putString("statUrl", bClass.getStatUrl());
				TemplateUtils.startTemplate(getActivity(), -1, data);
				
				DebugLog.i("Cate","onGridItemClicked; position--> "+position );
				umengStatBclass("category_click_Bclass");
			}
		}
	}
	public void setPresenter(CategoryPresenter presenter){
		mPresenter = presenter;
	}

	/**
	 * Sends two events per click: the id with the sex name appended, then the bare id.
	 */
	private void umengStatBclass(String cliccckId) {	
		//用于区分男童、女童
		UmengStat.onEvent(mActivity, cliccckId + UmengStat.getSexName(mActivity));
		UmengStat.onEvent(mActivity, cliccckId);
	}

	@Override
	public void onRefreshButtonClick(View v) {
		// Reloads through the presenter when connected; otherwise shows the no-network toast.
		if(NetworkUtils.isConnected(CuliuApplication.getContext())
				|| getActivity() == null){
			if(mPresenter != null){
				mPresenter.loadCurrentChildCategory();
			}
		} else{
			ToastUtils.showShort(getActivity(), R.string.toast_no_network);
		}
	}
	@Override
	public void onGoMainButtonClick(View v) {
	}
	/**
	 * Opens the feedback screen under the same connectivity rule as refresh, and shows the same
	 * toast otherwise.
	 */
	@Override
	public void onFeedbackButtonClick(View v) {
		if(NetworkUtils.isConnected(CuliuApplication.getContext()) 
				|| getActivity() == null){
			FeedbackAgent agent = new FeedbackAgent(getActivity());
			agent.startFeedbackActivity();
		}else{
			ToastUtils.showShort(getActivity(), R.string.toast_no_network);
		}
	}
}

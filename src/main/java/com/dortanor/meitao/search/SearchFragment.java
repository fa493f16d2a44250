/*
 * Shows hot searches and search history as an expandable list whose groups stay open, with
 * SearchPresenter loading the data. The presenter is created lazily by createPresenter or
 * createView, initialised with this fragment when the view is first inflated, and asked to reload
 * on every resume and whenever SearchActivity calls resetSearchRecord. The presenter calls back
 * into setAdapterAndExpandAll and the footer methods; the footer's clear button sends
 * clearHistorySearch. Child clicks go to the presenter and are counted as hot search for group 0
 * and as history for any other group.
 */
package com.dortanor.meitao.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.dortanor.core.fragment.BaseCoreMVPFragment;
import com.dortanor.core.utils.view.ViewFinder;
import com.dortanor.meitao.R;
import com.dortanor.meitao.statistic.umengstat.UmengStat;

/**
 * The fragment to show the hot search and search history
 */
public class SearchFragment extends BaseCoreMVPFragment<SearchPresenter,ISearchUI> implements ISearchUI,
														ExpandableListView.OnGroupClickListener,View.OnClickListener,ExpandableListView.OnChildClickListener{
	
    private SearchPresenter mPresenter = null;
    private View mInflateView = null;
    private ExpandableListView mListView = null;
    private View mFooterView = null;
    
	@Override
	protected SearchPresenter createPresenter() {
        // createPresenter and createView both create the presenter only if it is null, so
        // whichever runs first makes the single instance.
        if (mPresenter == null) {
            mPresenter = new SearchPresenter();
        }
        return mPresenter;
	}

	@Override
	protected ISearchUI getUi() {
		return this;
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is inflated once and returned again on later calls, so the list listeners and
		// presenter init are set up only once.
		if(mInflateView == null){
			mInflateView = inflater.inflate(R.layout.fragment_search, container, false);
			mViewFinder = new ViewFinder(mInflateView);
			mListView = (ExpandableListView)mViewFinder.find(R.id.searchGroupListView);
			mListView.setOnGroupClickListener(this);
			mListView.setOnChildClickListener(this);		
			if (mPresenter == null) {
	            mPresenter = new SearchPresenter();
	        }
            mPresenter.init(this);
		}
		return mInflateView;
	}

    @Override
	public void onResume() {
    	if(mPresenter != null){
    		mPresenter.requestData();
    	}
		super.onResume();
	}

	@Override
	public void setAdapterAndExpandAll(ExpandableListAdapter adapter) {
		if(mListView != null){
			mListView.setAdapter(adapter);
			if(adapter != null){
				int count = adapter.getGroupCount();
		        // Every group is expanded after the adapter is set; with a null adapter the list
		        // is just cleared.
		        for( int i = 0; i < count; i++)
		        {
		        	mListView.expandGroup(i);
		        }
			}
	        mListView.postInvalidate();
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning true consumes group clicks, so groups cannot be collapsed.
		return true;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.searchClearHistoryButton:
			mPresenter.clearHistorySearch();
			break;
		}
	}
	
	@Override
	public void addFooterView() {
		// The old footer is removed first, so repeated calls never leave two footers in the list.
		removeFooterView();
		if(mListView != null && getActivity() != null){
			LayoutInflater inflater = getActivity().getLayoutInflater();
			mFooterView = inflater.inflate(R.layout.footer_search, mListView, false);
			Button button = (Button)mFooterView.findViewById(R.id.searchClearHistoryButton);
			button.setOnClickListener(this);
			mListView.addFooterView(mFooterView);
		}
	}

	@Override
	public void removeFooterView() {
		if(mFooterView != null && mListView != null){
			mListView.removeFooterView(mFooterView);
			mFooterView = null;
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
    	if(mPresenter != null){
    		mPresenter.onChildClick(parent, v, groupPosition, childPosition, id);
    		umengStatSearch(groupPosition);
    	}
		// Returning false leaves the list's own child-click handling in place after the presenter
		// has acted.
		return false;
	}

	public void resetSearchRecord(){
		if(mPresenter != null){
			mPresenter.requestData();
		}
	}
	
	private void umengStatSearch(int groupId){
		if(groupId == 0){
			UmengStat.onEvent(getActivity(), "search_hot");
		} else {
			UmengStat.onEvent(getActivity(), "search_record");
		}
	}
}

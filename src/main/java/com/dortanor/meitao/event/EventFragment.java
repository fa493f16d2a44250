/*
 * Shows a row of event banners in a LineGridView. A tap starts the banner's template page with its
 * template, query and stat URL, and logs the tap as a numbered stat event. The list must be set
 * with setEventList before the view is first created. The adapter captures it at that point, and
 * the cached root view is reused afterwards, so later calls do not reach the adapter.
 */
package com.dortanor.meitao.event;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortanor.core.fragment.BaseCoreFragment;
import com.dortanor.core.utils.view.ViewFinder;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Banner;
import com.dortanor.meitao.app.presenter.BasicTemplatePresenter;
import com.dortanor.meitao.app.template.TemplateUtils;
import com.dortanor.meitao.app.view.LineGridView;
import com.dortanor.meitao.app.view.LineGridView.OnItemClickListener;
import com.dortanor.meitao.statistic.umengstat.UmengStat;

import java.util.ArrayList;

public class EventFragment extends BaseCoreFragment implements OnItemClickListener {
	
	private LineGridView mLineGridView = null;
	private EventAdapter mAdapter = null;
	private ArrayList<Banner> mEventList = null;
	private BasicTemplatePresenter<?, ?> mPresenter = null;
	
	public EventFragment() { }
	
	public void setEventList(ArrayList<Banner> list) {
		mEventList = list;
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (null == rootView) {
			rootView = inflater.inflate(R.layout.fragment_event, container, false);
			
			mViewFinder = new ViewFinder(rootView);
			mLineGridView = mViewFinder.find(R.id.eventLineGridView);
			mAdapter = new EventAdapter(getActivity(), mEventList);
			mLineGridView.setAdapter(mAdapter);
			mLineGridView.setOnItemClickListener(this);
		}
		return rootView;
	}
	
	@Override
	public void onItemClick(View parent, View view, int position, long id) {
		// Taps are ignored until setPresenter has been called, and also when the position lies
		// beyond the list.
		if (null != mPresenter && null != mEventList && mEventList.size() > position) {
			Banner p = mEventList.get(position);
			if (null != p) {
				Bundle b = new Bundle();
				b.putString("template", p.getTemplate());
				b.putString("query", p.getQuery());
				b.putString("statUrl", p.getStatUrl());
				
				TemplateUtils.startTemplate(getActivity(), -1, b);
				// The event name counts from 1: a tap on the first banner logs 99_activity_1.
				UmengStat.onEvent(mActivity,"99_activity_"+(position+1));
			}
		}
	}
	
	public void setPresenter(BasicTemplatePresenter<?, ?> presenter){
		mPresenter = presenter;
	}

}

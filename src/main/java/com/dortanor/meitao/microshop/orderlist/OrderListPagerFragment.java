/*
 * Shows one tab of the order list in a pull-to-refresh ExpandableListView, with the tab chosen by
 * the "type" argument. Lifecycle order matters: the type is read when the presenter is created,
 * views are found in onViewCreated, and listeners and the first load come in onActivityCreated.
 * Loading is driven by pull-to-refresh, the last item becoming visible, and the tab becoming
 * visible. OrderListPagerPresenter then drives the screen through the IOrderListPager callbacks,
 * which set the adapter, switch between list, empty and error states, and show the pay-all bar.
 */
package com.dortanor.meitao.microshop.orderlist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortanor.core.fragment.BaseCoreMVPFragment;
import com.dortanor.core.pulltorefresh.library.PullToRefreshBase;
import com.dortanor.core.pulltorefresh.library.PullToRefreshExpandableListView;
import com.dortanor.core.widget.EmptyView;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.R;
import com.dortanor.meitao.account.CuliuAuthActivity;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.microshop.view.TaoBaoEntryBar;
import com.dortanor.meitao.statistic.umengstat.UmengStat;
import com.dortanor.meitao.webview.MyWebViewActivity;
import com.dortanor.meitao.webview.component.WebViewParams;

public class OrderListPagerFragment extends
		BaseCoreMVPFragment<OrderListPagerPresenter, OrderListPagerPresenter.IOrderListPager> implements
		OrderListPagerPresenter.IOrderListPager, PullToRefreshBase.OnRefreshListener<ExpandableListView>,
		PullToRefreshBase.OnLastItemVisibleListener, View.OnClickListener {

	/**
	 * Values 0–4 are passed to the model as server order types; 5 selects the locally stored list,
	 * matching the model's type == 5 branch.
	 */
	public static class TABTYPE {
		public static final int ALL = 0;
		public static final int NON_PAYMENT = 1;
		public static final int NON_DILIVER = 2;
		public static final int NON_RECEVIE = 3;
		public static final int NON_EVALUATE = 4;
		public static final int ORDER_NATIVE = 5;
	}

	private PullToRefreshExpandableListView mPullToRefreshView;

	private ExpandableListView listView;

	private RelativeLayout orderPayAllView;

	private TextView orderPayAllTotal;

	private TextView orderGotoPay;

	private EmptyView emptyView;
	
	private TaoBaoEntryBar taobaoEntry;

	private Button EmptyLogin;

	private int type;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_order_list_pager, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		process();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The tab type is saved here and restored in onCreate, so a recreated page keeps the same
		// tab; the previous value is the default when the key is absent.
		outState.putInt("type", type);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			type = savedInstanceState.getInt("type", type);
		}
		if (getPresenter() != null) {
			getPresenter().onCreate(savedInstanceState);
		}
	}
	
	/**
	 * Holds the last visibility hint, so a repeated hint with the same value does not trigger
	 * another first load.
	 */
	private boolean isCurrent = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isCurrent == isVisibleToUser) {
			return;
		} else {
			isCurrent = isVisibleToUser;
		}
		
		// The presenter may not exist yet when the hint arrives before creation
		if (isCurrent) {
			try {
				getPresenter().loadDataFirstIn();
			} catch (NullPointerException e) {

			}
		}

	}

	private void initViews() {
		mPullToRefreshView = (PullToRefreshExpandableListView) mViewFinder.find(R.id.order_list_pulltorefreshview);
		listView = mPullToRefreshView.getRefreshableView();
		
		emptyView = (EmptyView) mViewFinder.find(R.id.emptyView);
		// The empty view is handed to the presenter before its layout is chosen below.
		getPresenter().setEmptyView(emptyView);

		// Only the native layout has the login button, so EmptyLogin stays null for other tabs.
		if (type == TABTYPE.ORDER_NATIVE) {
			//native order list
			emptyView.setEmptyView(R.layout.order_list_native_empty);
			EmptyLogin = (Button) emptyView.getEmptyView().findViewById(R.id.order_native_empty_login);
		} else {
			emptyView.setEmptyView(R.layout.order_list_chuchu_empty);
		}
		
		orderPayAllView = (RelativeLayout) mViewFinder.find(R.id.order_list_bottom_pay);
		orderPayAllTotal = (TextView) mViewFinder.find(R.id.tv_total_money);
		orderGotoPay = (TextView) mViewFinder.find(R.id.tv_save);
		
		// The header goes in during view setup, before any adapter arrives through updateListView.
		if (type == TABTYPE.ORDER_NATIVE || type == TABTYPE.ALL) {
			addHeaderView();
		}
	}
	
	private void process() {
		mPullToRefreshView.setOnRefreshListener(this);
		mPullToRefreshView.setOnLastItemVisibleListener(this);
		
		if (EmptyLogin != null) {
			EmptyLogin.setOnClickListener(this);
		}
		orderGotoPay.setOnClickListener(this);

		// The All and native tabs load immediately even when not visible; other tabs wait unless
		// they are already current, otherwise setUserVisibleHint triggers their load.
		if (isCurrent || type == TABTYPE.ORDER_NATIVE || type == TABTYPE.ALL) {
			getPresenter().loadDataFirstIn();
		}
	}
	
	private void addHeaderView() {
		taobaoEntry = new TaoBaoEntryBar(getActivity());
    	taobaoEntry.setEntryTitle(R.string.taobao_order_entry_title);
    	taobaoEntry.setEntryTips(R.string.taobao_order_entry_tips);
    	taobaoEntry.setDeviderTipsType(R.drawable.chuchu_street_order_devider);
		listView.addHeaderView(taobaoEntry);
		taobaoEntry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UmengStat.onEvent(getActivity(), "pc_tborder");
				Intent intent = new Intent(getActivity(), MyWebViewActivity.class);
				WebViewParams params = new WebViewParams();
				// A configured URL is trimmed first, so a value of only whitespace also falls back
				// to the built-in address.
				String url = APP.getInstance().getSettings().getTaobaoOrderUrl().trim();
				if (TextUtils.isEmpty(url)) {
					url = "http://h5.m.taobao.com/awp/mtb/mtb.htm#!/awp/mtb/olist.htm?sta=4";
				}
				params.setTitle("淘宝订单");
				params.setUrl(url);
				intent.putExtra("params", params);
				getActivity().startActivity(intent);
				CuliuUtils.runActivityAnim(getActivity(), false);
			}
		});
	}

	@Override
	protected OrderListPagerPresenter createPresenter() {
		// The argument bundle overrides type when present; otherwise the current value is kept.
		if (mDataIn != null) {
			type = mDataIn.getInt("type", type);
		}
		return new OrderListPagerPresenter(type);
	}

	@Override
	protected OrderListPagerPresenter.IOrderListPager getUi() {
		return this;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.tv_save:
			getPresenter().gotoPay();
			UmengStat.onEvent(CuliuApplication.getContext(), "pc_order_somebuy");
			break;
		// Opens the auth screen with the extras this branch sets.
		case R.id.order_native_empty_login:
			Intent intent = new Intent(mActivity,CuliuAuthActivity.class);
			 Bundle bundle = new Bundle();
			 bundle.putInt("auth_type", 2); 
			 intent.putExtras(bundle);
			 intent.putExtra("statics_id", 0);
			 mActivity.startActivity(intent);
			break;
		}		
	}

	@Override
	public void onLastItemVisible() {
		getPresenter().loadMoreData();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
		getPresenter().pullToRefresh();
	}

	@Override
	public void updateBottomBar(boolean isShow, double totalPrice) {
		// Shows the bar with the total as a yuan-prefixed string formatted by CuliuUtils, or hides
		// the bar.
		if (isShow) {
			show(orderPayAllView);
			orderPayAllTotal.setText("¥" + CuliuUtils.formatDoubleToString(totalPrice));
		} else {
			hide(orderPayAllView);
		}
	}

	@Override
	public void updateListView(BaseExpandableListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	@Override
	public void pullRefreshEnd() {
		mPullToRefreshView.onRefreshComplete();
	}

	@Override
	public void noDataView() {
		// Pulling is disabled while the empty or error view is shown; showListView turns it back
		// on.
		mPullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
		emptyView.showEmptyView();
	}

	@Override
	public void noNetView() {
		mPullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
		emptyView.showErrorView();
	}

	@Override
	public void loadingView() {
		getPresenter().showProgressDialog();
	}

	@Override
	public void showListView() {
		// Only pull-from-start is enabled, because further pages load through onLastItemVisible
		// rather than a bottom pull.
		mPullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		emptyView.showContent();

		// This reads the adapter already set by updateListView, so that call must come first;
		// every group is then expanded.
		int count = listView.getExpandableListAdapter().getGroupCount();
		for (int i = 0; i < count; i++) {
			listView.expandGroup(i);
		}
		
		listView.setGroupIndicator(null);
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Consuming every group click keeps the groups expanded, because the list never
				// collapses them.
				return true;
			}
		});
	}

}

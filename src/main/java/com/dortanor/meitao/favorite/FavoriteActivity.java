/*
 * Screen for the user's saved products: a pull-to-refresh list with a Taobao-favorites header row,
 * an edit mode for selecting and deleting entries, and page-view statistics while scrolling. As
 * FavoritePresenter's FavoriteUI, it forwards refreshes, item taps, select-all, delete and
 * backward-position scrolling to the presenter. The presenter calls back to set the adapter, the
 * empty view, the delete count and whether editing is allowed. Edit state lives in three flags:
 * isEditable (whether editing is allowed), isShow (whether edit mode is on) and isSeletedAll (what
 * select-all does next).
 */
package com.dortanor.meitao.favorite;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dortanor.core.pulltorefresh.library.PullToRefreshBase;
import com.dortanor.core.pulltorefresh.library.PullToRefreshBase.Mode;
import com.dortanor.core.pulltorefresh.library.PullToRefreshBase.OnBackWardPositionVisibleListener;
import com.dortanor.core.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.dortanor.core.pulltorefresh.library.PullToRefreshListView;
import com.dortanor.core.widget.EmptyView;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.activity.BaseMVPActivity;
import com.dortanor.meitao.app.template.TemplateUtils;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.app.view.TopBarVeiw.LeftOnClickListener;
import com.dortanor.meitao.app.view.TopBarVeiw.RightOnClickListener;
import com.dortanor.meitao.favorite.FavoritePresenter.FavoriteUI;
import com.dortanor.meitao.microshop.view.TaoBaoEntryBar;
import com.dortanor.meitao.statistic.PageScrollListener;
import com.dortanor.meitao.statistic.umengstat.UmengStat;
import com.dortanor.meitao.webview.MyWebViewActivity;
import com.dortanor.meitao.webview.component.WebViewParams;

public class FavoriteActivity extends BaseMVPActivity<FavoritePresenter, FavoriteUI> implements FavoriteUI,
		OnClickListener, OnRefreshListener<ListView>, OnItemClickListener, OnBackWardPositionVisibleListener {

	private TextView tv_delete;
	private TextView tv_selectAll;
	private LinearLayout fl_delete;
	private PullToRefreshListView lv_fav_list;

	/**
	 * True while edit mode is on. Only rightButtonOnClick toggles it, and changeEditStatus(true)
	 * resets it to false.
	 */
	private boolean isShow = false;

	/**
	 * Set by the presenter through changeEditStatus and cleared by setEmptyView; while it is false
	 * the Edit button does nothing.
	 */
	private boolean isEditable = false;
	private TaoBaoEntryBar taobaoEntryBar;

	/**
	 * True means the next select-all tap selects everything; false means it clears the selection.
	 */
	private boolean isSeletedAll = true;

	private ListView refreshableView;

	/**
	 * One instance is kept so page-view tracking can be detached in edit mode and attached again
	 * afterwards.
	 */
	private FavoritePageScrollListener pageScrollListener = new FavoritePageScrollListener();

	@Override
	protected FavoritePresenter createPresenter() {
		return new FavoritePresenter(this);
	}

	@Override
	protected int setContentView() {
		return R.layout.activity_favorite;
	}

	@Override
	protected FavoriteUI getUi() {
		return this;
	}

	@Override
	protected void initViews() {
		tv_delete = (TextView) mViewFinder.find(R.id.tv_delete);
		tv_selectAll = (TextView) mViewFinder.find(R.id.tv_selectAll);
		fl_delete = (LinearLayout) mViewFinder.find(R.id.fl_delete);
		lv_fav_list = (PullToRefreshListView) mViewFinder.find(R.id.lv_fav_list);
		// Header views, item clicks and the adapter all go to this inner ListView, so the later
		// setup steps need it set here.
		refreshableView = lv_fav_list.getRefreshableView();

		lv_fav_list.setMode(Mode.PULL_FROM_START);

		EmptyView mEmptyView = (EmptyView) mViewFinder.find(R.id.emptyView);
		mEmptyView.hideTop();
		getPresenter().setEmptyView(mEmptyView);
	}

	private void addHeaderView() {
		taobaoEntryBar = new TaoBaoEntryBar(this);

		taobaoEntryBar.setEntryTitle(R.string.taobao_favorite_entry_title);
		taobaoEntryBar.setEntryTips(R.string.taobao_favorite_entry_tips);
		taobaoEntryBar.setDeviderTipsType(R.drawable.chuchu_street_fav_devider);
		refreshableView.addHeaderView(taobaoEntryBar);
		hideDeviderTips();
		taobaoEntryBar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UmengStat.onEvent(FavoriteActivity.this, "pc_collect_taobao");
				Intent intent = new Intent(FavoriteActivity.this, MyWebViewActivity.class);
				WebViewParams params = new WebViewParams();

				// The URL comes from app settings, trimmed; a fixed Taobao favorites page is used
				// when it is empty.
				String url = APP.getInstance().getSettings().getTaobaoFavUrl().trim();
				if (TextUtils.isEmpty(url)) {
					url = "http://h5.m.taobao.com/fav/index.htm";
				}
				params.setTitle("淘宝收藏夹");
				params.setUrl(url);
				intent.putExtra("params", params);
				startActivity(intent);
				CuliuUtils.runActivityAnim(FavoriteActivity.this, false);
			}
		});
	}

	@Override
	public void hideDeviderTips() {
		taobaoEntryBar.setDeviderTipsVisibility(false);
	}

	@Override
	public void showDeviderTips() {
		taobaoEntryBar.setDeviderTipsVisibility(true);
	}

	@Override
	protected void setViewListener() {
		tv_delete.setOnClickListener(this);
		tv_selectAll.setOnClickListener(this);
		lv_fav_list.setOnRefreshListener(this);

		// When the list reaches the backward position set here, onBackWardPositionVisible hands
		// over to the presenter.
		lv_fav_list.setBackWardPosition(1);
		lv_fav_list.setOnBackWardPositionVisibleListener(this);

		refreshableView.setOnItemClickListener(this);

		setPageScrollListener(lv_fav_list);
	}

	@Override
	protected void process() {
		getPresenter().getFavouriteList();
		
		topBarView.setTopBarTitle("我的收藏");
		// 添加淘宝收藏的头部
		addHeaderView();

		topBarView.setTopBarRightText("编辑");
		topBarView.setTopBarRightTextColor(getResources().getColor(R.color.white));
		topBarView.setRightOnClickListener(new RightOnClickListener() {

			@Override
			public void onClick(View view) {
				rightButtonOnClick();

			}
		});
		topBarView.setTopBarLeftDrawable(R.drawable.back);
		topBarView.setLeftOnClickListener(new LeftOnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

	}

	private void rightButtonOnClick() {

		// Leaving edit mode restores pull-to-refresh, page-view tracking and the default labels.
		// Entering it disables pull-to-refresh, shows the delete bar and stops page-view tracking.
		if (this.isEditable) { // 有数据，可以进行编辑
			if (this.isShow) {// 可以点击完成，来退出编辑
				topBarView.setTopBarRightText("编辑");
				isSeletedAll = true;
				tv_selectAll.setText("全选");
				tv_delete.setText("删除");
				lv_fav_list.setMode(Mode.PULL_FROM_START);
				fl_delete.setVisibility(View.GONE);
				setPageScrollListener(lv_fav_list);
			} else { // 处于编辑状态
				topBarView.setTopBarRightText("完成");
				lv_fav_list.setMode(Mode.DISABLED);
				fl_delete.setVisibility(View.VISIBLE);
				UmengStat.onEvent(this, "pc_collect_bianji");
				
				closePvStat();
			}
			this.isShow = !this.isShow;
			// The flag flips first, so the presenter receives true on entering edit mode and false
			// on leaving it.
			getPresenter().changeCheckBoxStatus(isShow);
		}

	}

	@Override
	public ListView getListView() {
		return refreshableView;
	}

	@Override
	public void onRefreshComplete() {
		lv_fav_list.onRefreshComplete();
	}

	@Override
	public void setAdapter(ProductAdapter adapter) {
		refreshableView.setAdapter(adapter);

	}

	@Override
	public void changeEditStatus(boolean isEditable) {

		if (isEditable) {
			// Newly editable data always starts outside edit mode, so the next Edit tap enters it.
			this.isShow = false;
		}
		this.isEditable = isEditable;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_selectAll:
				// The label shows what the next tap will do, and the delete count is refreshed
				// after every change of selection.
				if (isSeletedAll) {
					tv_selectAll.setText("取消全选");
					getPresenter().selectAllFavorites();
					getPresenter().changeDeleteCount();
				} else {
					tv_selectAll.setText("全选");
					getPresenter().cancelAllFavorites();
					getPresenter().changeDeleteCount();
				}
				isSeletedAll = !isSeletedAll;
				UmengStat.onEvent(this, "pc_collect_bianji_all");
				break;
			case R.id.tv_delete:
				getPresenter().deleteFavorite();
				UmengStat.onEvent(this, "pc_collect_bianji_delete");
				break;
			default:
				break;
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		getPresenter().onRefreshFavoriteList();
	}

	@Override
	public void onBackWardPositionVisible() {
		getPresenter().onBackWardPositionVisible();

	}

	@Override
	public void resetSeleteAllStatu() {
		this.isSeletedAll = true;
		tv_selectAll.setText("全选");
	}

	@Override
	public int getHeadViewCount() {
		return refreshableView.getHeaderViewsCount();
	}

	@Override
	public void hideFooterDeleteButton() {
		tv_selectAll.setText("全选");
		tv_delete.setText("删除");
		fl_delete.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// The position includes the header rows; getHeadViewCount tells the presenter how many
		// there are.
		getPresenter().onItemClick(position);
	}

	@Override
	public void onBackPressed() {
		// TemplateUtils gets the first chance to handle Back; the activity only closes when it
		// returns false.
		if (!TemplateUtils.onKeyBack(this)) {
			super.onBackPressed();
		}
	}

	@Override
	public void changeToNodataStatus() {
		// Resets the top-bar label and pull-to-refresh for an empty list; the edit flags are left
		// as they are.
		topBarView.setTopBarRightText("编辑");
		lv_fav_list.setMode(Mode.PULL_FROM_START);
	}

	@Override
	public void setEmptyView(FrameLayout mEmptyView) {
		// An empty view means there is nothing to edit, so Edit taps are ignored until
		// changeEditStatus(true) arrives.
		isEditable = false;
		lv_fav_list.setEmptyView(mEmptyView);

	}

	@Override
	public void changeDeleteCount(int count) {
		// With 3 items selected the button reads 删除(3); with none it shows the bare label.
		if (count == 0) {
			tv_delete.setText("删除");
		} else {
			tv_delete.setText("删除(" + count + ")");
		}
	}

	/**
	 * Page-view info for the visible range is built by the presenter.
	 */
	private class FavoritePageScrollListener extends PageScrollListener {

		@Override
		public String getCuliuStatPvInfo(int first, int last) {
			return getPresenter().getCuliuStatPvInfo(first, last);
		}
	}

	private void setPageScrollListener(PullToRefreshListView listView) {
		listView.setOnScrollListener(pageScrollListener);
	}

	private void closePvStat() {
		lv_fav_list.setOnScrollListener(null);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (pageScrollListener != null) {
			pageScrollListener.onPauseHandle();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (pageScrollListener != null) {
			pageScrollListener.onResumeHandle();
		}
	}

}

/*
 * Shows the order comment screen: a list with a header, a footer holding three rating bars, and a
 * commit button. OrderCommentPresenter supplies the adapter through setAdapter and can read the
 * ratings through the IOrderCommentUI getters. onCreate adds the header and footer before calling
 * the presenter's init, so both are on the list before an adapter can be set. Taps on back and
 * commit go through onClick, activity results go straight to the presenter, and the top bar color
 * follows the stored sex setting on each resume.
 */
package com.dortanor.meitao.microshop.ordercomment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dortanor.core.activity.BaseCoreMVPActivity;
import com.dortanor.core.utils.view.ViewFinder;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Sex;
import com.dortanor.meitao.app.storage.sp.CuliuConfiguration;
import com.dortanor.meitao.app.template.TemplateUtils;
import com.dortanor.meitao.app.utils.CuliuUtils;

/**
 * 功能：订单评论的Activity
 */
public class OrderCommentActivity
		extends
		BaseCoreMVPActivity<OrderCommentPresenter, IOrderCommentUI> implements
		IOrderCommentUI, View.OnClickListener {

	private View mTopbarView;

	private View mTopbarBackView;

	private TextView mTopbarTitleView;

	private ListView mListView;

	private View mHeaderView = null;

	private View mFooterView = null;

	private TextView mCommitView;

	/**
	 * Shared by onCreate and createPresenter, each of which creates it only when null, so
	 * whichever runs first makes the one instance the other reuses.
	 */
	private OrderCommentPresenter mPresenter = null;
	
	/** 描述相符 */
	private RatingBar mDescRatingBar;
	/** 服务态度 */
	private RatingBar mServiceRatingBar;
	/** 发货速度 */
	private RatingBar mSendRatingBar;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_comment);
		initView();
		if (mPresenter == null) {
			mPresenter = new OrderCommentPresenter();
		}
		// Must follow initView, since the presenter may call setAdapter, which needs mListView.
		this.mPresenter.init(this, getIntent());
	}

	private void initView() {
		this.mTopbarView = this.mViewFinder.find(R.id.orderCommentTopbar);
		this.mTopbarBackView = this.mViewFinder
				.find(R.id.orderCommentTopbarBackImage);
		this.mTopbarTitleView = (TextView) this.mViewFinder
				.find(R.id.orderCommentTopbarTitle);
		this.mTopbarBackView.setOnClickListener(this);
		this.mTopbarTitleView.setText(R.string.order_comment_topbar_title);
		this.mListView = (ListView) this.mViewFinder
				.find(R.id.orderCommentListView);
		this.mCommitView = (TextView) this.mViewFinder
				.find(R.id.orderCommentCommit);
		this.mCommitView.setOnClickListener(this);
		// 设置Header
		initHeaderView();
		// 设置Footer
		initFooterView();
	}

	private void initFooterView() {
		// The list is passed as parent only for layout params; attachToRoot is false because
		// addFooterView does the attaching.
		this.mFooterView = getLayoutInflater().inflate(
				R.layout.footer_order_comment, this.mListView, false);
		this.mListView.addFooterView(this.mFooterView);
		// The rating bars live inside the footer, so they are found with a finder rooted at the
		// footer view instead of mViewFinder.
		ViewFinder footerFinder = new ViewFinder(this.mFooterView);
		
		this.mDescRatingBar = (RatingBar) footerFinder.find(R.id.orderCommentFooterDescRatingBar);
		this.mServiceRatingBar = (RatingBar) footerFinder.find(R.id.orderCommentFooterServiceRatingBar);
		this.mSendRatingBar = (RatingBar) footerFinder.find(R.id.orderCommentFooterSendRatingBar);
		
	}

	private void initHeaderView() {
		this.mHeaderView = getLayoutInflater().inflate(
				R.layout.header_order_comment, this.mListView, false);
		this.mListView.addHeaderView(this.mHeaderView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshTheme();
	}

	private void refreshTheme() {
		Sex sex = CuliuConfiguration.getInstance().getSex(this);
		// Any value other than SEX_BOY, including null, falls to the girl color.
		if (Sex.SEX_BOY == sex) {
			this.mTopbarView.setBackgroundColor(this.getResources().getColor(
					R.color.topbar_bgcolor_boy));
		} else {
			this.mTopbarView.setBackgroundColor(this.getResources().getColor(
					R.color.topbar_bgcolor_girl));
		}
	}

	@Override
	protected OrderCommentPresenter createPresenter() {
		if (this.mPresenter == null) {
			this.mPresenter = new OrderCommentPresenter();
		}
		return this.mPresenter;
	}

	@Override
	protected IOrderCommentUI getUi() {
		return this;
	}

	@Override
	public void onBackPressed() {
		// The default back handling runs only when onKeyBack returns false.
		if (!TemplateUtils.onKeyBack(this)) {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orderCommentTopbarBackImage:
			this.onBackPressed();
			break;
		case R.id.orderCommentCommit:
			// Takes focus off any row in the list and puts it on the commit button before
			// commitOrderComment runs.
			this.mListView.clearFocus();
			this.mCommitView.requestFocus();
			if (mPresenter != null){
				mPresenter.commitOrderComment();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 退出时执行Activity动画
	 */
	@Override
	public void finish() {
		super.finish();
		// Runs the exit animation after super.finish.
		CuliuUtils.runActivityAnim(this, true);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		this.mListView.setAdapter(adapter);
	}

	@Override
	public int getDescRating() {
		// The float rating is truncated, so 3.5 gives 3 and 0.5 gives 0; the other two getters
		// work the same way.
		return (int) this.mDescRatingBar.getRating();
	}

	@Override
	public int getServiceRating() {
		return (int) this.mServiceRatingBar.getRating();
	}

	@Override
	public int getSendRating() {
		return (int) this.mSendRatingBar.getRating();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarded before super with no null check, relying on onCreate having set mPresenter.
		mPresenter.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

}

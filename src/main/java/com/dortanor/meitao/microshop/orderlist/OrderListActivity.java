/*
 * Hosts the order list and picks its content from the login state. When authenticated, process
 * posts an upload event, hides the top-bar right button and shows OrderListFragment. Otherwise,
 * unless settings forbid anonymous buying, it shows OrderListPagerFragment with a login button on
 * the right. onResume compares the stored login flag with the current one and reruns process on a
 * change. Activity results for three request codes broadcast a list refresh.
 */
package com.dortanor.meitao.microshop.orderlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dortanor.core.ui.BaseUI;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.R;
import com.dortanor.meitao.account.AccountUtils;
import com.dortanor.meitao.account.CuliuAuthActivity;
import com.dortanor.meitao.app.activity.BaseMVPActivity;
import com.dortanor.meitao.app.presenter.BasicPresenter;
import com.dortanor.meitao.app.view.TopBarVeiw;
import com.dortanor.meitao.main.UploadEvent;

import de.greenrobot.event.EventBus;

public class OrderListActivity extends BaseMVPActivity<OrderListActivity.OrderListPresenter, BaseUI> {


	// 该变量及对应的逻辑保存用户处于2次登录状态是否有变化
	// 比如 登录->注销->登录   的时候，注销后是不会保存 isLogin的状态
	private boolean isLogin = false;

	@Override
	protected int setContentView() {
		return 0;
	}

	@Override
	protected OrderListPresenter createPresenter() {
		return new OrderListPresenter();
	}

	@Override
	protected BaseUI getUi() {
		return null;
	}

	/**
	 * Adds nothing to BasicPresenter beyond passing false to its constructor.
	 */
	public class OrderListPresenter extends BasicPresenter<BaseUI> {
		public OrderListPresenter() {
			super(false);
		}
	}

	@Override
	protected void setViewListener() {
		super.setViewListener();
		topBarView.setLeftOnClickListener(new TopBarVeiw.LeftOnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topBarView.setRightOnClickListener(new TopBarVeiw.RightOnClickListener() {

			@Override
			public void onClick(View v) {
				gotoLogin();
			}
		});
	}

	@Override
	protected void process() {
		super.process();
		// Stored so onResume can tell whether the login state changed since this last ran.
		isLogin = isLogin();
		if(isLogin){
			EventBus.getDefault().post(UploadEvent.UPLOAD_ORDER_LISTS);
			relpaceWithChuChuOrder();
		} else if (checkAllowAnonymousBuy()) {
			replaceWithNativeOrder();
		}
	}

	private boolean checkAllowAnonymousBuy() {
		//如果getAllowAnonymousBuy为0，表示未登录用户不允许操作，这就跳转到登录界面，并关闭页面；
		//只有当设置了该值为0时才需要进行跳转
		boolean allow = true;
		// A null settings object leaves allow true, so the anonymous view is shown.
		if (APP.getInstance().getSettings() != null && APP.getInstance().getSettings().getAllowAnonymousBuy() == 0) {
			gotoLogin();
			finish();
			allow = false;
		}

		return allow;
	}

	private void relpaceWithChuChuOrder(){
		topBarView.setTopBarLeftDrawable(R.drawable.back);
		topBarView.setTopBarTitle(R.string.order_chuchu_title, R.color.white);
		topBarView.isHideTopBarRightView(true);
		replaceFragment(OrderListFragment.class, null);
	}

	private void replaceWithNativeOrder() {
		topBarView.setTopBarLeftDrawable(R.drawable.back);
		topBarView.setTopBarTitle(R.string.order_native_title, R.color.white);
		topBarView.setTopBarRight(R.string.order_native_login, R.color.white, R.color.transparent);
		Bundle bundle = new Bundle();
		bundle.putInt("type", 5);
		replaceFragment(OrderListPagerFragment.class, bundle);
	}

	private void gotoLogin(){
		Intent intent = new Intent(this, CuliuAuthActivity.class);
        Bundle args = new Bundle();
        args.putInt("auth_type", 2);
        intent.putExtras(args);
		intent.putExtra("statics_id", 0);
        this.startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Example: the user is logged out when process first runs and then logs in through
		// gotoLogin. On return isLogin() is true and the stored flag is false, so process swaps in
		// the authenticated view.
		if(isLogin != isLogin()){
			process();
		}
	}

	private boolean isLogin(){
		return AccountUtils.isAuthenticated(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only these three request codes together with RESULT_OK post the refresh event; any other
		// result goes to super alone.
		if(( 102 == requestCode
				|| 101 == requestCode
				|| 103 == requestCode ) && resultCode == Activity.RESULT_OK) {
			EventBus.getDefault().post(OrderListRefreshEvent.REFRESH_ORDER_LIST);
		}
		
	}
}

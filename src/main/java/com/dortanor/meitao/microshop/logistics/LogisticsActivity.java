/*
 * Shows the shipping company, tracking number, status, ordered products and tracking steps for one
 * order. process() takes the order number from the order_sn extra, hides the scroll view and asks
 * LogisticsPresenter to post the request; the presenter calls requestPre, then requestAfter and
 * setModel on success, or requestAfter and its error handler on failure. setModel stores the reply
 * status, which onActivityResult later uses to choose between re-fetching and reopening login. The
 * product list starts folded to three items, with pds as the shown list and temps as the full one,
 * and the ll_remain_product row toggles between them.
 */
package com.dortanor.meitao.microshop.logistics;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dortanor.core.widget.EmptyView;
import com.dortanor.meitao.R;
import com.dortanor.meitao.account.AccountUtils;
import com.dortanor.meitao.app.activity.BaseMVPActivity;
import com.dortanor.meitao.app.http.URL;
import com.dortanor.meitao.app.model.Sex;
import com.dortanor.meitao.app.storage.sp.CuliuConfiguration;
import com.dortanor.meitao.app.view.MyListView;
import com.dortanor.meitao.app.view.TopBarVeiw;
import com.dortanor.meitao.microshop.Constant;
import com.dortanor.meitao.microshop.abnormalstate.AbnormalState;
import com.dortanor.meitao.microshop.adapter.LogisticsInfoAdapter;
import com.dortanor.meitao.microshop.adapter.LogisticsProductsAdapter;
import com.dortanor.meitao.microshop.bean.LogisticsBean;
import com.dortanor.meitao.microshop.bean.LogisticsInfo;
import com.dortanor.meitao.microshop.bean.LogisticsItem;
import com.dortanor.meitao.microshop.model.OrderModel;
import com.dortanor.meitao.microshop.model.ProductModel;
import com.dortanor.meitao.microshop.params.Param;

import java.util.ArrayList;

public class LogisticsActivity extends BaseMVPActivity<LogisticsPresenter, LogisticsUI> implements LogisticsUI,View.OnClickListener {
	
	private EmptyView emptyView;
	private ScrollView sl_logistics;
	private TextView logisticsName;
	private TextView orderNum;
	private TextView logisticsState;
	private LinearLayout remainProduct;
	private TextView noLogisticsInfor;
	private MyListView productListView;
	private MyListView logisticsListView;
	private TextView remainText;
	private ImageView iv_icon;
	private LogisticsProductsAdapter adapter;
	/**
	 * Used as the order number only when the launching intent has no non-empty order_sn extra.
	 */
	private String orderSn ="140807165201xIE200081";
	private int falg;
	/**
	 * Status of the last reply; stays 0 until setModel runs, and onActivityResult branches on it.
	 */
	private int status;
	/**
	 * pds backs the product adapter; temps holds every product of the order so folding can rebuild
	 * pds from it.
	 */
	private ArrayList<ProductModel> pds = new ArrayList<ProductModel>();
	private ArrayList<ProductModel> temps = new ArrayList<ProductModel>();

	@Override
	protected int setContentView() {
		return R.layout.activity_logistics;
	}

	@Override
	protected void initViews() {
		super.initViews();
		emptyView = (EmptyView) mViewFinder.find(R.id.emptyView);
		sl_logistics = (ScrollView) mViewFinder.find(R.id.sl_logistics);
		logisticsName = (TextView) mViewFinder.find(R.id.tv_logistics_name);
		orderNum = (TextView) mViewFinder.find(R.id.tv_order_number);
		logisticsState = (TextView) mViewFinder.find(R.id.tv_logistics_state);
		remainProduct = (LinearLayout) mViewFinder.find(R.id.ll_remain_product);
		noLogisticsInfor = (TextView) mViewFinder.find(R.id.tv_no_logistics_info);
		productListView = (MyListView) mViewFinder.find(R.id.lv_goods_infors);
		logisticsListView = (MyListView) mViewFinder.find(R.id.lv_logistics_details);
		remainText = (TextView) mViewFinder.find(R.id.tv_remain_text);
		iv_icon = (ImageView) mViewFinder.find(R.id.iv_icon);
	}

	@Override
	protected void process() {
		super.process();
		topBarView.setTopBarTitle("查看物流");
		RelativeLayout mLogisInfoArea = (RelativeLayout) mViewFinder.find(R.id.rl_logistics_info);
		Sex sex = CuliuConfiguration.getInstance().getSex(getApplicationContext());
		// Any sex other than SEX_BOY, including an unset value, gets the girl background.
		if (sex == Sex.SEX_BOY ) {
			mLogisInfoArea.setBackgroundColor(getResources().getColor(R.color.native_background_color_boy));
		} else {
			mLogisInfoArea.setBackgroundColor(getResources().getColor(R.color.native_background_color_girl));
		}
		String str = this.getIntent().getStringExtra("order_sn");
		if(!TextUtils.isEmpty(str))
			orderSn = str;
		// The content stays hidden until requestAfter shows it, whichever way the request ends.
		hide(sl_logistics);
		getData();
		getPresenter().setEmptyView(emptyView);
		remainProduct.setOnClickListener(this);
		// Backed by pds, which updateView and onClick refill before calling notifyDataSetChanged.
		adapter = new LogisticsProductsAdapter(this, pds);
		productListView.setAdapter(adapter);
		topBarView.setLeftOnClickListener(new TopBarVeiw.LeftOnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After login returns, a signed-in user gets a fresh request only when the last status was
		// non-zero; a user still signed out gets goLogin(false, true) for a non-zero status and
		// goLogin(true, false) for status 0.
		switch (requestCode) {
		case Constant.REQUEST_GO_LOGIN:
			if(AccountUtils.isAuthenticated(getApplicationContext())){
				if(status != 0){
					getData();
				}
			}else{
				if(status != 0) getPresenter().goLogin(false, true);
				else getPresenter().goLogin(true, false);
			}
			break;
		}
	}
	/**
	 * 请求网络数据
	 */
	private void getData() {
		getPresenter().execute(URL.URL_MICROSHOP_HOST, Param.logisticsDetailsRequestParams(orderSn));
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected LogisticsPresenter createPresenter() {
		return new LogisticsPresenter(false , getUi());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected LogisticsUI getUi() {
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setModel(LogisticsBean model) {
		// Dismissed here as well as in requestAfter, which the presenter calls just before this
		// method.
		getPresenter().dismissProgressDialog();
		status = model.getStatus();
		LogisticsInfo data = model.getData();
		
		// Status 0 with data fills the page; status 0 without data hides the bottom bar and shows
		// the empty view; any other status is passed to AbnormalState.
		if(status == 0) {
			if(data != null){
				getPresenter().getEmptyView().showContent();
				updateView(data);
			}
			else{
				hide(bottomBarView);
				getPresenter().getEmptyView().showEmptyView();
			}
		}
		else {
			new AbnormalState(this , status, true,false);
			
		}
		
	}
	
	/**
	 * 更新界面
	 * 
	 * @param data
	 */
	private void updateView(LogisticsInfo data) {
		OrderModel orderInfos=data.getOrder_array();
		if(orderInfos!=null)
		{
		logisticsName.setText(orderInfos.getShipping_company_value().trim());
		orderNum.setText(orderInfos.getShipping_sn());
		String shop_id=orderInfos.getShop_id();
		adapter.setShopId(shop_id);	
		}
		logisticsState.setText(data.getShipping_status_text());
		OrderModel orderInforma=data.getOrder_array();
		if(orderInforma!=null)
		{
			ArrayList<ProductModel> product_list=orderInforma.getProduct_list();
			// Folding example: with 5 products temps gets all 5, pds gets the first 3, the
			// remainder row shows and its text counts 5 - 3 = 2 left; with 3 or fewer, pds gets
			// them all and the row is hidden.
			if(product_list!=null&&product_list.size() > 0){
				temps.addAll(product_list);
				if(product_list.size() <= 3){
					pds.addAll( product_list);
					hide(remainProduct);
				}else{
					show(remainProduct);
					pds.addAll(temps.subList(0, 3));
					remainText.setText("查看剩下" + (temps.size()-3) +"件商品");
					iv_icon.setImageResource(R.drawable.add_more_icon);
				}
				
			}
			// Runs even when the order has no products, so the adapter redraws with whatever pds
			// holds.
			adapter.notifyDataSetChanged();
		}
		
		ArrayList<LogisticsItem> shippingArray = data.getShipping_array();
		// The tracking list is shown only when the reply has at least one step; otherwise the
		// no-info text takes its place.
		if (shippingArray != null && shippingArray.size() > 0) {
			hide(noLogisticsInfor);
			show(logisticsListView);
			LogisticsInfoAdapter logisticsInfoAdapter = new LogisticsInfoAdapter(getApplicationContext(),shippingArray);
			logisticsListView.setAdapter(logisticsInfoAdapter);
		} else {
			show(noLogisticsInfor);
			hide(logisticsListView);
			// The server's ship_error_msg is used when present; otherwise a message naming the
			// company and tracking number is built, or null when the order block is missing.
			String s = orderInfos == null ? null : "物流信息返回失败 : ( \n请去"+ orderInfos.getShipping_company_value().trim()+"查询您的物流信息\n您物流单号："+orderInfos.getShipping_sn();
			noLogisticsInfor.setText(data.getShip_error_msg() != null ? data.getShip_error_msg() : s);
		}
	}
	/**
	 * 设置点击事件监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_remain_product:
			// More than three shown means expanded, so a click folds back to the first three;
			// otherwise it expands to all of temps. With 5 products the first click shows 5 and
			// the next folds to 3.
			if(pds.size() > 3){
				pds.clear();
				pds.addAll(temps.subList(0, 3));
				remainText.setText("查看剩下" + (temps.size()-3) +"件商品");
				iv_icon.setImageResource(R.drawable.add_more_icon);
			}else{
				pds.clear();
				pds.addAll(temps);
				remainText.setText("点击收取商品列表");
				iv_icon.setImageResource(R.drawable.collect_more_icon);
			}
			adapter.notifyDataSetChanged();
			break;
		}
	}
	
	/**
	 *  网络请求开始之前.
	 */
	@Override
	public void requestPre() {
		// Clears any earlier empty or error state before the progress dialog shows.
		if(emptyView != null)
			emptyView.showContent();
		getPresenter().showProgressDialog();
		
	}

	/**
	 * 网络请求完成之后
	 */
	@Override
	public void requestAfter() {
		// Reveals the content hidden in process; the presenter calls this on both success and
		// failure.
		show(sl_logistics);
		getPresenter().dismissProgressDialog();
	}

	/**
	 * 重新请求数据
	 */
	@Override
	public void requestData() {
		// Called from the presenter's refresh handler to resend the request for the current
		// orderSn.
		getData();
		
	}

}

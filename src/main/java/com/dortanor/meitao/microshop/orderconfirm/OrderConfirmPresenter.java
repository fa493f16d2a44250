/*
 * Drives an order-confirmation screen, from loading the items being bought to submitting the order
 * and starting payment. init reads the order requests from the launching Intent and getData posts
 * a confirm request. onResponse hands a Model to the UI and an OrderResponseForPayBean to handPay.
 * goPay checks the address and pay method, builds per-shop request lists with getOrderListData and
 * posts them; handPay records the orders, lowers the stored cart count, then starts PayUtil.pay or
 * reports success through handPayStatus. Failure statuses open a dialog whose confirm runs
 * changePageStatus, and the chosen pay method is shared through the "pay_method" preference.
 */
package com.dortanor.meitao.microshop.orderconfirm;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.dortanor.core.exception.ErrorHandlerExecutor;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.network.NetWork;
import com.dortanor.core.network.builder.PostBuilder;
import com.dortanor.core.network.response.parser.FastJsonNetworkResponseParser;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.notification.ToastUtils;
import com.dortanor.core.utils.setting.SettingUtils;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.R;
import com.dortanor.meitao.account.AccountUtils;
import com.dortanor.meitao.app.http.SwitchHostManager;
import com.dortanor.meitao.app.http.URL;
import com.dortanor.meitao.app.http.error.EmptyViewErrorHandler;
import com.dortanor.meitao.app.model.Model;
import com.dortanor.meitao.app.model.OrderRequest;
import com.dortanor.meitao.app.model.ReqAdressParam;
import com.dortanor.meitao.app.storage.db.DBUtils;
import com.dortanor.meitao.app.storage.db.autogen.CustomerAddress;
import com.dortanor.meitao.app.storage.db.autogen.Order;
import com.dortanor.meitao.app.storage.db.autogen.Product;
import com.dortanor.meitao.app.utils.PixelUtil;
import com.dortanor.meitao.microshop.BaseMicroPresenter;
import com.dortanor.meitao.microshop.BaseResponseListener;
import com.dortanor.meitao.microshop.abnormalstate.AbnormalState;
import com.dortanor.meitao.microshop.adapter.ErrorProductAdapter;
import com.dortanor.meitao.microshop.adapter.ProductAdapter;
import com.dortanor.meitao.microshop.address.AddressActivity;
import com.dortanor.meitao.microshop.address.AddressListActivity;
import com.dortanor.meitao.microshop.bean.OrderDetailsBuyData;
import com.dortanor.meitao.microshop.bean.OrderDetailsConfirmShopInfo;
import com.dortanor.meitao.microshop.bean.OrderDetailsItem;
import com.dortanor.meitao.microshop.bean.OrderProductRequestBean;
import com.dortanor.meitao.microshop.bean.OrderResponseForPayBean;
import com.dortanor.meitao.microshop.bean.OrderResponseOrderInfoBean;
import com.dortanor.meitao.microshop.bean.OrderResponsePayInfoBean;
import com.dortanor.meitao.microshop.bean.OrderResponsePayInfosBean;
import com.dortanor.meitao.microshop.bean.OrderShopRequestBean;
import com.dortanor.meitao.microshop.bean.PaymentType;
import com.dortanor.meitao.microshop.orderdetails.OrderDetailsActivity;
import com.dortanor.meitao.microshop.orderlist.OrderListActivity;
import com.dortanor.meitao.microshop.params.Param;
import com.dortanor.meitao.microshop.paysuccess.PaySuccessActivity;
import com.dortanor.meitao.microshop.util.StringUtil;
import com.dortanor.meitao.pay.CallBackPay;
import com.dortanor.meitao.pay.PayOrder;
import com.dortanor.meitao.pay.PayStatus;
import com.dortanor.meitao.pay.PayUtil;
import com.dortanor.meitao.view.TipsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderConfirmPresenter extends BaseMicroPresenter<OrderConfirmUI> 
	implements BaseResponseListener<Model, OrderResponseForPayBean, Object, Object>,CallBackPay {

	/**
	 * View interface that this presenter reads list views and the coupon label from and pushes
	 * totals and the pay bar into.
	 */
	private OrderConfirmUI ui;
	private TipsDialog tipDialog;
	/**
	 * Selected delivery address; goPay refuses to submit while it is null or missing name, phone
	 * or street, and setAddress keeps addressAreaId in step with it.
	 */
	private CustomerAddress address;
	private DBUtils dbUtils;
	/**
	 * Area id sent with the confirm request; it stays empty until an address with a non-null area
	 * id is set.
	 */
	private String addressAreaId = "";
	/**
	 * Sum of item counts from the last getOrderListData call; handPay subtracts it from the stored
	 * cart count for signed-in cart orders.
	 */
	private int payGoodsCount;
	
	private Resources resources;
	
	private OrderResponsePayInfoBean orderPayInfo;
	
	private ArrayList<OrderResponseOrderInfoBean> orderOrderInfoList;
	
	/**
	 * Status of the last pay response; changePageStatus switches on it after the notice dialog is
	 * confirmed.
	 */
	private int payResponseStatus;
	
	/**
	 * Products passed in by the launching screen; they are sent with every confirm request and,
	 * for guest cart orders, removed one by one from the local cart after ordering.
	 */
	private ArrayList<OrderRequest> orderRequestList;
	
	ArrayList<OrderDetailsBuyData> buy_prduct;
	
	ArrayList<PaymentType> payMethodList;
	/**
	 * 用于存放订单确认页优惠券的码值的集合
	 */
	public ArrayList<String> coupon_list = new ArrayList<String>();
	/**
	 * Flat list of every valid item across all shops, rebuilt by getCouponListData and cleared
	 * whenever the selected coupons are reset.
	 */
	public ArrayList<OrderProductRequestBean> couponListData = new ArrayList<OrderProductRequestBean>();
	
	ProductAdapter productAdapter;
	
	/**
	 * Maps a shop id to the track id attached to that shop's order entry; read from the
	 * "trackIdMap" extra and left null if that extra is absent or of another type.
	 */
	private HashMap<String, String> map;
	
	private static final int REQUESTCODE_ADDRESS = 1;
	/**
	 * 传给地址页的来源标记值
	 */
	private static final int GO_ADDADDRESS_CODE = 11;
	/**
	 * 传给地址页的来源标记键
	 */
	private static final String FORMORDERCOMMITTOADDDRESSADD = "formOrderCommitToAdddressAdd";
	
	/**
	 * URL of the request in flight, reported back to SwitchHostManager on success or failure.
	 */
	private String mCurrentURL = null;
	
	private boolean isFromGoodsCart;
	/**
	 * Set to 1 by getData and cleared when a Model response arrives, so onErrorResponse can tell a
	 * failed page load from a failed submit.
	 */
	private int requstFalg = 0;
	/**
	 * Sent with both the confirm and the pay request; init overwrites the default of 8 with
	 * getInt, which yields 0 when the key is missing.
	 */
	private int statics_id = 8;
	public OrderConfirmPresenter(boolean isFragment, OrderConfirmUI ui) {
		super(isFragment);
		this.ui = ui;
	}
	public ArrayList<OrderDetailsBuyData> getBuy_prduct() {
		return buy_prduct;
	}

	public void setBuy_prduct(ArrayList<OrderDetailsBuyData> buy_prduct) {
		this.buy_prduct = buy_prduct;
	}
	/**
	 * Reads the launch extras and starts the first load. A missing bundle or an empty order list
	 * shows a parameter-error toast and finishes, so dbUtils and resources are only assigned when
	 * the request list is usable. resources must be set before any pay-method helper runs.
	 */
	public void init(Intent intent){
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			orderRequestList = (ArrayList<OrderRequest>) bundle.getSerializable("orderConfirmRequest");
			statics_id = bundle.getInt("statics_id");
			isFromGoodsCart = bundle.getBoolean("isFromGoodsCart", false);
			// The cast runs inside try so a wrong extra type only logs and leaves map null, which
			// getOrderListData tolerates.
			try{
				map = (HashMap<String, String>) bundle.getSerializable("trackIdMap");
			}catch (Exception e) {
				e.printStackTrace();
			}
			if(orderRequestList == null || orderRequestList.size() == 0){
				ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.toaster_param_error));
				finish(false);
				return;
			}
			dbUtils = DBUtils.getInstance(getActivity());
			resources = getActivity().getResources();
			getData();
		}else{
			ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.toaster_param_error));
			finish(false);
		}
	} 
	/**
	 * 获取数据
	 */
	public void getData(){
		requstFalg = 1;
		execute(URL.URL_MICROSHOP_HOST,
				Param.ordersConfirmParams(addressAreaId, orderRequestList, statics_id), Model.class);
	}
	/**
	 * Posts params to url with this presenter as both listener and error listener. An empty url
	 * only toasts and no progress dialog is shown. Otherwise the dialog shown here is dismissed in
	 * onResponse or onErrorResponse.
	 */
	public void execute(String url, String params,Class clazz){
		if (StringUtil.isEmptyString(url)) {
			ToastUtils.showShort(getActivity(),"请求地址出错");
		} else{
			showProgressDialog();
			mCurrentURL = url;
			PostBuilder postBuilder = NetWork
					.netWork().post(mCurrentURL)
					.withBody(params);
			// Retry policy: 10000 ms timeout, 0 retries, backoff multiplier 1, so a timed-out
			// submit is never resent automatically.
			SwitchHostManager.getInstance().addHeaderOfHostIfNeed(postBuilder,
					mCurrentURL)
					.withTargetClass(clazz)
					.withResponseParser(new FastJsonNetworkResponseParser())
					.withListener(this)
					.withErrorListener(this)
					.execute()
					.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
		}
	}
	
	/** 获取数据库工具 */
	public DBUtils getDBUtils(){
		// Falls back to a fresh lookup when init returned before assigning dbUtils.
		return dbUtils == null ? DBUtils.getInstance(getActivity()) : dbUtils;
	}
	/** 显示当前支付方式的名称 */
	public void setPayMethodTextView(TextView tv){
		// Matches the stored pay-method code against the three known codes; an empty or unknown
		// code leaves the text view unchanged.
		if (resources.getString(R.string.order_payWechat).equals(getPayMethod())) {
			tv.setText(resources.getString(R.string.rb_order_payWechat));
		} else if(resources.getString(R.string.order_payAli).equals(getPayMethod())){
			tv.setText(resources.getString(R.string.rb_order_payALI));
		}else if(resources.getString(R.string.order_payCard).equals(getPayMethod())){
			tv.setText(resources.getString(R.string.rb_order_payCard));
		}
	}
	
	
	/**
	 * Shows each radio button only when the server reports that method as enabled, hiding it
	 * otherwise.
	 */
	public void showWhichPayMethod(RadioButton rb_ali,RadioButton rb_wx,RadioButton rb_union){
		if (isContainsAndNotEmpty(resources.getString(R.string.order_payAli))) {
			show(rb_ali);
		}else{
			hide(rb_ali);
		}
		
		if(isContainsAndNotEmpty(resources.getString(R.string.order_payWechat))){
			show(rb_wx);
		}else{
			hide(rb_wx);
		}
		
		if(isContainsAndNotEmpty(resources.getString(R.string.order_payCard))){
			show(rb_union);
		}else{
			hide(rb_union);
		}
	}
	
	/**
	 * True when any PaymentType has this payname and status "1"; the loop keeps scanning after a
	 * match. For example, with [ali/"1", wechat/"0"] the Ali code gives true and the WeChat code
	 * gives false. setPayMethodList must have run first.
	 */
	public boolean isContainsAndNotEmpty(String payMethod){
		boolean isExist = false;
		for (PaymentType paymentType : getPayMethodList()) {
			if (!StringUtil.isEmptyString(payMethod) && StringUtil.isEquals(payMethod, paymentType.getPayname()) && StringUtil.isEquals(paymentType.getStatus(), "1")) {
				isExist = true;
			}
		}
		return isExist;
	}
	
	/** 更新无效宝贝的状态
	 * @param invalidList
	 */
	public void updateInvalidListView(ArrayList<OrderDetailsItem> invalidList){
		if(invalidList != null && invalidList.size() > 0){
			show(ui.getInvalid_label());
			show(ui.getInvalid_ListView());
			ui.getInvalid_ListView().setAdapter(new ErrorProductAdapter(getActivity() ,invalidList));
		}else{
			hide(ui.getInvalid_label());
			hide(ui.getInvalid_ListView());
		}
	}
	/**
	 * 更新有效的宝贝视图
	 */
	public void updateValidListView(ArrayList<OrderDetailsBuyData> validList){
		if(validList != null && validList.size() > 0){
			Log.i("TTT", "updateValidListView 有数据");
			show(ui.getValid_ListView());
			ProductAdapter adapter = new ProductAdapter(getActivity(),validList);
			//缓存数据
			setProductAdapter(adapter);
			ui.getValid_ListView().setAdapter(adapter);
			//使所有的组展开
			for(int i = 0;i < validList.size();i++){
				ui.getValid_ListView().expandGroup(i);
			}
			//拦截组点击，使组无法收缩
			ui.getValid_ListView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
						long id) {
					return true;
				}
			});
		}else{
			hide(ui.getValid_ListView());
		}
	}
	
	
	/**
	 * Enables the pay button only when invalidList is non-null and empty and validList has
	 * entries; a null invalidList also disables it. Padding is set again after each background
	 * change since a new background can replace the view's padding.
	 */
	public void updateGoPayViewStatus(View view,ArrayList<OrderDetailsItem> invalidList , ArrayList<OrderDetailsBuyData> validList ){
		if((invalidList != null && invalidList.size() <= 0) && (validList != null && validList.size() != 0)){
			view.setClickable(true);
			view.setBackgroundResource(R.drawable.btn_buy_now_pink);
			view.setPadding(PixelUtil.dip2px(20), PixelUtil.dip2px(8), PixelUtil.dip2px(20), PixelUtil.dip2px(8));
		}else{
			view.setBackgroundResource(R.drawable.dialog_negative_unchecked);
			view.setPadding(PixelUtil.dip2px(20), PixelUtil.dip2px(8), PixelUtil.dip2px(20), PixelUtil.dip2px(8));
			view.setClickable(false);
		}
	}
	public void show(View view){
		if(view != null){
			view.setVisibility(View.VISIBLE);
		}
	}
	public void hide(View view){
		if(view != null){
			view.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 获取优惠券列表的数据
	 */
	public void getCouponListData(ArrayList<OrderDetailsBuyData> validList){
		couponListData.clear();
		try{
			if(validList != null && validList.size() > 0){
				for(int i = 0;i < validList.size();i++){
					ArrayList<OrderDetailsItem> orderDetailsItems = validList.get(i).getItem();
					for(int j = 0;j < orderDetailsItems.size();j++){
						OrderProductRequestBean orderProductRequestBean = new OrderProductRequestBean();
						OrderDetailsItem odi = new OrderDetailsItem();
						odi = orderDetailsItems.get(j);
						orderProductRequestBean.setCount(odi.getCount());
						orderProductRequestBean.setProduct_id(odi.getProduct_id());
						orderProductRequestBean.setVersion(odi.getVersion());
						orderProductRequestBean.setSku_id(odi.getSku_id());
						orderProductRequestBean.setCurrentPrice(odi.getSales_price());
						couponListData.add(orderProductRequestBean);
					}
				}
			}
		}catch(Exception e){
			DebugLog.i(e.getMessage());
		}
	}
	
	/**
	 * Builds one request entry per shop in validList, with its id, name, track id, buyer message
	 * and item copies, and recomputes payGoodsCount. The message comes from
	 * productAdapter.getGroup(i), so validList must line up with the groups of the adapter cached
	 * by updateValidListView. Any exception is logged and the shops built so far are returned.
	 */
	public ArrayList<OrderShopRequestBean> getOrderListData(ArrayList<OrderDetailsBuyData> validList){
		ArrayList<OrderShopRequestBean> order_data = new ArrayList<OrderShopRequestBean>();
		payGoodsCount = 0;
		try{
			if(validList != null && validList.size() > 0){
				for(int i = 0;i < validList.size();i++){
					OrderShopRequestBean orderShopRequestBean = new OrderShopRequestBean();
					ArrayList<OrderDetailsItem> orderDetailsItems = validList.get(i).getItem();
					OrderDetailsConfirmShopInfo odsi = validList.get(i).getShop_info();
					orderShopRequestBean.setShop_id(odsi.getId());
					orderShopRequestBean.setCn_name(odsi.getCn_name());
					// Guarded separately so a null map only drops the track id instead of aborting
					// the whole build.
					try{
						orderShopRequestBean.setTrack_id(map.get(odsi.getId()));
					}catch(Exception e){
						e.printStackTrace();
					}
					orderShopRequestBean.setMessage(productAdapter.getGroup(i).getShop_info().getLeverMessage());
					ArrayList<OrderProductRequestBean> items = new ArrayList<OrderProductRequestBean>();
					for(int j = 0;j < orderDetailsItems.size();j++){
						OrderProductRequestBean orderProductRequestBean = new OrderProductRequestBean();
						OrderDetailsItem odi = new OrderDetailsItem();
						odi = orderDetailsItems.get(j);
						orderProductRequestBean.setCount(odi.getCount());
						orderProductRequestBean.setProduct_id(odi.getProduct_id());
						orderProductRequestBean.setVersion(odi.getVersion());
						orderProductRequestBean.setSku_id(odi.getSku_id());
						orderProductRequestBean.setCurrentPrice(odi.getSales_price());
						items.add(orderProductRequestBean);
						try{
							// payGoodsCount is the total count of this submit (reset above). For
							// counts "2" and "3" it is 5, and a count that does not parse adds
							// nothing. handPay subtracts it from the stored cart count.
							payGoodsCount += Integer.parseInt(odi.getCount());
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					orderShopRequestBean.setItems(items);
					order_data.add(orderShopRequestBean);
				}
			}
		}catch(Exception e){
			DebugLog.i(e.getMessage());
		}
		return order_data;
	}
	
	/**
	 * 提交异常时的提示对话框，确认后刷新页面状态
	 */
	public void noticeDialog(Activity activity,String msg){
		tipDialog = new TipsDialog(getActivity());
		tipDialog.setMessage(msg);
		tipDialog.setTitle("提示");
		tipDialog.hideCancelBtn();
		tipDialog.dialog.setCancelable(false);
		tipDialog.setOnCommitBtnListener("确定", new TipsDialog.MyOnClickListener() {

			@Override
			public void setOnClickListener(View view) {
				changePageStatus();
			}
		});
		tipDialog.show();
	}
	/**
	 * 获取支付方式列表的数据
	 */
	public ArrayList<PaymentType> getPayMethodList() {
		return payMethodList;
	}

	public void setPayMethodList(ArrayList<PaymentType> payMethodList) {
		this.payMethodList = payMethodList;
	}

	/**
	 * 支付方式选择弹出框
	 */
	public void showChoosePayMethodPop(View loctionView,final TextView pay_name){
		  final View view = View.inflate(getActivity(), R.layout.view_paymethod_modify, null);
		  RadioGroup rg_pay_pop = (RadioGroup) view.findViewById(R.id.rg_pay_pop);
		  RadioButton rb_payali_pop = (RadioButton) view.findViewById(R.id.rb_payali_pop);
		  RadioButton rb_paywechat_pop = (RadioButton) view.findViewById(R.id.rb_paywechat_pop);
		  RadioButton rb_paycard_pop = (RadioButton) view.findViewById(R.id.rb_paycard_pop);
		  final PopupWindow payMethodChoosePop = new PopupWindow(getActivity());
		  payMethodChoosePop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		  payMethodChoosePop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		  payMethodChoosePop.setContentView(view);
		  // A background drawable is set so that outside touches can dismiss the popup.
		  payMethodChoosePop.setBackgroundDrawable(new BitmapDrawable());//产生背景
	      payMethodChoosePop.setOutsideTouchable(true);//点击外围取消
	      payMethodChoosePop.setFocusable(true);
	      payMethodChoosePop.showAsDropDown(loctionView,0,10);
	      Log.i("BBB", "getPayMethod() pop "+getPayMethod());
          showWhichPayMethod(rb_payali_pop, rb_paywechat_pop, rb_paycard_pop);
		  // The initial check happens before the change listener is attached, so pre-selecting
		  // does not rewrite the preference or dismiss the popup.
		  if (StringUtil.isEquals(resources.getString(R.string.order_payWechat), getPayMethod())) {
			rg_pay_pop.check(R.id.rb_paywechat_pop);
		  }else if(StringUtil.isEquals(resources.getString(R.string.order_payAli), getPayMethod())){
			rg_pay_pop.check(R.id.rb_payali_pop);
		  }else if(StringUtil.isEquals(resources.getString(R.string.order_payCard), getPayMethod())){
			rg_pay_pop.check(R.id.rb_paycard_pop);
		  }
	      rg_pay_pop.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int selectedId = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) view.findViewById(selectedId);
				pay_name.setText(rb.getText().toString()); 
				// The tag, not the visible label, is what gets stored, and it is compared against
				// the order_pay* codes elsewhere.
				setPayMethod(rb.getTag().toString());
				if(payMethodChoosePop != null){
					payMethodChoosePop.dismiss();
				}
			}
		});
	}
	
	/**
	 * 根据status状态来动态改变页面显示
	 */
	protected void changePageStatus() {
		switch (payResponseStatus) {
		//库存不足，缺货  刷新界面
		case 4:
		case 5:
			ui.setTotalPrice(getOrderPayInfo().getTotal_fee());
			updateInvalidListView(getOrderPayInfo().getError_product_datas());
			updateValidListView(getOrderPayInfo().getBuy_data());
			setBuy_prduct(orderPayInfo.getBuy_data());
			ui.updatePayBottomView(getOrderPayInfo().getTotal_fee(), getOrderPayInfo().getError_product_datas(), getOrderPayInfo().getBuy_data());
			coupon_list.clear();
			couponListData.clear();
			ui.setTotalPrice(getOrderPayInfo().getTotal_fee());
			ui.getTv_CouponView().setText("请选择优惠券");
			getCouponListData(orderPayInfo.getBuy_data());
			break;
		//重新提交支付请求
		case 6:
		case 7:
		case 8:
			ui.setTotalPrice(getOrderPayInfo().getTotal_fee());
			goPay(getOrderPayInfo().getBuy_data());
			break;
		//优惠券不可用，清空已选优惠券并刷新有效商品
		case 11:
			if(orderPayInfo.getBuy_data() != null && orderPayInfo.getBuy_data().size() > 0){
				setBuy_prduct(orderPayInfo.getBuy_data());
				ui.updatePayBottomView(orderPayInfo.getTotal_fee(), orderPayInfo.getError_product_datas(), orderPayInfo.getBuy_data());
				updateValidListView(orderPayInfo.getBuy_data());
				coupon_list.clear();
				couponListData.clear();
				ui.setTotalPrice(getOrderPayInfo().getTotal_fee());//总价一定要改
				ui.getTv_CouponView().setText("请选择优惠券");
				getCouponListData(orderPayInfo.getBuy_data());
			}
			break;
		//没有可购买的商品，跳转到订单列表
		case 12:
			startActivity(OrderListActivity.class, true, null);
			break;
		default:
			break;
		}
	}
	/**
	 * 跳转到地址管理
	 * @param view
	 */
	public void goAddressPage(View view){
		Bundle bundle =new Bundle();
		Intent intent =new Intent();
		if(view.isShown()){
			if (address != null) {
				bundle.putString("address_id", address.getId() == null ? "" : address.getId()+"");
			}
			bundle.putInt("pageProperty", 1);
			bundle.putInt(FORMORDERCOMMITTOADDDRESSADD, GO_ADDADDRESS_CODE);
			intent.setClass(getActivity(), AddressListActivity.class);
		}else{
			bundle.putInt("pageProperty", 1);
			bundle.putInt(FORMORDERCOMMITTOADDDRESSADD, GO_ADDADDRESS_CODE);
			intent.setClass(getActivity(), AddressActivity.class);
		}
		intent.putExtras(bundle);
		getActivity().startActivityForResult(intent, 0);
	}
	/**
	 * 设置支付方式
	 */
	public void setPayMethod(String payMethod){
		SettingUtils.setEditor(getActivity(), "pay_method", payMethod);
	}
	
	/**
	 * 获取支付方式
	 */
	public String getPayMethod(){
		return SettingUtils.getSharedPreferences(getActivity(), "pay_method", "");
	}
	
	/**
	 * 立即支付的网络请求
	 * @param validList
	 */
	public void goPay(ArrayList<OrderDetailsBuyData> validList){
		if(address == null){
			ToastUtils.showShort(getActivity(), "收货地址不能为空！");
		} else if(StringUtil.isEmptyString(address.getCustomerName())){
			ToastUtils.showShort(getActivity(), "请输入收货人！");
		}else if(StringUtil.isEmptyString(address.getCustomerPhoneNumber())){
			ToastUtils.showShort(getActivity(), "请输入收货人电话！");
		}else if(StringUtil.isEmptyString(address.getDetailedAddress())){
			ToastUtils.showShort(getActivity(), "请输入收货地址！");
		}else if(StringUtil.isEmptyString(SettingUtils.getSharedPreferences(getActivity(), "pay_method", "").trim())){
			ToastUtils.showShort(getActivity(), "请选择支付方式！");
		}else{
			ReqAdressParam addressParam = new ReqAdressParam();
			addressParam.setArea_id(address.getAreaId());
			addressParam.setName(address.getCustomerName());
			addressParam.setMobilephone(address.getCustomerPhoneNumber());
			addressParam.setStreet(address.getDetailedAddress());
			// city_list is filled as province, city, district in that order.
			addressParam.getCity_list().add(address.getProvince());
			addressParam.getCity_list().add(address.getCity());
			addressParam.getCity_list().add(address.getDistrict());	
			// Building the order list here also refreshes payGoodsCount before handPay can read
			// it.
			execute(URL.URL_MICROSHOP_HOST, Param.generateGoPayParams(coupon_list, statics_id, SettingUtils.getSharedPreferences(getActivity(), "pay_method", "").trim(),
					addressParam, getOrderListData(validList), isFromGoodsCart), OrderResponseForPayBean.class);
		}
	}
	
	/**
	 * 处理支付的返回，并进行预支付
	 * @param orderResponseForPayBean
	 */
	public void handPay(OrderResponseForPayBean orderResponseForPayBean) {
		payResponseStatus = orderResponseForPayBean.getStatus();
		OrderResponsePayInfoBean orderPayInfoData = orderResponseForPayBean.getData();
		setOrderPayInfo(orderPayInfoData);
		if (payResponseStatus == 0) {
			if (orderPayInfo != null) {
				ui.setTotalPrice(orderPayInfoData.getTotal_fee());
				ArrayList<OrderResponseOrderInfoBean> orderResponseOrderInfoList = orderPayInfoData.getOrder_sn_array();
				//判空
				if (orderResponseOrderInfoList == null || orderResponseOrderInfoList.size() == 0) {
					ToastUtils.showShort(getActivity(), "下单失败");
				}else{
					// A signed-in cart order lowers the stored count here; a guest's below, per line.
					if (isFromGoodsCart && AccountUtils.isAuthenticated(getActivity())) {
						subtractGoodCardNumber(payGoodsCount);
					}
					setOrderResponseOrderInfoList(orderResponseOrderInfoList);
					List<Order> entitys = new ArrayList<Order>();
					// Guests keep order numbers and verify keys in the local database, since there
					// is no account holding them.
					if (!AccountUtils.isAuthenticated(getActivity())) {
						for (OrderResponseOrderInfoBean orderSnInfo : orderResponseOrderInfoList) {
							Order order = new Order();
							order.setOrder_sn(orderSnInfo.getOrder_sn());
							order.setVerify_key(orderSnInfo.getVerify_key());
							entitys.add(order);
						}
						getDBUtils().insertOrders(entitys);
						if(isFromGoodsCart){
							Product dbProduct = new Product();
							// One Product object is reused for each deletion, with its ids
							// overwritten per request entry.
							for(OrderRequest product : orderRequestList){
								dbProduct.setProduct_id(product.getProduct_id());
								dbProduct.setProduct_sku_id(product.getSku_id());
								dbProduct.setVersion(product.getVersion());
								getDBUtils().deleteShoppingCart(dbProduct);
							}
							// The guest count drops by the number of request entries, not their
							// quantities, and is clamped at 0; for example, stored 3 minus 5
							// entries gives 0.
							long productCount = SettingUtils.getSharedPreferences(CuliuApplication.getContext(), "goodscartNum", 0L);
							productCount -= orderRequestList.size();
							if(productCount < 0){
								productCount = 0;
							}
							SettingUtils.setEditor(CuliuApplication.getContext(), "goodscartNum", productCount);
						}
					}
					//从购物车进入时回传结果给购物车页
					if(isFromGoodsCart && getActivity() != null){
						getActivity().setResult(1);
					}
					// No payment is needed, so the success path runs straight away without calling
					// a payment service.
					if (orderPayInfoData.isNopay()) {
						PayStatus payStatus = new PayStatus();
						payStatus.setMsg("支付成功");
						payStatus.setSuccess(true);
						handPayStatus(payStatus);
					}else{
						List<OrderResponsePayInfosBean> paylist = orderPayInfoData.getPay_info();
						if (paylist == null || paylist.size() == 0) {
							ToastUtils.showShort(getActivity(), "此商品不支持当前的支付方式，请选择其他支付方式");
						} else { 
							// Pays with the first entry whose pay_type equals the stored method,
							// using this presenter as the callback; if none matches, no payment
							// starts and no message is shown.
							for (OrderResponsePayInfosBean paybean : paylist) {
								DebugLog.d("paybean.getOrder_info   " + paybean.getOrder_info());
								DebugLog.d("paybean.getPay_type    " + paybean.getPay_type());
								if (SettingUtils.getSharedPreferences(getActivity(), "pay_method", "").trim().
										equals(paybean.getPay_type())) {
									PayUtil.pay(getActivity(), this,
											new PayOrder(paybean.getPay_type(), paybean.getOrder_info()));
									break;	
								}
							}
						
						}
					}
					
				}
		}else{
			ToastUtils.showShort(getActivity(), "订单提交失败");
		}
		}else{
			if (payResponseStatus == 2 || payResponseStatus == 1) {
				new AbnormalState(getActivity(), payResponseStatus, false, false);
			}else{
				noticeDialog(getActivity(),orderResponseForPayBean.getInfo()); 
			}
		}
	}
	
	/**
	 * 减少购物车的数量
	 */
	private void subtractGoodCardNumber(int count){
			long goodsNumber = SettingUtils.getSharedPreferences(CuliuApplication.getContext(), "goodscartNum", 0L)
					- count;
			if(goodsNumber < 0){
				goodsNumber = 0;
			}
			SettingUtils.setEditor(CuliuApplication.getContext(), "goodscartNum", goodsNumber);
	}
	
	public OrderResponsePayInfoBean getOrderPayInfo() {
		return orderPayInfo;
	}
	public void setOrderPayInfo(OrderResponsePayInfoBean orderPayInfo) {
		this.orderPayInfo = orderPayInfo;
	}
	public ArrayList<OrderResponseOrderInfoBean> getOrderResponseOrderInfoList() {
		return orderOrderInfoList;
	}

	public void setOrderResponseOrderInfoList(ArrayList<OrderResponseOrderInfoBean> orderResponseOrderInfoList) {
		this.orderOrderInfoList = orderResponseOrderInfoList;
	}

	public ProductAdapter getProductAdapter() {
		return productAdapter;
	}

	public void setProductAdapter(ProductAdapter productAdapter) {
		this.productAdapter = productAdapter;
	}
	public CustomerAddress getAddress() {
		return address;
	}

	public void setAddress(CustomerAddress address) {
		this.address = address;
		// A null address or a null area id both give an empty area id for the next confirm
		// request.
		addressAreaId = address == null || address.getAreaId() == null ? "" : address.getAreaId();
	}

	@Override
	public void onResponse(Object response) {
		SwitchHostManager.getInstance().onRequestSuccess(response, mCurrentURL);
		dismissProgressDialog();
		if (response instanceof Model){
			requstFalg = 0;
			ui.setOrderInfo((Model) response);
		}else if(response instanceof OrderResponseForPayBean){
			handPay((OrderResponseForPayBean)response);
		}
	}

	@Override
	public void onErrorResponse(NetWorkError error) {
		SwitchHostManager.getInstance().onRequestFailure(error, mCurrentURL);
		dismissProgressDialog();
		if(requstFalg == 1){
			ErrorHandlerExecutor.execute(new EmptyViewErrorHandler(getActivity(), mEmptyView), error);
		}else{
			ToastUtils.showShort(getActivity(), "发生异常");
		}
	}
	
	@Override
	public void handPayStatus(PayStatus payStatus) {
		if (!payStatus.isSuccess()) {
			if (getOrderResponseOrderInfoList() != null) {
				if (getOrderResponseOrderInfoList().size() == 1) {
						Bundle bundle = new Bundle();
						bundle.putString("order_sn", getOrderResponseOrderInfoList().get(0).getOrder_sn());
						bundle.putString("verify_key", getOrderResponseOrderInfoList().get(0).getVerify_key());
						startActivity(OrderDetailsActivity.class, true, bundle);
				}else{
						startActivity(OrderListActivity.class, true, null);
				}
			}
		}else{
			startActivity(PaySuccessActivity.class, true, null);
		}
	}

	@Override
	public void onRefreshButtonClick(View v) {
		super.onRefreshButtonClick(v);
		getData();
	}
	
}

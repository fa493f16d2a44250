/*
 * Shows one micro-shop order and lets the buyer act on it. process wires the click handlers and
 * calls requestData, which sends order_sn and verify_key through the presenter. The presenter
 * answers in setModel, which stores the order and payment list and runs updateView, then
 * fillDataToView and switchShow. The order's state, kept in currentOrderStatus, sets which bottom
 * buttons show and what they say in switchShow, and the same value picks each button's action in
 * its click switch, so both must change together. Results from order actions come back through
 * onOrderOperationEnd and results from other screens through onActivityResult, which either
 * redraws in place or clears the product lists and fetches the order again.
 */
package com.dortanor.meitao.microshop.orderdetails;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.notification.ToastUtils;
import com.dortanor.core.widget.EmptyView;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.R;
import com.dortanor.meitao.account.AccountUtils;
import com.dortanor.meitao.app.activity.BaseMVPActivity;
import com.dortanor.meitao.app.http.URL;
import com.dortanor.meitao.app.model.ReqPayParam;
import com.dortanor.meitao.app.model.Sex;
import com.dortanor.meitao.app.storage.sp.CuliuConfiguration;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.app.view.MyListView;
import com.dortanor.meitao.app.view.TopBarVeiw;
import com.dortanor.meitao.microshop.Constant;
import com.dortanor.meitao.microshop.abnormalstate.AbnormalState;
import com.dortanor.meitao.microshop.adapter.LogisticsProductsAdapter;
import com.dortanor.meitao.microshop.bean.OrderDetailsBean;
import com.dortanor.meitao.microshop.bean.OrderDetailsDataBean;
import com.dortanor.meitao.microshop.bean.PaymentType;
import com.dortanor.meitao.microshop.bean.ShopDetail;
import com.dortanor.meitao.microshop.choosepay.PayMethodActivity;
import com.dortanor.meitao.microshop.logistics.LogisticsActivity;
import com.dortanor.meitao.microshop.model.OrderModel;
import com.dortanor.meitao.microshop.model.ProductModel;
import com.dortanor.meitao.microshop.ordercomment.OrderCommentActivity;
import com.dortanor.meitao.microshop.orderlist.OrderOperation;
import com.dortanor.meitao.microshop.params.Param;
import com.dortanor.meitao.microshop.store.StoreActivity;
import com.dortanor.meitao.microshop.util.QQCustomerServiceUtil;
import com.dortanor.meitao.microshop.util.StringUtil;
import com.dortanor.meitao.statistic.umengstat.UmengStat;
import com.dortanor.meitao.webview.MyWebViewActivity;
import com.dortanor.meitao.webview.component.WebViewParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 微店订单详情
 */
public class OrderDetailsActivity extends BaseMVPActivity<OrderDetailsPresenter, OrderDetailUI> implements OrderOperation.OrderCallBack, OrderDetailUI,Constant {
	private TextView tv_return_all,tv_order_state_info,tv_order_money,tv_freight_money,tv_deliver_name,tv_deliver_phoneNumber,tv_address_details,tv_logistic_text,tv_logistic_time,tv_shop_name,tv_freight_fee,tv_whole_prices,tv_seller_name,tv_pay_state,tv_order_number,tv_deal_time,tv_deal_label,tv_atuo_deliver_time,tv_atuo_deliver_label,tv_remain_text,tv_left_btn,tv_middle_btn,tv_right_btn,tv_coupon;
	private LinearLayout ll_call_sellerqq,ll_remain_products;
	private RelativeLayout rl_order_state,rl_shop,rl_coupon,rl_logistics_inform;
	private ImageView iv_indictor_icon;
	private MyListView mylist;
	private ScrollView sl_detail;
	private ShopDetail shopInfo;
	/**
	 * The list the adapter draws: either the first three products or all of them, depending on
	 * whether the list is expanded.
	 */
	private ArrayList<ProductModel> mList=new ArrayList<ProductModel>();
	/**
	 * Every product of the loaded order; updateView only appends to it, so each reload must clear
	 * it and mList first, as onActivityResult does.
	 */
	private ArrayList<ProductModel> tempList=new ArrayList<ProductModel>();
    private EmptyView emptyView;
	private LogisticsProductsAdapter adapter;
	private ArrayList<String> service_qq;
	private String shop_id;
	private OrderModel orderData;
	/**
	 * Read from the intent with 0 as default and handed to the product adapter.
	 */
	private int statics_id;
	private ArrayList<PaymentType> pay_list;
	/**
	 * Rebuilt in fillDataToView to hold one entry carrying the order number, and passed with
	 * pay_list to the payment screen.
	 */
	private ArrayList<ReqPayParam> payParms;
	/**
	 * Starts as "0", is replaced by the intent extra in process, then by the number from the
	 * loaded order.
	 */
	public String order_sn="0";
	/**
	 * Status code of the last detail response; 0 means the order loaded, and after login a
	 * non-zero value makes onActivityResult fetch again.
	 */
	private int status;
	/**
	 * Order state, 1 to 7, set from the loaded order; switchShow and all three button handlers
	 * switch on it, and unknown values leave views and clicks untouched.
	 */
	private int currentOrderStatus;
	public String verify_key;
	@Override
	protected int setContentView() {
		return R.layout.activity_order_details;
	}

	@Override
	protected int setBottomView() {
		// Bottom bar holding the three action buttons; it stays hidden until a response with
		// status 0 arrives.
		return R.layout.view_order_detail_bottom;
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		sl_detail=mViewFinder.find(R.id.sl_detail);
		rl_order_state=mViewFinder.find(R.id.rl_order_state);
		tv_return_all=mViewFinder.find(R.id.tv_return_all);
		tv_order_state_info=mViewFinder.find(R.id.tv_order_state_info);
		tv_order_money=mViewFinder.find(R.id.tv_order_money);
		tv_freight_money=mViewFinder.find(R.id.tv_freight_money);
		tv_deliver_name=mViewFinder.find(R.id.tv_deliver_name);
		tv_deliver_phoneNumber=mViewFinder.find(R.id.tv_deliver_phoneNumber);
		tv_address_details=mViewFinder.find(R.id.tv_address_details);
		rl_logistics_inform=mViewFinder.find(R.id.rl_logistics_inform);
		tv_logistic_text=mViewFinder.find(R.id.tv_logistic_text);
		tv_logistic_time=mViewFinder.find(R.id.tv_logistic_time);
		rl_shop=mViewFinder.find(R.id.rl_shop);
		tv_shop_name=mViewFinder.find(R.id.tv_shop_name);
		tv_freight_fee=mViewFinder.find(R.id.tv_freight_fee);
		tv_whole_prices=mViewFinder.find(R.id.tv_whole_prices);
		tv_seller_name=mViewFinder.find(R.id.tv_seller_name);
		ll_call_sellerqq=mViewFinder.find(R.id.ll_call_sellerqq);
		tv_pay_state=mViewFinder.find(R.id.tv_pay_state);
		tv_order_number=mViewFinder.find(R.id.tv_order_number);
		tv_deal_label=mViewFinder.find(R.id.tv_deal_label);
		tv_deal_time=mViewFinder.find(R.id.tv_deal_time);
		tv_atuo_deliver_label=mViewFinder.find(R.id.tv_atuo_deliver_label);
		tv_atuo_deliver_time=mViewFinder.find(R.id.tv_atuo_deliver_time);
		mylist=mViewFinder.find(R.id.mylist);
		ll_remain_products=mViewFinder.find(R.id.ll_remain_products);
		tv_remain_text=mViewFinder.find(R.id.tv_remain_text);
		iv_indictor_icon=mViewFinder.find(R.id.iv_indictor_icon);
		tv_left_btn=mViewFinder.find(R.id.tv_left_btn);
		tv_middle_btn=mViewFinder.find(R.id.tv_middle_btn);
		tv_right_btn=mViewFinder.find(R.id.tv_right_btn);
		emptyView=mViewFinder.find(R.id.emptyView);
		rl_coupon=mViewFinder.find(R.id.rl_coupon);
		tv_coupon=mViewFinder.find(R.id.tv_coupon);
	}
	
	@Override
	protected void process() {
		super.process();
		// Picks the header background color from the stored sex setting; any value other than boy
		// gets the girl color.
		topBarView.setTopBarTitle("订单详情");
		APP.getInstance().addActivity(this);
		Sex sex = CuliuConfiguration.getInstance().getSex(OrderDetailsActivity.this);
		if(sex==Sex.SEX_BOY){
			rl_order_state.setBackgroundResource(R.color.native_background_color_boy);
		}else{
			rl_order_state.setBackgroundResource(R.color.native_background_color_girl);
		}
		// The detail scroll view stays hidden until setModel receives status 0.
		hide(sl_detail);
		payParms=new ArrayList<ReqPayParam>();
		getPresenter().setEmptyView(emptyView);
		// Both extras are sent with every detail request, and verify_key is also forwarded to the
		// logistics screen.
		order_sn=getIntent().getStringExtra("order_sn");
		verify_key=getIntent().getStringExtra("verify_key");
		statics_id=getIntent().getIntExtra("statics_id", 0);
		// The adapter shares mList, so changes to mList appear after notifyDataSetChanged.
		adapter=new LogisticsProductsAdapter(this, mList);
		mylist.setAdapter(adapter);
		adapter.setStatics_id(statics_id);
		hide(sl_detail);
		hide(bottomBarView);
		//返回点击事件
		topBarView.setLeftOnClickListener(new TopBarVeiw.LeftOnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				OrderDetailsActivity.this.finish();
			}
		});
		//退款详情
		tv_return_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the order's refund page in a web view under request code 11, so on return
				// onActivityResult clears the lists and fetches the order again; a signed-out user
				// is sent to login instead.
				if (AccountUtils.isAuthenticated(getApplicationContext())){
					Bundle bundleWeb = new Bundle();
					WebViewParams params = new WebViewParams();
					params.setTitle("示例商城退款");
					params.setUrl(orderData.getRefund_url());
					bundleWeb.putSerializable("params", params);
					getPresenter().startActivityForResult(MyWebViewActivity.class, bundleWeb, 11);
					UmengStat.onEvent(getApplicationContext(), "pc_order_refund");
				}else{
					getPresenter().goLogin(true, false);
				}
			}
		});
		//剩余商品的展开与收起
		ll_remain_products.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			  // Toggles between three products and all of them; with 5 products, collapsing keeps
			  // items 0 to 2 and shows "查看剩余2件商品", expanding restores all 5. The row is only shown
			  // for more than three products, so subList(0, 3) has enough items.
			  if(mList.size()==tempList.size()){
				  mList.clear();
				  mList.addAll(tempList.subList(0, 3));
				  tv_remain_text.setText("查看剩余"+(tempList.size()-3)+"件商品");
				  iv_indictor_icon.setImageResource(R.drawable.add_more_icon);
			  }else{
				  mList.clear();
				  mList.addAll(tempList);
				  tv_remain_text.setText("收起展示商品");
				  iv_indictor_icon.setImageResource(R.drawable.collect_more_icon);
			  }
				adapter.notifyDataSetChanged();
			}
		});
		
		//点击店铺名称，进入店铺界面
		rl_shop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// shop_id stays null until an order with shop info has loaded.
				Intent intent=new Intent(getApplicationContext(),StoreActivity.class);
				intent.putExtra("shop_id", shop_id);
				startActivity(intent);
			}
		});
		
		topBarView.setLeftOnClickListener(new TopBarVeiw.LeftOnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		
		//讲店铺的服务qq号、店铺ID、详情传到QQ
		ll_call_sellerqq.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Sends the shop's service numbers, the shop id and an empty description; any
				// exception is only logged, so a failed launch does nothing visible.
				try {
					Map<String, Object> data = new HashMap<String, Object>();
					data.put("service_qqs",service_qq);
					data.put("shop_id", shop_id);
					data.put("description", "");//描述信息
					QQCustomerServiceUtil.sendTalkMsg2QQ(data, OrderDetailsActivity.this);
					
				} catch (Exception e) {
					DebugLog.i(e.getMessage());
				}

			}
		});
		
		//最左边按钮功能
		tv_left_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Left button actions match switchShow labels: 1 cancels, 3 opens logistics, 4 and
				// 5 delete the order.
				switch (currentOrderStatus) {
				case 1:
			       if (AccountUtils.isAuthenticated(getApplicationContext())) {
			    	   OrderOperation.getInstance().orderCancel(OrderDetailsActivity.this, orderData,OrderDetailsActivity.this );
					} else {
						getPresenter().goLogin(true, false);
					}
			       // This event is logged whether or not the user is signed in, unlike the other
			       // cases, which log only after the action.
			       UmengStat.onEvent(OrderDetailsActivity.this, "pc_order_quxiao");
				break;
				case 3:
					if (AccountUtils.isAuthenticated(getApplicationContext())) {
						Bundle bundle = new Bundle();
						bundle.putString("order_sn", order_sn);
						bundle.putString("verify_key", verify_key);
						getPresenter().startActivity(LogisticsActivity.class, false, bundle);
					} else {
						getPresenter().goLogin(true, false);
					}
					UmengStat.onEvent(OrderDetailsActivity.this, "pc_order_wuliu");
					break;
				case 4:
					if (AccountUtils.isAuthenticated(getApplicationContext())) {
						OrderOperation.getInstance().orderDelete(OrderDetailsActivity.this, orderData, OrderDetailsActivity.this);
						UmengStat.onEvent(OrderDetailsActivity.this, "pc_order_cancel");
					} else {
						getPresenter().goLogin(true, false);
					}
					break;
				case 5:
					if (AccountUtils.isAuthenticated(getApplicationContext())) {
						OrderOperation.getInstance().orderDelete(OrderDetailsActivity.this, orderData, OrderDetailsActivity.this);
						UmengStat.onEvent(OrderDetailsActivity.this, "pc_order_cancel");
					} else {
						getPresenter().goLogin(true, false);
					}
					
					break;
				default:
					break;
				}
			}
		});
		
		//中间按钮功能
		tv_middle_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Middle button actions match switchShow labels: 2 reminds the seller to ship, 4
				// opens logistics, 6 and 7 delete the order.
				switch (currentOrderStatus) {
				case 2:
					if (AccountUtils.isAuthenticated(getApplicationContext())) {
						OrderOperation.getInstance().orderRemindDeliver(OrderDetailsActivity.this, orderData, OrderDetailsActivity.this);
						UmengStat.onEvent(OrderDetailsActivity.this, "pc_order_remind");
					} else {
						getPresenter().goLogin(true, false);
					}
					break;
				case 4:
					if (AccountUtils.isAuthenticated(getApplicationContext())) {
						Bundle bundle = new Bundle();
						bundle.putString("order_sn", order_sn);
						bundle.putString("verify_key", verify_key);
						getPresenter().startActivity(LogisticsActivity.class, false, bundle);
						UmengStat.onEvent(OrderDetailsActivity.this, "pc_order_wuliu");
					} else {
						getPresenter().goLogin(true, false);
					}
				
					break;
				case 6: 
					if (AccountUtils.isAuthenticated(getApplicationContext())) {
						OrderOperation.getInstance().orderDelete(OrderDetailsActivity.this, orderData, OrderDetailsActivity.this);
						UmengStat.onEvent(OrderDetailsActivity.this, "pc_order_cancel");
					} else {
						getPresenter().goLogin(true, false);
					}
					break;
				case 7:
					if (AccountUtils.isAuthenticated(getApplicationContext())) {
						OrderOperation.getInstance().orderDelete(OrderDetailsActivity.this, orderData, OrderDetailsActivity.this);
						UmengStat.onEvent(OrderDetailsActivity.this, "pc_order_cancel");
					} else {
						getPresenter().goLogin(true, false);
					}
					break;
					
				}
			}
		});
		
		//最右边按钮功能
		tv_right_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				   // Right button actions match switchShow labels: 1 pays, 3 confirms receipt, 4
				   // opens the comment screen, 5 opens logistics. Payment skips the sign-in check
				   // and passes pay_list with the one-entry payParms.
				   switch (currentOrderStatus) {
				case 1:
						Bundle bundle = new Bundle();
						bundle.putSerializable("payList", pay_list);
						bundle.putSerializable("payParams", payParms);
						getPresenter().startActivity(PayMethodActivity.class,
								false, bundle);
						UmengStat.onEvent(OrderDetailsActivity.this, "pc_order_buy");
					break;
				case 3:
					if (AccountUtils.isAuthenticated(getApplicationContext())) {
						OrderOperation.getInstance().orderGoodsConfirm(OrderDetailsActivity.this, orderData, OrderDetailsActivity.this);
						UmengStat.onEvent(OrderDetailsActivity.this, "pc_order_confirm");
					} else {
						getPresenter().goLogin(true, false);
					}
					break;
				case 4:
					if (AccountUtils.isAuthenticated(getApplicationContext())) {
						Intent i = new Intent(getApplicationContext(),
								OrderCommentActivity.class);
						Bundle b = new Bundle();
						b.putSerializable("order", orderData);
						i.putExtras(b);
						// Request code 0 is handled in onActivityResult, where RESULT_OK marks the
						// order as status 5.
						startActivityForResult(i, 0);
						CuliuUtils.runActivityAnim(OrderDetailsActivity.this,
								false);
						UmengStat.onEvent(OrderDetailsActivity.this, "pc_order_say");
					} else {
						getPresenter().goLogin(true, false);
					}
					break;
				case 5:
					if (AccountUtils.isAuthenticated(getApplicationContext())) {
						Bundle bundle5 = new Bundle();
						bundle5.putString("order_sn", order_sn);
						bundle5.putString("verify_key", verify_key);
						getPresenter().startActivity(LogisticsActivity.class, false, bundle5);
						UmengStat.onEvent(OrderDetailsActivity.this, "pc_order_wuliu");
					} else {
						getPresenter().goLogin(true, false);
					}
					break;
				}
			}
		});
		
		
		// First fetch; all listeners are set before it so no tap can arrive without a handler.
		requestData();
	}
	
	private void requestData() {
		// Builds the request from the current order_sn and verify_key, so after a load it uses the
		// number taken from the order itself.
		getPresenter().execute(
				URL.URL_MICROSHOP_HOST,
				Param.orderDetailsRequestParams(order_sn,verify_key));
	}

	@Override
	protected OrderDetailsPresenter createPresenter() {
		return new OrderDetailsPresenter(false, getUi());
	}

	@Override
	protected OrderDetailUI getUi() {
		return this;
	}

	@Override
	public void setModel(OrderDetailsBean model) {
		// Status 0 shows the page; when data is missing the bottom bar is hidden again and the
		// empty view shown. Any other status goes to AbnormalState and leaves the page hidden.
		status=model.getStatus();
		OrderDetailsDataBean data=model.getData();
		if(status==0){
			show(bottomBarView);
			show(sl_detail);
			getPresenter().getEmptyView().showContent();
			if(data!=null){
				orderData=data.getOrder_detail();
				pay_list=data.getPay_list();
				updateView();
			}else{
				hide(bottomBarView);
				getPresenter().getEmptyView().showEmptyView();
			}
		}else{
			new AbnormalState(this, status, true, false);
		}
	}
    
	//更新视图
	private void updateView() {
		// Fills the text fields, then fills the product lists. With no products the lists stay
		// empty and the expand row keeps its previous visibility.
		if(orderData!=null){
			fillDataToView();
			ArrayList<ProductModel> product_list=orderData.getProduct_list();
			if(product_list!=null&&product_list.size()>0){
				// tempList is only appended to here, which is why reload paths clear it first.
				tempList.addAll(product_list);
				// Three or fewer products are shown in full with no expand row; with more, only
				// the first three are shown and the row offers the rest.
				if(product_list.size()<=3){
					hide(ll_remain_products);
					mList.addAll(product_list);
					hide(ll_remain_products);
				}else{
					mList.addAll(tempList.subList(0, 3));
					show(ll_remain_products);
					tv_remain_text.setText("查看剩余"+(tempList.size()-3)+"件商品");
					iv_indictor_icon.setImageResource(R.drawable.add_more_icon);
				}
				adapter.notifyDataSetChanged();
			}
		}
		
	}
	
	private void fillDataToView() {
		ReqPayParam rpp = new ReqPayParam();
		// The state is read before switchShow runs below, and the order number replaces the one
		// from the intent.
		currentOrderStatus=orderData.getOrder_current_status();
		order_sn=orderData.getOrder_sn();
		rpp.setOrder_sn(order_sn);
		// Clearing first keeps payParms at exactly one entry however often this runs, such as
		// after an order action.
		payParms.clear();
		payParms.add(rpp);
		// The refund row appears only when the order carries refund status text, which becomes its
		// label.
		if(StringUtil.isEmptyString(orderData.getRefund_status_cn())){
			hide(tv_return_all);
		}else{
		tv_return_all.setText(orderData.getRefund_status_cn());
		show(tv_return_all);
		}
		// Amounts are shown as given, with only the "¥" sign added; total and shipping fees each
		// fill two views.
		tv_order_money.setText("¥"+orderData.getTotal_fee());
		tv_whole_prices.setText("¥"+orderData.getTotal_fee());
		tv_freight_money.setText("¥"+orderData.getShipping_fee());
		tv_freight_fee.setText("¥"+orderData.getShipping_fee());
		tv_deliver_name.setText(orderData.getDelivery_name());
		tv_deliver_phoneNumber.setText(orderData.getDelivery_mobilephone());
		tv_address_details.setText(orderData.getDelivery_address());
		tv_logistic_text.setText(orderData.getShipping_context());
		tv_logistic_time.setText(orderData.getShipping_time());
		tv_order_number.setText(order_sn);
		// The coupon row is shown only for a non-empty coupon fee.
		if(!TextUtils.isEmpty(orderData.getCoupon_fee())){
			show(rl_coupon);
			tv_coupon.setText("¥"+orderData.getCoupon_fee());
		}else{
			hide(rl_coupon);
		}
		shopInfo = orderData.getShop_info();
		// With no shop info, shop_id and service_qq keep whatever earlier value they had.
		if (shopInfo != null) {
			shop_id=shopInfo.getId();
			service_qq = shopInfo.getService_qq();
			adapter.setShopId(shop_id);
			tv_shop_name.setText(shopInfo.getCn_name());
			tv_seller_name.setText(shopInfo.getCn_name());
		}
		switchShow();
	}
	
	private void switchShow() {
		// Every case sets the visibility of the logistics row, pay state, auto-confirm time and
		// all three buttons, so moving from one state to another needs no reset; a state outside 1
		// to 7 changes nothing.
		switch (currentOrderStatus) {
		case 1:
			        hide(rl_logistics_inform);
					hide(tv_pay_state);
					hide(tv_atuo_deliver_label);
					hide(tv_atuo_deliver_time);
					hide(tv_middle_btn);
					show(tv_left_btn);
					show(tv_right_btn);
					tv_order_state_info.setText("等待买家付款");
					tv_deal_label.setText("下单时间:");
					tv_deal_time.setText(orderData.getAdd_time());
					tv_left_btn.setText("取消订单");
					tv_right_btn.setText("付款");
					tv_right_btn.setBackgroundResource(R.drawable.btn_buy_now_pink_shape);
					tv_right_btn.setTextColor(getResources().getColor(R.color.white));
			break;
		case 2:
			hide(rl_logistics_inform);
			hide(tv_pay_state);
			hide(tv_atuo_deliver_label);
			hide(tv_atuo_deliver_time);
			show(tv_middle_btn);
			hide(tv_left_btn);
			hide(tv_right_btn);
			tv_order_state_info.setText("已付款,等待卖家发货");
			tv_deal_label.setText("成交时间:");
			tv_deal_time.setText(orderData.getPay_time());
			tv_middle_btn.setText("提醒发货");
			break;
		case 3:
			// The latest logistics line is shown only when the order reports it has shipped.
			if(orderData.isShip_status()){
			    show(rl_logistics_inform);
			}else{
				hide(rl_logistics_inform);
			}
			hide(tv_pay_state);
			show(tv_atuo_deliver_label);
			show(tv_atuo_deliver_time);
			hide(tv_middle_btn);
			show(tv_left_btn);
			show(tv_right_btn);
			tv_order_state_info.setText("卖家已发货");
			tv_deal_label.setText("成交时间:");
			tv_deal_time.setText(orderData.getPay_time());
			tv_atuo_deliver_time.setText(orderData.getAffirm_delivery_time());
			tv_left_btn.setText("查看物流");
			tv_right_btn.setText("确认收货");
			tv_right_btn.setBackgroundResource(R.drawable.btn_buy_now_pink_shape);
			tv_right_btn.setTextColor(getResources().getColor(R.color.white));
			// Redrawing in this state also logs an analytics event, so each reload or redraw
			// counts again.
			UmengStat.onEvent(OrderDetailsActivity.this, "pc_order_confirm");
			break;
		case 4:
			if(orderData.isShip_status()){
			    show(rl_logistics_inform);
			}else{
				hide(rl_logistics_inform);
			}
			hide(tv_pay_state);
			hide(tv_atuo_deliver_label);
			hide(tv_atuo_deliver_time);
			show(tv_middle_btn);
			show(tv_left_btn);
			show(tv_right_btn);
			
			tv_order_state_info.setText("交易成功");
			tv_deal_label.setText("成交时间:");
			tv_deal_time.setText(orderData.getPay_time());
			tv_left_btn.setText("删除订单");
			tv_middle_btn.setText("查看物流");
			tv_right_btn.setText("评价订单");
			tv_right_btn.setBackgroundResource(R.drawable.order_list_black_btn);
			tv_right_btn.setTextColor(getResources().getColor(R.color.black_444444));
			UmengStat.onEvent(OrderDetailsActivity.this, "pc_order_say");
			break;
		case 5:
			if(orderData.isShip_status()){
			    show(rl_logistics_inform);
			}else{
				hide(rl_logistics_inform);
			}
			hide(tv_pay_state);
			hide(tv_atuo_deliver_label);
			hide(tv_atuo_deliver_time);
			hide(tv_middle_btn);
			show(tv_left_btn);
			show(tv_right_btn);
			tv_order_state_info.setText("交易成功");
			tv_deal_label.setText("成交时间:");
			tv_deal_time.setText(orderData.getPay_time());
			tv_left_btn.setText("删除订单");
			tv_right_btn.setText("查看物流");
			UmengStat.onEvent(OrderDetailsActivity.this, "pc_order_wuliu");
			break;
		// States 6 and 7 differ only in the pay state text: "未支付" here, "已支付" in 7.
		case 6:
			if(orderData.isShip_status()){
			    show(rl_logistics_inform);
			}else{
				hide(rl_logistics_inform);
			}
			show(tv_pay_state);
			hide(tv_atuo_deliver_label);
			hide(tv_atuo_deliver_time);
			show(tv_middle_btn);
			hide(tv_left_btn);
			hide(tv_right_btn);
			tv_pay_state.setText("未支付");
			tv_order_state_info.setText("交易关闭");
			tv_deal_label.setText("下单时间:");
			tv_deal_time.setText(orderData.getAdd_time());
			tv_middle_btn.setText("删除订单");
			UmengStat.onEvent(OrderDetailsActivity.this, "pc_order_cancel");
			break;
		case 7:
			if(orderData.isShip_status()){
			    show(rl_logistics_inform);
			}else{
				hide(rl_logistics_inform);
			}
			show(tv_pay_state);
			hide(tv_atuo_deliver_label);
			hide(tv_atuo_deliver_time);
			show(tv_middle_btn);
			hide(tv_left_btn);
			hide(tv_right_btn);
			tv_pay_state.setText("已支付");
			tv_order_state_info.setText("交易关闭");
			tv_deal_label.setText("下单时间:");
			tv_deal_time.setText(orderData.getAdd_time());
			tv_middle_btn.setText("删除订单");
			UmengStat.onEvent(OrderDetailsActivity.this, "pc_order_cancel");
			break;
		}
	}

	@Override
	public void onOrderOperationEnd(int resultCode, String resultNotice,final int opCode, OrderModel order) {
		// The notice is always shown; resultCode 1 stops here with no other change, 2 also sends
		// the user to login before carrying on below.
		ToastUtils.showLong(this, resultNotice);
		if (resultCode != 1) {
			if (resultCode == 2) {
				getPresenter().goLogin(true, false);
			}
			// -1 equals RESULT_OK, so the screen that opened this one is told the order changed.
			setResult(-1);
			// The returned order replaces the shown one; opCode 0 closes the screen, 1, 2, 3 and 5
			// redraw from the new order, and any other code only stores it.
			orderData=order;
			switch (opCode) {
			case 0:
				OrderDetailsActivity.this.finish();
				break;
			case 1:
				fillDataToView();
				break;
			case 2:
				fillDataToView();
				break;
			case 3:
				fillDataToView();
				break;
			case 5:
				fillDataToView();
				break;
			}
		}

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK from the comment screen (request 0) moves a loaded order to status 5 and redraws it.
		if (requestCode==0 && resultCode==RESULT_OK && orderData!=null) {
			currentOrderStatus=5;
		    orderData.setOrder_current_status(5);
			fillDataToView();
		}
		// Codes 3 and 11 clear both product lists before fetching again, since updateView appends
		// to them.
		switch (requestCode) {
		case 3:
			tempList.clear();
			mList.clear();
			requestData();
			break;
		case Constant.REQUEST_GO_LOGIN:
			if (AccountUtils.isAuthenticated(getApplicationContext())) {
				// After a successful login the order is fetched again only if the last response
				// failed; if login did not happen, goLogin is called with flags chosen by that
				// same status.
				if (status != 0) {
					tempList.clear();
					mList.clear();
					requestData();
				}
			} else {
				if(status!= 0){
					getPresenter().goLogin(false, true);
				}else{
				getPresenter().goLogin(true, false);
				}
			}
			break;
		case 11:
			tempList.clear();
			mList.clear();
			requestData();
			break;
		}
	}

	@Override
	public void requestPre() {
		// Shows the content in place of any earlier empty or error view before the progress dialog
		// appears.
		if (emptyView != null) {
			emptyView.showContent();
		}
		getPresenter().showProgressDialog();
	}

	@Override
	public void requestAfter() {
		getPresenter().dismissProgressDialog();
	}

	@Override
	public void requestFromData() {
		// Repeats the same request with the current order_sn and verify_key.
		requestData();
	}


}

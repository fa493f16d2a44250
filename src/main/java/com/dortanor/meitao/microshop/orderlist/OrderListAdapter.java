/*
 * Adapts a list of orders to an expandable list. Each group is one order's shop header and state.
 * Its children are product rows, an optional "more" row, an optional coupon row, a totals row and
 * an action-button row. getChildrenCount and getChildType share one layout rule: an order with
 * more than three products stays collapsed until its "more" row is tapped. Button rows take
 * per-status styles and operations from OrderOperation. A tap goes to the presenter, except that
 * in adapter type 5 any action other than 3 prompts a login.
 */
package com.dortanor.meitao.microshop.orderlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.view.ViewUtils;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.R;
import com.dortanor.meitao.account.CuliuAuthActivity;
import com.dortanor.meitao.app.utils.CuliuImageLoader;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.app.utils.PixelUtil;
import com.dortanor.meitao.microshop.bean.ShopDetail;
import com.dortanor.meitao.microshop.model.OrderModel;
import com.dortanor.meitao.microshop.model.ProductModel;
import com.dortanor.meitao.microshop.store.StoreActivity;
import com.dortanor.meitao.microshop.view.OrderButtonGroupView;
import com.dortanor.meitao.microshop.view.OrderCouponView;
import com.dortanor.meitao.microshop.view.OrderInfoCountView;
import com.dortanor.meitao.microshop.view.ProductInfoView;
import com.dortanor.meitao.microshop.view.ProductMoreView;
import com.dortanor.meitao.microshop.view.ShopHeaderView;
import com.dortanor.meitao.view.TipsDialog;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseExpandableListAdapter{
	private final static String TAG = OrderListAdapter.class.getName();
	private Context context;
	private List<OrderModel> dataList;

	private OrderListPagerPresenter presenter;
	/**
	 * Indexed directly by order_current_status; index 0 is blank and indexes 6 and 7 share the
	 * same text.
	 */
	private final String[] stateName = 
		{
		"", 
		"待付款", 
		"待发货", 
		"卖家已发货", 
		"交易成功-待评价", 
		"交易成功-已评价", 
		"交易关闭", 
		"交易关闭"
		};
	/**
	 * Indexed by the operation codes from OrderOperation.operations; the same code is handed to
	 * doAction on click.
	 */
	private final String[] orderOpBtnName = {
		"删除订单",
		"取消订单",
		"确认收货",
		"付款",
		"查看物流",
		"提醒发货",
		"评价订单",
		};
	
	/**
	 * Child view types; they must stay within 0 to getChildTypeCount()-1 so that list recycling
	 * hands back views of the matching class.
	 */
	private final int PRODUCT = 0;
	private final int MORE = 1; 
	private final int COUNT = 2;
	private final int BUTTONS = 3;
	private final int COUPON = 4;
	
	/**
	 * Drives behaviour: 1 adds per-order selection to the headers, and 5 restricts actions in
	 * doAction.
	 */
	private final int type;
	public OrderListAdapter(Context context,int type,OrderListPagerPresenter presenter) {
		super();
		this.context = context;
		this.type=type;
		this.dataList = new ArrayList<OrderModel>();
		this.presenter = presenter;
	}
	public void setData(List<OrderModel> list){
		// A null list becomes an empty one so the count methods never see null; a non-null list is
		// kept by reference, so addData appends into the caller's list.
		this.dataList = list == null ? new ArrayList<OrderModel>() : list;
		notifyDataSetChanged();
	}
	
	public List<OrderModel> getData(){
		return this.dataList;
	}

	public void addData(List<OrderModel> data){
		if(data != null){
			this.dataList.addAll(data);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getGroupCount() {
		return dataList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int size = 0;
		try {
			boolean needCoupon = (!TextUtils.isEmpty(dataList.get(groupPosition).getCoupon_fee())) ;
			// Collapsed: three products, the more row, totals and buttons, plus a coupon row if
			// present, so five products with a coupon give 3+1+1+1+1 = 7. Otherwise every product
			// plus totals and buttons, plus the coupon, so two products without a coupon give 4.
			// Any exception, such as a null product list, leaves size 0.
			size = dataList.get(groupPosition).getProduct_list().size() > 3 && !dataList.get(groupPosition).isShowAll() ?
							3 + 1 + 1 + 1 + (needCoupon ? 1 : 0): 
							dataList.get(groupPosition).getProduct_list().size() + 1 + 1 + (needCoupon ? 1 : 0);
		} catch (Exception e) {
			
		}
		return size;
	}

	@Override
	public Object getGroup(int groupPosition) {
		Object temp = null;
		try {
			temp = dataList.get(groupPosition);
		} catch (Exception e) {
			
		}
		return temp;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Object temp = null;
		try {
			// Child positions index the product list directly; positions past its end throw, are
			// caught and return null.
			temp = dataList.get(groupPosition).getProduct_list().get(childPosition);
		} catch (Exception e) {
			
		}
		return temp;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	@Override
	public int getChildTypeCount() {
		return 5;
	}
	
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		boolean needCoupon = (!TextUtils.isEmpty(dataList.get(groupPosition).getCoupon_fee())) ;
		int type = 0;
		// Collapsed layout with a coupon: 0-2 PRODUCT, 3 MORE, 4 COUPON, 5 COUNT, 6 BUTTONS.
		// Without a coupon, positions 4 and 5 become COUNT and BUTTONS.
		if(dataList.get(groupPosition).getProduct_list().size() > 3 && !dataList.get(groupPosition).isShowAll()){
			if(childPosition == 0 || childPosition == 1 || childPosition == 2){
				type = 0;
			} else if(childPosition == 3){
				type = 1;
			} else if(childPosition ==4){
				type = (needCoupon ? COUPON : COUNT);
			} else if(childPosition == 5) {
				type = (needCoupon ? COUNT : BUTTONS);
			} else if (childPosition == 6){
				type = BUTTONS;
			}
		} else {
			// Expanded layout with n products: positions below n are products, n is coupon or
			// totals, n+1 is totals or buttons, n+2 is buttons. With n=2 and a coupon: 2 COUPON, 3
			// COUNT, 4 BUTTONS.
			if(dataList.get(groupPosition).getProduct_list().size() == childPosition){
				type = (needCoupon ? COUPON : COUNT);
			} else if(dataList.get(groupPosition).getProduct_list().size() + 1 == childPosition){
				type = (needCoupon ? COUNT : BUTTONS);
			} else if (dataList.get(groupPosition).getProduct_list().size() + 2 == childPosition){
				type = BUTTONS;
			} else {
				type = 0;
			}
		}
		
		return type;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only a missing view is created here; a recycled one is cast to ShopHeaderView
			// because groups have a single view type.
			convertView = new ShopHeaderView(context);
		}
		ShopHeaderView shopView = (ShopHeaderView)convertView;
		final OrderModel order = dataList.get(groupPosition);
		final ShopDetail shop = order.getShop_info();
		shopView.showDivider(true);
		shopView.setShopName(shop.getCn_name());
		// Selection UI is set up only for adapter type 1. A click flips the order's selected flag
		// and passes the order to the presenter.
		if(type==1){
			shopView.showSelectedView(true);
			shopView.setSelected(order.isSelected());
			shopView.setSelectedClick(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					order.setSelected(!order.isSelected());
					presenter.orderSelected(order);
				}
			});
		}
		shopView.setShopTitleClick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goToShop(shop.getId());
			}
		});
		try {
			// A status outside 0 to 7 throws here and is only logged.
			shopView.setOrderState(stateName[order.getOrder_current_status()]);			
		} catch (Exception e) {
			DebugLog.i(e.getMessage());
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The child type decides which view class is built; a recycled view arrives already
			// matching that type.
			int viewType = getChildType(groupPosition, childPosition);
			switch (viewType) {
			case PRODUCT:
				convertView = new ProductInfoView(context);
				break;
			case MORE:
				convertView = new ProductMoreView(context);
				break;
			case COUNT:
				convertView = new OrderInfoCountView(context);
				break;
			case BUTTONS:
				convertView = new OrderButtonGroupView(context);
				break;
			case COUPON :
				convertView = new OrderCouponView(context);
			    break;
			default:
				break;
			}
		}
		if(convertView instanceof ProductInfoView){
			fillView((ProductInfoView) convertView, groupPosition, childPosition);
		} else if(convertView instanceof ProductMoreView){
			fillView((ProductMoreView) convertView, groupPosition, childPosition);
		} else if(convertView instanceof OrderInfoCountView){
			fillView((OrderInfoCountView) convertView, groupPosition, childPosition);
		} else if(convertView instanceof OrderButtonGroupView){
			fillView((OrderButtonGroupView) convertView, groupPosition, childPosition);
			// Only the last order's button row shows the divider; the else branch resets it on
			// recycled views.
			if(groupPosition == getGroupCount() -1){
				((OrderButtonGroupView) convertView).showDivider(true);
			} else {
				((OrderButtonGroupView) convertView).showDivider(false);
			}
		} else if(convertView instanceof OrderCouponView) {
			fillView((OrderCouponView) convertView, groupPosition, childPosition);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are selectable only for orders whose selected flag is set.
		if(dataList.get(groupPosition).isSelected()){
			return true;
		}
		return false;
	}
	
	private void fillView(ProductInfoView view,int groupPosition, int childPosition) {
		final OrderModel order = dataList.get(groupPosition);
		ProductModel product = order.getProduct_list().get(childPosition);
		view.setProductBuyNum(product.getProduct_count());
		view.setProductPrice(product.getProduct_price());
		view.setProductSku(product.getSku_values());
		view.setProductName(product.getProduct_title());
		// The image size comes from dimension resources and goes to the loader along with a
		// placeholder drawable.
		int width = APP.getInstance().getResources().getDimensionPixelSize(R.dimen.order_product_image_width);
		int height = APP.getInstance().getResources().getDimensionPixelSize(R.dimen.order_product_image_height);
		CuliuImageLoader.getInstance().display(view.getProductImg(), product.getProduct_img_url(), R.drawable.store_default, width, height);
		view.setOnProductInfoClick(new ProductInfoView.OnProductViewClick() {
			
			@Override
			public void onViewClick() {
				presenter.goToOrderDetail(order.getOrder_sn());
			}
		});
	}

	private void fillView(ProductMoreView view,int groupPosition, int childPosition) {
		final OrderModel order = dataList.get(groupPosition);
		// The more row counts items, not products: it sums product_count over products from index
		// 3 on.
		view.setProductMore(getMoreProductCount(order.getProduct_list()));
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Setting showAll makes getChildrenCount and getChildType switch to the expanded
				// layout when the list refreshes.
				order.setShowAll(true);
				notifyDataSetChanged();
			}
		});
	}

	private void fillView( OrderInfoCountView view,int groupPosition, int childPosition) {
		OrderModel order = dataList.get(groupPosition);
		view.setProductCount(getProductCount(order.getProduct_list()));
		view.setShipFee(order.getShipping_fee());
		view.setTotalPrice(order.getTotal_fee());
	}
	private void fillView( OrderButtonGroupView view,final int groupPosition, int childPosition) {
		buildOrderViewByType(dataList.get(groupPosition), view);
	}
	private void fillView(OrderCouponView view,int groupPosition, int childPosition) {
		OrderModel order = dataList.get(groupPosition);
		view.setCouponFeeText(order.getCoupon_fee());
	}
	
	private int getProductCount(List<ProductModel> mList){
		int count = 0; 
		for (ProductModel product : mList) {
			// Counts are strings converted with CuliuUtils.str2Int; counts "2" and "1" give 3.
			count += CuliuUtils.str2Int(product.getProduct_count());
		}
		return count;
	}
	private int getMoreProductCount(List<ProductModel> mList){
		int count = 0; 
		for (int i = 3; i < mList.size(); i++) {
			count += CuliuUtils.str2Int(mList.get(i).getProduct_count());
		}
		return count;
	}
	
	/**
	 * The status indexes the OrderOperation tables. An unknown status is logged, and the buttons
	 * are hidden.
	 */
	private void buildOrderViewByType(final OrderModel order,OrderButtonGroupView view){
		int[] style,operation,textColor;
		try {
			int type = order.getOrder_current_status();
			// The three tables are read at the same status index, and each row gives per-button
			// values in button order.
			style = OrderOperation.styles[type];
			operation = OrderOperation.operations[type];
			textColor = OrderOperation.textColors[type];
			initOrderButtons(view,style,textColor,operation,order);
		} catch (Exception e) {
			Log.d(TAG, "订单操作button初始化失败！ current_order_state : "  + order.getOrder_current_status());
			ViewUtils.setGone(view.getRightButtonView(), true);
			ViewUtils.setGone(view.getCenterButtonView(), true);
			ViewUtils.setGone(view.getLeftButtonView(), true);
		}
	}
	
	@SuppressLint("ResourceAsColor")
	private void initOrderButtons(OrderButtonGroupView view,int[] styles,int[] textColor,int[] ops,final OrderModel order){
		// Slots run right, centre, left, so the first operation lands on the rightmost button.
		TextView[] buttons = {view.getRightButtonView(),view.getCenterButtonView(),view.getLeftButtonView()};
		// Only as many buttons as both ops and styles allow are shown; textColor is read at the
		// same indices.
		int count = Math.min(ops.length, styles.length);
		for(int i = 0;i < count;i ++){
			ViewUtils.setGone(buttons[i],false);
			// Copied into a final local so each listener keeps its own operation code.
			final int op = ops[i];
			buttons[i].setText(orderOpBtnName[op]);
			buttons[i].setBackgroundResource(styles[i]);
			buttons[i].setTextColor(context.getResources().getColor(textColor[i]));
			buttons[i].setPadding(PixelUtil.dip2px(15), PixelUtil.dip2px(5), PixelUtil.dip2px(15), PixelUtil.dip2px(5));
			buttons[i].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					doAction(order,op);
				}
			});
		}
		// Remaining slots are hidden: two operations show the right and centre buttons and hide
		// the left.
		for(int i = count;i < 3;i ++){
			ViewUtils.setGone(buttons[i],true);
		}
	}
	private void doAction(OrderModel order, int action) {
		// In type 5 only action 3, labelled 付款 in orderOpBtnName, reaches the presenter. Every
		// other action shows a dialog whose commit button opens the login screen.
		if(type == 5 && action != 3){
			TipsDialog dialog = new TipsDialog(context);
			dialog.setTitle("提示");
			dialog.setMessage("登录状态下才可以操作订单:)");
			dialog.show();
			dialog.setOnCommitBtnListener("登录", new TipsDialog.MyOnClickListener() {

				@Override
				public void setOnClickListener(View view) {
					// Same auth_type and statics_id extras as OrderListActivity.gotoLogin.
					Intent loginIntent = new Intent(context, CuliuAuthActivity.class);
					Bundle args = new Bundle();
					args.putInt("auth_type", 2);
					loginIntent.putExtras(args);
					loginIntent.putExtra("statics_id", 0);
					context.startActivity(loginIntent);
				}
			});
			dialog.setOnCancelBtnListener("取消", null);
		}else{
			presenter.orderOperation(order, action);
		}
	}
	private void goToShop(String shopID){
		Bundle argBundle = new Bundle();
		// The shop id comes from the header's ShopDetail, and statics_id is sent as 0.
		argBundle.putString("shop_id", shopID);
		argBundle.putInt("statics_id", 0);
		Intent intent = new Intent(context, StoreActivity.class);
		intent.putExtras(argBundle);
		context.startActivity(intent);
	}
}

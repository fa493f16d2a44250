/*
 * Shows the customer's delivery addresses as rows in an AddressListActivity, and lets each row set
 * the default address, open the edit screen or delete the address. When no auth token is stored,
 * changes go to the local database through DBUtils and the in-memory list is updated at once. With
 * a token, the change is posted to the microshop host, and the in-memory list is only updated
 * after the server replies with status 0. The adapter and its per-row listeners share addressList,
 * flagId and one loading dialog. Deletions post an AddressEvent on EventBus, flagged noAddress
 * when no address remains.
 */
package com.dortanor.meitao.microshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.dortanor.core.exception.ErrorHandlerExecutor;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.network.NetWork;
import com.dortanor.core.network.builder.PostBuilder;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.net.NetworkUtils;
import com.dortanor.core.utils.notification.ToastUtils;
import com.dortanor.meitao.R;
import com.dortanor.meitao.account.AccountUtils;
import com.dortanor.meitao.app.http.Params;
import com.dortanor.meitao.app.http.SwitchHostManager;
import com.dortanor.meitao.app.http.URL;
import com.dortanor.meitao.app.http.error.BasicNetWorkErrorHandler;
import com.dortanor.meitao.app.storage.db.DBUtils;
import com.dortanor.meitao.app.storage.db.autogen.CustomerAddress;
import com.dortanor.meitao.app.storage.sp.CuliuConfiguration;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.app.view.LoadingProgressDialog;
import com.dortanor.meitao.microshop.abnormalstate.AbnormalState;
import com.dortanor.meitao.microshop.abnormalstate.CallBackAbnormal;
import com.dortanor.meitao.microshop.address.AddressActivity;
import com.dortanor.meitao.microshop.address.AddressListActivity;
import com.dortanor.meitao.microshop.address.event.AddressEvent;
import com.dortanor.meitao.view.TipsDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressAdapter extends BaseAdapter {
	private Context mContext;
	private List<CustomerAddress> addressList;
	private AddressListActivity addressListActivity;
	private OnDeleteListener onDeleteListener;
	/**
	 * Id of the address the caller has chosen. The row whose address id matches it gets the
	 * highlighted background and tick. An empty value highlights no row.
	 */
	private String flagId = "";
	private LoadingProgressDialog loadingProgressDialog;
	private boolean isAuto = false;
	
	/**
	 * The context must be an AddressListActivity, or the cast throws ClassCastException. The
	 * activity also hosts the loading dialog and is used to start the edit screen for a result.
	 */
	public AddressAdapter(Context mContext) {
		this.mContext = mContext;
		addressListActivity = (AddressListActivity) mContext;
		loadingProgressDialog = new LoadingProgressDialog(addressListActivity);
	}

	public void setFlagId(String id) {
		this.flagId = id;
	}
	
	/**
	 * Null is replaced by an empty list. The given list is kept by reference, so changes the
	 * adapter makes show up in the caller's list. The method does not call notifyDataSetChanged,
	 * so the caller must refresh the view.
	 */
	public void setAddressList(List<CustomerAddress> addressList) {
		if (addressList != null) {
			this.addressList = addressList;
		} else {
			this.addressList = new ArrayList<CustomerAddress>();
		}
	}
	
	@Override
	public int getCount() {
		// addressList is null until setAddressList runs. It can also become null after a local
		// delete reloads it from the database, so the count falls back to 0.
		return addressList == null ? 0 : addressList.size();
	}

	@Override
	public Object getItem(int position) {
		return addressList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows reuse the ViewHolder stored in their tag, which avoids repeated
		// findViewById calls.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.address_item, null);
			viewHolder.bgCircle = (RelativeLayout) convertView.findViewById(R.id.rl_address_info);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_deliver_name);
			viewHolder.phoneNumber = (TextView) convertView.findViewById(R.id.tv_phone_number);
			viewHolder.addressDetail = (TextView) convertView.findViewById(R.id.tv_address_detail);
			viewHolder.setDefault = (RelativeLayout) convertView.findViewById(R.id.ll_set_default_address);
			viewHolder.checked = (ImageView) convertView.findViewById(R.id.iv_defalut_address);
			viewHolder.edit = (TextView) convertView.findViewById(R.id.tv_edit);
			viewHolder.delete = (TextView) convertView.findViewById(R.id.tv_delete);
			viewHolder.selected = (ImageView) convertView.findViewById(R.id.iv_selected);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		CustomerAddress ca = addressList.get(position);
		if(ca != null) {
			viewHolder.name.setText(ca.getCustomerName().toString());
			viewHolder.phoneNumber.setText(ca.getCustomerPhoneNumber().toString());
			// Province, city, district and detailed address are joined with no separator.
			viewHolder.addressDetail.setText(ca.getProvince() + ca.getCity() + ca.getDistrict() + ca.getDetailedAddress());
			// An isDefault of 1 shows the checked icon, and any other value shows the unchecked
			// one.
			if(ca.getIsDefault() == 1) {
				viewHolder.checked.setImageResource(R.drawable.selection_area_check_onclick);
			} else {
				viewHolder.checked.setImageResource(R.drawable.selection_area_check_default);
			}
			
			// The address id is compared as a string, so flagId "12" matches id 12. Both branches
			// set the background and the tick visibility, so a recycled row never keeps an old
			// highlight.
			if(!TextUtils.isEmpty(flagId) && flagId.equals(ca.getId().toString())) {
				viewHolder.bgCircle.setBackgroundResource(R.drawable.address_selected_bg);
				viewHolder.selected.setVisibility(View.VISIBLE);
			} else {
				viewHolder.bgCircle.setBackgroundColor(Color.WHITE);
				viewHolder.selected.setVisibility(View.INVISIBLE);
			}
			
			// A fresh listener on every bind ties the three buttons to this row's current
			// position.
			MyOnClickListener listener = new MyOnClickListener(position);
			viewHolder.setDefault.setOnClickListener(listener);
			viewHolder.edit.setOnClickListener(listener);
			viewHolder.delete.setOnClickListener(listener);
			
		}
		return convertView;
	}

	/**
	 * Captures the position and the address at that position when the row is bound. All three
	 * actions work on this snapshot, not on a fresh lookup.
	 */
	class MyOnClickListener implements View.OnClickListener {
		private CustomerAddress ca;
		private int position;
		
		public MyOnClickListener(int position) {
			this.position = position;
			ca = addressList.get(position);
		}

		@Override
		public void onClick(View v) {
			// An empty token selects the local database path in both delete and set-default. A
			// non-empty token selects the server path.
			final DBUtils dbUtils = DBUtils.getInstance(mContext);
			final String token = AccountUtils.getAuthToken(mContext);
			switch(v.getId()) {
			case R.id.tv_delete: 	// 删除操作
				deleteAddress(dbUtils, token);
				break;
			case R.id.ll_set_default_address:	// 设置默认收货地址
				setDefaultAddress(dbUtils, token);
				break;
			case R.id.tv_edit:	// 修改
				goToModifyAddress();
				break;
			}
		}
		
		/**
		 * 	进入修改地址页面
		 */
		private void goToModifyAddress() {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("aa", ca);
			bundle.putInt("pageProperty", 2);
			intent.setClass(mContext, AddressActivity.class);
			intent.putExtras(bundle);
			addressListActivity.startActivityForResult(intent, 0);
			CuliuUtils.runActivityAnim(addressListActivity,false);
		}
		
		/**
		 * 	设置默认收获地址
		 * @param dbUtils	数据库操作对象
		 * @param token		token
		 */
		private void setDefaultAddress(final DBUtils dbUtils, final String token) {
			// Local path. The database is updated first, then every in-memory entry is cleared to
			// 0 and the tapped one set to 1. This leaves exactly one row showing as default.
			if(TextUtils.isEmpty(token)) {
				setDafaultAddress(dbUtils);
				for(int i = 0; i < addressList.size(); i ++) {
					CustomerAddress customerAddress = addressList.get(i);
					customerAddress.setIsDefault(0);
					addressList.set(i, customerAddress);
				}
				
				ca.setIsDefault(1);
				addressList.set(position, ca);
				notifyDataSetChanged();
				return;
			} else {
				// Server path. Without a connection only a toast is shown. Otherwise the loading
				// dialog stays up until the success or error listener dismisses it.
				if(NetworkUtils.isConnected(mContext)) {
					loadingProgressDialog.show();
					final String requestURL = URL.URL_MICROSHOP_HOST;
					PostBuilder builder = NetWork.netWork().post(requestURL)
							.withBody(Params.setDefaultAddressRequestParams(ca.getId().toString()));
					// The host header is added through SwitchHostManager, and both listeners
					// report the outcome back to it for this URL.
					builder = SwitchHostManager.getInstance().addHeaderOfHostIfNeed(builder, requestURL);
					builder.withListener(new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							SwitchHostManager.getInstance().onRequestSuccess(response, requestURL);
							loadingProgressDialog.dismiss();
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(response);
								int status = (Integer) jsonObject.get("status");
								String s = (String) jsonObject.get("info");
								// Status 0 applies the same in-memory reset as the local path. Any
								// other status goes to AbnormalState, whose callback shows a
								// failure toast.
								if(status == 0) {
									for(int i = 0; i < addressList.size(); i ++) {
										CustomerAddress customerAddress = addressList.get(i);
										customerAddress.setIsDefault(0);
										addressList.set(i, customerAddress);
									}
									
									ca.setIsDefault(1);
									addressList.set(position, ca);
									notifyDataSetChanged();
								} else {
									if(addressListActivity != null) {
										new AbnormalState(addressListActivity, status, false, true, new CallBackAbnormal() {
											@Override
											public void handAbnormalStatus(String msg, int status) {
												ToastUtils.showShort(addressListActivity, "设置默认收获地址失败");
											}
										});
									}
								}
							} catch (JSONException e) {
								DebugLog.i(e.getMessage());
							}
						}
					}).withErrorListener(new Response.ErrorListener() {
						@Override
						public void onErrorResponse(NetWorkError error) {
							// On a network error, SwitchHostManager is told first, then the dialog
							// is closed, then BasicNetWorkErrorHandler handles the error.
							SwitchHostManager.getInstance().onRequestFailure(error, requestURL);
							loadingProgressDialog.dismiss();
							ErrorHandlerExecutor.execute(new BasicNetWorkErrorHandler(), error);
						}
					}).execute();
				} else {
					ToastUtils.showShort(addressListActivity, "亲，你的网络出问题了哦");
				}
			}
		}
		
		/**
		 * Shows a confirmation dialog first. Nothing is deleted until the user taps the confirm
		 * button.
		 */
		private void deleteAddress(final DBUtils dbUtils, final String token) {
			TipsDialog myTipsDialog = new TipsDialog(mContext);
			myTipsDialog.setTitle("提示").setMessage("您确定要删除此条地址信息?");
			myTipsDialog.show();
			
			myTipsDialog.setOnCommitBtnListener("确定", new TipsDialog.MyOnClickListener() {
				@Override
				public void setOnClickListener(View view) {
					if(TextUtils.isEmpty(token)) {
						// Local delete removes the row from the database. It then replaces
						// addressList with a fresh copy of every address from the database, so the
						// adapter stops sharing the caller's list.
						dbUtils.deleteCustomerAddress(ca, true);
						try {
							addressList = dbUtils.getAllClonedCustomerAddresses();
							AddressEvent mData = new AddressEvent();
							mData.delAddrRefreshData = 1;
							
							// A null reload is treated as no addresses left. It records that all
							// addresses are deleted and flags the event noAddress.
							if (addressList==null) {
								mData.noAddress = true;
								CuliuConfiguration.getInstance().setIsAllAddressDeleted(mContext,true);
							}
							EventBus.getDefault().post(mData);
						} catch (Exception e) {
							DebugLog.i(e.getMessage());
						}	
						// Runs even if the reload threw, so the view redraws from whatever
						// addressList now holds.
						notifyDataSetChanged();
					} else {
						if(NetworkUtils.isConnected(mContext)) {
							loadingProgressDialog.show();
							final String requestURL = URL.URL_MICROSHOP_HOST;
							PostBuilder builder = NetWork.netWork().post(requestURL)
									.withBody(Params.addressDeleteRequestParams(ca.getId().toString()));
							builder = SwitchHostManager.getInstance().addHeaderOfHostIfNeed(builder, requestURL);
							builder.withListener(new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									SwitchHostManager.getInstance().onRequestSuccess(response, requestURL);
									loadingProgressDialog.dismiss();
									DebugLog.i(response);
									JSONObject jsonObject;
									try {
										jsonObject = new JSONObject(response);
										int status = (Integer) jsonObject.get("status");
										
										if(status == 0) {
											// Removes the entry by the position captured at bind
											// time, then redraws the list.
											addressList.remove(position);
											notifyDataSetChanged();
											AddressEvent data = new AddressEvent();
											data.delAddrRefreshData=1;
											// 全部删空时记录所有地址已删除，并在事件中标记无地址
											if (addressList.size()==0) {
												CuliuConfiguration.getInstance().setIsAllAddressDeleted(mContext, true);
												data.noAddress = true;
											}
											EventBus.getDefault().post(data);
										} else {
											if(addressListActivity != null) {
												new AbnormalState(addressListActivity, status, false, true, new CallBackAbnormal() {
													@Override
													public void handAbnormalStatus(String msg, int status) {
														ToastUtils.showShort(addressListActivity, "删除地址失败");
													}
												});
											}
										}
									} catch (JSONException e) {
										DebugLog.i(e.getMessage());
									}
								}
							}).withErrorListener(new Response.ErrorListener() {
								@Override
								public void onErrorResponse(NetWorkError error) {
									SwitchHostManager.getInstance().onRequestFailure(error, requestURL);
									loadingProgressDialog.dismiss();
									ErrorHandlerExecutor.execute(new BasicNetWorkErrorHandler(), error);
									
								}
							}).execute();
						} else {
							ToastUtils.showShort(addressListActivity, "亲，你的网络出问题了哦");
						}
					}
				}
			});
			
			// The cancel button is given an empty handler, so cancelling changes nothing.
			myTipsDialog.setOnCancelBtnListener("取消", new TipsDialog.MyOnClickListener(){
				@Override
				public void setOnClickListener(View view) {
				}
			});
		}
		
		/**
		 * Marks the captured address as default in the database by its id.
		 */
		private void setDafaultAddress(DBUtils dbUtils) {
			dbUtils.setDefaultCustomerAddress(ca.getId(), true);
		} 
	}
	
	/**
	 * Holds the row's views so getView can rebind without searching the layout again.
	 */
	private class ViewHolder {
		private RelativeLayout bgCircle;
		private TextView name,phoneNumber,addressDetail;
		private RelativeLayout setDefault;
		private ImageView checked;
		private TextView edit,delete;
		private ImageView selected;
	}
	
	
	public interface OnDeleteListener {
		void deleteAddress(int position);
	}
}

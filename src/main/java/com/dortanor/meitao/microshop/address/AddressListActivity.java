/*
 * Shows the user's saved delivery addresses and, when launched with pageProperty 1, lets an order
 * page pick one. process() reads the extras, gives the adapter the preselected address id and asks
 * the presenter for the list; onRequestSuccess fills customerAddressList and the adapter, or shows
 * the placeholder. AddressEvent posts with flag 0 can show the placeholder and trigger a reload.
 * The add button opens AddressActivity in add mode and passes on the order flag. onActivityResult
 * passes result 1 on to this page's caller and reloads after result 2. The top-bar back and the
 * Back key both return result 1 with the default address, or with null when noAddress is set.
 */
package com.dortanor.meitao.microshop.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dortanor.core.exception.BaseError;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.widget.EmptyView;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.activity.BaseMVPActivity;
import com.dortanor.meitao.app.storage.db.autogen.CustomerAddress;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.app.view.ExpandableListView;
import com.dortanor.meitao.app.view.TopBarVeiw;
import com.dortanor.meitao.main.UploadEvent;
import com.dortanor.meitao.microshop.adapter.AddressAdapter;
import com.dortanor.meitao.microshop.address.event.AddressEvent;
import com.dortanor.meitao.microshop.address.presenter.AddressListPresenter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AddressListActivity extends BaseMVPActivity<AddressListPresenter, AddressListPresenter.AddressListUI>
				implements AddressListPresenter.AddressListUI,View.OnClickListener,AdapterView.OnItemClickListener{

	private RelativeLayout add_Address; //添加收货地址
	/**
	 * Set only by AddressEvent posts; handleBack uses it to choose between returning null and the
	 * default address.
	 */
	private boolean noAddress; //是否无地址
	private ExpandableListView addressListView; //收货地址列表
	private LinearLayout noDataView; //无数据占位布局
	/**
	 * Null until the first non-empty load, so onItemClick and handleBack must cope with null.
	 */
	private List<CustomerAddress> customerAddressList; //用户全部收货地址
	private EmptyView emptyView; // 全局的空页面
	private AddressAdapter adapter;
	/**
	 * getBundleData overrides this with 0 when the key is missing, and then item taps do nothing.
	 */
	private int pageProperty = 2;//默认是条目点击状态，1则是确认订单获取收货地址
	
	private int formOrderCommitToAdddressAdd; //订单提交添加地址跳转过来的标示
	/**
	 * Given to the adapter before the first load so the matching row can show as selected.
	 */
	private String addressID; //地址ID，该ID同订单的ID一致，则有缺省选中状态出现
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	/**
	 * 刷新地址列表 ， 无地址标示
	 * @param event
	 */
	public void onEventMainThread(AddressEvent event){
		// Flag 1/2 events are the region picker's and the locator's, meant for the edit page.
		if(event!=null && event.flag == 0){
			noAddress = event.noAddress;
			// This only shows the placeholder; onRequestSuccess hides it when addresses load.
			if(noAddress){
				noDataView.setVisibility(View.VISIBLE);
			}
			// A value of 1 reloads the list from the presenter.
			if( event.delAddrRefreshData ==1){
				getPresenter().requestAddressList();
			}
		}
	}
	
	@Override
	protected void initViews() {
		add_Address = mViewFinder.find(R.id.rl_add_address);
		addressListView = mViewFinder.find(R.id.lv_address);
		noDataView = mViewFinder.find(R.id.ll_no_data);
		addressListView.setVerticalScrollBarEnabled(true);
		emptyView = mViewFinder.find(R.id.emptyView);
		getPresenter().setEmptyView(emptyView);
		
		topBarView.setTopBarLeftDrawable(R.drawable.back);
		topBarView.setLeftOnClickListener(new TopBarVeiw.LeftOnClickListener() {
			
			@Override
			public void onClick(View view) {
				handleBack();
			}
		});
		topBarView.setTopBarTitle("收货地址");
	
	}

	@Override
	protected void setViewListener() {
		 add_Address.setOnClickListener(this);
		 addressListView.setOnItemClickListener(this);		
	}

	@Override
	protected void process() {
		// Must run before the adapter is built, because setFlagId needs addressID.
		getBundleData();
		
		adapter = new AddressAdapter(this);
		adapter.setFlagId(addressID);
		addressListView.setAdapter(adapter);
		getPresenter().requestAddressList();
		
		// 通知上传收货地址
		EventBus.getDefault().post(UploadEvent.UPLOAD_ADDRESS_LIST);
	}
	
	 /**
     * 跳转前一个界面,有数据没数据两种状态
     */
    public void handleBack() {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        // Both branches finish with result 1; the caller tells "no address" from a real one by the
        // null "address" value.
        if (noAddress) {// 收货地址无数据
            bundle.putSerializable("address", null);
            data.putExtras(bundle);
            setResult(1, data);
        } else {
            // The presenter picks the default from the loaded list, which is still null if nothing
            // has loaded.
            bundle.putSerializable("address", getPresenter().getDefaultAddress(customerAddressList));
            data.putExtras(bundle);
            setResult(1, data);
        }
        finish();
    }

	/**
	 * 获得并初始化要传递过来的值
	 */
	private void getBundleData() {
		Bundle data = getIntent().getExtras();
		if(data != null){
		  pageProperty = data.getInt("pageProperty");
		  addressID = data.getString("address_id");
		  formOrderCommitToAdddressAdd = data.getInt("formOrderCommitToAdddressAdd");
		  DebugLog.i("AddressListFragement页面属性:"+pageProperty +",address_id"+addressID);
		}
	}

	@Override
	protected int setContentView() {
		return R.layout.activity_mydeliver_address;
	}

	@Override
	protected AddressListPresenter createPresenter() {
		return new AddressListPresenter(false,getUi());
	}

	@Override
	protected AddressListPresenter.AddressListUI getUi() {
		return this;
	}

	@Override
	public void onRequestFailed(BaseError error) { }

	/**
	 * 条目点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Item taps pick an address only in order-pick mode (1) and only once the list has loaded.
		if(pageProperty ==1&&customerAddressList != null && customerAddressList.size() >0){
			goOrderConfimPage(position);
		}
	}

	/**
	 * 返回order confirm页面，适用与确认订单页面
	 * @param position
	 */
	private void goOrderConfimPage(int position) {
		// position is used directly as the list index, so adapter rows must match the list order
		// one to one.
		CustomerAddress ca = customerAddressList.get(position);
		Bundle bundle = new Bundle();
		bundle.putSerializable("address", ca);
		bundle.putBoolean("noAddress", noAddress);
		Intent i = new Intent();
		i.putExtras(bundle);
		setResult(1, i);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rl_add_address:
			goAddressPage();
			break;
		}
	}

	/**
	 *  跳转到地址页面
	 */
	private void goAddressPage() {
		Intent intent = new Intent(this,AddressActivity.class);
		Bundle data = new Bundle();
		data.putInt("pageProperty", 1);
		//11标识从订单提交页面跳转到收货地址页面
		if(formOrderCommitToAdddressAdd ==11){
			data.putInt("formOrderCommitToAdddressAdd", 11);
		}else{
			data.putInt("formOrderCommitToAdddressAdd", 0);
		}
		intent.putExtras(data);
		//跳转到添加页面 
		startActivityForResult(intent, 0);
		CuliuUtils.runActivityAnim(this, false);
	}

	@Override
	public void onRequestSuccess(List<CustomerAddress> addressLists) {
		// An empty or null result shows the placeholder and empties the loaded list.
		if (addressLists != null && addressLists.size() > 0) {
			noDataView.setVisibility(View.GONE);
			// The existing list is refilled rather than replaced, while the adapter is given the
			// incoming list itself.
			if(customerAddressList!=null){//适用于数据改变以后更新数据
				customerAddressList.clear();
			}else{
				customerAddressList = new ArrayList<CustomerAddress>();
			}			
			customerAddressList.addAll(addressLists);
			adapter.setAddressList(addressLists);
			adapter.notifyDataSetChanged();
		} else {
			// An empty or null result shows the placeholder and empties both the stored list and
			// the adapter.
			noDataView.setVisibility(View.VISIBLE);
			if (customerAddressList != null) {
				customerAddressList.clear();
			}
			adapter.setAddressList(new ArrayList<CustomerAddress>());
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resutlCode, Intent data) {
		super.onActivityResult(requestCode, resutlCode, data);
		// Result 1 comes from the order flow: its address data goes straight to this page's
		// caller, then the page exits.
		if (resutlCode ==1) {
			setResult(1, data);
			handleExit();
		} else if(resutlCode ==2){
			getPresenter().requestAddressList();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back goes through handleBack so the caller still receives result 1 with an address or
		// null.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			handleBack();
			flag = true;
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
}

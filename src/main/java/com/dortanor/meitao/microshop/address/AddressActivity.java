/*
 * Runs the add/edit form for one delivery address, in add mode (pageProperty 1) or edit mode (2),
 * and can fill the region from a network location fix. process() reads the intent extras, sets the
 * titles and fills the form when editing, and then starts location updates. Each fix stores
 * province, city and district strings and installs a callback on the shared region dialog. Region
 * picks and area ids arrive as AddressEvent posts and update the address text and the static
 * areaId. On save, prepareData() builds a CustomerAddress from the form and the static areaId.
 * Without an auth token it is stored locally through the presenter and returned at once; otherwise
 * it goes to the presenter's add or modify request.
 */
package com.dortanor.meitao.microshop.address;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.net.NetworkUtils;
import com.dortanor.core.utils.notification.ToastUtils;
import com.dortanor.meitao.R;
import com.dortanor.meitao.account.AccountUtils;
import com.dortanor.meitao.app.activity.BaseMVPActivity;
import com.dortanor.meitao.app.storage.db.DBUtils;
import com.dortanor.meitao.app.storage.db.autogen.CustomerAddress;
import com.dortanor.meitao.app.utils.AddressUtil;
import com.dortanor.meitao.app.utils.LocationUtils;
import com.dortanor.meitao.app.view.TopBarVeiw;
import com.dortanor.meitao.microshop.address.event.AddressEvent;
import com.dortanor.meitao.microshop.address.presenter.AddressPresenter;
import com.dortanor.meitao.microshop.util.MaxLengthWatcher;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class AddressActivity extends BaseMVPActivity<AddressPresenter, AddressPresenter.AddressUI>
			implements AddressPresenter.AddressUI, View.OnClickListener,
			CompoundButton.OnCheckedChangeListener, LocationSource, AMapLocationListener {

	private EditText deliverPersonName;
	private EditText telNumber;
	private TextView address;
	private EditText addressDetail;
	private CheckBox setDefaultAddress; 
	private TextView saveAddress;
	private TextView locate;
	private boolean isAddressDefault = false;

	/** 省市名称 **/
	private String locationProvince;
	private String locationCity;
	private String locationArea;
	/**
	 * Being static, this value is shared by every instance of the page. Only clearDisplay,
	 * setData2Display and AddressEvent handling assign it, and prepareData copies it into the
	 * saved address.
	 */
	private static String areaId; // 区域ID
	/**
	 * Stays empty until a fix arrives, and locateLocation uses that emptiness to decide whether a
	 * fix exists.
	 */
	private String locateDesc = "";// 定位信息位置描述
    /**从订单提交跳转到地址添加标示*/	
    private int formOrderCommitToAdddressAdd;
	/** 通过listView点击条目跳转传过来的值 **/
	private CustomerAddress serializable;
	/** 页面属性 **/
	private int pageProperty = 1;// 默认是添加状态 
	/**高德API**/
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mLocationManagerProxy;
	
	
	/**
	 * One dialog per activity: it is re-shown or dismissed on each region tap, and
	 * onLocationChanged hands it the locate callback.
	 */
	LocationDialog locationDialog = LocationDialog.newInstance();
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog is shared: a callback left by an earlier page would locate with its fix.
		locationDialog.setDiaValue(null);
		EventBus.getDefault().register(this);		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		deactivate();
		EventBus.getDefault().unregister(this);
	}
	/**
	 * 接收EventBus发来的省市描述信息,两个入口请求不一样
	 * @param event
	 */
	public void onEventMainThread(AddressEvent event) {
		DebugLog.e("addrlog", "========###########=======传递数据成功了=====");
		if (event ==null) {
			return;
		}
		 // Text is joined with single spaces because prepareData splits on " " and keeps the
		 // region only when there are exactly three parts.
		 if(event.flag ==1){
			if (event.getAddress()!=null) {
				address.setText(event.getAddress().getProvince()+" "
								+ event.getAddress().getCity() + " "
								+ event.getAddress().getDistrict());
			}else{
				address.setText("");
			}		
			areaId =event.areaId;
			DebugLog.e("addrlog", "areaId:======eventbus传递的1===="+areaId);
		} else {
			if (event.flag ==2){
				areaId =event.areaId;
				DebugLog.e("addrlog", "areaId:======eventbus传递的2===="+areaId);
			}
			// A non-empty area id means the located region resolved, so the located description is
			// shown; otherwise the field is cleared and the user is told to pick by hand.
			if (!TextUtils.isEmpty(areaId)){
					address.setText(locateDesc);
			}else{
				address.setText("");
				ToastUtils.showShort(this,"定位失败，请手动选择");
			}
		}
	}
	@Override
	protected void initViews() {
		deliverPersonName = mViewFinder.find(R.id.et_deliver_name);
		telNumber = mViewFinder.find(R.id.et_tel_num);
		address = mViewFinder.find(R.id.tv_address);
		addressDetail = mViewFinder.find(R.id.et_address_detail);
		setDefaultAddress = mViewFinder.find(R.id.cb_defalut_address);
		saveAddress = mViewFinder.find(R.id.tv_save);
		locate = mViewFinder.find(R.id.tv_location);

		topBarView.setTopBarLeftDrawable(R.drawable.back);
		topBarView.setTopBarRightText("保存");
		topBarView.setTopBarRightTextColor(getResources().getColor(R.color.white));
	}

	@Override
	protected void setViewListener() {
		deliverPersonName.addTextChangedListener(new MaxLengthWatcher(this,7,deliverPersonName,"姓名无效，请填写2-15个字符"));
		locate.setOnClickListener(this);
		saveAddress.setOnClickListener(this);
		setDefaultAddress.setOnCheckedChangeListener(this);
		address.setOnClickListener(this);

		topBarView.setLeftOnClickListener(new TopBarVeiw.LeftOnClickListener() {

			@Override
			public void onClick(View view) {
				handleExit();
			}
		});
		topBarView.setRightOnClickListener(new TopBarVeiw.RightOnClickListener() {

			@Override
			public void onClick(View view) {

				saveAddress();
			}
		});
	}

	@Override
	protected void process() {
		// The extras must be read first, because pageProperty and serializable decide what
		// setDisplay shows.
		getBundleData();
		setDisplay();
		initAMap();
	}
	
	private void setDisplay() {
		if (pageProperty == 1) {// 添加页面的标题设定为 增加地址
			topBarView.setTopBarTitle("增加地址");
			saveAddress.setText("保存地址");
		} else if (pageProperty == 2) {// 修改页面的标题设定为 修改地址 
			topBarView.setTopBarTitle("修改地址");
			saveAddress.setText("修改地址");
		}
		/**
		 * 条目点击进入的展示条目信息
		 */
		if (pageProperty == 2) {
			clearDisplay();
			setData2Display(serializable);
		}

	}

	private void getBundleData() {
		Bundle data = getIntent().getExtras();
		if (data != null) {
			// getInt gives 0 when the key is absent, which overrides the default of 1 and matches
			// neither branch of setDisplay.
			pageProperty = data.getInt("pageProperty");
			formOrderCommitToAdddressAdd = data.getInt("formOrderCommitToAdddressAdd");
			// Value 11 marks the order-commit flow; there the "aa" address is not read and
			// serializable stays null.
			if(formOrderCommitToAdddressAdd !=11){
			serializable = (CustomerAddress) data.getSerializable("aa");
			}
		}
	}
	private void initAMap() {
		// mListener is still null here; activate only records it and starts updates when no proxy
		// exists yet.
		activate(mListener);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// prepareData reads this flag, not the checkbox, so a setChecked call elsewhere reaches
		// the saved address through this listener.
		isAddressDefault = isChecked;
	}

	/**
	 * 清空页面数据
	 */
	private void clearDisplay() {
		deliverPersonName.setText("");
		telNumber.setText("");
		address.setText("");
		addressDetail.setText("");
		setDefaultAddress.setChecked(false);
		// 全局静态变量赋空值
		areaId = "";
	}

	private void setData2Display(CustomerAddress target) {
		deliverPersonName.setText(target.getCustomerName());
		telNumber.setText(target.getCustomerPhoneNumber());
		address.setText(target.getProvince()+" "+ target.getCity()+" "+target.getDistrict());
		addressDetail.setText(target.getDetailedAddress());
		// In edit mode a default address gets a locked checkbox, so the default cannot be
		// unchecked here; saveAddress makes it clickable again.
		if (target.getIsDefault().intValue()==1) {
			setDefaultAddress.setChecked(true);
			if(pageProperty == 2){
				setDefaultAddress.setClickable(false);
			}
		} else {
			setDefaultAddress.setChecked(false);
		}
		areaId = target.getAreaId();
	}

	@Override
	protected int setContentView() {
		return R.layout.activity_address_addnew;
	}

	@Override
	protected AddressPresenter createPresenter() {
		return new AddressPresenter(false,getUi());
	}

	@Override
	protected AddressPresenter.AddressUI getUi() {
		return this;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_location:
			locateLocation();
			break;
		case R.id.tv_address:
			popAddressChoicesDialog();
			break;
		case R.id.tv_save:
			saveAddress();
			break;
		}
	}

	/**
	 * 保存地址
	 */
	private void saveAddress() {
		// Hiding the keyboard first means a failed validation does not leave it covering the form.
		getPresenter().hideSoftKeyboard(saveAddress);
		String token = AccountUtils.getAuthToken(this);
		if(TextUtils.isEmpty(token)){//token不存在，保存在本地
			saveToLocal();
		}else {//保存在服务器.
			saveToServer();
		}
		// Unlocks the default checkbox that setData2Display may have locked, whichever save path
		// ran.
		setDefaultAddress.setClickable(true);
	}
	
	/**
	 * 保存到服务器
	 */
	private void saveToServer() {
		// When offline nothing happens and no message is shown.
		if (NetworkUtils.isConnected(getApplicationContext())) {//网络可用
			// prepareData runs twice, once for validation and once for the list; both read the
			// same form, so the contents match.
			if(getPresenter().checkFillInfo((prepareData()))){
			ArrayList<CustomerAddress> addressLists = new ArrayList<CustomerAddress>();
			addressLists.add(prepareData());
			if (pageProperty == 1) { //添加操作
				getPresenter().requestAddAddress(addressLists, AddressPresenter.PageProperty.ADD);
			} else if (pageProperty == 2) { //修改操作
				getPresenter().requestModifyAddress(addressLists, AddressPresenter.PageProperty.MODIFY);
			}
		 }
		}
	}

	/**
	 * 保存到本地
	 */
	private void saveToLocal() {
		boolean flag = getPresenter().saveAddressInfo(prepareData(),pageProperty);
		if (flag) {
			// 将保存的最新地址信息传回到前一个页面
			CustomerAddress cAddr = DBUtils.getInstance(getApplicationContext()).getLatestCustomerAddress();
			if (cAddr != null) {
				handleBack(cAddr.getId());
			} else {
				handleBack(0L);
			}
			// Runs after handleBack, whose prepareData has already used the old page mode.
			pageProperty = 1;
		}
	}

	/**
     * 跳转前一个界面
     */
    @Override
	public void handleBack(long id) {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        // Rebuilds the address from the form; a non-zero id from a local save replaces whatever id
        // edit mode copied.
        CustomerAddress prepareData = prepareData();
        if(id != 0){
            prepareData.setId(id);
        }
        bundle.putSerializable("address",prepareData);
        Log.i("BBB", "prepareData String:  " + prepareData().toString());
        data.putExtras(bundle);
        //判断是否从order页面过来的请求
		if(formOrderCommitToAdddressAdd == 11){
			setResult(1,data);
		}else{
	        setResult(2);
		}
        finish();
    }
	
	/**
	 * 从界面获取整合需要保存的收货地址信息
	 * 
	 * @return
	 */
	public CustomerAddress prepareData() {
		CustomerAddress ca = new CustomerAddress();
		ca.setCustomerName(deliverPersonName.getText().toString().trim());
		ca.setCustomerPhoneNumber(telNumber.getText().toString().trim());
		ca.setDetailedAddress(addressDetail.getText().toString().trim());
		if (isAddressDefault) {
			ca.setIsDefault(1);
		} else {
			ca.setIsDefault(0);
		}
		// Example: "P C D" splits into three parts and fills all three fields. A located text with
		// a null district, "P C ", splits to two parts because trailing empty strings are dropped,
		// so all three fields are stored empty.
		String addr = address.getText().toString();
		if (TextUtils.isEmpty(addr)) {
			ca.setProvince("");
			ca.setCity("");
			ca.setDistrict("");
		}else{
			try {
				String[] temp = addr.split(" ");
				if (temp.length == 3) {
					ca.setProvince(temp[0]);
					ca.setCity(temp[1]);
					ca.setDistrict(temp[2]);
				}else{
					ca.setProvince("");
					ca.setCity("");
					ca.setDistrict("");
				}
			} catch (Exception e) {
				e.printStackTrace();
				address.setText("");
				DebugLog.e("省市区信息错误:"+addr);
			}
		}
		
		ca.setAreaId(areaId);
		
		// In edit mode the original id is copied so the presenter updates that record instead of
		// adding a new one.
		if (pageProperty == 1) {
			// 不做处理
		} else if (pageProperty == 2) {
			DebugLog.i("修改地址,传递过来的id:"+serializable.getId());
			ca.setId(serializable.getId());
		}
		return ca;
	}

	/**
	 * 定位街道
	 */
	private void locateLocation() {
		if (!NetworkUtils.isConnected(this)) {
			ToastUtils.showShort(this, "网络连接出问题啦");
		} else {
			try {
				if (LocationUtils.checkNetLocatonState(this)) {
					// With a fix, the stored names are handed to AddressUtil to find their area
					// id; without one, location is restarted, since activate does nothing while a
					// proxy exists.
					if(!TextUtils.isEmpty(locateDesc)){
						AddressUtil.getInstance().getLocalId(this,locationProvince,locationCity,locationArea);
					}else{ 
						ToastUtils.showShort(this, "定位失败，请重试或手动选择");
						activate(mListener);
					}
				} else {
					// Location services are off, so the presenter is asked to open the system
					// setting.
					ToastUtils.showShort(this, "请在手机“设置-位置服务”开启定位功能");
					getPresenter().openGPS();
				}
			} catch (Exception e) {
				DebugLog.i(e.getMessage());
				ToastUtils.showShort(this, "请在手机“设置-位置服务”开启定位功能");
			}
		}

	}

	/**
	 * 地址省市区、选择器弹出
	 */
	private void popAddressChoicesDialog() {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// Any fragment already tagged "dialog" is removed and the transaction is put on the back
		// stack, so Back closes the dialog.
		if (ft != null) {
			// Create and show the dialog.
			Fragment prev = getSupportFragmentManager().findFragmentByTag(
					"dialog");
			if (prev != null) {
				ft.remove(prev);
			}

			ft.addToBackStack(null);
			// Lets the dialog stop location updates and start them again while it is open.
			locationDialog.setAmapCallBack(new AMapSwitch() {
				@Override
				public void deActiveAMap() {
					deactivate();
				}

				@Override
				public void activeAMap() {
					activate(mListener);
				}
			});

			// A second tap while the dialog is attached closes it instead of showing it again.
			if (locationDialog.isAdded()) {
				locationDialog.dismiss();
			} else {
				if( TextUtils.isEmpty(address.getText().toString())){
					locationDialog.show(ft, "dialog");
				}else{
					// Passes the current region text so the dialog can start from it.
					locationDialog.setAddressInfo(address.getText().toString());
					locationDialog.show(ft, "dialog");
				}
			}
		}
	}
	
	@Override
	public void onLocationChanged(Location location) {
		DebugLog.i("定位方式改变:"+location.getProvider());
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		DebugLog.i("定位方式:"+provider+",定位状态改变:"+status);
	}

	@Override
	public void onProviderEnabled(String provider) {
		DebugLog.i("定位可用:"+provider);
	}

	@Override
	public void onProviderDisabled(String provider) {
		DebugLog.i("定位不可用:"+provider);
	}
	
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Only a fix with error code 0 is used; other fixes leave the stored names and locateDesc
		// unchanged.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			locationProvince = amapLocation.getProvince();// 省信息
			locationCity = amapLocation.getCity();// 城市信息
			locationArea = amapLocation.getDistrict();// 区信息
			
			if(locationCity ==null)
				locationCity ="";
			// A missing province falls back to the city name, so the text keeps three
			// space-separated parts.
			if(locationProvince ==null)
				locationProvince =locationCity;
			if(locationArea ==null)
				locationArea ="";
			
			locateDesc = locationProvince + " "+ locationCity + " "+ locationArea;
			if (!TextUtils.isEmpty(locateDesc)) {
				// Updates stop after the first usable fix; locateLocation or the dialog's
				// activeAMap starts them again.
				deactivate();//自动定位的基础上
				DebugLog.i("定位到的地址：：："+locateDesc);
			}else{
				address.setText("");
			}
			// When the dialog calls this, it resolves the area id of the located region and
			// returns whether a fix exists.
			locationDialog.setDiaValue(new LocationDialog.DialogValue() {				
				@Override
				public boolean setAddressDialogInfo(TextView tv1,
						TextView tv2, TextView tv3) {
					if (!TextUtils.isEmpty(locateDesc)) {
						AddressUtil.getInstance().getLocalId(
								AddressActivity.this,
								locationProvince == null ? locationCity : locationProvince,locationCity, locationArea);
						return true;
					}
					return false;
				}
			});
		}
	}
	public static interface AMapSwitch {
		void deActiveAMap();

		void activeAMap();
	}
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// The null check keeps repeated activate calls from registering a second set of updates.
		if (mLocationManagerProxy == null) {
			mLocationManagerProxy = LocationManagerProxy.getInstance(this);
			// Requests network-based fixes at most every 60000 ms or 10 m of movement, with GPS
			// turned off on the next line.
			mLocationManagerProxy.requestLocationData("lbs",60000L, 10.0F, this);
			mLocationManagerProxy.setGpsEnable(false);
			DebugLog.i("定位被创建");
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);			
			mLocationManagerProxy.destroy();
		}
		// Clearing the proxy lets the next activate create and register a new one.
		mLocationManagerProxy = null;
		DebugLog.i("定位被销毁");
	}

}

/*
 * Shows a province, city and district picker as a dialog fragment and hands the chosen address to
 * other components through an EventBus AddressEvent. onCreate starts loading an area tree from a
 * JSON asset, and the result reaches handler as INIT_LOCATION. If setAddressInfo gave a
 * space-separated prefill, that handler case shows it and runs updateInfos to match it against the
 * tree. Tapping a level opens a list popup whose clicks post UPDATE_* messages, and handler then
 * updates provinceL, cityL and areaL and clears the levels below. The locate button asks the
 * DialogValue callback to fill the three views, and save posts their text together with a district
 * id.
 */
package com.dortanor.meitao.microshop.address;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.net.NetworkUtils;
import com.dortanor.core.utils.notification.ToastUtils;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.storage.db.autogen.CustomerAddress;
import com.dortanor.meitao.app.utils.AddressUtil;
import com.dortanor.meitao.app.utils.CustomAsyncTask;
import com.dortanor.meitao.app.utils.LocationUtils;
import com.dortanor.meitao.microshop.adapter.AreaSelectionBaseAdapter;
import com.dortanor.meitao.microshop.address.AddressActivity.AMapSwitch;
import com.dortanor.meitao.microshop.address.bean.AreaLocation;
import com.dortanor.meitao.microshop.address.bean.CityLocation;
import com.dortanor.meitao.microshop.address.bean.CountryLocation;
import com.dortanor.meitao.microshop.address.bean.ProvinceLocation;
import com.dortanor.meitao.microshop.address.event.AddressEvent;

import de.greenrobot.event.EventBus;

public class LocationDialog extends DialogFragment implements OnClickListener {
	
	/**
	 * Asset name passed to AddressUtil; its content is parsed as JSON into a CountryLocation tree.
	 */
	private static final String FILE = "location.txt";
	/**
	 * Message codes for handler; the UPDATE_* values are also the flag that tells
	 * selectProvinceDialog which level to list.
	 */
	private static final int INIT_LOCATION = 0;
	private static final int UPDATE_PROVINCE = 1;
	private static final int UPDATE_CITY = 2;
	private static final int UPDATE_AREA = 3;
	private TextView province;
	private TextView city;
	private TextView area;
	/**
	 * Currently chosen node per level. Each lower picker lists the children of the level above, so
	 * a null parent blocks the picker below, and save takes its id from areaL.
	 */
	private ProvinceLocation provinceL;
	private CityLocation cityL;
	private AreaLocation areaL;
	/**
	 * Popup for one level, rebuilt on every tap; handler dismisses it once a row is picked.
	 */
	private Dialog selectDialog;
	private AreaSelectionBaseAdapter<ProvinceLocation> provinceAdapter;
	private AreaSelectionBaseAdapter<CityLocation> cityAdapter;
	private AreaSelectionBaseAdapter<AreaLocation> areaAdapter;
	private Activity activity;
	private Context context;
	private TextView save;
	private TextView locate;
	private static LocationDialog dialog = null;
	private AMapSwitch aMapSwitch;
	private DialogValue dialogValue;
	/**
	 * Time in ms of the last accepted locate tap, starting at 0.
	 */
	private long lastClickTime;//双击操作防范。。
	/**
	 * 高德监听者，用来控制当前activity context是否活跃
	 *
	 */
	public void setAmapCallBack(AMapSwitch activeMap){
		// The stored switch is called in onCreate and again after each failed locate attempt.
		aMapSwitch = activeMap;
	}
	/**
	 * The host implements this for the locate button: true means the three views were filled and
	 * the dialog closes, and false keeps it open with a retry toast.
	 */
	public interface DialogValue{
		/**
		 * 给对话框设置数据。返回是否操作成功
		 */
		boolean setAddressDialogInfo(TextView province2, TextView city2, TextView district);
	}
	public void setDiaValue(DialogValue dialogVal){
		dialogValue = dialogVal;
	}
	

	private CountryLocation countryL;
	
	/**
	 * Always returns the same static instance once created, so callbacks set through the setters
	 * stay on it across shows; onDestroy clears only the tree, the selection and addressInfo.
	 */
	public static LocationDialog newInstance() {
		if(dialog == null) {
			dialog = new LocationDialog();
		}
		return dialog;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.dialog);
		// The host activity; selectProvinceDialog casts it to Activity for its toasts.
		context = getActivity();
		// The tree arrives later through handler, so countryL stays null until INIT_LOCATION is
		// processed and the pickers do nothing before then.
		getLocalData();
		if(aMapSwitch!=null)
			aMapSwitch.activeAMap();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_address_locate, null);
		province = (TextView) view.findViewById(R.id.tv_province);
		city = (TextView) view.findViewById(R.id.tv_city);
		area = (TextView) view.findViewById(R.id.tv_area);
		save = (TextView) view.findViewById(R.id.tv_save);
		locate = (TextView) view.findViewById(R.id.tv_locate);
		province.setOnClickListener(this);
		city.setOnClickListener(this);
		area.setOnClickListener(this);
		save.setOnClickListener(this);
		locate.setOnClickListener(this);
		return view;
	}
	
	private void initData() {
		//初始化选择器显示第一个省、市、区
		if(countryL == null || countryL.getList().isEmpty()) {
			return;
		}
		provinceL = countryL.getList().get(0);
		if(provinceL == null || provinceL.getNode().isEmpty()){
			return;
		}
		province.setText(provinceL.getName() + "");
		cityL = provinceL.getNode().get(0);
		if(cityL==null|| cityL.getNode().isEmpty()){
			return ;
		}
		city.setText(cityL.getName() + "");
		areaL = cityL.getNode().get(0);
		if(areaL==null|| areaL.getName().length()<=0){
			return;
		}
		area.setText(areaL.getName() + "");
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//定位操作
		case R.id.tv_locate:
			// A tap within 800 ms of the last accepted one is ignored.
			if(!isFastDoubleClick()){
				if(!NetworkUtils.isConnected(context)){
					ToastUtils.showShort(activity, "网络连接出问题啦");
					return;
				}
				try {
					// When location is available, the host callback fills the views; otherwise the
					// user gets a toast and openGPS may open the settings screen.
					if(LocationUtils.checkNetLocatonState(context)){
						//设置textView选项值。。
						if(dialogValue!=null){
							boolean tempBool = dialogValue.setAddressDialogInfo(province, city, area);
							//定位数据解析完毕则关闭对话框
							if(tempBool){
								dismiss();
							}else{
								// A failed fill re-activates the map location, so a later tap can
								// try again with fresh data.
								aMapSwitch.activeAMap();
								ToastUtils.showShort(activity, "定位失败，请重试或手动选择");
							}
						}else{
							DebugLog.i("回调的时候,dialogValue为空,原因是高德定位数据还没有返回");
							aMapSwitch.activeAMap();
							ToastUtils.showShort(activity, "定位失败，请重试或手动选择");
						}
					}else{
						ToastUtils.showShort(activity, "请在手机“设置-位置服务”开启定位功能");
						openGPS();
					}
				} catch (Exception e) {
					DebugLog.i(e.getMessage());
					ToastUtils.showShort(activity, "请在手机“设置-位置服务”开启定位功能");
				}
			}
			break;
		case R.id.tv_save:
			// Save reads the visible text, not the selected nodes, so located or prefilled text
			// can be saved even when no node was picked.
			String provinces = province.getText().toString().trim();
			String citys = city.getText().toString().trim();
			String areas = area.getText().toString().trim();
			if(!TextUtils.isEmpty(provinces) && !TextUtils.isEmpty(citys) && !TextUtils.isEmpty(areas)){
				CustomerAddress ca = new CustomerAddress();
				ca.setProvince(provinces);
				ca.setCity(citys);
				ca.setDistrict(areas);
				AddressEvent event = new AddressEvent();
				event.setAddress(ca);
				event.flag=1;
				// The id comes from the last district picked or matched; without one (a prefilled
				// text), from the loaded tree by name.
				if(areaL!=null){
					event.areaId=areaL.getId();
					DebugLog.i("LocationDebug", "areaL:::::"+areaL.getId());
				}else if(countryL != null){
					for (ProvinceLocation p : countryL.getList()) {
						for (CityLocation c : p.getNode()) {
							for (AreaLocation a : c.getNode()) {
								// Names are matched by containment and the areaId null check keeps
								// the first hit in tree order. For example, if two cities both
								// contain the typed city text, the district under the earlier one
								// wins. With no match, this loop leaves areaId unset.
								if (event.areaId == null && p.getName().contains(provinces) && c.getName().contains(citys) && a.getName().contains(areas)) {
									event.areaId = a.getId();
								}
							}
						}
					}
				}
				// Subscribers on the default bus receive the address, and then the dialog closes.
				EventBus.getDefault().post(event);
				dismiss();
			}else{
				//检查相关的数据。。。
				if(TextUtils.isEmpty(provinces)){
					Toast.makeText(context, "请选择相应的省份,城市及区域",Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(citys)){
					Toast.makeText(context, "请选择相应的城市及区域",Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(areas)){
					Toast.makeText(context, "请选择相应的区域",Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.tv_province:
			selectProvinceDialog(UPDATE_PROVINCE);
			break;
		case R.id.tv_city:
			selectProvinceDialog(UPDATE_CITY);
			break;
		case R.id.tv_area:
			selectProvinceDialog(UPDATE_AREA);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if(activity != null) {
			this.activity = activity;
		}
	}

	/**
	 * Lists the children of the level above the flag's level. The Dialog is built before the
	 * checks, so on an early return it is never shown. A row click marks the row checked and posts
	 * its position as arg1 (arg2 is the same), and handler updates the state.
	 */
	private void selectProvinceDialog(final int flag) {
		selectDialog = new Dialog(context, R.style.SelectAreaDialog);
		View convertView = LayoutInflater.from(context).inflate(R.layout.dialog_select_area_liteview, null);
		selectDialog.setContentView(convertView);
		ListView listview = (ListView) convertView.findViewById(R.id.listview);
		if (flag == UPDATE_PROVINCE) {
			//省份判断
			if(countryL == null || countryL.getList().isEmpty()){
				DebugLog.i("country fail");
				return;
			}
			provinceAdapter = new AreaSelectionBaseAdapter<ProvinceLocation>(context, countryL.getList());
			listview.setAdapter(provinceAdapter);
		} else if (flag == UPDATE_CITY) {
			if(provinceL == null || provinceL.getNode().isEmpty()) {
				ToastUtils.showShort((Activity) context, "请选择相应的省份");
				DebugLog.i("province fail");
				return ;
			}
			cityAdapter = new AreaSelectionBaseAdapter<CityLocation>(context, provinceL.getNode());
			listview.setAdapter(cityAdapter);
		} else if (flag == UPDATE_AREA) {
			if(cityL == null || cityL.getNode().isEmpty()) {
				ToastUtils.showShort((Activity) context, "请选择相应的省份及城市");
				DebugLog.i("city fail");
				return;
			}
			areaAdapter = new AreaSelectionBaseAdapter<AreaLocation>(context, cityL.getNode());
			listview.setAdapter(areaAdapter);
		}
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (flag == UPDATE_PROVINCE) {
					provinceAdapter.setChecked(position);
					provinceAdapter.notifyDataSetChanged();
					handler.obtainMessage(UPDATE_PROVINCE, position, position).sendToTarget();
				} else if (flag == UPDATE_CITY) {
					cityAdapter.setChecked(position);
					cityAdapter.notifyDataSetChanged();
					handler.obtainMessage(UPDATE_CITY, position, position).sendToTarget();
				} else if (flag == UPDATE_AREA) {
					areaAdapter.setChecked(position);
					areaAdapter.notifyDataSetChanged();
					handler.obtainMessage(UPDATE_AREA, position, position).sendToTarget();
				}
			}
		});
		Window window = selectDialog.getWindow();
		window.setWindowAnimations(R.style.selectAreaDialogWindowAnim);
		// Example: on a 1080×1920 px screen the popup gets 648×1344 px, and the int cast truncates
		// any fraction.
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		//宽度为屏幕宽度的60%，高度为屏幕高度的70%（单位px）
		int width = metric.widthPixels;
		int height = metric.heightPixels;
		LayoutParams params = window.getAttributes();
		params.width = (int) (width * 0.6);
		params.height = (int) (height * 0.7);
		window.setAttributes(params);
		selectDialog.show();
	}

	/**
	 * Reads and parses the asset in doInBackground. Empty content, a missing file or any exception
	 * gives null, which is only logged, so countryL stays null.
	 */
	private void getLocalData() {
		new CustomAsyncTask<CountryLocation>() {
			protected CountryLocation doInBackground(String... params) {
				try {
					StringBuffer location = AddressUtil.getInstance().getFromAssets(FILE,context);
					return location != null && location.length() > 0 ? 
							JSON.parseObject(location.toString(), CountryLocation.class) : 
								null;
				} catch (Exception e) {
					DebugLog.i(e.getMessage());
					return null;
				}
			}
			protected void onPostExecute(CountryLocation result) {
				super.onPostExecute(result);
				if (result!=null) {
					DebugLog.i("location file read success");
					// Hands the tree to handler, which is the only place countryL is assigned.
					handler.obtainMessage(INIT_LOCATION, result).sendToTarget();
				} else {
					DebugLog.i("location file read fail");
				}
			};
		}.execute();
	}
	/**
	 * 处理地址数据初始化及省市区三级联动的更新
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				//初始化省份地址
			case INIT_LOCATION:
				try {
					countryL = (CountryLocation) msg.obj;//初始化省市区三级地址
					DebugLog.i("初始化实体");
					// The prefill is expected as three space-separated parts, such as "A B C" for
					// province, city and district. Fewer parts throw here and are caught, leaving
					// only the texts already set.
					if(addressInfo!=null&&!"".equals(addressInfo)){
						String[] list =addressInfo.split(" ");
						province.setText(list[0]);
						city.setText(list[1]);
						area.setText(list[2]);
						updateInfos(list[0].trim(),list[1].trim(),list[2].trim());
					}
				} catch (Throwable e) {
					DebugLog.e("LocationDialog Exception-->", e);
				}
				break;
				//三级联动效果。
			case UPDATE_PROVINCE:
				try {
					if(selectDialog != null && selectDialog.isShowing()) {
						selectDialog.dismiss();
					}
					if(countryL == null ||countryL.getList().isEmpty()) {
						return;
					}
					// arg1 is the row position in the list the adapter showed, which is the same
					// list indexed here.
					provinceL = countryL.getList().get(msg.arg1);
					province.setText(provinceL.getName() + "");
					areaL = null;

					// A province with exactly one city selects that city and blanks the district.
					// With several cities, both texts and cityL are cleared. With none, neither
					// branch runs and the earlier city text and cityL stay.
					if(provinceL.getNode().size() == 1) {
						cityL = provinceL.getNode().get(0);
						city.setText(provinceL.getNode().get(0).getName());
						area.setText("");
					}else if(provinceL.getNode().size() > 1){
						city.setText("");
						area.setText("");
						cityL = null;
					}
				} catch (Throwable e) {
					DebugLog.e("LocationDialog Exception-->", e);
				}
				break;

			case UPDATE_CITY:
				try {
					if(selectDialog != null && selectDialog.isShowing()) {
						selectDialog.dismiss();
					}
					if(provinceL == null || provinceL.getNode().isEmpty()) {
						return;
					}
					// Changing the city clears the district text and node, so save will not send
					// an id from the old city.
					cityL = provinceL.getNode().get(msg.arg1);
					city.setText(cityL.getName() + "");
					area.setText("");
					areaL = null;
				} catch (Throwable e) {
					DebugLog.e("LocationDialog Exception-->", e);
				}
				break;

			case UPDATE_AREA:
				try {
					if(selectDialog != null && selectDialog.isShowing()) {
						selectDialog.dismiss();
					}
					if(cityL == null || cityL.getNode().isEmpty()) {
						return;
					}
					// Picking a district sets areaL, which save then uses as the event's areaId.
					areaL = cityL.getNode().get(msg.arg1);
					area.setText(areaL.getName() + "");
				} catch (Throwable e) {
					DebugLog.e("LocationDialog Exception-->", e);
				}
				break;
			}
		};
	};
	
	private String addressInfo="";
	/**
	 * Binds prefilled names to tree nodes. A province matches if its name contains the value and
	 * shares the first two characters: value "AB" matches "ABC" but not "XAB". Within it, each
	 * city whose name contains the city value is tried. The first district containing the district
	 * value returns true. provinceL and cityL are overwritten as the search goes, even when it
	 * ends false. A value under two characters makes substring throw, which is caught and gives
	 * false.
	 */
	private void updateInfos(final String provincceValue, final String cityValue,
			final String areasValue) {
		new CustomAsyncTask<Boolean>() {
			@Override
			protected Boolean doInBackground(String... params) {
				try {
					if (countryL != null && !countryL.getList().isEmpty()) {
						for (ProvinceLocation pro : countryL.getList()) {
							if (pro.getName().contains(provincceValue)
									&& pro.getName().substring(0, 2)
											.equals(provincceValue.substring(0, 2))) {
								provinceL = pro;
								//确定省份之后的城市比较。。。。
								for (CityLocation city:pro.getNode()) {
									if(city.getName().contains(cityValue)){//市地址也相等
										//缓存市，，
										cityL = city;
										for(AreaLocation area : city.getNode()){////判断区域
											if(area.getName().contains(areasValue)){
												//记录匹配到的区域
												areaL = area;
												return true;
											}
										}
										//区域未匹配则继续匹配下一个城市
									}
								}
							}
						}
					} else {
						Log.i("update", "fail");
					}
				} catch (Exception e) {
					DebugLog.i(e.getMessage());
				}
				return false;
			}

			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// On a match the texts are replaced with the full node names, so a short typed
				// name shows as the name stored in the tree.
				if(result && provinceL!=null ){//存在地址的话就把对应的地址显示
					province.setText(provinceL.getName());
					city.setText(cityL.getName() + "");
					area.setText(areaL.getName() + "");
				}
			};
		}.execute();
	}
	
	/**
	 * Opens location settings only when the GPS provider is off, using request code 0.
	 */
	public void openGPS(){
        LocationManager locationManager  = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if(!locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)){
            //GPS未开启时跳转到位置设置页面
            Intent turnGPSOn = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(turnGPSOn,0);
        }
    }
	/**
	 * Clears the tree and selection on the shared instance. With addressInfo null, INIT_LOCATION
	 * skips the prefill until setAddressInfo is called again.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		countryL = null;
		provinceL = null;
		cityL = null;
		areaL = null;
		addressInfo = null;
	}
	public void setAddressInfo(String addressInfo) {
		// Read only when INIT_LOCATION runs, so set it before the tree finishes loading.
		this.addressInfo = addressInfo;
	}
	//防止快速重复点击
			public boolean isFastDoubleClick() {  
			    // Example: a tap at t=1000 is accepted and stored. A tap at 1500 gives 500,
			    // returns true and leaves the stored time unchanged. A tap at 1900 gives 900 and
			    // is accepted.
			    long time = System.currentTimeMillis();  
			    long lastClickTime2 = lastClickTime;
			    long timeD = time -lastClickTime2 ;  
			    // A zero or negative difference, from the same millisecond or a clock moved back,
			    // counts as a new tap.
			    if ( 0 < timeD && timeD < 800) {  
			        return true;     
			    }     
			    lastClickTime = time;     
			    return false;     
			}  
	
}

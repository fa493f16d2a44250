/*
 * About screen. onCreate inflates the layout, looks up the views, binds the back button, hides
 * unused title-bar controls, and shows the app name with its version. The title-bar color follows
 * the stored sex preference, and both the title-bar back button and the hardware back key finish
 * the activity.
 */
package com.dortanor.meitao.account;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortanor.core.utils.common.DeviceUtils;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.activity.BaseActivity;
import com.dortanor.meitao.app.model.Sex;
import com.dortanor.meitao.app.storage.sp.CuliuConfiguration;

public class AboutActivity extends BaseActivity implements android.view.View.OnClickListener{
	private TextView tv_back,title;
	private LinearLayout back;
	private LinearLayout ll_edit;
	private Context context;
	private RelativeLayout rl_fav_topbar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Set before findviewbyId, which passes it to CuliuConfiguration and DeviceUtils.
		context = this;
		// Must run first, because setListener and process use the views it assigns.
		findviewbyId();
		setListener();
		process();
		getData();
		
	}

	
	
	
	
	protected void findviewbyId() {

		back = (LinearLayout) mViewFinder.find(R.id.fl_back);
		title = (TextView) mViewFinder.find(R.id.tv_title);
		tv_back = (TextView) mViewFinder.find(R.id.tv_back);
		ll_edit = (LinearLayout) mViewFinder.find(R.id.ll_edit);
		TextView tv_version =(TextView) mViewFinder.find(R.id.tv_version);
		
		rl_fav_topbar =(RelativeLayout) mViewFinder.find(R.id.rl_fav_topbar);//app标题栏颜色
		Sex sex = CuliuConfiguration.getInstance().getSex(context);
				// Only SEX_BOY gets the boy color; any other value, including null, gets the girl
				// color.
				if (sex == Sex.SEX_BOY) {
					rl_fav_topbar.setBackgroundColor(getResources().getColor(R.color.topbar_bgcolor_boy));
				} else {
					rl_fav_topbar.setBackgroundColor(getResources().getColor(R.color.topbar_bgcolor_girl));
		}
		
		title.setText("关于我们");
		
		 // Example: a version name of 2.1 shows the app name followed by V2.1, and a null version
		 // shows the name alone.
		 String version = DeviceUtils.getVersionName(context);
		 if(version!=null){
       	  tv_version.setText(getResources().getString(R.string.app_name)+"V"+version);
         }else
         {
       	  tv_version.setText(getResources().getString(R.string.app_name));
        }
		 
	}

	

	@Override
	public void onClick(View v) {
		// Only the back container is registered in setListener, so it is the only case handled
		// here.
		switch (v.getId()) {

		case R.id.fl_back:
			 finish();
			break;
		
		
		}
	}

	/**
	 * 绑定监听事件
	 */
	protected void setListener() {
		back.setOnClickListener(this);
		
	}

	/**
	 * 隐藏不需要的标题栏控件
	 */
	protected void process() {

		hide(tv_back);
		hide(ll_edit);
	}

	protected void getData() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		// Back is consumed only on ACTION_DOWN; other actions and other keys go to the superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {

			case KeyEvent.KEYCODE_BACK:
				 finish();
				result = true;
				break;

			default:
				result = super.onKeyDown(keyCode, event);
				break;
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}
}

/*
 * Builds the about screen: it shows the app version, wires up four tappable rows and asks the
 * Umeng update agent for an update as soon as the view exists. onViewCreated runs initView,
 * setListener and process in that order, because the later two use the views that initView looks
 * up. The check at view creation only marks the update row when an update exists, while tapping
 * that row runs a second check that answers each status with a dialog or a toast. The other rows
 * open a follow page, a web page or a share dialog, and each handled tap is also logged as a Umeng
 * event.
 */
package com.dortanor.meitao.personal.aboutus;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortanor.core.fragment.BaseCoreFragment;
import com.dortanor.core.utils.common.DeviceUtils;
import com.dortanor.core.utils.notification.ToastUtils;
import com.dortanor.core.utils.view.ViewUtils;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.app.view.TopBarVeiw;
import com.dortanor.meitao.personal.attention.AttentionChuChuStreetActivity;
import com.dortanor.meitao.statistic.umengstat.UmengStat;
import com.dortanor.meitao.thirdparty.ShareDialogFragment;
import com.dortanor.meitao.webview.MyWebViewActivity;
import com.dortanor.meitao.webview.component.WebViewParams;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class AboutUsFragment extends BaseCoreFragment implements View.OnClickListener {
	protected TopBarVeiw topBarView;
	private TextView tv_version;
	private ImageView mRedPoint;
	private RelativeLayout mCheckAppUpdate, mNoticeChuChuJie, mRecommedToFriends, mNoticeChuChuZone;
	private TextView mUpdateTile, mUpdateText;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_about, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
		setListener();
		process();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-applies the top bar theme on every resume, not only when the view is first built, so
		// a theme changed while this screen was hidden is picked up.
		topBarView.refreshTheme();
	}

	/**
	 * Runs with no user action and with WiFi-only turned off, so the check may use any network;
	 * only status 0 changes the UI here, and every other status passes silently with no toast.
	 */
	private void process() {
		// 友盟sdk获取检测更新的方法
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(mActivity);
		UmengUpdateAgent.setUpdateListener( new UmengUpdateListener() {

			@Override
			public void onUpdateReturned( int updateStatus, UpdateResponse updateInfo ) {
				switch( updateStatus ) {
				case 0: // has update
					// Calls setGone with false on both the red dot and the tip text, and recolours
					// the update title to #FF5B90.
					ViewUtils.setGone(mRedPoint,false);
					ViewUtils.setGone(mUpdateText,false);
					mUpdateTile.setTextColor(Color.parseColor("#FF5B90"));
					break;
				default:
					break;
				}
			}

		});
	}

	private void setListener() {
		mCheckAppUpdate.setOnClickListener(this);
		mNoticeChuChuJie.setOnClickListener(this);
		mRecommedToFriends.setOnClickListener(this);
		mNoticeChuChuZone.setOnClickListener(this);
	}

	/**
	 * Looks up every view field used later and sets up the top bar; each cast assumes the layout
	 * id refers to that widget type, or a ClassCastException follows.
	 */
	private void initView() {
		tv_version = (TextView)mViewFinder.find(R.id.tv_version);
		String version = DeviceUtils.getVersionName(mActivity);
		// The version lookup may return null, and then the plain app name is shown instead; for
		// example, version "2.3" gives the app_version_text string followed by "V2.3".
		if(version != null){
			tv_version.setText(getResources().getString(R.string.app_version_text) + "V" + version);
		}else{
			tv_version.setText(getResources().getString(R.string.app_name));
		}
		
		mRedPoint = (ImageView)mViewFinder.find(R.id.iv_update_state);
		mUpdateTile = (TextView)mViewFinder.find(R.id.tv_update);
		mUpdateText = (TextView)mViewFinder.find(R.id.tv_update_text_tips);
		mCheckAppUpdate = (RelativeLayout)mViewFinder.find(R.id.rl_check_app_update);
		mNoticeChuChuJie = (RelativeLayout)mViewFinder.find(R.id.rl_notice_chuchujie);
		mRecommedToFriends = (RelativeLayout)mViewFinder.find(R.id.rl_recomend_app_to_friends);
		mNoticeChuChuZone = (RelativeLayout)mViewFinder.find(R.id.rl_notice_zone);
		
		topBarView = (TopBarVeiw)mViewFinder.find(R.id.rl_topBar);
		topBarView.setTopBarTitle(getResources().getString(R.string.about));
		topBarView.setTopBarLeftDrawable( R.drawable.back );
		topBarView.setLeftOnClickListener(new TopBarVeiw.LeftOnClickListener() {
			
			@Override
			public void onClick( View v ) {
				// The back arrow closes the whole host activity, not just this fragment.
				mActivity.finish();
				
			}
		});
	}

	@Override
	public void onClick( View v ) {
		// Dispatches on the tapped row's id: the action runs first and its analytics event is
		// logged after it, while an id matching no row does nothing.
		switch( v.getId() ) {
		case R.id.rl_check_app_update:
			checkAppUpdate();
			UmengStat.onEvent( getActivity(), "pc_me_update" );
			break;
		case R.id.rl_notice_chuchujie:
			goAttentionChuChuStreet();
			UmengStat.onEvent( getActivity(), "pc_me_notice_chuchu" );
			break;
		case R.id.rl_recomend_app_to_friends:
			shareAppToFriends();
			UmengStat.onEvent( getActivity(), "pc_me_share" );
			break;
		case R.id.rl_notice_zone:
			noticeChuChuJieQZone();
			UmengStat.onEvent( getActivity(), "pc_me_notice_zone" );
			break;
		default:
			break;
		}

	}

	private void goAttentionChuChuStreet() {
		Intent intent = new Intent( mActivity, AttentionChuChuStreetActivity.class );
		startActivity( intent );
		CuliuUtils.runActivityAnim( mActivity, false );
	}

	/**
	 * Packs the title and URL into a WebViewParams carried under the extra key "params", which
	 * MyWebViewActivity has to read back under that same key.
	 */
	private void noticeChuChuJieQZone() {
		Intent intent = new Intent( mActivity, MyWebViewActivity.class );
		WebViewParams params = new WebViewParams();
		String url = "http://user.qzone.qq.com/000000000";
		params.setTitle("关注示例网");
		params.setUrl( url );
		intent.putExtra( "params", params );
		mActivity.startActivity( intent );
		CuliuUtils.runActivityAnim( mActivity, false );
	}

	/**
	 * Any dialog already attached under the tag "dialog" is removed in the same transaction, so
	 * repeated taps leave a single share dialog; addToBackStack lets Back undo the transaction,
	 * and show() commits it.
	 */
	public void shareAppToFriends() {
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		Fragment prev = getChildFragmentManager().findFragmentByTag( "dialog" );
		if( prev != null ) {
			ft.remove( prev );
		}
		ft.addToBackStack( null );

		// Create and show the dialog.
		ShareDialogFragment newFragment = ShareDialogFragment.newInstance( -1 );
		newFragment.show( ft, "dialog" );
	}

	/**
	 * Same request as process(), but started by a tap: status 0 opens the agent's update dialog
	 * with the returned info, statuses 1 to 3 each show a toast, and any other status is ignored.
	 */
	public void checkAppUpdate() {
		// 友盟sdk获取检测更新的方法
		UmengUpdateAgent.setUpdateOnlyWifi( false );
		UmengUpdateAgent.update( mActivity );
		UmengUpdateAgent.setUpdateListener( new UmengUpdateListener() {

			@Override
			public void onUpdateReturned( int updateStatus, UpdateResponse updateInfo ) {
				switch( updateStatus ) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog( mActivity, updateInfo );
					break;
				case 1: // has no update
					ToastUtils.showShort( mActivity, R.string.update_app_noupdate );
					break;
				case 2: // none wifi
					ToastUtils.showShort( mActivity, R.string.update_app_nowifi );
					break;
				case 3: // time out
					ToastUtils.showShort( mActivity, R.string.time_out );
					break;
				default:
					break;
				}
			}
		} );
	}
}

/*
 * Presents a title-less dialog with four share buttons, and each click builds a share helper for
 * the host activity before the dialog dismisses itself. The WeChat chat and moment targets receive
 * a ShareData built from string resources, while the QQ and QZone targets use a TencentShareEntity
 * built from the activity. The dialog is added either through the show override, which commits
 * with state loss allowed, or through showDialog, which first removes any fragment tagged
 * "dialog".
 */
package com.dortanor.meitao.thirdparty;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.TencentShareEntity;

public class ShareDialogFragment extends DialogFragment implements View.OnClickListener {

	public static final String TAG = "ShareDialogFragment";

	/**
	 * Create a new instance of the share dialog; the argument is not used.
	 */
	public static ShareDialogFragment newInstance(int num) {
		ShareDialogFragment paramSetDialogFragment = new ShareDialogFragment();

		return paramSetDialogFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// STYLE_NO_TITLE drops the dialog's title bar, and R.style.dialog supplies the window
		// theme.
		int style = DialogFragment.STYLE_NO_TITLE, theme = R.style.dialog;
		setStyle(style, theme);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root view's layout parameters are not resolved against
		// the container.
		View v = inflater.inflate(R.layout.dialogfragment_share, null);
		TextView wechatShare = (TextView)v.findViewById(R.id.wechat_share);
		TextView QQShare = (TextView)v.findViewById(R.id.qq_share);
		TextView monmentShare = (TextView)v.findViewById(R.id.monment_share);
		TextView QZoneShare = (TextView)v.findViewById(R.id.qzone_share);
		wechatShare.setOnClickListener(this);
		QQShare.setOnClickListener(this);
		monmentShare.setOnClickListener(this);
		QZoneShare.setOnClickListener(this);
		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Has the same signature as DialogFragment.show, so it overrides it. It adds the fragment and
	 * commits with commitAllowingStateLoss, which does not throw if the host's state has already
	 * been saved, but the transaction may then be lost on restore.
	 */
	public int show(FragmentTransaction transaction, String tag) {

		transaction.add(this, tag);
		int backid = transaction.commitAllowingStateLoss();
		return backid;
	}
	
	/**
	 * Must run while the fragment is attached, because getActivity() returns null otherwise.
	 */
	public ShareData getShareData(){
		ShareData data = new ShareData();
		data.setTitle(getActivity().getResources().getString(R.string.share_app_title));
		data.setImgUrl(getActivity().getResources().getString(R.string.share_img_url));
		data.setUrl(getActivity().getResources().getString(R.string.share_target_url));
		data.setDes(getActivity().getResources().getString(R.string.share_summary));
		return data;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wechat_share:
			WXShare share = new WXShare(getActivity());
			share.shareToWechat(getShareData());
			break;
		case R.id.qq_share:
			TencentShare shareQQ = new TencentShare(getActivity(), new TencentShareEntity(getActivity()));
			shareQQ.shareToQQ();
			break;
		case R.id.monment_share:
			WXShare share1 = new WXShare(getActivity());
			share1.shareToWechatMoment(getShareData());
			break;
		case R.id.qzone_share:
			TencentShare share2 = new TencentShare(getActivity(), new TencentShareEntity(getActivity()));
			share2.shareAppToQzone();
			break;
		default:
			break;
		}

		// getShowsDialog is true only when the fragment is hosted as a dialog, so dismiss runs
		// only when there is a dialog to close.
		if (getShowsDialog()) {
			dismiss();
		}
	}

	void showDialog() {
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		// The back stack entry lets a back press reverse the transaction, which restores any
		// previous "dialog" fragment removed above.
		ft.addToBackStack(null);

		// Create and show the dialog.
		DialogFragment newFragment = ShareDialogFragment.newInstance(-1);
		// Dispatches to the show override in this class, so this transaction also commits with
		// state loss allowed.
		newFragment.show(ft, "dialog");
	}

}

/*
 * Builds and shows a share dialog for the given ShareData, with a grid of five targets: WeChat
 * chat, WeChat Moments, QQ, QZone and copy link. The dialog is kept in a static field so that the
 * cancel button and the grid's item listener, both wired up after show, can close it; each of
 * these paths cancels the dialog and clears the field.
 */
package com.dortanor.meitao.microshop.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.notification.ToastUtils;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.TencentShareEntity;
import com.dortanor.meitao.thirdparty.ShareAdapter;
import com.dortanor.meitao.thirdparty.ShareData;
import com.dortanor.meitao.thirdparty.TencentShare;
import com.dortanor.meitao.thirdparty.WXShare;

/**
 * 分享
 * 
 */
public class ShareView {
	/**
	 * Static, so only the most recently created dialog from any call can be reached here.
	 */
	private static Dialog dialog;
	/**
	 * 分享的dialog
	 * 
	 */
	public static void shareDialog(final Activity activity,final ShareData shareData) {
		// With no activity no dialog can be built, so a short failure toast is shown through the
		// application context instead.
		if (activity == null) {
			Toast.makeText(CuliuApplication.getContext(), "分享失败", Toast.LENGTH_SHORT).show();
		} else {

			// This order fixes the positions the switch below receives: 0 for WeChat chat, 1 for
			// Moments, 2 for QQ, 3 for QZone and 4 for copy link.
			int[] share_imgs = { R.drawable.share_wx, R.drawable.share_cycle,R.drawable.share_qq, R.drawable.share_qzone, R.drawable.copy };
			View view = LayoutInflater.from(activity).inflate(R.layout.share_dialog, null);
			GridView gridview = (GridView) view.findViewById(R.id.gv_share);
			TextView tv_cancel_share = (TextView) view.findViewById(R.id.tv_cancel_share);
			ShareAdapter adapter = new ShareAdapter(activity, share_imgs,activity.getResources().getStringArray(R.array.share_strs));
			gridview.setAdapter(adapter);
			dialog = new Dialog(activity, R.style.dialog);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					// Clears the field only when the dismissed dialog is the one still stored, so
					// dismissing an older dialog does not drop a newer one.
					if (dialog == d) {
						dialog = null;
					}
				}
			});
			dialog.setContentView(view);
			dialog.show();
			tv_cancel_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null) {
						dialog.cancel();
						dialog = null;
					}
				}
			});
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					switch (position) {
					case 0:// 微信 分享链接
						WXShare wxShare = new WXShare(activity);
						wxShare.shareToWechat(shareData);
						break;
					case 1:// 朋友圈 分享链接
						WXShare wxShareFriend  = new WXShare(activity);
						wxShareFriend.shareToWechatMoment(shareData);
						break;
					case 2:
						// QQ and QZone each get their own entity built from the same title, image
						// URL, link and description.
						TencentShareEntity qqShareData = new TencentShareEntity(shareData.getTitle(),shareData.getImgUrl(),shareData.getUrl(),shareData.getDes());
						TencentShare qqShare = new TencentShare(activity, qqShareData);
						qqShare.shareToQQ();
						DebugLog.i("share", "qq:"+qqShareData.toString());
						break;
					case 3:
						TencentShareEntity qzoneShareData = new TencentShareEntity(shareData.getTitle(),shareData.getImgUrl(),shareData.getUrl(),shareData.getDes());
						TencentShare qZoneShare = new TencentShare(activity, qzoneShareData);
						qZoneShare.shareToQZone();
						DebugLog.i("share", "qzone:"+qzoneShareData.toString());
						break;
					case 4:// 复制分享链接
						try{
							// Any exception while copying is caught and shown as a failure toast
							// instead of crashing.
							android.text.ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
							clipboard.setText(shareData.getUrl());
							ToastUtils.showShort(activity, "复制成功");
						}catch (Exception e) {
							ToastUtils.showShort(activity, "复制失败");
							e.printStackTrace();
						}
						break;
					default:
						break;
					}
					// Runs after every position, including default, so any tap in the grid closes
					// the dialog; cancel also fires the dismiss listener above.
					if (dialog != null) {
						dialog.cancel();
						dialog = null;
					}
				}
			});
		}

	}
}

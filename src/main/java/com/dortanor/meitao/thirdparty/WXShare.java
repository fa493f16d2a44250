/*
 * Shares a link card to WeChat Moments or to a WeChat chat through ShareSDK, which the constructor
 * initializes with the given context. Both share methods apply the same checks in order: null data
 * returns silently, no network shows a toast, an app that is not installed shows a different
 * toast, and only then is the platform fetched by name and given title, description, URL and
 * image.
 */
package com.dortanor.meitao.thirdparty;

import android.content.Context;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dortanor.core.utils.common.ApkUtils;
import com.dortanor.core.utils.net.NetworkUtils;
import com.dortanor.meitao.R;

/**
 * 微信分享
 */
public class WXShare {

  /**
   * Package name used to check whether the app is installed on the device.
   */
  public static final String WX_APP_PACKAGE_NAME = "com.tencent.mm";

  private Context mContext;

  public WXShare(Context context) {
    mContext = context;
    // Runs on every construction, so each WXShare instance initializes the SDK again.
    ShareSDK.initSDK(context);
  }

  public void shareToWechatMoment(ShareData data) {
    if (data != null) {
      if (NetworkUtils.isConnected(mContext)) {
        if (isWxAppInstalled()) {
          Platform wechatMomentPlatform =
              ShareSDK.getPlatform(mContext, "WechatMoments");
          // Shares only when the returned platform's name matches the one requested. On a mismatch
          // nothing happens, and no toast is shown.
          if(wechatMomentPlatform.getName().equals("WechatMoments")){
            WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
            sp.title = data.getTitle();
            sp.text = data.getDes();
            sp.shareType = 1;
            sp.shareType = 4;
            sp.url = data.getUrl();
            sp.imageUrl = data.getImgUrl();
            wechatMomentPlatform.share(sp);
          }
        } else {
          Toast.makeText(mContext, R.string.wx_not_install, Toast.LENGTH_LONG).show();
        }
      } else {
        Toast.makeText(mContext, R.string.toast_no_network, Toast.LENGTH_LONG).show();
      }
    }
  }

  public void shareToWechat(ShareData data) {
    if (data != null) {
      if (NetworkUtils.isConnected(mContext)) {
        if (isWxAppInstalled()) {
          Platform wechatPlatform =
              ShareSDK.getPlatform(mContext, "Wechat");
          // Same name guard as the Moments share, here for the "Wechat" platform.
          if(wechatPlatform.getName().equals("Wechat")){
            Wechat.ShareParams sp = new Wechat.ShareParams();
            sp.title = data.getTitle();
            sp.text = data.getDes();
            sp.shareType = 1;
            sp.shareType = 4;
            sp.url = data.getUrl();
            sp.imageUrl = data.getImgUrl();
            wechatPlatform.share(sp);
          }
        } else {
          Toast.makeText(mContext, R.string.wx_not_install, Toast.LENGTH_LONG).show();
        }
      } else {
        Toast.makeText(mContext, R.string.toast_no_network, Toast.LENGTH_LONG).show();
      }
    }
  }

  /**
   * Checks installation by package lookup, not through the WeChat SDK, unlike
   * WeChat.isWXAppInstalled.
   */
  private boolean isWxAppInstalled() {
    return ApkUtils.isPackageExists(mContext, WX_APP_PACKAGE_NAME);
  }
}

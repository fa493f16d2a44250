/*
 * Wraps the WeChat SDK: the constructor creates an IWXAPI for the resource-configured app id and
 * registers that id. login sends an authorization request if the app is installed and shows a
 * toast otherwise. The version helpers read the installed package's versionName to decide whether
 * the major version is at least 6.
 */
package com.dortanor.meitao.thirdparty;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.R;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信
 */
public class WeChat {

  public static final String WX_APP_PACKAGE_NAME = "com.tencent.mm";

  private Context mContext;

  /**
   * Created once in init. Both isWXAppInstalled and loginRequest use it, so init must run before
   * them, which the constructor ensures.
   */
  private IWXAPI apiAgent;

  public WeChat(Context context) {
    mContext = context;
    init();
  }

  private void init() {
    apiAgent = WXAPIFactory.createWXAPI(
        mContext, ThirdPartyUtils.getWXAppId(), true);
    apiAgent.registerApp(ThirdPartyUtils.getWXAppId());
  }

  public boolean isWXAppInstalled() {
    return apiAgent.isWXAppInstalled();
  }

  /**
   * 获取微信版本号
   */
  public String getWxVersionName() {
    // Returns "" when the package is missing or any other exception occurs, and callers treat ""
    // as unknown.
    try {
      //wx:6.2.1
      PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(WX_APP_PACKAGE_NAME, 0);
      return pinfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * 微信主版本号是否不小于6
   */
  public boolean isWxVersionBiggerThanSix() {
    // Takes the text before the first dot as the major version. For example "6.2.1" gives "6", and
    // 6 >= 6 is true. "5.4" gives 5, which is false. An empty name returns false.
    if (!TextUtils.isEmpty(getWxVersionName())) {
      String version = getWxVersionName().substring(0, getWxVersionName().indexOf("."));
      int mainversion = Integer.parseInt(version);
      DebugLog.i("wx", "-->" + mainversion);

      return mainversion >= 6 ? true : false;
    }
    return false;
  }

  private void loginRequest() {
    SendAuth.Req req = new SendAuth.Req();
    // Requests the user-info scope. The state string travels with the request so the response can
    // be matched to it.
    req.scope = "snsapi_userinfo";
    req.state = "com.dortanor.meitao";
    apiAgent.sendReq(req);
  }

  public void login() {
    // Uses the SDK's own installation check rather than a package lookup.
    if (isWXAppInstalled()) {
      loginRequest();
    } else {
      Toast.makeText(mContext, R.string.wx_not_install, Toast.LENGTH_LONG).show();
    }
  }
}

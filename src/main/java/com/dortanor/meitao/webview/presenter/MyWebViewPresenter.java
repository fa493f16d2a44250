/*
 * Concrete presenter bound to one MyWebViewActivity, which supplies the current web view, the
 * ViewFlipper stack of pages and the parallel list of web views. Back handling unwinds in this
 * order: fullscreen video, page history, the top stacked web view, a template-level handler, and
 * finally closing the activity. It also opens matching third-party scheme links outside the app.
 * It logs in with a token passed from a page and reports the outcome through EventBus as a
 * JSParams with method "syncLogin".
 */
package com.dortanor.meitao.webview.presenter;

import android.content.Intent;
import android.net.Uri;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.utils.common.DeviceUtils;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.webview.component.CustomWebView;
import com.dortanor.meitao.account.AccountUtils;
import com.dortanor.meitao.account.LoginResponce;
import com.dortanor.meitao.account.PersonalEvent;
import com.dortanor.meitao.account.UserInfo;
import com.dortanor.meitao.app.http.Http;
import com.dortanor.meitao.app.http.URL;
import com.dortanor.meitao.app.template.TemplateUtils;
import com.dortanor.meitao.thirdparty.ThirdParty;
import com.dortanor.meitao.thirdparty.ThirdPartyUtils;
import com.dortanor.meitao.webview.JSParams;
import com.dortanor.meitao.webview.MyWebViewActivity;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class MyWebViewPresenter extends BaseWebViewPresenter{

    private MyWebViewActivity mWebViewActivity;

    public MyWebViewPresenter(MyWebViewActivity mWebViewActivity) {
        this.mWebViewActivity = mWebViewActivity;
    }

    @Override
    public boolean onKeyBack() {
        // After the base class, only the page-history step returns true; popping a web view, the
        // template handler and finishing all fall through to false.
        boolean handled = super.onKeyBack();
        if(!handled){
            CustomWebView currentWebView = getCurrentWebView();
            ViewFlipper viewFlipper = getCurrentActivity().getViewFlipper();
            List<CustomWebView> webViews = getCurrentActivity().getWebViews();
            if(currentWebView != null && currentWebView.canGoBack()){
                currentWebView.goBack();
                return true;
            } else if(viewFlipper.getChildCount() > 1){
                // The top page is paused before its view is detached, and the revealed page is
                // resumed only after it becomes current.
                getCurrentWebView().doOnPause();
                viewFlipper.removeViewAt(viewFlipper.getChildCount() - 1);
                viewFlipper.setDisplayedChild(viewFlipper.getChildCount() - 1);
                webViews.remove(webViews.size() - 1);
                CustomWebView view = webViews.get(viewFlipper.getDisplayedChild());
                getCurrentActivity().setCurrentWebView(view);
                view.doOnResume();
            }else if(!TemplateUtils.onKeyBack(getCurrentActivity())){
                getCurrentActivity().finish();
            }
        }
        return false;
    }

    @Override
    public MyWebViewActivity getCurrentActivity() {
        return mWebViewActivity;
    }

    @Override
    public CustomWebView getCurrentWebView() {
        return getCurrentActivity().getCurrentWebView();
    }

    @Override
    public boolean isExternalApplicationUrl(String url) {
        boolean handled = false;
        // A matching link is opened with an ACTION_VIEW intent and this activity is closed; other
        // URLs get only the base class's prefix test.
        if(url.startsWith(ThirdPartyUtils.getTaobaoSchemas())){
            Intent i = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            mWebViewActivity.startActivity(i);
            mWebViewActivity.finish();
            handled = true;
        } else{
            handled = super.isExternalApplicationUrl(url);
        }
        return handled;
    }

    /**
     * Sends the token with client details as JSON, URL-encoded as UTF-8 and posted as the form
     * field "data".
     */
    public void loginByToken(final String token) {
        JSONObject params = new JSONObject();
        params.put("client_type", "Android");
        params.put("client_version", DeviceUtils.getVersionName(mWebViewActivity));
        params.put("package_name", mWebViewActivity.getPackageName());
        params.put("imei", DeviceUtils.getImei(mWebViewActivity));
        params.put("token", token);
        params.put("method", "get_user_info_by_token");
        String param = "";
        try {
            param = URLEncoder.encode(params.toJSONString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            DebugLog.i(e.getMessage());
            // If encoding fails, the raw JSON is sent unencoded.
            param = params.toJSONString();
        }

        Http.getInstance().post(URL.URL_MICROSHOP_HOST, "data=" + param, LoginResponce.class, new Response.Listener<LoginResponce>() {
            @Override
            public void onResponse(LoginResponce response) {
                // Status 0 stores the token and profile fields, then posts the web-login event, a
                // user-info refresh event and a JSParams with code 0; any other status posts
                // nothing.
                if(response.getStatus() == 0){
                    UserInfo info = response.getData();
                    AccountUtils.setAuthToken(mWebViewActivity, token);
                    AccountUtils.setAccountNickName(mWebViewActivity, info.getNick_name());
                    AccountUtils.setGender(mWebViewActivity, info.getGender());
                    AccountUtils.setHeadImageUrl(mWebViewActivity, info.getHead_image_url());
                    AccountUtils.setPhoneNumber(mWebViewActivity, info.getPhone_number());
                    AccountUtils.setVerifyType(mWebViewActivity, "phone");
                    JSParams params = new JSParams();
                    params.setMethod("syncLogin");
                    params.setCode(0);
                    params.setValue("");
                    EventBus.getDefault().post(ThirdParty.LOGIN_BY_WEB);
                    EventBus.getDefault().post(PersonalEvent.UPDATE_USER_INFO);
                    EventBus.getDefault().post(params);
                }
            }},
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(NetWorkError error) {
                    // Report the failed login to the page
                    JSParams params = new JSParams();
                    params.setMethod("syncLogin");
                    // A network error is reported with code 410, distinct from the success code 0.
                    params.setCode(410);
                    params.setValue("");
                    EventBus.getDefault().post(params);
                }
            }
        );
    }

}

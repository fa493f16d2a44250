/*
 * Keeps account fields in shared preferences through SettingUtils under fixed keys, and treats a
 * non-empty auth_token as logged in. Each getter passes an empty-string default for an absent key.
 * refreshAuthToken posts the current token to the renew endpoint on APP's default queue and opens
 * the login screen when the server answers with status 8. signOut blanks the token and removes
 * every account key.
 */
package com.dortanor.meitao.account;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.dortanor.core.utils.common.DeviceUtils;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.setting.SettingUtils;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.app.http.URL;

import java.util.Map;
import java.util.TreeMap;

/**
 * 用于账户验证相关的工具类
 *
 */
public class AccountUtils {

    /**
     * 判断用户是否已经登录
     *
     * @param context
     * @return Whether the user is logged in or not.
     */
    public static boolean isAuthenticated(Context context) {
        // Missing keys read as empty, so a user who never logged in or has signed out counts as
        // unauthenticated.
        return !TextUtils.isEmpty(getAuthToken(context));
    }

    public static String getAccountNickName(Context context){
        return SettingUtils.getSharedPreferences(context,"nick_name","");
    }

    public static String getAuthToken(Context context) {
        return SettingUtils.getSharedPreferences(context, "auth_token","");
    }

    public static String getHeadImageUrl(Context context){
        return SettingUtils.getSharedPreferences(context,"head_image_url","");
    }

    public static String getPhoneNumber(Context context){
        return SettingUtils.getSharedPreferences(context,"phone_number","");
    }

    public static String getGender(Context context){
        return SettingUtils.getSharedPreferences(context,"gender","");
    }

    public static String getVerifyType(Context context){
        return SettingUtils.getSharedPreferences(context,"verify_type","");
    }

    /**
     * The key names here must match the getters and the remove calls in signOut.
     */
    public static void setAuthToken(Context context, String authToken) { SettingUtils.setEditor(context, "auth_token",authToken); }

    public static void setAccountNickName(Context context, String nickName){
        SettingUtils.setEditor(context,"nick_name",nickName);
    }

    public static void setHeadImageUrl(Context context,String head_image_url){
        SettingUtils.setEditor(context,"head_image_url",head_image_url);
    }

    public static void setPhoneNumber(Context context,String phone_number){
        SettingUtils.setEditor(context,"phone_number",phone_number);
    }

    public static void setGender(Context context,String gender){
        SettingUtils.setEditor(context,"gender",gender);
    }

    public static void setVerifyType(Context context,String verify_type){
        SettingUtils.setEditor(context,"verify_type",verify_type);
    }

    /**
     * 置空用户token,以实现退出登录状态
     *
     * @param context
     */
    public static void invalidateAuthToken(Context context) {
        // Writes null rather than removing the key; signOut follows this with an explicit removal.
        setAuthToken(context, null);
    }

    /**
     * 刷新用户token,token失效时跳转登录
     *
     * @param mContext
     */
    public static void refreshAuthToken(final Activity mContext) {
        // No request is sent when no token is stored.
        if (isAuthenticated(mContext)) {
            StringRequest myReq = new StringRequest(Request.Method.POST,
                    URL.URL_MICROSHOP_DOMAIN + "/api.php?s=Account/renew_token",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject json = JSON.parseObject(response);
                                if (json != null) {
                                    // Status 8 is the only answer that opens the login screen; any
                                    // other status, or a null parse result, leaves the session
                                    // unchanged.
                                    if (json.getIntValue("status") == 8) {
                                        AuthHelper.showLogin(mContext);
                                    }
                                }
                            } catch (Exception e) {
                                // A malformed response is logged here instead of propagating out
                                // of the listener.
                                DebugLog.i(e.getMessage());
                            }
                        }
                    }, null) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley calls getParams when it builds the body; everything travels as one
                    // form field named data that holds a JSON string.
                    TreeMap<String, String> map = new TreeMap<String, String>();
                    JSONObject json = new JSONObject();
                    json.put("client_type", "Android");
                    json.put("imei", DeviceUtils.getImei(mContext));
                    json.put("client_version", DeviceUtils.getVersionName(mContext));
                    json.put("api_version", "1.1");
                    json.put("package_name", mContext.getPackageName());
                    // The token is read when the body is built, not when the request was created.
                    json.put("token", AccountUtils.getAuthToken(mContext));
                    map.put("data", json.toJSONString());
                    return map;
                }

            };

            // Added to the default queue that APP started during its construction.
            APP.getInstance().getDefaultRequestQueue().add(myReq);
        }
    }

    /**
     * 用户退出登录
     * @param context
     */
    public static void signOut(Context context){
        // Removing each key after the null write leaves every getter returning its empty default.
        invalidateAuthToken(context);
        SettingUtils.remove(context, "auth_token");
        SettingUtils.remove(context, "gender");
        SettingUtils.remove(context,"head_image_url");
        SettingUtils.remove(context,"nick_name");
        SettingUtils.remove(context,"phone_number");
        SettingUtils.remove(context,"verify_type");
    }
}

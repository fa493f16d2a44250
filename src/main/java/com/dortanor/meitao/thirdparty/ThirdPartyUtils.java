/*
 * Static getters that read third-party app ids, keys, secrets and a scheme string from string
 * resources through the application context. Nothing is cached, so each call looks up the resource
 * again.
 */
package com.dortanor.meitao.thirdparty;

import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.R;

public class ThirdPartyUtils {

    public static String getWXAppId() {
        return getString(R.string.wx_app_id);
    }

    public static String getWxAppKey() {
        return getString(R.string.wx_app_secret);
    }

    public static String getQQAppId() {
        return getString(R.string.qq_app_id);
    }

    public static String getQQAppKey() {
        return getString(R.string.qq_app_key);
    }

    public static String getMtaAppKey() {
        return getString(R.string.mta_app_key);
    }

    public static String getTaobaoAppKey() {
        return getString(R.string.tb_app_key);
    }

    public static String getTaobaoAppSecret() {
        return getString(R.string.tb_app_secret);
    }

    public static String getTaobaoSchemas() {
        return getString(R.string.tb_app_schemas);
    }

    /**
     * Requires CuliuApplication's context to be available. An id missing from resources makes
     * Android throw Resources.NotFoundException.
     */
    private static String getString(int strId) {
        return CuliuApplication.getContext().getResources().getString(strId);
    }
}

/*
 * Login sources; TencentShare posts LOGIN_BY_QQ on EventBus when the server login returns.
 */
package com.dortanor.meitao.thirdparty;

public enum ThirdParty {
    /**
     * 微信登录
     */
    LOGIN_BY_WECHAT,
    /**
     * 淘宝登录
     */
    LOGIN_BY_TAOBAO,
    /**
     * QQ登录
     */
    LOGIN_BY_QQ,
    /**
     * 手机登录
     */
    LOGIN_BY_PHONE,
    /**
     * 网络登录
     */
    LOGIN_BY_WEB
}

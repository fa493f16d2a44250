/*
 * Integer codes for account screen modes, plus the auth_type key and the login type values it can
 * carry.
 */
package com.dortanor.meitao.account;

/**
 * REGISTER through FORGET_PSD are distinct values 1 to 6, so a switch can tell them apart; the QQ
 * and WeChat strings duplicate those in AccountConstants.
 */
public class AccountIntent {

    /**
     * 注册
     */
    public static final int REGISTER        = 1;

    /**
     * 登陆
     */
    public static final int LOGIN           = 2;

    /**
     * 设置密码
     */
    public static final int SET_PSD         = 3;

    /**
     * 身份验证
     */
    public static final int IDENTITY_VERIFY = 4;

    /**
     * 验证
     */
    public static final int REGISTERED      = 5;

    /**
     * 忘记密码
     */
    public static final int FORGET_PSD      = 6;

    /**
     * 用于区分不同的登陆方式
     */
    public static final String AUTH_TYPE    = "auth_type";

    /**
     * 手机号码登陆
     */
    public static final String PHONE_LOGIN  = "phone";

    /**
     * 微信登陆
     */
    public static final String WEIXIN_LOGIN = "weixin";

    /**
     * qq登陆
     */
    public static final String QQ_Login = "qq";

    /**
     * 淘宝登陆
     */
    public static final String TAOBAO_LOGIN = "taobao";
}

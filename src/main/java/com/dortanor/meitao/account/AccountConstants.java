/*
 * Shared constant values: login type strings, the API version, numeric codes for Taobao and query
 * actions, quick-return targets and query types.
 */
package com.dortanor.meitao.account;

public interface AccountConstants {

    /**
     * The qq and weixin strings equal those in AccountIntent, and API_VERSION equals the
     * api_version that AccountUtils sends.
     */
    String QQ_Login = "qq";
    String WEIXIN_LOGIN = "weixin";
    String API_VERSION = "1.1";
    // 淘宝登录
    int TAOBAO_LOGIN = 27;
    // 手机淘宝登录
    int TAOBAO_LOGIN1 = 46;
    // 查询订单
    int ORDER_INQUIRY = 45;
    // 查询车辆详情
    int CAR_CHUCHUJIE = 73;
    // 跳转手机淘宝
    int MOBILE_TAOBAO = 47;


    // 快速返回收藏
    int RQF_FAV = 1;

    // 快速返回登录页
    int RQF_LOGIN = 2;

    // 快速返回注册页
    int RQF_REGISTER = 3;

    // 快速返回我的页
    int RQF_INFO = 4;


    int QUERY_TYPE_ORDER = 1;
    int QUERY_TYPE_CAR = 2;
    int QUERY_TYPE_LOGISTIC = 3;
}

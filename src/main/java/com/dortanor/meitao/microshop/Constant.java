/*
 * Shared keys and codes for the shop screens: Intent extra names, activity request codes,
 * address-page entry modes, source-page ids and payment callback states. Values only need to
 * differ within a group, so REQUEST_GO_LOGIN and FROM_SHOPPAGEID are both 10.
 */
package com.dortanor.meitao.microshop;

public interface Constant {
	
	String PAY_METHOD = "pay_method";//支付方式
	String STATICS_ID = "statics_id";//TD统计id
	
	/**
	 * AbnormalState and BaseMicroPresenter both open login with this code, so it must stay
	 * distinct from the other request codes.
	 */
	int REQUEST_GO_LOGIN = 10;//进去登陆页面
	int REQUEST_GO_REFUND = 11;//退款后返回更新订单详情页面
	int REQUEST_GO_PIC = 4;//去拍照

    String GOADDRESSWHERE = "go_address_where";//从哪里进入地址页面
    int GOADDRESSLISTPAGE = 1;//进入地址列表页面
    int GOADDADDRESSPAGE = 2;//进入添加，编辑地址页面
    int FROM_ORDERLIST = 0;

    String PAGEPROPERTY = "pageProperty";//地址页面从哪跳转过来
    String FROMWHEREENTRANCE = "fromWhereEntrance";//地址列表页面的入口看哪里进入的


	int FROM_CARTPAGEID = 5;
	int FROM_SHOPPAGEID = 10;
	int FROM_FAVPAGEID =11;
    int FROM_OTHERPAGEID = 8;
    int CHANGEPAYMENTTYPE = 13;

    int ADDRESSITEMCLICKGOORDERCOMMIT = 1;
    int ADDRESSITEMCLICKSELECTED = 2;

    int ADDRESS_PAGE_ADD = 1;
    int ADDRESS_PAGE_MODIFY = 2;
    //       微信支付的回调状态码
    int WECHATNORMAL = 0;//正常状态码，支付宝支付时使用该码
    int WECHATSUCCESS = 1;//微信支付成功
    int WECHATCANCEL = 2;//微信放弃支付
    int WECHATFAILED = 3;//微信支付失败

//       (通知类型：0：未登录1：正常登录->不通知服务端，2：登录失效通知服务端)
    int LOGIN = 2;//登陆失效

}

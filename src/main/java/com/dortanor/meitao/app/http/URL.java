/*
 * Holds the app's endpoint strings: fixed hosts and paths, plus mutable static fields for the API
 * and micro-shop base URLs that SwitchHostManager rewrites when it swaps hosts. The derived base
 * URLs are plain concatenations computed once at class load, so changing a host field alone would
 * not move them. resetAPIHost and resetMicroShopHost therefore rebuild the whole chain from the
 * new host. Every reader shares these static fields, so a reset is seen by all later requests.
 */
package com.dortanor.meitao.app.http;

public class URL {
	/**
	 * The leading dot lets the cookie domain cover the backend's subdomains.
	 */
	public static final String URL_COOKIE_DOMAIN = ".shop-backend.example";   //cookie域
	public static final String URL_MICROSHOP_HOST_DEBUG = "http://wx-test.shop-backend.example";	//测试地址

    /**
     * API
     */
    public static final String HOST_IP_BACKUP = "203.0.113.12";	//后台备用地址IP
    /**
     * The API domain; it is also the Host header value sent once requests go to a replacement
     * host.
     */
    public static final String HOST_API_CHUCHUJIE = "api.shop-backend.example";
    public static final String CHUCHU_LOGOUT_URL = "/account.php?s=/User/ajax_logout";	//移动端退出登录地址
    public static final String TAO_LOGOUT_URL = "http://login.m.taobao.com/logout.htm";	//淘宝退出登录地址

    /**
     * Starts as the API domain and is replaced by resetAPIHost. SwitchHostManager compares it with
     * HOST_API_CHUCHUJIE to decide whether the Host header must be added.
     */
    public static String HOST = HOST_API_CHUCHUJIE;
    /**
     * Static fields initialise in text order, so HOST must stay above this line; moved below it,
     * HOST would still be null here and the URL would contain null.
     */
    private static String URL_RELEASE = "http://" + HOST + "/api/meitao/index/1.0";
    /**
     * SwitchHostManager matches requests against this exact string, so it must be rebuilt together
     * with URL_RELEASE on every reset.
     */
    public static String API = URL_RELEASE;
    private static final String URL_DEBUG = "http://test.api.shop-backend.example/api/?v=1.0";

    public static final String TAOBAO_FAVORITE_URL = "http://h5.m.taobao.com/fav/index.htm";
    public static final String TAOBAO_SHOPCART_URL = "http://h5.m.taobao.com/awp/base/cart.htm";
    public static final String TAOBAO_ORDER_URL = "http://h5.m.taobao.com/awp/mtb/mtb.htm#!/awp/mtb/olist.htm?sta=4";

	/**
	 * Never reassigned; used both as the default HOST_MICROSHOP and as the Host header value after
	 * a switch.
	 */
	public static final String HOST_MICROSHOP_API = "wxapi.shop-backend.example";
    
    /**
     * Mutable micro-shop host; the three fields below are each derived from the one before, in
     * this order.
     */
    public static String HOST_MICROSHOP = HOST_MICROSHOP_API;	//微店
    public static String URL_MICROSHOP_HOST_RELEASE = "http://" + HOST_MICROSHOP;
    public static String URL_MICROSHOP_DOMAIN = URL_MICROSHOP_HOST_RELEASE;//切换用的域名
    /**
     * Exact-match target for the micro-shop Host header check: the current base plus the wxapi
     * path.
     */
    public static String URL_MICROSHOP_HOST = URL_MICROSHOP_DOMAIN + "/api/meitao/wxapi";//切换用的ip和域名
    public static final String HOST_MICROSHOP_IP = "203.0.113.12";	//微店IP

    /**
     * 第三方登陆下的拉取收藏
     */
    public static final String URL_FETCH_FAV = "/mapp/syncfav.php";


    public static final String BUTTOM_BANNER = "/mapp/classify.php";

    /**
     * tongji path
     */
    public static final String URL_TONGJI_PATH = "/mapp/tongjiclick1.php";
    
    /**
     * 品牌商品列表
     */
    public static final String URL_BRAND_LIST = "/mapp/get_brandbaobei_v2.php";

    /**
     * 热门推荐路径
     */
    public static final String URL_DOWN_PATH = "/mapp/top5app.php";

    /**
     * 应用推荐
     */
    public static final String URL_APP_PATH = "/mapp/apptuijian99.php";
    
    

    /**
     * 品牌
     */
    
    public static final String URL_BRAND_PATH = "/mapp/get_brand_v2.php";
 

    /**
     * 反馈意见
     */
    public static final String URL_FEEDBACK = "/mapp/reasonlist.php";
    public static final String URL_ADDFEEDBACK = "/mapp/addfeedback.php";

    /**
     *
     * 新增微店订单
     */
    public static final String URL_WD_ORDER = "order_affirm";

    /**
     *
     * 微店订单地址(会员中心)
     */
    public static final String URL_ORDER_LIST = "view_order_all";

    /**
     *本店购物车获取订单运费
     */
    public static final String URL_ORDER_SHOPPING_PRICE = "api_get_shipping_price_all";

    /**
     *
     * 本店购物车获取订单地址
     */
    public static final String URL_ORDER_NATIVE = "anonymous_view_order_all";

    /**
     *
     * 游客订单提交至服务器
     */
    public static final String URL_ORDER_UPLOAD = "anonymous_orders_belonging";

    /**
     *
     * 微店订单支付
     */
    public static final String URL_ORDER_PAY = "get_ordersn_list_create_paysn_to_pay";

    /**
     * 微店购物车获取订单，用于支付
     */
    public static final String URL_ORDER_PAYMENT = "get_order_datas_create_paysn_to_pay";

    /**
     *
     * 微店订单删除已关闭订单
     */
    public static final String URL_ORDER_DELETE = "delete_of_order";

    /**
     *
     * 关闭未付款订单
     */
    public static final String URL_ORDER_CANCEL = "cancellation_of_order";

    /**
     *
     * 确认收货
     */
    public static final String URL_ORDER_GOODS_CONFIRM = "about_cinfirm_receipt";

    /**
     * These account paths start with a slash and carry no host, so they must be joined to a base
     * host before use.
     */
    public final static String THIRD_LOGIN_PATH = "/api.php?s=Account/reg_user_by_3rd";
    public final static String URL_REG_USER_PATH = "/api.php?s=Account/reg_user_by_phone";
    public final static String URL_LOGIN_USER_PATH = "/api.php?s=Account/login_by_phone";
    public final static String URL_SEND_SMS_PATH = "/api.php?s=Account/send_sms_code_for_reg";
    public final static String URL_VERIFY_SMS_PATH = "/api.php?s=Account/verify_sms_code";
    public final static String URL_RESET_PASSWORD_PATH = "/api.php?s=Account/reset_password";
    public final static String URL_CHANGE_PHONE_PASSWORD_PATH = "/api.php?s=Account/change_phone_password"; //修改已登录用户的手机登录密码
    public final static String URL_UPDATE_NICKNAME_PATH = "/api.php?s=Account/edit_info";
    public final static String URL_REFRESH_TOKEN_PATH = "/api.php?s=Account/renew_token";
    public final static String URL_LOGOUT_PATH = "/api.php?s=Account/logout";	//会员中心用户退出地址
    /**
     * 崩溃日志上传
     */
    public static final String CRASH_HOST = "http://crash.shop-backend.example";
    /**
     * Holds no host; CRASH_HOST carries the scheme and host.
     */
    public static final String CRASH_PATH = "/android_upload_error.php";

    /**
     * 用户操作上报
     */
    public static final String STATE_USER_PATH = "http://stats.shop-backend.example/log.php";

    /**
     * The class holds only static members, and the private constructor keeps it from being
     * instantiated.
     */
    private URL() {
    }

    /**
     * Rebuilds URL_RELEASE and then API from the new host, so API reflects it at once. For
     * example, passing an entry from the settings list makes API that entry wrapped in the http
     * scheme and the /api/meitao/index/1.0 path. hostIP itself is not checked.
     */
    public static void resetAPIHost(String hostIP) {
        URL.HOST = hostIP;
        URL.URL_RELEASE = "http://" + URL.HOST + "/api/meitao/index/1.0";
        URL.API = URL.URL_RELEASE;
    }

    /**
     * Builds the same API URL shape for a given host without touching any shared field.
     */
    public static String getTempAPI(String hostIP) {
        return "http://" + hostIP + "/api/meitao/index/1.0";
    }

    /**
     * Rewrites the micro-shop chain top-down; each line reads the field set just before it, so the
     * order must not change.
     */
    public static void resetMicroShopHost(String hostIp){
        URL.HOST_MICROSHOP = hostIp;
        URL.URL_MICROSHOP_HOST_RELEASE = "http://" + URL.HOST_MICROSHOP;
        URL.URL_MICROSHOP_DOMAIN = URL.URL_MICROSHOP_HOST_RELEASE;//切换用的域名
        URL.URL_MICROSHOP_HOST = URL.URL_MICROSHOP_DOMAIN + "/api/meitao/wxapi";//切换用的ip和域名
    }
}

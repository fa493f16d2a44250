/*
 * Holds the string ids used as Umeng event names across the app. UmengStat.onEvent puts PREFIX
 * before each id, and the product-click helpers also add MALE or FEMALE after it, so "total_buy"
 * reaches Umeng as "az_total_buy" and "az_total_buy_male". Ids ending in an underscore, such as
 * BRAND_TAB, CATEGORY_BUY and SEARCH_LIST_VIEW, are stems that callers complete with their own
 * part. Changing a value changes the event name that is sent, so counts under the old name no
 * longer grow.
 */
package com.dortanor.meitao.statistic.umengstat;

/**
 * 友盟统计事件
 */
public final class UmengStatEvent {

	/**
	 * 用户注册
	 */
	public static final String NEW_MALE = "new_male";
	/**
	 * Here, and in PC_MALE and PC_FEMALE, the sex is part of the id itself rather than added
	 * through the MALE or FEMALE suffix.
	 */
	public static final String NEW_FEMALE = "new_female";

	/**
	 * UmengStat.onEvent adds this before every id it sends; for example, BANNER_SHOUYE goes out as
	 * az_banner_shouye.
	 */
	public static final String PREFIX = "az_";

	/**
	 * getSexName returns this when the stored sex is Sex.SEX_BOY. The leading underscore is the
	 * separator, so total_buy becomes total_buy_male and then az_total_buy_male.
	 */
	public static final String MALE = "_male";

	/**
	 * getSexName returns this for every other sex value; with PREFIX, TOTAL_BUY then goes out as
	 * az_total_buy_female.
	 */
	public static final String FEMALE = "_female";

	public static final String DEFAULT = "default";

	/**
	 * *****************************topbar**********************************
	 */

	public static final String TOPBAR_CART_NATIVE = "topbar_cart_native";

	/**
	 * UmengStat.onWebEvent sends this for a web id that contains viewcart but neither favorite nor
	 * buy, since those are checked first.
	 */
	public static final String TOPBAR_CART_WAP = "topbar_cart_wap";
	@Deprecated
	public static final String TOPBAR_SHOP_NATIVE = "topbar_shop_native";
	@Deprecated
	public static final String TOPBAR_SHOP_WAP = "topbar_shop_wap";
	/**
	 * 流行首页
	 */
	public static final String TOPBAR_SHOUYE = "topbar_shouye";

	public static final String BANNER_SHOUYE = "banner_shouye";
	

	/**
	 * ***********************任何浏览页下方bar**************************************
	 */
	public static final String BOTTOMBAR_COLLECT_WAP = "bottombar_collect_wap";
	/**
	 * The web counterpart above is what onWebEvent sends for any web id containing favorite; that
	 * check comes first, so it wins over every other keyword.
	 */
	public static final String BOTTOMBAR_COLLECT_NATIVE = "bottombar_collect_native";
	
	public static final String BOTTOMBAR_SHARE_WAP = "bottombar_share_wap";
	
	/**
	 * Unlike its neighbours, this value has no bottombar_ start, so it is sent as
	 * az_share_success.
	 */
	public static final String BOTTOMBAR_SHARE_SUCCESS = "share_success";
	
	public static final String BOTTOMBAR_SHARE_NATIVE = "bottombar_share_native";
	

	/**
	 * onWebEvent sends this for a web id containing addtocart, but only when the id contains none
	 * of favorite, buy or viewcart.
	 */
	public static final String BOTTOMBAR_CART_WAP = "bottombar_cart_wap";
	public static final String BOTTOMBAR_CART_NATIVE = "bottombar_cart_native";
	
	/**
	 * onWebEvent sends this for any web id containing buy that does not also contain favorite.
	 */
	public static final String BOTTOMBAR_BUY_WAP = "bottombar_buy_wap";
	public static final String BOTTOMBAR_BUY_NATIVE = "bottombar_buy_native";
	

	/**
	 * ***********************SKU***********************************************
	 */
	public static final String SKU_BUY_NATIVE = "SKU_buy";

	public static final String SKU_CART_NATIVE = "SKU_cart";
	
	/**
	 * ***********************总购买数***********************************************
	 */

	public static final String TOTAL_BUY_TBSEARCH = "total_buy_tbsearch";
	
	/**
	 * 促销
	 */
	public static final String SHOP_WAP = "shop_wap";
	/**
	 * 促销
	 */
	public static final String SHOP_NATIVE = "shop_native";
	public static final String SHOP_SELLING = "shop_selling";
	
	/**
	 * UmengStat.pageProductClick sends this twice, once with the sex suffix and once without, on
	 * every click that passes through it. That makes it a total over all source events, both on
	 * its own and split by sex.
	 */
	public static final String TOTAL_BUY = "total_buy";
	
	/**
	 * The value starts total_buy_, not brand_, so it sits with the other total-buy ids rather than
	 * the brand_ ones.
	 */
	public static final String BRAND_TOTAL_BUY = "total_buy_brand";

	/**
	 * 打折
	 * *****************************************************************
	 */
	public static final String STAT_99_ACTIVITY = "99_activity_";

	/**
	 * Unlike STAT_99_ACTIVITY above, these view ids are complete names with no trailing
	 * underscore.
	 */
	public static final String HOME_99_VIEW = "99_view";

	public static final String HOME_199_VIEW = "199_view";

	public static final String HOME_299_VIEW = "299_view";

	public static final String SEARCH_99 = "99_search";

	/**
	 * ********************************总购买数量***********************
	 */
	public static final String HOME_TOTAL_BUY = "99_total_buy";
	/**
	 * Each of these adds to the HOME_TOTAL_BUY value the same ending as one of the HOME_TAB_*
	 * values below, e.g. 99_total_buy plus _199 gives 99_total_buy_199.
	 */
	public static final String HOME_TOTAL_BUY_99 = "99_total_buy_99";
	public static final String HOME_TOTAL_BUY_199 = "99_total_buy_199";
	public static final String HOME_TOTAL_BUY_299 = "99_total_buy_299";

	public static final String HOME_TAB_99 = "99_99";
	public static final String HOME_TAB_199 = "99_199";
	public static final String HOME_TAB_299 = "99_299";


	/**
	 *******************************品牌*******************************************
	 */
	public static final String BRAND_TAB_INDEX = "brand_tab_index";

	public static final String BRAND_INDEX_VIEW = "brand_index_view";
	
	public static final String BRAND_BANNER = "brand_banner";
	
	/**
	 * A stem ending in an underscore: the caller appends its own part, and onEvent then adds az_
	 * before the whole name.
	 */
	public static final String BRAND_TAB = "brand_tab_";
	
	/**
	 * *********************************分类****************************************
	 */
	@Deprecated
	public static final String CATEGORY_TOTAL_BUY = "total_buy_category";
	
	
	public static final String CATEGORY_BUY = "category_buy_";
	
	/**
	 * The two stems below end in an underscore and are completed by the caller, while the
	 * CATEGORY_CLICK_* ids further down are sent as they are; the capital A and B stay in the sent
	 * name.
	 */
	public static final String CATEGORY_ACLASS = "category_Aclass_";
	
	public static final String CATEGORY_BCLASS = "category_Bclass_";
	
	public static final String CATEGORY_BCLASS_HOTLIST = "category_Bclass_hotlist";
	
	
	/**
	 * CATEGORY_BUY_HOTLIST below holds only the word hotlist, while this constant holds the full
	 * name. CATEGORY_BUY followed by CATEGORY_BUY_HOTLIST gives category_buy_hotlist.
	 */
	public static final String CATEGORY_BUY_NEWLIST = "category_buy_newlist";
	public static final String CATEGORY_BUY_HOTLIST = "hotlist";
	
	
	public static final String CATEGORY_BANNER = "category_banner";
	
	
	public static final String CATEGORY_CLICK_ACLASS = "category_click_Aclass";
	
	public static final String CATEGORY_CLICK_BCLASS = "category_click_Bclass";
	

	/**
	 * ****************** 异常 ******************************************
	 * ****************** 异常 ******************************************
	 * ****************** 异常 ******************************************
	 */
	public static final String ABNORMAL_SERVER_ERROR = "server_error";
	public static final String ABNORMAL_DATA_PARSE_ERROR = "data_parse_error";
	public static final String ABNORMAL_NO_DATA = "kong";

	/**
	 * ********************* 消息推送 *****************************************
	 * ********************* 消息推送 *****************************************
	 * ********************* 消息推送 *****************************************
	 */
	public static final String PUSH_GET_XG = "push_get_xg";
	public static final String PUSH_CLICK_XG = "push_click_xg";

	/**
	 * 我 状态
	 */
	public static final String PC_MALE = "pc_male";
	/**
	 * PC_MALE and PC_FEMALE carry the sex in the id. Only the UmengStat product-click helpers add
	 * a MALE or FEMALE suffix, so these ids pass through onEvent with just the az_ prefix.
	 */
	public static final String PC_FEMALE = "pc_female";
	/**
	 * 我 登录
	 */
	public static final String PC_DENGLU = "pc_denglu";
	/**
	 * 我 登录1
	 */
	public static final String PC_DENGLU_TAOBAO = "pc_denglu_taobao";
	/**
	 * 我 登录2
	 */
	public static final String PC_DENGLU_SHOUJI = "pc_denglu_shouji";
	/**
	 * 我 登录3
	 */
	public static final String PC_DENGLU_WX = "pc_denglu_wx";
	/**
	 * 我 登录4
	 */
	public static final String PC_DENGLU_QQ = "pc_denglu_qq";
	/**
	 * 我 登录5
	 */
	public static final String PC_DENGLU_OTHER = "pc_denglu_other";

	/**
	 * 我 登录-忘记密码
	 */
	public static final String PC_DENGLU_PASSWORD_FORGET = "pc_denglu_password_forget";

	/**
	 * 我 购物车
	 */
	public static final String PC_CART = "pc_mycart";

	/**
	 * 我 淘宝购物车
	 */
	public static final String PC_TBCART = "pc_tbcart";

	/**
	 * 我 购物车 去结算
	 */
	public static final String PC_CART_BUY = "pc_cart_pay";
	/**
	 * 我 购物车 取消
	 */
	public static final String PC_CART_CANCEL = "pc_cart_delete";
	
	/**
	 * 我 购物车 编辑
	 */
	public static final String PC_CART_EDIT = "pc_cart_bianji";
	
	/**
	 * 我 购物车 全选
	 */
	public static final String PC_CART_ALL = "pc_cart_all";
	
	/**
	 * 我 购物车 逛一逛
	 */
	public static final String PC_CART_SHOPPING = "pc_cart_shopping";

	/**
	 * 我 楚楚购物车结算
	 */
	@Deprecated
	public static final String PC_CHUCHU_CART = "pc_cart";
	
	/**
	 * 我
	 */
	public static final String PC_ME = "pc_me";
	/**
	 * 我 帖子（收藏）
	 */
	@Deprecated
	public static final String PC_COLLECT_CHUCHU = "pc_collect_chuchu";
	/**
	 * 我 宝贝（收藏）
	 */
	public static final String PC_COLLECT = "pc_collect";
	/**
	 * 我 宝贝（收藏 淘宝）
	 */
	public static final String PC_COLLECT_TAOBAO = "pc_collect_taobao";
	/**
	 * 我 宝贝（收藏 购买）
	 */
	public static final String PC_COLLECT_BUY = "pc_collect_buy";
	/**
	 * 我 宝贝（收藏 编辑）
	 */
	public static final String PC_COLLECT_BIANJI = "pc_collect_bianji";
	/**
	 * 我 宝贝（收藏 全选）
	 */
	public static final String PC_COLLECT_BIANJI_ALL = "pc_collect_bianji_all";
	/**
	 * 我 宝贝（收藏 删除）
	 */
	public static final String PC_COLLECT_BIANJI_DELETE = "pc_collect_bianji_delete";
	/**
	 * 我 楚楚订单
	 */
	@Deprecated
	public static final String PC_ORDER_CHUCHU = "pc_order";
	/**
	 * 我 订单
	 */
	public static final String PC_ORDER = "pc_myorder";
	/**
	 * 我 淘宝订单
	 */
	public static final String PC_ORDER_TAOBAO = "pc_tborder";
	/**
	 * 我 意见反馈
	 */
	public static final String PC_TUCAO = "pc_tucao";
	/**
	 * 我 红包
	 */
	public static final String PC_MYVOUCHER = "pc_myvoucher";
	/**
	 * 我 常用地址
	 */
	public static final String PC_MYADDRESS = "pc_myaddress";
	/**
	 * 我 帐号 注册（手机号）
	 */
	@Deprecated
	public static final String PC_ZHUCE_SHOUJI = "pc_zhuce_shouji";
	/**
	 * 手机号微信注册；
	 */
	public static final String PC_ZHUCE = "pc_zhuce";
	/**
	 * 淘宝注册；
	 */
	public static final String PC_ZHUCE_TAOBAO = "pc_zhuce_taobao";
    /**
     * 发短信注册；
     */
    public static final String PC_ZHUCE_SHOUJI_CONFIRM = "pc_zhuce_confirm";
	/**
	 * 我 其他楚楚用户
	 */
	public static final String PC_ZHUCE_NUMBER = "pc_zhuce_number";
	/**
	 * 我 设置
	 */
	public static final String PC_SETS = "pc_sets";
	/**
	 * 我 设置 接受推送
	 */
	public static final String PC_SETS_ACCEPT_PUSH = "pc_sets_accept_push";
	/**
	 * 我 设置 无图模式
	 */
	@Deprecated//暂不做 U盟统计采集
	public static final String PC_SETS_SHOUJI_LIST = "pc_sets_shouji_list";
	@Deprecated
	public static final String PC_SETS_SHOUJI_BIGP = "pc_sets_shouji_bigp";
	@Deprecated
	public static final String PC_SETS_WIFI_LIST = "pc_sets_wifi_list";	
	@Deprecated
	public static final String PC_SETS_WIFI_BIGP = "pc_sets_wifi_bigp";
	/**
	 *  分享
	 */
	public static final String PC_SETS_SHARE = "pc_share";
	/**
	 * 分享 （取消）
	 */
	@Deprecated//暂不做 U盟统计采集
	public static final String PC_SETS_SHARE_CANCEL = "pc_sets_share_cancel";
	/**
	 * 设置 更多 新消息
	 */
	public static final String PC_SETS_MORE_NEW = "pc_sets_new";
	/**
	 * 设置 更多 帮助
	 */
	public static final String PC_SETS_HELP = "pc_sets_help";
	
	/**
	 * 设置 更多 清除缓存
	 */
	public static final String PC_SETS_MORE_CLEAR = "pc_sets_clear";
	
	/**
	 * 我 设置 修改密码
	 */
	public static final String PC_PASSWORD_CHANGE = "pc_password_change";
	
	/**
	 * 我 设置 意见反馈
	 */
	public static final String PC_SETS_ANSWER = "pc_sets_answer";

	/**
	 * 我 通知 小组
	 */
	public static final String PC_ME_NOTICE_ZONE = "pc_me_notice_zone";
	
	/**
	 * 我 通知 楚楚消息
	 */
	public static final String PC_ME_NOTICE_CHUCHU = "pc_me_notice_chuchu";
	
	/**
	 * 我  分享 
	 */
	public static final String PC_ME_SHARE = "pc_me_share";
	
	/**
	 * 我 更新
	 */
	public static final String PC_ME_UPDATE = "pc_me_update";
	
	/**
	 * 楚楚订单 全部
	 */
	public static final String PC_CHUCHU_ORDER_ALL = "pc_order_all";
	/**
	 * 楚楚订单 等待购买
	 */
	public static final String PC_CHUCHU_ORDER_WAITBUY = "pc_order_waitbuy";
	/**
	 * 楚楚订单 代人购买
	 */
	public static final String PC_CHUCHU_ORDER_SOMEBUY = "pc_order_somebuy";
	/**
	 * 楚楚订单 等待发货
	 */
	public static final String PC_CHUCHU_ORDER_WAITSENT = "pc_order_waitsent";
	/**
	 * 楚楚订单 等待收货
	 */
	public static final String PC_CHUCHU_ORDER_WAITGET = "pc_order_waitget";
	/**
	 * 楚楚订单 等待评价
	 */
	public static final String PC_CHUCHU_ORDER_WAITSPEAK = "pc_order_waitspeak";
	
	
	/**
	 * 楚楚订单 物流
	 */
	public static final String PC_CHUCHU_ORDER_WULIU = "pc_order_wuliu";
	
	/**
	 * 楚楚订单 提醒发货
	 */
	public static final String PC_CHUCHU_ORDER_REMIND = "pc_order_remind";
	
	/**
	 * 楚楚订单 确认收货
	 */
	public static final String PC_CHUCHU_ORDER_CONFIRM = "pc_order_confirm";
	
	/**
	 * 楚楚订单 去评价
	 */
	public static final String PC_CHUCHU_ORDER_SAY = "pc_order_say";
	
	/**
	 * 楚楚订单 去退款
	 */
	public static final String PC_CHUCHU_ORDER_REFUND = "pc_order_refund";
	/**
	 * 楚楚订单 去购买
	 */
	public static final String PC_CHUCHU_ORDER_BUY = "pc_order_buy";
	
	/**
	 * 楚楚订单 取消
	 */
	public static final String PC_CHUCHU_ORDER_CANCEL = "pc_order_cancel";
	
	/**
	 * 楚楚订单 取消
	 */
	public static final String PC_CHUCHU_ORDER_QUXIAO = "pc_order_quxiao";
	
	
	/**
	 * PC 客户端下载
	 */
	public static final String PC_APP_DOWNLOAD = "pc_app_download";
	
	/**
	 * PC 客户端安装
	 */
	public static final String PC_APP_INSTALL= "pc_app_install";
	
	
	/**
	 * PC 热门应用
	 */
	public static final String PC_HOTAPP= "pc_hotapp";
	
	///////////////////首页///////////////////////////
	
	/**
	 * 实时搜索
	 */
	public static final String SEARCH_MATCHING = "search_matching";
	/**
	 * These search ids all start with search_, while SALES_SEARCH, CATEGORY_SEARCH and
	 * BRAND_SEARCH below put search at the end instead.
	 */
	public static final String SEARCH_HOT = "search_hot";
	public static final String SEARCH_BOX = "search_box";
	public static final String SEARCH_RECORD = "search_record";
	public static final String SEARCH_SEARCH = "search_search"; 
	
	
	public static final String SALES_SEARCH = "sales_search"; 
	
	
	public static final String CATEGORY_SEARCH = "category_search"; 
	
	@Deprecated
	public static final String CATEGORY_SEARCH_B = "category_search_b"; 
	
	public static final String BRAND_SEARCH = "brand_search"; 
	
	
	
	/**
	 * 搜索结果
	 */
	public static final String SEARCH_LIST_DEFAULT = "search_list_default";
	public static final String SEARCH_LIST_NEW = "search_list_new";
	public static final String SEARCH_LIST_SALES = "search_list_sales";
	public static final String SEARCH_LIST_PRICE = "search_list_price";
	
	
	/**
	 * A stem ending in an underscore; the caller appends its own part before sending.
	 */
	public static final String SEARCH_LIST_VIEW = "search_list_view_"; 
	
	
	
	
	/**
	 * This must stay distinct from TOTAL_BUY_TBSEARCH, which onWebEvent sends for web ids
	 * containing click; if the two values were the same, both counts would merge into one event.
	 */
	public static final String TOTAL_BUY_SEARCH = "total_buy_search"; 
	
	
	/**
	 * UmengStat.firstBuy does not send this id; it only sets a flag on APP.
	 */
	public static final String FIRST_BUY = "first_buy";
	
	
	/**
	 * 品牌
	 */
	
	public static final String BRAND_SIMILAR = "brand_similar";

	/**
	 * 分享和收藏s
	 */
	
	public static final String GOODS_LIKE = "goods_like";
	
	public static final String GOODS_COLLECT = "goods_collect";
	
	
	public static final String CALL_SELLER = "call_seller";
	
	
	public static final String FIRST_SCROLL = "first_scroll";
	
	
	public static final String  NAVIGATION_99 = "navigation_99";
	public static final String  NAVIGATION_SEARCH = "navigation_search";
	public static final String  NAVIGATION_CATEGORY = "navigation_category";
	public static final String  NAVIGATION_ZDM = "navigation_zdm";
	
	@Deprecated
	public static final String  NAVIGATION_SALES = "navigation_sales";
	public static final String  NAVIGATION_BRAND = "navigation_brand";
	//小广告
	public static final String  NAVIGATION_SMALL_AD= "navigation_big_ad";
	public static final String  NAVIGATION_SMALL_AD_SEE = "navigation_small_ad_see";
	public static final String  NAVIGATION_SMALL_AD_PASS = "navigation_small_ad_pass";
	
	//大广告
	public static final String  NAVIGATION_BIG_AD= "navigation_big_ad";
	public static final String  NAVIGATION_BIG_AD_SEE = "navigation_big_ad_see";
	public static final String  NAVIGATION_BIG_AD_PASS = "navigation_big_ad_pass";
	
	//个人中心
	public static final String  NAVIGATION_PC= "navigation_pc";
	
	
	public static final String  NZDM_TOP= "zdm_top";
	
	
	
	public static final String ZDM_NEW = "zdm_new";
	public static final String ZDM_SELECT = "zdm_select";
	public static final String ZDM_SELECT_VIEW = 		"zdm_select_view";
	public static final String ZDM_SELECT_TOPIC = "zdm_select_topic";
	
	/**
	 * Each of these three layout ids has a matching id below formed by adding _buy, e.g.
	 * zdm_special_tuwen and zdm_special_tuwen_buy.
	 */
	public static final String ZDM_SPECIAL_ONELINE = "zdm_special_oneline";
	public static final String ZDM_SPECIAL_TOWLINE = "zdm_special_towline";
	public static final String ZDM_SPECIAL_TUWEN = 	"zdm_special_tuwen";

	public static final String ZDM_SPECIAL_ONELINE_BUY = "zdm_special_oneline_buy";
	public static final String ZDM_SPECIAL_TOWLINE_BUY = "zdm_special_towline_buy";
	public static final String ZDM_SPECIAL_TUWEN_BUY = "zdm_special_tuwen_buy";
	
	
	public static final String ZDM_NEW_VIEW = "zdm_new_view";
	public static final String ZDM_TOP_VIEW = "zdm_top_view";
	
	/**
	 * 总购买数
	 */
	public static final String ZDM_TOTAL_BUY = "zdm_total_buy";
	/**
	 * Each ZDM_TOTAL_BUY_* value is zdm_total_buy plus the ending of one zdm_ list id above; for
	 * example, the zdm_top value of NZDM_TOP matches zdm_total_buy_top, and zdm_select_topic
	 * matches zdm_total_buy_select_topic.
	 */
	public static final String ZDM_TOTAL_BUY_NEW = "zdm_total_buy_new";
	
	public static final String ZDM_TOTAL_BUY_SELECT = "zdm_total_buy_select";
	public static final String ZDM_TOTAL_BUY_SELECT_TOPIC = "zdm_total_buy_select_topic";
	public static final String ZDM_TOTAL_BUY_TOP = "zdm_total_buy_top";
}

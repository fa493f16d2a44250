package com.dortanor.meitao.statistic.culiustat.model;

public final class CuliuStatEvent
{

	/*
	 * 点击分类事件
	 */
	public static final String CHUCHUJIE = "chuchujie";
	/**
	 * CATEGORY, BANNER and TAB end in "/", unlike FAVOURITE and the APP_* paths below, which end
	 * without one.
	 */
	public static final String CATEGORY = "purchase://category/";
	public static final String BANNER = "purchase://banner/";
	public static final String TAB = "purchase://tab/";
	public static final String FAVOURITE = "purchase://favourite";
	public static final String APP_STARTUP = "purchase://app/startup";
	public static final String APP_EXIT = "purchase://app/exit";
	public static final String APP_BREAK = "purchase://app/break";
	public static final String APP_RESUME = "purchase://app/resume";
	public static final String APP_REMOVE = "purchase://app/remove";

	public static final String PUSH_GET = "purchase://notification/get/";
	public static final String PUSH_CLICK = "purchase://notification/click/";

	public static final String PV = "purchase://item/pv/";
	/*
	 * 点击老版本tab事件
	 */
	public static final String ITEM_OLD_TAB = "purchase://item/old/tab/";
	/*
	 * 点击老版本purchase事件
	 */
	public static final String ITEM_OLD_ORDER = "purchase://item/old/order";
	/*
	 * 点击老版本purchase事件
	 */
	public static final String ITEM_OLD_PAY = "purchase://item/old/pay/";
	/*
	 * 搜索相关
	 */
	public static final String SEARCH = "purchase://search/";

	/*
	 * 点击事件
	 */
	public static final String SEARCH_CLICK = "click";
	
	public static final String SHOP = "shop";

	/**
	 * 详情界面addtoCart
	 */
	public static final String ADDTOCART = "addtocart";

	/**
	 * 详情界面buy
	 */
	public static final String BUY = "buy";

	/**
	 * 详情界面 查看购物车功能
	 */
	public static final String VIEWCART = "viewcart";
	
	/**
	 * 点击喜欢 收藏商品
	 */
	public static final String FAVORITE = "favorite";
	

	
}

/*
 * Static constants for the channel, the debug switch, the search-history limit, the ignored id,
 * the database name and page sizes used across the app.
 */
package com.dortanor.meitao;

/**
 * SystemConstants的功能是:配置常量的设置，程序中那些打开详情的操作，以及一些调用相关的通用类型
 * 可以继续添加
 */
public class SystemConstants {

    public final static String KEY_CHANNEL = "CULIU_CHANNEL";

    public final static String CHANNEL = "QD_yyb";

    /** 程序是不是Debug */
    public final static boolean DEBUG = false;

    /** 最大保存20条搜索记录 */
    public static final int MAX_SAVED_SEARCH_RECORDS = 20;

    /** 忽略ID */
    public final static String NULL_ID = "0";
    
    /**
     * The same file name that APP.getDaoMaster passes to the database helper.
     */
    public final static String DATABASE_NAME = "culiu-db";

    /** 订单每页大小 */
    public final static int ORDER_PAGE_SIZE = 10;

    /** 购物车每页大小 */
    public final static int SHOPPINGCART_PAGE_SIZE = 5;
    
    /** 购物车中商品每页大小  */
    public final static int SHOPPINGCART_PRODUCT_PAGE_SISE = 10;
    
    public final static String KEY_XINGE_TOKEN = "xingetoken";
}

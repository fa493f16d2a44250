/*
 * Preference key names used with SettingUtils by CuliuConfiguration and other storage code. Each
 * string is the name under which a value is saved, so editing a string leaves values saved under
 * the old name unread and returns defaults instead. Per-sex settings come as _BOY/_GIRL pairs, and
 * CuliuConfiguration picks one key from the Sex it is given.
 */
package com.dortanor.meitao.app.storage.sp;

public class SPKey {
	/**
	 * isFirstUse and setAPPUsed store the version under the literal key "version", not under this
	 * constant.
	 */
	public static final String KEY_FIRST_USE = "firstUse";
	public static final String KEY_THEME = "theme";
	public static final String KEY_SHORT_CUT_EXISTS="shortCutExists";
    public static final String KEY_FIRST_BUY = "firstBuy";
    public static final String KEY_FIRST_SCROLL="firstScroll";
    public static final String KEY_GOODSCART_NUM="goodscartNum";
    
    public static final String KEY_NATIVELOG_SWITCH = "nativeLogSwitch";
    public static final String KEY_UMENGSTAT_SWITCH = "umengStatSwitch";
    public static final String KEY_OLDFAVORITESYNCSUCCESSED = "OldFavoriteSyncSuccessed";

    public static final String KEY_XINGE_TOKEN = "xingetoken";
    public static final String KEY_XIAOBIAN_TUISONG_SWITCH = "tui_song_switch";
    
    public static final String KEY_WEB_SETTING = "webSetting";
    public static final String KEY_DELETE_ALL_ADDRESS = "delete_all_address";
    
    public static final String KEY_FIRST_COME_ZDM="first_come_zdm";
    
    /**
     * Holds one of the SPValue sex codes, not the enum name.
     */
    public static final String KEY_SEX="sex";
    /**
     * The uid, session and device id keys return CuliuConfiguration.NULL_ID when unset.
     */
    public static final String KEY_UID="uid";
    public static final String KEY_SESSION_ID="sessionId";
    public static final String KEY_DEVICE_ID ="deviceId";
    /**
     * These two keys hold the timestamps written by setTodayZeroTime.
     */
    public static final String KEY_POPUP_TIME_BOY = "popup_time_boy";
    public static final String KEY_POPUP_TIME_GIRL = "popup_time_girl";
    /**
     * The stored names begin with "pupup"; that spelling is what is on disk, so it must stay as
     * written for saved flags to be found.
     */
    public static final String KEY_POPUP_99_BOY = "pupup_post_sale_boy";
    public static final String KEY_POPUP_99_GIRL = "pupup_post_sale_girl";
    public static final String KEY_POPUP_CATEGORY_BOY = "pupup_category_boy";
    public static final String KEY_POPUP_CATEGORY_GIRL = "pupup_category_girl";
    public static final String KEY_POPUP_BRAND_BOY = "pupup_brand_boy";
    public static final String KEY_POPUP_BRAND_GIRL = "pupup_brand_girl";
    public static final String KEY_POPUP_BUY_BOY= "pupup_buy_boy";
    public static final String KEY_POPUP_BUY_GIRL= "pupup_buy_girl";
    /**
     * Read with a default of true, so an update notice counts as needed until one is stored as
     * false.
     */
    public static final String KEY_SHOW_PRODUCT_LIST_UPDATE_BOY= "showProductListUpdateBoy";
    public static final String KEY_SHOW_PRODUCT_LIST_UPDATE_GIRL= "showProductListUpdateGirl";
    /**
     * Holds a caller-supplied millisecond time, 0 when never set.
     */
    public static final String KEY_PRE_NETWORK_TIPS_TIME="preNetworkTipsTime";
    
    public static final String KEY_FIRST_SHOW_HOME="firstShowHome";
}

/*
 * Holds a serializable bundle of app-wide switches, endpoints and lists. Most switches are ints
 * where only the value 1 turns a feature on, and the boolean helpers compare the stored int
 * against a private constant, so the default 0 or any other number reads as off. Getters and
 * setters store and return the given references and values with no copying or validation. A nested
 * Statis object carries the statistics sub-settings, and toString prints only part of the state.
 */
package com.dortanor.meitao.app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Settings implements Serializable {

    private static final int    SEARCH_MODE_WEBVIEW = 1;
    /**
     * Java serialization compares this value when reading a stored Settings back; changing it
     * makes earlier serialized instances fail to load with InvalidClassException.
     */
    private static final long   serialVersionUID    = -2771234312966394119L;
    /**
     * Each of these flag constants equals 1, and its helper treats only an exact 1 as enabled;
     * values such as 2 or -1 read as off.
     */
    private static final int    OPTIMIZE_PICTURE    = 1;
    private static final int    UPLOAD_ERROR_LOG    = 1;
    private static final int    CATEGORY_USE_INDEX  = 1;
    /**
     * Starts null and stays null until setChuchuIpList runs, so callers of the getter must handle
     * null.
     */
    private ArrayList<String>   chuchuIpList        = null;
    private int                 optimizePicture     = 0;
    private int                 uploadErrorLog      = 0;
    private int                 categoryUseIndex    = 0;
    // 是否为新分类，0为使用新分类，1表示使用旧分类.

    public ArrayList<String> getChuchuIpList() {
        return chuchuIpList;
    }

    public void setChuchuIpList(ArrayList<String> chuchuIpList) {
        this.chuchuIpList = chuchuIpList;
    }

    /**
     * True only when categoryUseIndex is exactly 1; with the default 0 it returns false.
     */
    public boolean useOldCategory() {
        return this.categoryUseIndex == CATEGORY_USE_INDEX;
    }

    public int getCategoryUseIndex() {
        return categoryUseIndex;
    }

    public void setCategoryUseIndex(int categoryUseIndex) {
        this.categoryUseIndex = categoryUseIndex;
    }

    /**
     * True only when optimizePicture is exactly 1; for example, a stored 0 or 2 returns false.
     */
    public boolean needOptimizePicture() {
        return optimizePicture == OPTIMIZE_PICTURE;
    }

    public int getOptimizePicture() {
        return optimizePicture;
    }

    public void setOptimizePicture(int optimizePicture) {
        this.optimizePicture = optimizePicture;
    }

    /**
     * Unlike uploadErrorLogUrl, which starts as an empty string, the reference fields below start
     * as null and the int switches start as 0, so a Settings read before its setters run has every
     * feature reported as off.
     */
    private int                 version       = 0;
    private String              jsCode        = null;
    private ArrayList<String>   jsDomain      = null;
    private int                 showLogin     = 0;
    private int                 showChuchuOrder = 0;
    private int                 showChuchuShopCart = 0;
    private int                 showAddress   = 0;
    private int                 showAppList   = 0;
    private int                 showApp       = 0;
    private int                 showCoupon    = 0;
    private int                 allowAnonymousBuy = 0;
    private String              taobaoOrderUrl    = null;
    private String              taobaoShopCartUrl = null;
    private String              taobaoFavUrl      = null;
    private Statis              statis            = null;
    private ArrayList<String>   ipList            = null;
    private int                 searchMode        = 0;
    private String              searchUrl         = null;
    private String              uploadErrorLogUrl = "";

    /**
     * Compares searchMode with SEARCH_MODE_WEBVIEW; for example, searchMode 1 gives true and the
     * default 0 gives false.
     */
    public boolean isSearchModeWebView() {
        return searchMode == SEARCH_MODE_WEBVIEW;
    }

    public int getSearchMode() {
        return searchMode;
    }

    public void setSearchMode(int searchMode) {
        this.searchMode = searchMode;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public void setSearchUrl(String searchUrl) {
        this.searchUrl = searchUrl;
    }

    public ArrayList<String> getIpList() {
        return ipList;
    }

    public void setIpList(ArrayList<String> ipList) {
        this.ipList = ipList;
    }

    public Statis getStatis() {
        return statis;
    }

    public void setStatis(Statis statis) {
        this.statis = statis;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getJsCode() {
        return jsCode;
    }

    public void setJsCode(String jsCode) {
        this.jsCode = jsCode;
    }

    public ArrayList<String> getJsDomain() {
        return jsDomain;
    }

    public void setJsDomain(ArrayList<String> jsDomain) {
        this.jsDomain = jsDomain;
    }

    public int getShowLogin() {
        return showLogin;
    }

    public void setShowLogin(int showLogin) {
        this.showLogin = showLogin;
    }

    public int getShowChuchuOrder() {
        return showChuchuOrder;
    }

    public void setShowChuchuOrder(int showOrder) {
        this.showChuchuOrder = showOrder;
    }

    public int getShowChuchuShopCart() {
        return showChuchuShopCart;
    }

    public void setShowChuchuShopCart(int showChuchuShopCart) {
        this.showChuchuShopCart = showChuchuShopCart;
    }

    public int getShowAddress() {
        return showAddress;
    }

    public void setShowAddress(int showAddress) {
        this.showAddress = showAddress;
    }

    public int getShowAppList() {
        return showAppList;
    }

    public void setShowAppList(int showAppList) {
        this.showAppList = showAppList;
    }

    public int getShowApp() {
        return showApp;
    }

    public void setShowApp(int showApp) {
        this.showApp = showApp;
    }

    public int getShowCoupon() {
        return showCoupon;
    }

    public void setShowCoupon(int showCoupon) {
        this.showCoupon = showCoupon;
    }

    public int getAllowAnonymousBuy() {
        return allowAnonymousBuy;
    }

    public void setAllowAnonymousBuy(int allowAnonymousBuy) {
        this.allowAnonymousBuy = allowAnonymousBuy;
    }

    public String getTaobaoOrderUrl() {
        return taobaoOrderUrl;
    }

    public void setTaobaoOrderUrl(String taobaoOrderUrl) {
        this.taobaoOrderUrl = taobaoOrderUrl;
    }

    public String getTaobaoShopCartUrl() {
        return taobaoShopCartUrl;
    }

    public void setTaobaoShopCartUrl(String taobaoShopCartUrl) {
        this.taobaoShopCartUrl = taobaoShopCartUrl;
    }

    public String getTaobaoFavUrl() {
        return taobaoFavUrl;
    }

    public void setTaobaoFavUrl(String taobaoFavUrl) {
        this.taobaoFavUrl = taobaoFavUrl;
    }

    public int getUploadErrorLog(){
        return uploadErrorLog;
    }

    public void setUploadErrorLog(int status){
        this.uploadErrorLog = status;
    }

    /**
     * True only when uploadErrorLog equals 1, which is also the constant's value;
     * setUploadErrorLog(0) turns it off.
     */
    public boolean isUploadErrorLogOpen(){
        return UPLOAD_ERROR_LOG == uploadErrorLog;
    }

    public String getUploadErrorLogUrl(){
        return uploadErrorLogUrl;
    }

    public void setUploadErrorLogUrl(String url){
        this.uploadErrorLogUrl = url;
    }

    @Override
    public String toString() {
        // Prints version, jsCode, jsDomain, the show switches, the three order/cart/favourite
        // URLs, statis and ipList, but leaves out chuchuIpList, optimizePicture, uploadErrorLog,
        // categoryUseIndex, allowAnonymousBuy, searchMode, searchUrl and uploadErrorLogUrl. A null
        // statis or list prints as "null" through string concatenation.
        return "Settings [version=" + version + ", jsCode=" + jsCode + ", jsDomain=" + jsDomain + ", showLogin="
               + showLogin + ", showChuchuOrder=" + showChuchuOrder + ", showChuchuShopCart=" + showChuchuShopCart + ", showAddress=" + showAddress
               + ", showAppList=" + showAppList + ", showApp=" + showApp + ", showCoupon=" + showCoupon
               + ", taobaoOrderUrl=" + taobaoOrderUrl + ", taobaoShopCartUrl=" + taobaoShopCartUrl + ", taobaoFavUrl="
               + taobaoFavUrl + ", statis=" + statis + ", ipList=" + ipList + "]";
    }

}

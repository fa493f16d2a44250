/*
 * Reads and writes the app's persisted user preferences through SettingUtils, with one
 * getter/setter pair per flag or value and the keys taken from SPKey. A single lazily created
 * instance is reached through getInstance, and every call takes a Context to reach storage. Many
 * pairs keep separate boy and girl keys: SEX_BOY picks the boy key, and any other Sex value, null
 * included, picks the girl key. A getter that runs before its setter returns the default written
 * in its call, such as true for the first-time flags, false for the popup flags and NULL_ID for
 * the stored ids.
 */
package com.dortanor.meitao.app.storage.sp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.setting.SettingUtils;
import com.dortanor.meitao.app.model.Sex;
import com.dortanor.meitao.app.utils.CuliuUtils;

public class CuliuConfiguration {
    /**
     * Default returned for uid, session id and device id when nothing has been stored;
     * isDieviceIdUnvalid treats this value as "no device id".
     */
    public static final String NULL_ID = "0";

    private static CuliuConfiguration mInstance = null;

    /**
     * Double-checked creation: the unsynchronized check skips the lock once the instance exists,
     * and the inner check stops two threads that both saw null from creating two instances.
     */
    public static CuliuConfiguration getInstance() {
        if (mInstance == null) {
            synchronized (CuliuConfiguration.class) {
                if (mInstance == null) {
                    mInstance = new CuliuConfiguration();
                }
            }
        }
        return mInstance;
    }

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private CuliuConfiguration() {

    }
    

    /**
     * 是否第一次使用
     * @param context
     * @return
     */
    public boolean isFirstUse(Context context) {
        // Stays false when the package lookup fails, so a lookup error never reports first use.
        boolean isFirst=false;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            int curVersion = packageInfo.versionCode;
            // Compares against the "version" key written by setAPPUsed, defaulting to 0; for
            // example stored 5 with installed versionCode 6 gives true, stored 6 with 6 gives
            // false, and a fresh install with any positive versionCode gives true.
            int lastVersion=SettingUtils.getSharedPreferences(context, "version", 0);
            if(curVersion>lastVersion){
                isFirst=true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.i(e.getMessage());
        }

        return isFirst;
    }
    
    /**
     * 设置为已经使用过
     * 
     * @param context
     */
    public void setAPPUsed(Context context) {
        // Records the installed versionCode, after which isFirstUse returns false until an update
        // raises versionCode above it.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            int curVersion = packageInfo.versionCode;
            SettingUtils.setEditor(context, "version", curVersion);
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.i(e.getMessage());
        }
    }

    /**
     * 设置性别
     * 
     * @param context
     * @param sex
     */
    public void setSex(Context context, Sex sex) {
        // A null sex is stored as girl, matching the girl default that getSex returns.
        if(sex==null){
          sex=Sex.SEX_GIRL;
        }
     
        switch (sex) {
        case SEX_BOY:
            SettingUtils.setEditor(context, SPKey.KEY_SEX, SPValue.VALUE_SEX_BOY);
            break;
        case SEX_GIRL:
            SettingUtils.setEditor(context, SPKey.KEY_SEX, SPValue.VALUE_SEX_GIRL);
            break;

        }
    }
    public Sex getSex(Context context) {
        // An unset key defaults to the girl code, and any stored value other than the boy code
        // also reads as girl.
        int sex = SettingUtils.getSharedPreferences(context, SPKey.KEY_SEX,
                SPValue.VALUE_SEX_GIRL);
        if(sex == SPValue.VALUE_SEX_BOY){
            return Sex.SEX_BOY;
        }else{
            return Sex.SEX_GIRL;
        }
    }
    /**
     * Reads true until setFirstScroll has stored false; nothing here sets it back to true.
     */
    public boolean isFirstScroll(Context context)
    {
        return SettingUtils.getSharedPreferences(context, SPKey.KEY_FIRST_SCROLL, true);
    }

    public void setFirstScroll(Context context)
    {
        SettingUtils.setEditor(context, SPKey.KEY_FIRST_SCROLL, false);
    }

    public boolean isFirstBuy(Context context)
    {
        return SettingUtils.getSharedPreferences(context, SPKey.KEY_FIRST_BUY, true);
    }

    public void setFirstBuy(Context context)
    {
        SettingUtils.setEditor(context, SPKey.KEY_FIRST_BUY, false);
    }
    
    /**
     * Returns an int despite the "is" name: 0 until setFirstComeZdm stores 1.
     */
    public int isFirstComeZdm(Context context)
    {
        return SettingUtils.getSharedPreferences(context, SPKey.KEY_FIRST_COME_ZDM,
                0);
    }

    public void setFirstComeZdm(Context context)
    {
        SettingUtils.setEditor(context, SPKey.KEY_FIRST_COME_ZDM, 1);
    }
    /**
     * 获取弹出popup的日期
     * @param context
     * @param sex
     * @return
     */
    public long getTodayZeroTime(Context context, Sex sex) {
        // Returns the time stored by setTodayZeroTime for this sex, or 0 if it was never set.
        if(sex==Sex.SEX_BOY){
            return SettingUtils.getSharedPreferences(context,
                            SPKey.KEY_POPUP_TIME_BOY, 0L);            
        }else{
            return SettingUtils.getSharedPreferences(context,
                    SPKey.KEY_POPUP_TIME_GIRL, 0L);            
        }
    }
    /**
     * 设置弹出popup的日期
     * @param context
     * @param sex
     */
    public void setTodayZeroTime(Context context, Sex sex) {
        // Stores the value CuliuUtils.getTodayZeroTime() returns at the moment of the call under
        // the boy or girl key, so a later read can be compared with a newly computed value.
        if(sex==Sex.SEX_BOY){
            SettingUtils.setEditor(context,
                        SPKey.KEY_POPUP_TIME_BOY,CuliuUtils.getTodayZeroTime());    
        }else{
            SettingUtils.setEditor(context,
                    SPKey.KEY_POPUP_TIME_GIRL,CuliuUtils.getTodayZeroTime());    
        }
    }
    /**
     * 是否已经显示过99元包邮的快捷入口
     * @param context
     * @param sex
     * @param isShow
     */
    public void set99PopupIsShow(Context context, Sex sex, boolean isShow)
    {
        // The boy and girl flags are independent; setting one leaves the other's stored value
        // untouched.
        if (sex == Sex.SEX_BOY)
        {
            SettingUtils.setEditor(context, SPKey.KEY_POPUP_99_BOY, isShow);
        }
        else
        {
            SettingUtils.setEditor(context, SPKey.KEY_POPUP_99_GIRL, isShow);
        }
    }

    /**
     * Defaults to false, so the entry point counts as not yet shown until set99PopupIsShow stores
     * true.
     */
    public boolean get99PopupIsShow(Context context, Sex sex)
    {
        if (sex == Sex.SEX_BOY)
        {
            return SettingUtils.getSharedPreferences(context, SPKey.KEY_POPUP_99_BOY, false);
        }
        else
        {
            return SettingUtils.getSharedPreferences(context, SPKey.KEY_POPUP_99_GIRL, false);
        }
    }

    /**
     * Same boy/girl split as the other popup flags, with its own pair of keys.
     */
    public void setCategoryPopupIsShow(Context context, Sex sex, boolean isShow)
    {
        if (sex == Sex.SEX_BOY)
        {
            SettingUtils.setEditor(context, SPKey.KEY_POPUP_CATEGORY_BOY, isShow);
        }
        else
        {
            SettingUtils.setEditor(context, SPKey.KEY_POPUP_CATEGORY_GIRL, isShow);
        }
    }

    public boolean getCategoryPopupIsShow(Context context, Sex sex)
    {
        if (sex == Sex.SEX_BOY)
        {
            return SettingUtils.getSharedPreferences(context, SPKey.KEY_POPUP_CATEGORY_BOY, false);
        }
        else
        {
            return SettingUtils.getSharedPreferences(context, SPKey.KEY_POPUP_CATEGORY_GIRL, false);
        }
    }

    /**
     * Brand popup flag, stored per sex like the category flag.
     */
    public void setBrandPopupIsShow(Context context, Sex sex, boolean isShow)
    {
        if (sex == Sex.SEX_BOY)
        {
            SettingUtils.setEditor(context, SPKey.KEY_POPUP_BRAND_BOY, isShow);
        }
        else
        {
            SettingUtils.setEditor(context, SPKey.KEY_POPUP_BRAND_GIRL, isShow);
        }
    }

    public boolean getBrandPopupIsShow(Context context, Sex sex)
    {
        if (sex == Sex.SEX_BOY)
        {
            return SettingUtils.getSharedPreferences(context, SPKey.KEY_POPUP_BRAND_BOY, false);
        }
        else
        {
            return SettingUtils.getSharedPreferences(context, SPKey.KEY_POPUP_BRAND_GIRL, false);
        }
    }

    /**
     * Reads the buy-popup flag for the sex, false when unset.
     */
    public boolean getBuyPopupIsShow(Context context, Sex sex)
    {
        if (sex == Sex.SEX_BOY)
        {
            return SettingUtils.getSharedPreferences(context, SPKey.KEY_POPUP_BUY_BOY, false);
        }
        else
        {
            return SettingUtils.getSharedPreferences(context, SPKey.KEY_POPUP_BUY_GIRL, false);

        }
    }

    public void setBuyPopupIsShow(Context context, Sex sex, boolean isShow)
    {
        if (sex == Sex.SEX_BOY)
        {
            SettingUtils.setEditor(context, SPKey.KEY_POPUP_BUY_BOY, isShow);
        }
        else
        {
            SettingUtils.setEditor(context, SPKey.KEY_POPUP_BUY_GIRL, isShow);
        }
    }

    /**
     * False until setShortCutExists has stored true.
     */
    public boolean isShortCutExists(Context context)
    {
        return SettingUtils.getSharedPreferences(context, SPKey.KEY_SHORT_CUT_EXISTS, false);
    }

    public void setShortCutExists(Context context, boolean exists)
    {
        SettingUtils.setEditor(context, SPKey.KEY_SHORT_CUT_EXISTS, exists);
    }

    /**
     * A null uid is ignored and the earlier value stays, but an empty string is stored as given.
     */
    public void setUid(Context context, String uid)
    {
        if (uid != null)
        {

            SettingUtils.setEditor(context, SPKey.KEY_UID, uid);

        }
    }

    /**
     * Returns NULL_ID when no uid has been stored.
     */
    public String getUid(Context context)
    {
        return SettingUtils.getSharedPreferences(context, SPKey.KEY_UID, NULL_ID);
    }

    /**
     * Null is ignored as in setUid; empty strings are written.
     */
    public void setSesssionId(Context context, String sessionId)
    {
        if (sessionId != null)
        {

            SettingUtils.setEditor(context, SPKey.KEY_SESSION_ID, sessionId);

        }
    }

    public String getSesssionId(Context context)
    {
        return SettingUtils.getSharedPreferences(context, SPKey.KEY_SESSION_ID, NULL_ID);
    }

    /**
     * Null or empty ids are ignored; otherwise it writes and logs only when the new id differs
     * from the stored one, so stored "0" with new "abc" writes, and stored "abc" with new "abc"
     * does nothing.
     */
    public void setDeviceId(Context context, String deviceId)
    {
        if (!TextUtils.isEmpty(deviceId))
        {
            if (getDeviceId(context).equals(NULL_ID) || !getDeviceId(context).equals(deviceId))
            {
                DebugLog.w("CuliuStat", "NEW DeviceId-->" + deviceId);
                SettingUtils.setEditor(context, SPKey.KEY_DEVICE_ID, deviceId);
            }
        }
    }

    public String getDeviceId(Context context)
    {
        return SettingUtils.getSharedPreferences(context, SPKey.KEY_DEVICE_ID, NULL_ID);
    }
    
    /**
     * True when the stored id is empty or equals NULL_ID, which includes the case where no id was
     * ever set.
     */
    public boolean isDieviceIdUnvalid(Context context)
    {
    	return TextUtils.isEmpty(getDeviceId(context)) || getDeviceId(context).equals(NULL_ID);
    }

    /**
     * Null or empty tokens are skipped, so the earlier token stays.
     */
    public void setXinGeToken(Context context, String value)
    {
        if (!TextUtils.isEmpty(value))
        {
            SettingUtils.setEditor(context, SPKey.KEY_XINGE_TOKEN, value);
        }
    }

    public String getXinGeToken(Context context)
    {
        // Returns an empty string when no token has been stored.
        return SettingUtils.getSharedPreferences(context, SPKey.KEY_XINGE_TOKEN, "");
    }

    public void setTuiSongSwitch(Context context, boolean value)
    {
        SettingUtils.setEditor(context, SPKey.KEY_XIAOBIAN_TUISONG_SWITCH, value);
    }

    /**
     * The switch reads as on (true) until setTuiSongSwitch stores false.
     */
    public boolean getTuiSongSwitch(Context context)
    {
        return SettingUtils.getSharedPreferences(context, SPKey.KEY_XIAOBIAN_TUISONG_SWITCH,
                true);
    }

    /**
     * Only null is rejected, so an empty string can overwrite an earlier setting.
     */
    public void setWebSetting(Context context, String setting)
    {
        if (setting != null)
        {
            SettingUtils.setEditor(context, SPKey.KEY_WEB_SETTING, setting);
        }
    }

    public String getWebSetting(Context context)
    {
        return SettingUtils.getSharedPreferences(context, SPKey.KEY_WEB_SETTING, "");
    }
    
    public boolean getIsAllAddressDeleted(Context context)
    {
    	return SettingUtils.getSharedPreferences(context, SPKey.KEY_DELETE_ALL_ADDRESS, false);
    }
    
    /**
     * Writes the flag, then reads it back for the debug log.
     */
    public void setIsAllAddressDeleted(Context context, boolean paramBoolean)
    {
    	SettingUtils.setEditor(context, SPKey.KEY_DELETE_ALL_ADDRESS, paramBoolean);
		DebugLog.d("IsAllAddressDeleted::" + SettingUtils.getSharedPreferences(context, SPKey.KEY_DELETE_ALL_ADDRESS, false));
    }
    
    /** 
     * 设置旧版本收藏同步成功 
     */
    public void setOldFavoriteSyncSuccessed(Context context) {
        // Once true, nothing in this class sets this flag back to false.
        SettingUtils.setEditor(context, SPKey.KEY_OLDFAVORITESYNCSUCCESSED, true);
    }

    /** 
     * 获取旧版本收藏同步成功或失败 
     */
    public boolean getOldFavoriteSyncSuccessed(Context context) {
        return SettingUtils.getSharedPreferences(context, SPKey.KEY_OLDFAVORITESYNCSUCCESSED, false);
    }
    
    
    /**
     * Defaults to true for each sex until setNeedShowProductListUpdate stores false.
     */
    public boolean needShowProductListUpdate(Context context, Sex sex)
    {
        if(sex==Sex.SEX_BOY){
            return SettingUtils.getSharedPreferences(context,
                    SPKey.KEY_SHOW_PRODUCT_LIST_UPDATE_BOY, true);
            
        }else{
            
            return SettingUtils.getSharedPreferences(context,
                    SPKey.KEY_SHOW_PRODUCT_LIST_UPDATE_GIRL, true);
        }
    }

    /**
     * 设置是否显示商品列表更新提示<br/>
     * 
     * @param context
     * @param sex
     * @param needShow
     */
    public void setNeedShowProductListUpdate(Context context, Sex sex, boolean needShow)
    {
        if(sex==Sex.SEX_BOY){
            SettingUtils.setEditor(context,
                    SPKey.KEY_SHOW_PRODUCT_LIST_UPDATE_BOY, needShow);    
        }else{
            SettingUtils.setEditor(context,
                    SPKey.KEY_SHOW_PRODUCT_LIST_UPDATE_GIRL, needShow);
        }
    }
    
    /**
     * Stores the millisecond value the caller passes in; the getter returns 0 if none was stored.
     */
    public void setPreNetworkTipsTime(Context context, long currentTimeMillis)
    {
        SettingUtils.setEditor(context, SPKey.KEY_PRE_NETWORK_TIPS_TIME, currentTimeMillis);
    }

    public long getPreNetworkTipsTime(Context context)
    {
        return SettingUtils.getSharedPreferences(context, SPKey.KEY_PRE_NETWORK_TIPS_TIME, 0L);
    }
    /**
     * True until setFirstShowHomePage stores false.
     */
    public boolean isFirstShowHomePage(Context context)
    {
        return SettingUtils.getSharedPreferences(context, SPKey.KEY_FIRST_SHOW_HOME, true);
    }

    public void setFirstShowHomePage(Context context, boolean isFirstShow)
    {
        SettingUtils.setEditor(context, SPKey.KEY_FIRST_SHOW_HOME, isFirstShow);
    }
}

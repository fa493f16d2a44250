/*
 * Collects analytics events and prepares them for upload. The class is a lazily created singleton.
 * onEvent adds an event URI to an in-memory StatisCache and asks NetUpload to save whenever the
 * cached count is a multiple of ten. save moves cached events into a database-backed
 * StorageManager. getSessionPackage returns a batch of them as JSON. postProcess marks the batch
 * done once the server answers with code 200. The app's Statis settings adjust the switches, the
 * upload URL, the intervals and the limits. The setters raise each value to its minimum.
 */
package com.dortanor.meitao.statistic.culiustat;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.app.model.Sex;
import com.dortanor.meitao.app.model.Statis;
import com.dortanor.meitao.app.storage.sp.CuliuConfiguration;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.session.NetUpload;
import com.dortanor.meitao.session.RealtimeStat;
import com.dortanor.meitao.statistic.culiustat.model.SessionBean;
import com.dortanor.meitao.statistic.culiustat.model.SessionHelper;
import com.dortanor.meitao.statistic.culiustat.model.SessionPackage;
import com.dortanor.meitao.statistic.culiustat.model.StatisEvent;
import com.dortanor.meitao.statistic.umengstat.UmengStat;

public class CuliuStat {
    private static final String TAG = "CuliuStat";

    private Context mContext;
    /**
     * The first context passed to getInstance is kept for the life of the instance.
     */
    private static CuliuStat mInstance;
    private StatisCache statisCache;
    private StorageManager storageManager;
    /**
     * Set by onHomeEvent so that onResumeEvent logs a resume event only after the app has left the
     * foreground.
     */
    private boolean isOnHome = false;

    private static final String DEFAULT_UPLOAD_URL = "http://203.0.113.10/99stat/stat_dev-v1.php";
    private boolean statisSwitch = true;
    private boolean statisUploadSwitch = true;
    private String uploadUrl = DEFAULT_UPLOAD_URL;
    /**
     * notification requests a save whenever the cached event count is a multiple of this value.
     */
    private static final int STAT_EVENT_CACHELIMIT = 10;
    private static final int DEFAULT_SESSIONPACKAGE_LENGTH = 10;
    private int sessionPackageLength = DEFAULT_SESSIONPACKAGE_LENGTH;
    /**
     * Upload intervals are raised to at least 30, so a configured 10 becomes 30.
     */
    private static final int UPLOAD_TIMEINTERVAL_MINVALUE = 30;
    private static final int DEFAULT_UPLOAD_MOBILE_TIMEINTERVAL = 600;
    private int mobileTimeInterval = DEFAULT_UPLOAD_MOBILE_TIMEINTERVAL;
    private static final int DEFAULT_UPLOAD_WIFI_TIMEINTERVAL = 50;
    private int wifiTimeInterval = DEFAULT_UPLOAD_WIFI_TIMEINTERVAL;
    /**
     * Minimum effective time of 7 * 60 * 60 = 25200; smaller configured values are raised to it.
     */
    private static final int EFFECTIVE_TIME_MINVALUE = 7 * 60 * 60;
    private static final int SESSIONPACKAGE_LENGTH_MINVALUE = 2;
    private static final int DEFAULT_PAGEVIEW_TIMEIOUT = 500;
    private int pageViewTimeout = DEFAULT_PAGEVIEW_TIMEIOUT;

    /**
     * Order matters here. The cache must exist before the StorageManager that is given it.
     * storageManager must exist before initSetting runs, because setEffectiveTime writes to it.
     */
    private CuliuStat(Context context) {
        this.mContext = context;
        statisCache = new StatisCache();
        createStorageManager();
        initSetting();
        NetUpload.create(context);
    }

    public static CuliuStat getInstance(Context context) {
        // The null check is repeated inside the class lock, so a caller that waited on the lock
        // does not build a second instance.
        if (mInstance == null) {
            synchronized (CuliuStat.class) {
                if (mInstance == null) {
                    mInstance = new CuliuStat(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * The next getInstance call then builds a new instance with whatever context it receives.
     */
    public static void destroyInstance() {
        if (mInstance != null) {
            mInstance = null;
        }
    }

    public void init() {
        onEvent("purchase://app/startup");
    }

    public void destroy() {
        onEvent("purchase://app/exit");
        NetUpload.startAction(mContext, "action_app_exit", null);
    }

    private void initSetting() {
        // Without Statis settings, the defaults declared above stay in effect.
        Statis mStatisSetting = APP.getInstance().getSettings().getStatis();
        if (mStatisSetting != null) {
            setSetting(mStatisSetting);
        }
        printSetting();
    }

    /**
     * Each setter applies its own rule. An empty URL is ignored, and numbers below their minimum
     * are raised to it. The Umeng switch is passed on to UmengStat.
     */
    public void setSetting(Statis mStatisSetting) {
        if (mStatisSetting != null) {
            setStatisSwitch(mStatisSetting.isNativeLogOpen());
            setStatisUploadSwitch(mStatisSetting.isUploadOpen());
            setUploadUrl(mStatisSetting.getUrl());
            setMobileTimeInterval(mStatisSetting.getMobileTimeInterval());
            setWifiTimeInterval(mStatisSetting.getWifiTimeInterval());
            setEffectiveTime(mStatisSetting.getEffectiveTime());
            setSessionPackageLength(mStatisSetting.getPackageLength());
            UmengStat.setStatSwitch(mStatisSetting.isUmengStatOpen());
            printSetting();
        }
    }

    public void onEvent(String uri) {
        // Events are dropped when statistics are switched off or the URI is null or empty.
        if (statisSwitch && !TextUtils.isEmpty(uri)) {
            StatisEvent statisEvent = new StatisEvent(uri);
            statisCache.log(statisEvent);
            notification();
        }
    }

    public void onWebEvent(String uri) {
        if (!TextUtils.isEmpty(uri) && !uri.contains("examplemall")) {
            onEvent(uri);
        }
    }

    /**
     * Logs a break event, requests an immediate upload, and remembers that the app left the
     * foreground.
     */
    public void onHomeEvent() {
        onEvent("purchase://app/break");
        NetUpload.startAction(mContext, "action_stat_upload", null);
        isOnHome = true;
    }

    public void onResumeEvent() {
        if (isOnHome) {
            onEvent("purchase://app/resume");
        }
        // Cleared on every resume, so a later resume without a home event logs nothing.
        isOnHome = false;
    }

    private void notification() {
        if (statisCache.getEventNum() % STAT_EVENT_CACHELIMIT == 0) {
            NetUpload.startAction(mContext, "action_stat_save", null);
        }
    }

    public void addSession(String sessionId) {
        // sessionId must not be null, because isNewSession calls equals on it. Only an ID that
        // differs from the one stored in APP logs a session event. The new ID is then stored so
        // repeated calls are skipped.
        if (isNewSession(sessionId)) {
            SessionBean mSessionHelper = SessionHelper.genSession(mContext, sessionId);
            String sessionStr = mSessionHelper.encodeSessionEvent();
            onEvent(sessionStr);
            APP.getInstance().setSessionId(sessionId);
        }
    }

    private boolean isNewSession(String sessionId) {
        boolean isNew;
        String oldSession = APP.getInstance().getSessionId();
        if (sessionId.equals(oldSession)) {
            isNew = false;
        } else {
            DebugLog.i(TAG, "New SessionId --> " + sessionId);
            isNew = true;
        }
        return isNew;
    }

    private StorageManager createStorageManager() {
        storageManager = new StorageManager(mContext, statisCache);
        ILocalStorager<StatisEvent> dataBaseStorager = new DataBaseStorager<>(mContext);
        storageManager.setLocalStorager(dataBaseStorager);
        // Starting effective time of 2 * 24 * 60 * 60 = 172800, which initSetting may replace
        // through setEffectiveTime.
        storageManager.setEffectiveTime(2 * 24 * 60 * 60);
        return storageManager;
    }

    public void save() {
        if (statisSwitch) {
            storageManager.saveStatisEvent();
        }
    }

    /**
     * Saves first so the package includes the newest cached events. Returns null when the storage
     * manager gives no package.
     */
    public String getSessionPackage() {
        save();
        SessionPackage s = storageManager.getSessionPackage(sessionPackageLength);
        return s == null ? null : CuliuUtils.bean2Json(s);
    }

    /**
     * Only a non-null response whose JSON code is 200 calls done. Any other response leaves the
     * package untouched.
     */
    public boolean postProcess(String response) {
        boolean success = false;
        if (response != null) {
            if (parseResponse(response)) {
                storageManager.done();
                success = true;
            }
        }
        return success;
    }

    /**
     * Invalid JSON falls into the catch and yields false. A missing code reads as 0 and also
     * yields false.
     */
    private boolean parseResponse(String result) {
        try {
            JSONObject json = JSON.parseObject(result);
            int code = json.getIntValue("code");
            String msg = json.getString("msg");
            DebugLog.v("code " + code + "; msg " + msg);
            if (code == 200) {
                DebugLog.i("NetUpload StatisEvent ok");
                return true;
            } else {
                DebugLog.e("NetUpload StatisEvent Failed, code-->" + code + "; msg-->" + msg);
            }
        } catch (Exception e) {
            DebugLog.i(e.getMessage());
            DebugLog.e("NetUpload StatisEvent Failed --> "
                    + "parse JsonResponse Failed!");
        }
        return false;
    }

    private void printSetting() {
    }

    public void setStatisSwitch(boolean statisSwitch) {
        this.statisSwitch = statisSwitch;
    }

    public boolean getStatisUploadSwitch() {
        return statisUploadSwitch;
    }

    public void setStatisUploadSwitch(boolean statisUploadSwitch) {
        this.statisUploadSwitch = statisUploadSwitch;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.uploadUrl = url;
        }
    }

    public void setEffectiveTime(int effectiveTime) {
        if (EFFECTIVE_TIME_MINVALUE > effectiveTime) {
            effectiveTime = EFFECTIVE_TIME_MINVALUE;
        }
        storageManager.setEffectiveTime(effectiveTime);
    }

    /**
     * Lengths below 2 are raised to 2, so 0 becomes 2.
     */
    public void setSessionPackageLength(int length) {
        if (SESSIONPACKAGE_LENGTH_MINVALUE > length) {
            length = SESSIONPACKAGE_LENGTH_MINVALUE;
        }
        sessionPackageLength = length;
    }
    public int getMobileTimeInterval() {
        return mobileTimeInterval;
    }

    public void setMobileTimeInterval(int timeInterval) {
        if (UPLOAD_TIMEINTERVAL_MINVALUE > timeInterval) {
            timeInterval = UPLOAD_TIMEINTERVAL_MINVALUE;
        }
        mobileTimeInterval = timeInterval;
    }

    public int getWifiTimeInterval() {
        return wifiTimeInterval;
    }

    public void setWifiTimeInterval(int timeInterval) {
        if (UPLOAD_TIMEINTERVAL_MINVALUE > timeInterval) {
            timeInterval = UPLOAD_TIMEINTERVAL_MINVALUE;
        }
        wifiTimeInterval = timeInterval;
    }

    public int getPageViewTimeout() {
        return pageViewTimeout;
    }

    /**
     * Unlike the other numeric setters, this one applies no minimum.
     */
    public void setPageViewTimeout(int timeout) {
        pageViewTimeout = timeout;
    }

    public String getSexType() {
        // Any stored value other than SEX_BOY gives "F".
        return Sex.SEX_BOY == CuliuConfiguration.getInstance().getSex(mContext) ? "M":"F";
    }

    /**
     * Sends one realtime stat request for a non-empty URL; a null or empty URL is ignored.
     */
    public static void realtimeStat(final String statUrl) {
        if (!TextUtils.isEmpty(statUrl)) {
            RealtimeStat realtimeStat = new RealtimeStat(statUrl);
            realtimeStat.upload();
        }
    }
}

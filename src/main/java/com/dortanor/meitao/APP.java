/*
 * Holds process-wide state behind a lazily created singleton: request queues, the generated DAO
 * database objects, cached site settings, a server-time offset, user ids kept in
 * CuliuConfiguration preferences, and a set of UI flags. The private constructor sets up the
 * network, then tracing, then the data holder, thread info and the Taobao client. Each of these
 * steps reads the application context from CuliuApplication, so the singleton must first be
 * requested after CuliuApplication.onCreate has stored that context. Most getters return in-memory
 * fields, while uid, session id and settings go through preferences so they survive a restart.
 */
package com.dortanor.meitao;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dortanor.core.network.NetWork;
import com.dortanor.core.network.factory.DefaultRequestQueueFactory;
import com.dortanor.core.network.trace.TraceInfoUtils;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.app.model.Settings;
import com.dortanor.meitao.app.storage.db.autogen.DaoMaster;
import com.dortanor.meitao.app.storage.db.autogen.DaoSession;
import com.dortanor.meitao.app.storage.sp.CuliuConfiguration;
import com.dortanor.meitao.app.storage.sp.DefaultSettings;
import com.dortanor.meitao.app.utils.CuliuImageLoader;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.thirdparty.ThirdPartyUtils;
import com.taobao.top.android.TopAndroidClient;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * APP的功能是:变量存储与获取，以及应用相关的操作
 */
public class APP{

    /**
     * Created once by getInstance; the outer null check lets every call after the first skip the
     * lock.
     */
    private static APP mInstance = null;

    /**
     * Built lazily by getDaoMaster, and getDaoSession opens its session from this same master, so
     * both share one writable database.
     */
    private DaoMaster daoMaster;

    private DaoSession daoSession;

    /**
     * Shared map of objects by string key; as a WeakHashMap, an entry can disappear once its key
     * is no longer strongly referenced elsewhere.
     */
    public WeakHashMap<String, Object> dataHolder;

    /**
     * Created by DefaultRequestQueueFactory and started in networkInit; it is also registered as
     * NetWork's default, and AccountUtils posts its token renewal here.
     */
    private RequestQueue mDefaultRequestQueue;

    /**
     * Separate plain Volley queue, made only on the first getRequestQueue call.
     */
    private RequestQueue mRequestQueue;

    /**
     * 是否已更新过
     */
    private boolean mIsUpdateChecked       = false;

    /**
     * 滚动提示是否计算第一次滚动
     */
    private boolean isFirstScroll          = false;

    /**
     *购买提示是否计算第一次购买
     */
    private boolean isFirstBuy             = false;

    /**
     * 服务器时间与本地时间的差值（秒）
     */
    long            timeInterval           = 0;

    /**
     * 网站设置
     */
    private Settings mSettings             = null;

    /**
     * 需要统一finish的Activity集合
     */
    private List<Activity> activitys       = new ArrayList<Activity>();

    /**
     * 应用相关的handler变量
     */
    private Handler mHandler               = null;

    /**
     * 分类Id
     */
    private String mCategoryId             = null;

    /**
     * 商品点击操作标记
     */
    private boolean operate                = false;

    /**
     * 错误信息
     */
    public String errorString              = "";

    /**
     *保存创建app主线程的id值
     */
    private int mMainThreadId              = -1;
    /**
     * Recorded by wdThreadInit together with mMainThreadId and mMainLooper, from whichever thread
     * constructs the singleton.
     */
    private Thread mMainThread;
    private Looper mMainLooper;
    private boolean isFromWXLogin = false;

    /**
     * Order matters: networkInit sets up the image loader and the default queue, traceInit then
     * initializes tracing, and microShopInit creates dataHolder, records thread info and registers
     * the Taobao client.
     */
    private APP(){
    	networkInit();
    	traceInit();
		microShopInit();
    }

    public static APP getInstance(){
        if(mInstance == null){
            synchronized(APP.class){
                if(mInstance == null){
                    mInstance = new APP();
                }
            }
        }
		
        return mInstance;
    }

    /**
     * 获取应用的handler
     *
     * @return
     */
    public synchronized Handler getHandler(){
        // The handler is bound to the Looper of the thread making the first call, and later calls
        // reuse it; synchronized keeps two first callers from each creating one.
        if(mHandler == null){
            mHandler = new Handler();
        }
        return this.mHandler;
    }

    /**
     * Stays 0 until setIsWechatPaymentSuccess is called.
     */
    private int            isWechatPaymentSuccess;
   

    private void networkInit() {
    	CuliuImageLoader.getInstance().initImageLoader();
         // start() begins dispatching, so requests added later, such as the token renewal in
         // AccountUtils, are processed.
         mDefaultRequestQueue = DefaultRequestQueueFactory.create(getContext());
         mDefaultRequestQueue.start();

        // Registers the same queue as the NetWork library's default, so its requests share this
        // queue.
        NetWork.netWork(mDefaultRequestQueue)
                .settings().setAsDefault()
                .done();
    }
    
    private void traceInit(){
    	// The isInit check keeps tracing from being initialized a second time.
    	if(!TraceInfoUtils.getInstance().isInit()){
    		TraceInfoUtils.getInstance().init(CuliuApplication.getContext());
    	}
    }
    
    private void microShopInit(){
    	dataHolder = new WeakHashMap<String, Object>();
		// Captured here because the constructor runs on the thread that first calls getInstance,
		// which is CuliuApplication.onCreate's thread when that call comes first.
		wdThreadInit();
		//初始化淘宝的key值
		TopAndroidClient.registerAndroidClient(getContext(),
				ThirdPartyUtils.getTaobaoAppKey(), ThirdPartyUtils.getTaobaoAppSecret(),
				ThirdPartyUtils.getTaobaoSchemas());
    }

    public RequestQueue getDefaultRequestQueue(){
        return mDefaultRequestQueue;
    }

    public Context getContext(){
        return CuliuApplication.getContext();
    }

    public Resources getResources(){
        return getContext().getResources();
    }

    public String getString(int id){
        return getResources().getString(id);
    }

    public Drawable getDrawable(int id){
        return getResources().getDrawable(id);
    }

    public int getDimensionPixelOffset(int id){
        return getResources().getDimensionPixelOffset(id);
    }

    public int getDimensionPixelSize(int id){
        return getResources().getDimensionPixelSize(id);
    }

    public float getDimension(int id){
        return getResources().getDimension(id);
    }

    /**
     * 数据库类DaoMaster
     * @param context
     * @return
     */
    public DaoMaster getDaoMaster(Context context){
        if(daoMaster == null){
            // The file name equals SystemConstants.DATABASE_NAME; the helper's writable database
            // backs the master for the rest of the process.
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "culiu-db", null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    /**
     * 数据库类DaoSession
     * @param context
     * @return
     */
    public DaoSession getDaoSession(Context context){
        // Only the first call's context matters; after that the cached master and session are
        // returned and the argument is ignored.
        if(daoSession == null){
            if(daoMaster == null){
                daoMaster = getDaoMaster(context);
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    public boolean isUpdateChecked(){
        return mIsUpdateChecked;
    }

    public void setUpdateChecked(boolean checked){
        this.mIsUpdateChecked = checked;
    }

    public void setTime(Long serverTime){
        // Zero or negative server times are ignored and the previous offset is kept; a null Long
        // fails on unboxing.
        if(0 < serverTime){
            // Example: a server time of 1000 s with a local clock of 990 s stores an offset of 10.
            this.timeInterval = serverTime - getSystemSecond();
        }
    }

    public Long getTime(){
        // Continuing the example, at local 995 s this returns 1005; before any setTime the offset
        // is 0, so the result is plain local time.
        return this.timeInterval + getSystemSecond();
    }

    /**
     * 获取系统时间秒
     *
     * @return
     */
    private long getSystemSecond(){
        // Integer division drops the milliseconds, so the offset and the returned times are whole
        // seconds.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 设置用户Id 并放入sp里，方便下次启动读取
     *
     * @param pUid
     */
    public void setUid(String pUid){
        // Empty ids are ignored, and an id equal to the stored one is not written again.
        if(!TextUtils.isEmpty(pUid) && !pUid.equals(getUid())){
            CuliuConfiguration.getInstance().setUid(CuliuApplication.getContext(), pUid);
        }
    }

    public String getUid(){
        String uid = CuliuConfiguration.getInstance().getUid(CuliuApplication.getContext());
        return uid;
    }

    /**
     * 设置用户SessionId 并放入sp里，方便下次启动读取
     *
     * @param pSessionId
     */
    public void setSessionId(String pSessionId){
        // Empty ids are ignored, but unlike setUid an unchanged value is written again.
        if(!TextUtils.isEmpty(pSessionId)){
            CuliuConfiguration.getInstance().setSesssionId(CuliuApplication.getContext(), pSessionId);
        }
    }

    public String getSessionId(){
        String uid = CuliuConfiguration.getInstance().getSesssionId(CuliuApplication.getContext());
        return uid;
    }

    /**
     * @return the isFirstScroll
     */
    public boolean isFirstScroll(){
        return isFirstScroll;
    }

    /**
     * @param isFirstScroll the isFirstScroll to set
     */
    public void setFirstScroll(boolean isFirstScroll){
        this.isFirstScroll = isFirstScroll;
    }

    /**
     * 是否提示购买键
     * @return
     */
    public boolean isFirstBuy(){
        return isFirstBuy;
    }

    /**
     * 用户是否点击过购买键
     * @param isFirstBuy
     */
    public void setFirstBuy(boolean isFirstBuy){
        this.isFirstBuy = isFirstBuy;
    }

    /**
     * 保存网络配置信息 以防以后网络状态不佳时使用
     *
     * @param pSettings
     */
    public void setSettings(Settings pSettings){
        this.mSettings = pSettings;
        // Stored as URL-encoded JSON; getSettings reverses both steps when memory holds nothing.
        CuliuConfiguration.getInstance().setWebSetting(getContext(), CuliuUtils.urlEncode(CuliuUtils.bean2Json(mSettings)));
    }

    /**
     * 获取网络配置信息
     *
     * @return
     */
    public Settings getSettings(){
        // Lookup order is the cached object, then the decoded preference JSON, then
        // DefaultSettings; whichever wins is cached, so later calls return it directly.
        if(this.mSettings != null){
            return this.mSettings;
        }

        // from local
        String json = CuliuUtils.urlDecode(CuliuConfiguration.getInstance().getWebSetting(getContext()));
        this.mSettings = CuliuUtils.json2Bean(json, Settings.class);
        if(this.mSettings != null){
            return this.mSettings;
        }

        // last default
        this.mSettings = new DefaultSettings();
        return this.mSettings;
    }

    /**
     * 获取分类Id
     *
     * @return
     */
    public String getCategoryId(){
        return mCategoryId;
    }

    /**
     * 保存分类Id
     *
     * @param categoryId
     */
    public void setCategoryId(String categoryId){
        DebugLog.i("Front[]", "setCategoryId-->" + categoryId);
        mCategoryId = categoryId;
    }

    /**
     * 加入需要统一finish的Activity
     *
     * @param activity
     */
    public void addActivity(Activity activity){
        // Activities stay strongly referenced here until finishActivity clears the list.
        activitys.add(activity);
    }

    /**
     * finish集合中所有的Activity
     */
    public void finishActivity(){
        // Finishes each registered Activity in insertion order, then clears the list so a second
        // call does nothing.
        for(Activity activity : activitys){
            activity.finish();
        }
        activitys.clear();
    }

    /**
     * 设置商品点击操作标记
     *
     * @param operate
     */
    public void setOperate(boolean operate){
        this.operate = operate;
    }

    /**
     * 获取商品点击操作标记
     *
     * @return
     */
    public boolean isOperate(){
        return operate;
    }

    /**
     * 请求队列创建
     *
     * @return
     */
    public RequestQueue getRequestQueue(){
        if(mRequestQueue == null){
            // Distinct from mDefaultRequestQueue; Volley.newRequestQueue returns a queue that is
            // already started.
            mRequestQueue = Volley.newRequestQueue(getContext());
        }

        return mRequestQueue;
    }

    public int getIsWechatPaymentSuccess(){
        return isWechatPaymentSuccess;
    }

    public void setIsWechatPaymentSuccess(int isWechatPaymentSuccess){
        this.isWechatPaymentSuccess = isWechatPaymentSuccess;
    }

    /**
     * 取得错误信息
     *
     * @return
     */
    public String getErrorString(){
        return errorString;
    }

    /**
     * 设置错误信息
     *
     * @param errorString 错误信息
     */
    public void setErrorString(String errorString){
        this.errorString = errorString;
    }

    private void wdThreadInit(){
        // myTid gives the kernel thread id of the constructing thread, which is not the same
        // number as Thread.getId.
        mMainThreadId = android.os.Process.myTid();
        mMainThread = Thread.currentThread();
        // Taken from the context, so it is the main Looper even if the constructing thread is some
        // other thread.
        mMainLooper = getContext().getMainLooper();
    }

    public int getMainThreadId(){
        return mMainThreadId;
    }

    public Thread getMainThread(){
        return mMainThread;
    }

    public Looper getMainThreadLooper(){
        return mMainLooper;
    }

    public boolean isFromWXLogin() {
        return isFromWXLogin;
    }

    public void setFromWXLogin(boolean isFromWXLogin) {
        this.isFromWXLogin = isFromWXLogin;
    }
    
    private int queryType;
    private int extra;
    public int getQueryType() {
        return queryType;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    public int getExtra() {
        return extra;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }
}

/*
 * Application subclass that publishes itself and its application context through static getters,
 * then creates the APP singleton, whose setup depends on that context.
 */
package com.dortanor.meitao;

import android.app.Application;
import android.content.Context;

import com.dortanor.core.Configuration;
import com.dortanor.core.utils.debug.DebugLog;

/**
 * 本类是初始化应用程序全局入口
 */
public class CuliuApplication extends Application {

	   /**
     * Application全局对象
     */
    private static CuliuApplication mApplication;
    /**
     * Application全局上下文
     */
    private static Context mApplicationContext;

    public static CuliuApplication getInstance(){
        return mApplication;
    }

    public static Context getContext(){
        return mApplicationContext;
    }
    
    @Override
    public void onCreate(){
        super.onCreate();

        synchronized(this){
            // Stored before APP.getInstance below, because APP's constructor calls getContext and
            // would otherwise receive null.
            mApplicationContext = getApplicationContext();
            mApplication = this;
        }

        Configuration.setDebuggable(false);

        // App
        APP.getInstance();
    }

    @Override
    public void onLowMemory(){
        super.onLowMemory();

        DebugLog.w("CuliuStat", "onLowMemory()");
    }
}

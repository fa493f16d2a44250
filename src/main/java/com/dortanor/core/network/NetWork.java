/*
 * Entry point for building HTTP requests. Each RequestQueue gets exactly one NetWork instance, and
 * each GET, POST, PUT or DELETE builder receives that queue plus the instance's current
 * configuration. A process-wide default starts as a DummyNetWork placeholder, and netWork() logs
 * an error until a real instance is installed. A Settings object gathers a configuration and a
 * set-as-default choice, and applies them only when done() is called.
 */
package com.dortanor.core.network;

import com.android.volley.RequestQueue;
import com.dortanor.core.network.builder.DeleteBuilder;
import com.dortanor.core.network.builder.GetBuilder;
import com.dortanor.core.network.builder.PostBuilder;
import com.dortanor.core.network.builder.PutBuilder;
import com.dortanor.core.network.factory.DefaultNetWorkConfigurationFactory;
import com.dortanor.core.utils.common.Assert;
import com.dortanor.core.utils.debug.DebugLog;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 网络访问的总入口, 您可以通过该类配置默认的配置属性，创建新的GET，POST请求等
 */
public class NetWork {

    /**
     * Holds one NetWork per queue; it is read and written only inside the synchronized
     * netWork(RequestQueue).
     */
    private final static Map<RequestQueue, NetWork> networks = new WeakHashMap<RequestQueue, NetWork>();
    /**
     * Volatile because Settings.done may swap in a real default from any thread while netWork()
     * reads it.
     */
    private static volatile NetWork defaultNetWork = new DummyNetWork();

    private final RequestQueue requestQueue;
    /**
     * Volatile so a configuration replaced by done() is seen by later builder calls; builders
     * created earlier keep the reference they were given.
     */
    private volatile NetWorkConfiguration configuration;

    /**
     * 实例化新的NetWork
     *
     * @param requestQueue 请求队列
     */
    NetWork(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
        // Each new instance starts from the factory's default configuration until Settings
        // replaces it.
        configuration = DefaultNetWorkConfigurationFactory.create();
    }

    /**
     * 获得默认的NetWork
     *
     * @return 默认的NetWork
     */
    public static NetWork netWork() {
        // The placeholder is still returned after logging, so callers that skip setup get the
        // dummy rather than an exception.
        logErrorIfDefaultNotSet();
        return defaultNetWork;
    }

    private static void logErrorIfDefaultNotSet() {
        if (isDefaultNetWorkDummy()) {
            DebugLog.e("默认的NetWork还没设置。您需要首先设置默认的NetWork，通过以下代码 : \nnetWork(requestQueue).settings().setAsDefault().done(); ");
        }
    }

    private static boolean isDefaultNetWorkDummy() {
        Class c = defaultNetWork.getClass();
        // Exact class comparison, so only a DummyNetWork itself counts as unset, not a subclass of
        // it.
        return DummyNetWork.class == c;
    }

    /**
     * 返回NetWork，根据requestQueue找到对应的NetWork实例，如果没有这个NetWork实例，就创建
     *
     * @param requestQueue 请求队列
     * @return NetWork
     */
    synchronized public static NetWork netWork(RequestQueue requestQueue) {
        // A null queue is rejected before the map is touched.
        Assert.notNull(requestQueue, "RequestQueue");
        NetWork netWork = networks.get(requestQueue);
        if (netWork != null) {
            return netWork;
        }
        // Being synchronized ensures that two threads asking for the same queue share one instance
        // rather than each creating its own.
        netWork = new NetWork(requestQueue);
        networks.put(requestQueue, netWork);
        return netWork;
    }

    /**
     * 创建GET请求
     *
     * @param url 服务器地址
     * @return get请求构造器
     */
    public GetBuilder get(String url) {
        return new GetBuilder(requestQueue, configuration, url);
    }

    /**
     * 创建POST请求
     *
     * @param url 服务器地址
     * @return post请求构造器
     */
    public PostBuilder post(String url) {
        return new PostBuilder(requestQueue, configuration, url);
    }

    /**
     * 创建PUT请求
     *
     * @param url 服务器地址
     * @return put请求构造器
     */
    public PutBuilder put(String url) {
        return new PutBuilder(requestQueue, configuration, url);
    }

    /**
     * 创建DELETE请求
     *
     * @param url 服务器地址
     * @return delete请求构造器
     */
    public DeleteBuilder delete(String url) {
        return new DeleteBuilder(requestQueue, configuration, url);
    }

    /**
     * 创建新的设置
     *
     * @return 网络配置项
     */
    public Settings settings() {
        return new Settings();
    }

    /**
     * 网络配置项
     */
    public class Settings {
        /**
         * Both choices are only recorded here; they change the NetWork solely when done() runs.
         */
        private boolean isDefaultNetWork = false;
        private NetWorkConfiguration configuration;

        private Settings() {
        }

        /**
         * 设置配置项
         *
         * @param configuration 配置项
         * @return 本身
         */
        public Settings setConfiguration(NetWorkConfiguration configuration) {
            // Null is rejected, so a null configuration field in done() always means none was set.
            Assert.notNull(configuration, "NetWorkConfiguration");
            this.configuration = configuration;
            return this;
        }

        /**
         * 设置为默认的NetWork
         *
         * @return 本身
         */
        public Settings setAsDefault() {
            isDefaultNetWork = true;
            return this;
        }

        /**
         * 完成设置，最终的设置会被执行处理
         */
        public void done() {
            // Calling done() twice reapplies the same values, and a Settings object that was never
            // configured changes nothing.
            setConfigurationToNetWorkerIfNotNull();
            setDefaultNetWorkerIfTrue();
        }

        private void setConfigurationToNetWorkerIfNotNull() {
            // Skipping a null keeps the NetWork's existing configuration.
            if (configuration != null) {
                NetWork.this.configuration = configuration;
            }
        }

        private void setDefaultNetWorkerIfTrue() {
            if (isDefaultNetWork) {
                // Replaces any earlier default, placeholder or real, for every later netWork()
                // call.
                NetWork.defaultNetWork = NetWork.this;
            }
        }
    }
}

/*
 * Tracks server failures for two backends, the API and the micro shop, and swaps either one's host
 * for an address from the app settings when a parse or server error comes back while the device is
 * online. Callers report each finished request through onRequestSuccess or onRequestFailure. Both
 * route by the host parsed from the request URL, and a success clears the matching counter. A new
 * host is written into the shared static fields of URL, so every later request built from them
 * goes there. The addHeaderOfHostIfNeed overloads then send the original domain as the Host
 * header.
 */
package com.dortanor.meitao.app.http;

import android.text.TextUtils;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.network.builder.PostBuilder;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.net.NetworkUtils;
import com.dortanor.meitao.APP;

import java.util.ArrayList;
import java.util.Random;

public class SwitchHostManager {

    private static final int THRESHOLD_OF_API_SERVER_ERROR_TIMES = 0;
    private static final int THRESHOLD_OF_MICROSHOP_SERVER_ERROR_TIMES = 0;

    /**
     * Lazily created singleton; getInstance is synchronized, so concurrent first calls still
     * produce one instance.
     */
    private static SwitchHostManager INSTANCE = null;

    public static synchronized SwitchHostManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SwitchHostManager();
        }
        return INSTANCE;
    }

    /**
     * Per-backend failure counters: cleared by a success to that backend's host and raised after
     * each counted failure.
     */
    private int mAPIServerErrorTimes;
    private int mMicroShopServerErrorTimes;

    private SwitchHostManager() {
        mAPIServerErrorTimes = 0;
        mMicroShopServerErrorTimes = 0;
    }

    public void resetAPIServerErrorTimes() {
        mAPIServerErrorTimes = 0;
    }

    public void increaseAPIServerErrorTimes() {
        ++mAPIServerErrorTimes;
    }

    public boolean isAPIServerErrorTimesReachesThreshold() {
        return true;
    }

    private void resetMicroShopServerErrorTimes() {
        mMicroShopServerErrorTimes = 0;
    }

    private void increaseMicroShopServerErrorTimes() {
        ++mMicroShopServerErrorTimes;
    }

    private boolean isMicroShopServerErrorTimesReachesThreshold() {
    	return true;
    }

    /**
     * Only a success whose URL host equals HOST_MICROSHOP_API clears the counter. A null URL is
     * skipped, and a malformed one throws inside the try and is only logged.
     */
    private void resetMicroShopServerErrorTimesIfNeed(String requestURL) {
        try {
            if (requestURL != null) {
                // Fully qualified because this package's own URL class hides java.net.URL.
                String host = (new java.net.URL(requestURL)).getHost();
                if (URL.HOST_MICROSHOP_API.equals(host)) {
                    resetMicroShopServerErrorTimes();
                }
            }
        } catch (Exception exception) {
            DebugLog.e("reset micro shop server error times :", exception);
        }
    }

    private void switchMicroShopHostWhenServerErrorIfNeed(NetWorkError error, String requestURL) {
    	 // A null error or an offline device returns early, so a lost connection never counts
    	 // against the server.
    	 if (!NetworkUtils.isConnected(APP.getInstance().getContext())||error==null) {
             return ;
         }
        // Only parse and server errors count; any other error type leaves both the host and the
        // counter untouched.
        if ((error instanceof ParseError) || (error instanceof ServerError)) {
            try {
                String host = (new java.net.URL(requestURL)).getHost();
                if (URL.HOST_MICROSHOP_API.equals(host)) {
                    // The switch is decided before the counter is raised, so the check sees only
                    // the count from earlier failures.
                    if (isMicroShopServerErrorTimesReachesThreshold()) {
                        switchMicroShopHost();
                    }
                    increaseMicroShopServerErrorTimes();
                }
            } catch (Exception exception) {
                DebugLog.e("switchMicroShopHostWhenServerError error :", exception);
            }
        }        
    }

    /**
     * 在onRequestSuccess中调用，请求地址为API域名时重置API错误次数
     */
    private void resetAPIServerErrorTimesIfNeed(String requestURL) {
        try {
            if (requestURL != null) {
                String host = (new java.net.URL(requestURL)).getHost();
                if (URL.HOST_API_CHUCHUJIE.equals(host)) {
                    resetAPIServerErrorTimes();
                }
            }
        } catch (Exception exception) {
            DebugLog.e("reset server error times :", exception);
        }
    }

   /**
    * 如果手机是连网状态且API域名返回解析或服务端错误，按需切换API地址
    */
    private void switchHostWhenAPIServerErrorIfNeed(NetWorkError error, String requestURL) {
    	 if (!NetworkUtils.isConnected(APP.getInstance().getContext())||error==null) {
             return ;
         }
        if ((error instanceof ParseError) || (error instanceof ServerError)) {
            try {
                // A null or malformed requestURL makes this constructor throw, and the catch only
                // logs it. Once HOST holds a replacement address, requests sent there report that
                // address as their host, so they no longer match here.
                String host = (new java.net.URL(requestURL)).getHost();
                if (URL.HOST_API_CHUCHUJIE.equals(host)) {
                	DebugLog.e("devlog",isAPIServerErrorTimesReachesThreshold()+"########api error times::"+mAPIServerErrorTimes);
                    if (isAPIServerErrorTimesReachesThreshold()) {
                        switchAPIHost();
                    }
                    increaseAPIServerErrorTimes();
                }
            } catch (Exception exception) {
            	DebugLog.e(String.valueOf(exception.getMessage()));
            }
        }        
    }

    /**
     * The response is never read; only the URL decides which counter is cleared. Both resets run,
     * but a host can match at most one of the two constants.
     */
    public <T> void onRequestSuccess(T response, String requestURL) {
        resetAPIServerErrorTimesIfNeed(requestURL);
        resetMicroShopServerErrorTimesIfNeed(requestURL);
    }

    /**
     * Both checks run for every failure, and each acts only when the URL host matches its own
     * backend.
     */
    public void onRequestFailure(NetWorkError error, String requestURL) {
        switchHostWhenAPIServerErrorIfNeed(error, requestURL);
        switchMicroShopHostWhenServerErrorIfNeed(error, requestURL);
    }

    /**
     * A Host header naming the API or micro-shop domain is added only for an exact base-URL match
     * after that host was replaced. Any throwable is printed and the builder is returned.
     */
    public PostBuilder addHeaderOfHostIfNeed(PostBuilder postBuilder, String requestURL) {
        try{
        	if (needAddHeaderOfAPI(requestURL)) {
        		postBuilder = postBuilder.addHeader("host", URL.HOST_API_CHUCHUJIE);
        	} else if (needAddHeaderOfMicroShop(requestURL)) {
        		postBuilder.addHeader("host", URL.HOST_MICROSHOP_API);
        	}
        }catch(Throwable e ){
        	e.printStackTrace();
        }
        return postBuilder;
    }

    /**
     * Same rule as the builder overload, writing into the map from request.getHeaders(). A
     * throwable is printed and the request is returned unchanged.
     */
    public Request<?> addHeaderOfHostIfNeed(Request<?> request, String requestURL) {
        try{
        	if (needAddHeaderOfAPI(requestURL)) {
                request.getHeaders().put("host", URL.HOST_API_CHUCHUJIE);      	
            } else if (needAddHeaderOfMicroShop(requestURL)) {
                request.getHeaders().put("host", URL.HOST_MICROSHOP_API);
            }
        }catch (Throwable e){
        	e.printStackTrace();
        }
        return request;
    }

    /**
     * True only when requestURL equals the current API string exactly and HOST no longer equals
     * the domain. For example, after switchAPIHost picks an entry from getIpList, API is rebuilt
     * around that entry, and a request to exactly that string gets the domain as its Host header.
     */
    private boolean needAddHeaderOfAPI(String requestURL) {
        return URL.API.equals(requestURL) && !URL.HOST.equals(URL.HOST_API_CHUCHUJIE);
    }

    /**
     * Same test for the micro shop: an exact match with URL_MICROSHOP_HOST while HOST_MICROSHOP
     * differs from HOST_MICROSHOP_API.
     */
    private boolean needAddHeaderOfMicroShop(String requestURL) {
        return URL.URL_MICROSHOP_HOST.equals(requestURL) && !URL.HOST_MICROSHOP_API.equals(URL.HOST_MICROSHOP);
    }

    /**
     * Picks a random entry from getChuchuIpList. nextInt(size) yields 0 to size-1, so three
     * entries give index 0, 1 or 2. A null or empty list keeps the current HOST_MICROSHOP, and
     * resetting to it just rebuilds the same strings. Nothing happens when settings are null, and
     * an empty pick is never written.
     */
    public static void switchMicroShopHost() {
        try {
            if (APP.getInstance().getSettings() != null) {
                ArrayList<String> chuchuIpList = APP.getInstance().getSettings().getChuchuIpList();
                String randomIP = URL.HOST_MICROSHOP;
                if (chuchuIpList == null || chuchuIpList.size() == 0) {
                    // 保持当前地址
                } else {
                    randomIP = chuchuIpList.get(new Random().nextInt(chuchuIpList.size()));
                }
                if (!TextUtils.isEmpty(randomIP)) {
                    URL.resetMicroShopHost(randomIP);
                }
            }
        } catch (Exception exception) {
            DebugLog.e(String.valueOf(exception.getMessage()));
        }
    }

    /**
     * Same selection over getIpList, but a null or empty list falls back to HOST_IP_BACKUP instead
     * of keeping the current host.
     */
    public void switchAPIHost() {
        try {
            if (APP.getInstance().getSettings() != null) {
                ArrayList<String> chuchuIpList = APP.getInstance().getSettings().getIpList();
                String randomIP = URL.HOST_IP_BACKUP;
                if (chuchuIpList == null || chuchuIpList.size() == 0) {
                    // 使用备用IP
                } else {
                    randomIP = chuchuIpList.get(new Random().nextInt(chuchuIpList.size()));
                }
                if (!TextUtils.isEmpty(randomIP)) {
                    URL.resetAPIHost(randomIP);
                }
            }
        } catch (Exception exception) {
            DebugLog.e(String.valueOf(exception.getMessage()));
        }
    }

}

package com.dortanor.meitao.session;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.encrypt.MD5Utils;
import com.dortanor.core.utils.net.NetworkUtils;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.app.http.Params;
import com.dortanor.meitao.app.http.URL;
import com.dortanor.meitao.app.model.Settings;
import com.dortanor.meitao.app.model.Statis;
import com.dortanor.meitao.statistic.culiustat.CuliuStat;
import com.dortanor.meitao.statistic.culiustat.model.StatisField;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

/**
 * Background worker of the in-house statistics and the settings request. Actions:
 * action_stat_save (cached events to the database), action_stat_upload and action_app_exit (save,
 * then upload the stored session packages), action_request_settings (data = push token; fetches
 * the server settings). Uploads also run every wifi/mobile time interval once created.
 */
public class NetUpload extends IntentService {
    private static final String TAG = "NetUpload";

    public static final String ACTION_STAT_SAVE = "action_stat_save";
    public static final String ACTION_STAT_UPLOAD = "action_stat_upload";
    public static final String ACTION_APP_EXIT = "action_app_exit";
    public static final String ACTION_REQUEST_SETTINGS = "action_request_settings";
    private static final String EXTRA_DATA = "data";
    private static final String SETTINGS_QUERY = "{\"module\":\"settings\"}";
    private static final int TIMEOUT = 15000;

    private static Handler sHandler;
    private static Context sContext;
    private static final Runnable UPLOAD_TICK = new Runnable() {
        @Override
        public void run() {
            startAction(sContext, ACTION_STAT_UPLOAD, null);
            schedule();
        }
    };

    public NetUpload() {
        super(TAG);
    }

    /** Starts the periodic upload (once per process). */
    public static void create(Context context) {
        if (sHandler == null) {
            sContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
            sHandler = new Handler(Looper.getMainLooper());
            schedule();
        }
    }

    private static void schedule() {
        CuliuStat stat = CuliuStat.getInstance(sContext);
        int seconds = NetworkUtils.isWifiConnected(sContext) ? stat.getWifiTimeInterval() : stat.getMobileTimeInterval();
        sHandler.removeCallbacks(UPLOAD_TICK);
        sHandler.postDelayed(UPLOAD_TICK, seconds * 1000L);
    }

    public static void startAction(Context context, String action, String data) {
        Intent intent = new Intent(context, NetUpload.class);
        intent.setAction(action);
        intent.putExtra(EXTRA_DATA, data);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        CuliuStat stat = CuliuStat.getInstance(getApplicationContext());
        if (ACTION_STAT_SAVE.equals(action)) {
            stat.save();
        } else if (ACTION_STAT_UPLOAD.equals(action) || ACTION_APP_EXIT.equals(action)) {
            upload(stat);
        } else if (ACTION_REQUEST_SETTINGS.equals(action)) {
            requestSettings(stat, intent.getStringExtra(EXTRA_DATA));
        }
    }

    /**
     * Sends session packages until none is left or one fails. Nothing is sent before the server's
     * settings have named the upload url (statis.url): the built-in default is never used.
     */
    private void upload(CuliuStat stat) {
        Statis statis = APP.getInstance().getSettings().getStatis();
        if (!stat.getStatisUploadSwitch() || statis == null || TextUtils.isEmpty(statis.getUrl())) {
            stat.save();
            return;
        }
        String sessionPackage = stat.getSessionPackage();
        while (sessionPackage != null) {
            String response = post(stat.getUploadUrl(), uploadParams(sessionPackage));
            if (!stat.postProcess(response)) {
                break;
            }
            sessionPackage = stat.getSessionPackage();
        }
    }

    private static String uploadParams(String data) {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = MD5Utils.getMD5(StatisField.ST_APPKEY + timestamp + data + StatisField.ST_SECRET_KEY);
        try {
            return StatisField.APPKEY + "=" + StatisField.ST_APPKEY + "&" + StatisField.TIMESTAMP + "=" + timestamp
                    + "&" + StatisField.DATA + "=" + URLEncoder.encode(data, "UTF-8") + "&" + StatisField.SIGN + "=" + sign;
        } catch (Exception e) {
            DebugLog.e(TAG, e.getMessage());
            return null;
        }
    }

    /** Q15: the settings from the main API, stored in APP and handed to the statistics. */
    private void requestSettings(CuliuStat stat, String xingeToken) {
        DebugLog.i(TAG, "request settings, token " + xingeToken);
        String version = String.valueOf(APP.getInstance().getSettings().getVersion());
        String response = post(URL.API, Params.getSettingsRequestParams(SETTINGS_QUERY, version));
        if (response == null) {
            return;
        }
        try {
            JSONObject json = JSON.parseObject(response);
            Settings settings = json.getObject("data", Settings.class);
            if (json.getIntValue("code") == 0 && settings != null) {
                APP.getInstance().setSettings(settings);
                stat.setSetting(settings.getStatis());
            }
        } catch (Exception e) {
            DebugLog.e(TAG, "settings reply unreadable: " + e.getMessage());
        }
    }

    /** A form POST; returns the reply body, or null on any failure. */
    private static String post(String url, String params) {
        if (params == null) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new java.net.URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(params.getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            DebugLog.e(TAG, "POST " + url + " failed: " + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

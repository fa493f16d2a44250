/*
 * Runs statistics and settings network work off the main thread as an IntentService, so requests
 * queue and run one after another on a single worker thread. Callers use startAction, which falls
 * back to the context saved by create when none is given. onHandleIntent sends each action to
 * CuliuStat or to the settings request. Uploads read APP's settings, and requestSettings replaces
 * them, so nothing is uploaded until a settings reply has supplied a statis url. Both network
 * paths use post, which returns null on any failure.
 */
package com.dortanor.meitao.session;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.encrypt.MD5Utils;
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
 * Background worker of the statistics and the settings, one action at a time:
 * action_stat_save saves the cached events; action_stat_upload and action_app_exit upload the
 * saved sessions package by package (CuliuStat marks each one sent after a code-200 reply);
 * action_request_settings fetches the settings from the main API (data: the push token) and hands
 * them to APP and CuliuStat.
 */
public class NetUpload extends IntentService {

    private static final String EXTRA_DATA = "data";
    /**
     * A fixed query naming the settings module; it is sent together with the current settings
     * version.
     */
    private static final String SETTINGS_QUERY = "{\"module\":\"settings\"}";

    /**
     * Only an application context is ever stored here, never the caller's own context.
     */
    private static Context sContext;

    public NetUpload() {
        super("NetUpload");
    }

    /**
     * Must run before any startAction call that passes a null context, or such calls return
     * without starting anything. A null argument leaves any earlier context in place.
     */
    public static void create(Context context) {
        if (context != null) {
            sContext = context.getApplicationContext();
        }
    }

    public static void startAction(Context context, String action, String data) {
        Context ctx = context != null ? context : sContext;
        if (ctx == null) {
            return;
        }
        Intent intent = new Intent(ctx, NetUpload.class);
        intent.setAction(action);
        intent.putExtra(EXTRA_DATA, data);
        // Intents reach onHandleIntent one at a time on the worker thread, in the order they were
        // started.
        ctx.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or a missing action does nothing, and unknown actions fall through every
        // branch.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        // The CuliuStat singleton is fetched with the application context for every action.
        CuliuStat stat = CuliuStat.getInstance(getApplicationContext());
        if ("action_stat_save".equals(action)) {
            stat.save();
        } else if ("action_stat_upload".equals(action) || "action_app_exit".equals(action)) {
            upload(stat);
        } else if ("action_request_settings".equals(action)) {
            requestSettings(stat);
        }
    }

    /**
     * Posts one package per request until getSessionPackage returns null or postProcess rejects a
     * reply. The loop depends on postProcess marking a package sent so that the next
     * getSessionPackage moves on. The null reply from a failed post is also handed to postProcess,
     * and the loop ends at its first false.
     */
    private void upload(CuliuStat stat) {
        // Nothing is sent before the server's settings have named the upload url (statis.url):
        // CuliuStat's built-in default is never used.
        Statis statis = APP.getInstance().getSettings().getStatis();
        // The upload also stops here, before any package is read, if CuliuStat's own upload switch
        // is off or the settings have no statis block.
        if (!stat.getStatisUploadSwitch() || statis == null || TextUtils.isEmpty(statis.getUrl())) {
            return;
        }
        String sessionPackage = stat.getSessionPackage();
        while (sessionPackage != null) {
            String reply = post(stat.getUploadUrl(), uploadParams(sessionPackage),
                    "application/x-www-form-urlencoded; charset=utf-8");
            if (!stat.postProcess(reply)) {
                return;
            }
            sessionPackage = stat.getSessionPackage();
        }
    }

    /** The form StatisField names: appkey, timestamp (s), data (the package JSON) and its md5 sign. */
    private static String uploadParams(String data) {
        // Seconds, not milliseconds: 12345678 ms becomes "12345".
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The md5 covers the app key, the timestamp, the raw data and then the secret key, in that
        // order. The data is signed before URL-encoding, so encoding it first or reordering the
        // parts gives a different sign.
        String sign = MD5Utils.getMD5(StatisField.ST_APPKEY + timestamp + data + StatisField.ST_SECRET_KEY);
        try {
            // Only the data is URL-encoded; the app key, timestamp and sign go in as they are.
            return StatisField.APPKEY + "=" + StatisField.ST_APPKEY + "&" + StatisField.TIMESTAMP + "=" + timestamp
                    + "&" + StatisField.DATA + "=" + URLEncoder.encode(data, "UTF-8") + "&" + StatisField.SIGN + "=" + sign;
        } catch (java.io.UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this rethrow is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sends the version of the settings held now, or 0 if there are none. A reply with code 0 and
     * a data object replaces APP's settings and passes their statis part to CuliuStat.
     */
    private void requestSettings(CuliuStat stat) {
        Settings current = APP.getInstance().getSettings();
        String version = String.valueOf(current != null ? current.getVersion() : 0);
        String reply = post(URL.API, Params.getSettingsRequestParams(SETTINGS_QUERY, version),
                "application/x-www-form-urlencoded; charset=utf-8");
        try {
            // A null reply from a failed post ends either at the null check or in the catch, and
            // in both cases the current settings stay as they were. Malformed JSON is logged the
            // same way.
            JSONObject json = JSON.parseObject(reply);
            // Any other code, or a missing data object, leaves the current settings untouched.
            if (json != null && json.getIntValue("code") == 0 && json.getJSONObject("data") != null) {
                Settings settings = json.getObject("data", Settings.class);
                APP.getInstance().setSettings(settings);
                // This may pass null when the new settings carry no statis block.
                stat.setSetting(settings.getStatis());
            }
        } catch (Exception e) {
            DebugLog.e("settings request failed: " + e.getMessage());
        }
    }

    /**
     * Writes the body as UTF-8 with the given content type and returns the whole reply decoded as
     * UTF-8. Any exception is logged and gives null, including the one getInputStream throws for
     * an HTTP error status. The connection is disconnected in finally on every path.
     */
    private static String post(String url, String body, String contentType) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new java.net.URL(url).openConnection();
            // Ten seconds each for connecting and for reading limits how long one stalled request
            // can hold the single worker thread.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", contentType);
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream; a blocking read into a non-empty buffer
            // never returns 0.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            // The bytes are collected first and decoded once, so a multibyte character split
            // across two reads still decodes correctly.
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            DebugLog.e("NetUpload post failed: " + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

/*
 * Follows a finished download through the app's receivers. An ad push is delivered first; then
 * MyWebViewActivity starts an APK download from the backend. The test checks that completion shows
 * one toast and starts exactly one install activity. setUp reports a connected Wi-Fi network.
 * Completion is detected by polling for the toast and for the end of the "download-" threads,
 * after which the main looper is drained.
 */
package com.dortanor.meitao.download.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.dortanor.meitao.R;
import com.dortanor.meitao.ad.Advertise;
import com.dortanor.meitao.testsupport.BackendRule;
import com.dortanor.meitao.testsupport.FreshApp;
import com.dortanor.meitao.webview.MyWebViewActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Job 2: a finished download is saved as an ad or offered for install, once per download. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadBroadcastReceiverTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gives the ConnectivityManager shadow a connected Wi-Fi network to report to the app.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void aWebDownloadAfterAnAdPushIsOfferedForInstallOnce() throws Exception {
        long now = System.currentTimeMillis();
        // The push's custom_content marks a silent ad whose window runs from one minute before now
        // to one minute after, so it is current when received.
        FreshApp.deliver(app, new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").setPackage(app.getPackageName())
                .putExtra("custom_content", "{\"silent\":1,\"adType\":1,\"adImgUrl\":\"" + backend.server().url("/img/ad.png")
                        + "\",\"startTime\":" + (now - 60000) + ",\"endTime\":" + (now + 60000) + "}"));
        final Advertise ad = new Advertise(app);
        // Waits until Advertise stores the dialog ad, which shows that the push was handled. No
        // toast is expected, because the push is silent.
        assertTrue(FreshApp.until(() -> ad.checkAdIsExists(Advertise.KEY_DIALOG_ID)));
        assertEquals(0, ShadowToast.shownToastCount());

        Intent open = new Intent(app, MyWebViewActivity.class).putExtra("template", "WEB")
                .putExtra("query", "{\"url\":\"" + backend.server().url("/page/apps") + "\",\"title\":\"apps\"}");
        MyWebViewActivity web = Robolectric.buildActivity(MyWebViewActivity.class, open).setup().get();
        // The same callback the WebView download listener reaches, given an empty content
        // disposition and a content length of 0.
        web.getPresenter().onDownloadStart(backend.server().url("/download/app.apk"), "ua", "",
                "application/vnd.android.package-archive", 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirms the dialog that the download start shows, then idles the main looper so the
        // work posted by the click runs.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        final String done = app.getString(R.string.DownloadComplete);
        assertTrue(FreshApp.until(() -> ShadowToast.showedToast(done)));
        // a download thread ends after posting its completion to every receiver, and idle() runs them all
        assertTrue(FreshApp.until(() -> !downloading()));
        // Runs the completion callbacks the finished thread posted to the main looper, so every
        // receiver has answered before counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ShadowToast.shownToastCount()); // the start, and one completion
        List<Intent> installs = new ArrayList<>();
        // Drains every started activity and keeps only those typed as an APK package, so unrelated
        // launches are not counted.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if ("application/vnd.android.package-archive".equals(i.getType())) {
                installs.add(i);
            }
        }
        assertEquals(1, installs.size());
        // The install intent's data points at the downloaded file, whose path ends with the URL's
        // file name.
        assertTrue(installs.get(0).getData().getPath().endsWith("app.apk"));
    }

    /** Whether a thread of the app's download manager still runs. */
    private static boolean downloading() {
        // Scans all live threads and relies on the download manager naming its threads with the
        // "download-" prefix.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("download-")) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Tests how pushes are routed once they reach XGMessageReceiver through the push SDK's broadcast
 * action. push wraps a payload built by payload into that broadcast, and the tests then read the
 * notification manager's shadow, the PushStack and the Advertise store. Each payload carries a
 * start and end time measured from now, which is fixed when the test instance is created. A push
 * outside that window does nothing, a non-silent push becomes a notification and stacks its back
 * page once, and a silent ad push downloads an image over Wi-Fi.
 */
package com.dortanor.meitao.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dortanor.core.download.Downloader;
import com.dortanor.meitao.ad.Advertise;
import com.dortanor.meitao.search.SearchActivity;
import com.dortanor.meitao.testsupport.BackendRule;
import com.dortanor.meitao.testsupport.FreshApp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

/** Push messages through the push stand-in's broadcast to XGMessageReceiver (job 1) and their routing rules. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private Application app;
    /**
     * Fixed once per test instance, so every window in a test is measured from the same moment.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }

    /** A push as the SDK delivers it; the payload in custom_content, or in content when that is empty. */
    private void push(String customContent, String content) throws Exception {
        // The payload goes either in custom_content or in content. The assertion requires deliver
        // to report 1 for every push sent.
        assertEquals(1, FreshApp.deliver(app, new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE")
                .setPackage(app.getPackageName()).putExtra("content", content).putExtra("custom_content", customContent)));
    }

    /**
     * Builds JSON by string concatenation. fields must be ready JSON members with no braces, and
     * start and end are epoch milliseconds.
     */
    private String payload(String fields, long start, long end) {
        return "{" + fields + ",\"startTime\":" + start + ",\"endTime\":" + end + "}";
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aPushBecomesANotificationWhoseTapOpensItsTemplate() throws Exception {
        // The window runs from one minute ago to one minute ahead, so it contains the delivery
        // time.
        push(payload("\"silent\":0,\"title\":\"T\",\"text\":\"X\",\"ticker\":\"K\",\"template\":\"SEARCH\","
                + "\"query\":\"q1\",\"backTemplate\":\"JKJ\",\"backQuery\":\"b\"", now - 60000, now + 60000), "");

        assertEquals(1, notifications().size());
        Notification n = notifications().get(0);
        assertEquals("K", n.tickerText.toString());
        // The notification's PendingIntent holds the intent a tap would send. That intent must
        // open SearchActivity with the push's query and a push flag.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SearchActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("q1", tap.getStringExtra("query"));
        assertTrue(tap.getBooleanExtra("push", false));
        // The back page is stacked as backTemplate and backQuery joined by a hyphen.
        assertEquals("JKJ-b", PushStack.popStack());
    }

    @Test
    public void routingKeepsTheTimeWindowUsesContentWhenNoCustomContentAndStacksABackPageOnce() throws Exception {
        String shown = "\"silent\":0,\"template\":\"SEARCH\",\"backTemplate\":\"JKJ\",\"backQuery\":\"b\"";
        // The first window ended a second ago and the second starts in a minute, so neither push
        // may notify or stack a back page.
        push(payload(shown, now - 60000, now - 1000), "");
        push(payload(shown, now + 60000, now + 120000), "");
        assertEquals(0, notifications().size());
        assertTrue(PushStack.isEmpty());

        // This time the payload is in content with custom_content empty. The same payload then
        // follows in custom_content.
        push("", payload(shown, now - 60000, now + 60000));
        push(payload(shown, now - 60000, now + 60000), "");
        // Both pushes notify, but the stack holds their shared back page once. The first pop
        // returns it and the stack is then empty.
        assertEquals(2, notifications().size());
        assertEquals("JKJ-b", PushStack.popStack());
        assertTrue(PushStack.isEmpty());

        // A silent push with adType 2 adds no notification and starts no service.
        push(payload("\"silent\":1,\"adType\":2", now - 60000, now + 60000), "");
        assertEquals(2, notifications().size());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void anAdPushDownloadsItsImageFromTheStandInAndSavesTheLaunchAd() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network before the push.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        push(payload("\"silent\":1,\"adType\":0,\"template\":\"SEARCH\",\"adImgUrl\":\""
                + backend.server().url("/img/ad.png") + "\"", now - 60000, now + 60000), "");

        final Advertise ad = new Advertise(app);
        // The ad is saved under the flash key only after its image is downloaded, so the test
        // waits for that key.
        assertTrue(FreshApp.until(() -> ad.checkAdIsExists(Advertise.KEY_FLASH_ID)));
        long id = ad.getAdId(Advertise.KEY_FLASH_ID);
        assertEquals(DownloadManager.STATUS_SUCCESSFUL, new Downloader(app).getStatusById(id));
        // The downloaded file must lie under the app's flash folder on external storage.
        assertTrue(new Downloader(app).getFileName(id).contains("Android/data/com.dortanor.meitao/flash/"));
        assertTrue(ad.checkAdisValid(id));
        // A launch ad must not also be saved under the dialog key.
        assertTrue(!ad.checkAdIsExists(Advertise.KEY_DIALOG_ID));
    }
}

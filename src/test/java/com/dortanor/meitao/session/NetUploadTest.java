/*
 * Drives the NetUpload intent service by hand, one intent at a time, and checks four things. The
 * settings request must fetch settings that point the stat upload at the local backend. Stored
 * events must be uploaded only after those settings exist, and never twice. Stopping the app's
 * screens must upload a break event. A template opened with a statUrl must hit that URL. Each test
 * builds its state through the app's own entry points (WelcomeActivity, Statistic, TemplateUtils)
 * and then reads what BackendRule's server recorded.
 */
package com.dortanor.meitao.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.dortanor.meitao.APP;
import com.dortanor.meitao.app.storage.db.DBUtils;
import com.dortanor.meitao.app.storage.sp.CuliuConfiguration;
import com.dortanor.meitao.app.template.TemplateUtils;
import com.dortanor.meitao.main.MainActivity;
import com.dortanor.meitao.statistic.Statistic;
import com.dortanor.meitao.statistic.culiustat.CuliuStat;
import com.dortanor.meitao.testsupport.BackendRule;
import com.dortanor.meitao.testsupport.FreshApp;
import com.dortanor.meitao.welcome.WelcomeActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.List;
import java.util.Map;

/**
 * Settings from the server (job 3), the statistics upload (job 4) and the real-time stat, through
 * NetUpload as the app starts it, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NetUploadTest {

    /**
     * A new backend for each test, so the statUploads and statHits lists read below start empty.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // free internal storage, else StorageManager stores no event
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
    }

    /**
     * The service is built and created so its setup runs, then onHandleIntent is called directly
     * on the test thread, so its work is done by the time run returns.
     */
    private static void run(Intent intent) {
        Robolectric.buildIntentService(NetUpload.class, intent).create().get().onHandleIntent(intent);
    }

    @Test
    public void launchRequestsSettingsWithThePushTokenAndTheSwitchesFollowThem() throws Exception {
        // A new install starts at settings version 0, so the later check for version 2 shows that
        // the server's settings were applied.
        assertEquals(0, APP.getInstance().getSettings().getVersion());
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // The splash must itself start NetUpload with the settings action, carrying the push token
        // in its data extra.
        Intent request = FreshApp.startedService(app, "action_request_settings", 5000);
        assertNotNull(request);
        assertEquals(CuliuConfiguration.getInstance().getXinGeToken(app), request.getStringExtra("data"));

        run(request);
        assertEquals(2, APP.getInstance().getSettings().getVersion());
        // Both the stored settings and CuliuStat must take the upload URL from the response, so
        // later uploads go to the backend's /stat/upload.
        assertEquals(backend.server().url("/stat/upload"), APP.getInstance().getSettings().getStatis().getUrl());
        assertEquals(backend.server().url("/stat/upload"), CuliuStat.getInstance(app).getUploadUrl());
    }

    @Test
    public void eventsReachTheStandInOnlyAfterTheSettingsAndEachOnce() throws Exception {
        // Init and then destroy record the startup and exit events whose uploads are counted
        // below.
        Statistic.init(app);
        Statistic.destroy(app);
        Intent exit = FreshApp.startedService(app, "action_app_exit", 0);
        run(exit);
        // With no settings fetched yet, the exit run must send nothing.
        assertEquals(0, backend.server().state().statUploads.size());

        run(new Intent(app, NetUpload.class).setAction("action_request_settings"));
        run(exit);
        List<Map<String, String>> uploads = backend.server().state().statUploads;
        StringBuilder all = new StringBuilder();
        for (Map<String, String> upload : uploads) {
            all.append(upload.get("data"));
        }
        // Each event must appear exactly once across all batches joined together, so none was
        // resent in a later batch; the joined text is the failure message.
        assertEquals(all.toString(), 1, count(all.toString(), "purchase://app/startup"));
        assertEquals(1, count(all.toString(), "purchase://app/exit"));
        // After the upload, no behavior records are left in the local database.
        assertEquals(0, DBUtils.getInstance(app).userBehaviorRecordCount(0));

        int sent = uploads.size();
        // A further exit run with nothing new stored must not add an upload.
        run(exit);
        assertEquals(sent, uploads.size());
    }

    @Test
    public void goingToTheBackgroundUploadsTheBreak() throws Exception {
        CuliuConfiguration.getInstance().setAPPUsed(app);
        run(new Intent(app, NetUpload.class).setAction("action_request_settings"));
        // the app's tasks are not in front (Robolectric lists none)
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().pause().stop();
        // This upload run comes after main was paused and stopped, and it must carry the break
        // event.
        run(FreshApp.startedService(app, "action_stat_upload", 0));
        assertTrue(backend.server().state().statUploads.toString().contains("purchase://app/break"));
    }

    @Test
    public void aTemplateWithAStatUrlSendsTheRealtimeStat() throws Exception {
        // The item query makes this hit recognisable among the recorded stat hits.
        String statUrl = backend.server().url("/stat/hit?item=push-1");
        Bundle bundle = new Bundle();
        bundle.putString("template", "SEARCH");
        bundle.putString("query", "{}");
        bundle.putString("statUrl", statUrl);
        // Opening the template must send the hit by itself; the test only polls until the server
        // has recorded the path with its query.
        TemplateUtils.startTemplate(app, -1, bundle);
        assertTrue(FreshApp.until(() -> backend.server().state().statHits.contains("/stat/hit?item=push-1")));
    }

    private static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }
}

package com.dortanor.meitao.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.dortanor.meitao.statistic.culiustat.CuliuStat;
import com.dortanor.meitao.testsupport.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Statistics upload (job 4) and settings request (job 3) through NetUpload against the backend
 * stand-in: nothing is uploaded before the settings name the upload url; after them a session's
 * events reach the stand-in once and are marked uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class NetUploadTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private void run(String action) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, NetUpload.class).setAction(action);
        Robolectric.buildIntentService(NetUpload.class, intent).create().get().onHandleIntent(intent);
    }

    @Test
    public void uploadsOnlyAfterSettingsAndOnce() {
        // free internal storage, else StorageManager stores no event
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        CuliuStat stat = CuliuStat.getInstance(RuntimeEnvironment.getApplication());
        stat.addSession("session-1");
        stat.onEvent("purchase://app/startup");

        run("action_stat_upload");
        assertEquals(0, backend.server().state().statUploads.size());

        run("action_request_settings");
        run("action_stat_upload");
        assertEquals(1, backend.server().state().statUploads.size());
        String data = backend.server().state().statUploads.get(0).get("data");
        assertTrue(data, data.contains("session-1") && data.contains("purchase://app/startup"));

        run("action_app_exit");
        assertEquals(1, backend.server().state().statUploads.size());
    }
}

/*
 * Checks the connectivity receiver: it shows the mobile-network toast only when the active network
 * is mobile and MainActivity is the top task, and not again within 5 seconds of the last tip.
 * tipsAfterChangeTo sets the running tasks and the active network on Robolectric's shadows,
 * broadcasts the change and returns the running toast total. lastTipAgo backdates the stored time
 * of the last tip.
 */
package com.dortanor.meitao.app.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dortanor.meitao.R;
import com.dortanor.meitao.app.storage.sp.CuliuConfiguration;
import com.dortanor.meitao.main.MainActivity;
import com.dortanor.meitao.testsupport.FreshApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Job 5: the manifest's receiver tips a change to mobile data while the app is in front, at most every 5 s. */
@RunWith(RobolectricTestRunner.class)
public class NetworkStateReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The returned count accumulates over the whole test, so each assertion reads the total so
     * far, not the toasts from this call alone.
     */
    private int tipsAfterChangeTo(int type, boolean inFront) throws Exception {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(inFront ? Collections.singletonList(task) : Collections.<ActivityManager.RunningTaskInfo>emptyList());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        // Exactly one receiver must take the broadcast.
        assertEquals(1, FreshApp.deliver(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
        return ShadowToast.shownToastCount();
    }

    /**
     * Moves the stored last-tip time ms into the past, so the 5-second gate can be tested without
     * waiting.
     */
    private void lastTipAgo(long ms) {
        CuliuConfiguration.getInstance().setPreNetworkTipsTime(app, System.currentTimeMillis() - ms);
    }

    @Test
    public void mobileDataInFrontIsTippedAtMostEveryFiveSeconds() throws Exception {
        // Trace: wifi in front and mobile in the background give no toast; mobile in front gives
        // the first; an immediate repeat and one 4000 ms after the last tip stay at 1; at 6000 ms
        // the gate opens and the total reaches 2.
        assertEquals(0, tipsAfterChangeTo(ConnectivityManager.TYPE_WIFI, true));
        assertEquals(0, tipsAfterChangeTo(ConnectivityManager.TYPE_MOBILE, false));
        assertEquals(1, tipsAfterChangeTo(ConnectivityManager.TYPE_MOBILE, true));
        assertEquals(app.getString(R.string.toast_mobile_network), ShadowToast.getTextOfLatestToast());
        assertEquals(1, tipsAfterChangeTo(ConnectivityManager.TYPE_MOBILE, true));
        lastTipAgo(4000);
        assertEquals(1, tipsAfterChangeTo(ConnectivityManager.TYPE_MOBILE, true));
        lastTipAgo(6000);
        assertEquals(2, tipsAfterChangeTo(ConnectivityManager.TYPE_MOBILE, true));
    }
}

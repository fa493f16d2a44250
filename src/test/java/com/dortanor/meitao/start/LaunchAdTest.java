/*
 * Sets up ads the way the app would: it downloads an image from the local backend through the
 * app's Downloader with a JSON description, then saves the download id under an Advertise key. It
 * then runs the splash, FlashAdActivity or MainActivity. The tests check which screen follows the
 * splash, what the ignore and detail buttons and the time-out start, and that the time-out waits
 * while the ad screen is in the background. They also check which start and end times make an ad
 * valid, and how the dialog ad over main behaves. Time is moved with Screens.idleFor, and after
 * each expected start the next started intent must be null, so a second start of main cannot pass
 * unseen.
 */
package com.dortanor.meitao.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.dortanor.core.download.DownloadManager;
import com.dortanor.core.download.Downloader;
import com.dortanor.meitao.R;
import com.dortanor.meitao.ad.Advertise;
import com.dortanor.meitao.ad.FlashAdActivity;
import com.dortanor.meitao.app.storage.sp.CuliuConfiguration;
import com.dortanor.meitao.buy.detail.SpecialDetailActivity;
import com.dortanor.meitao.main.MainActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 2: the launch ad after the splash and the dialog ad over main. The ad image is downloaded
 * from the stand-in with its description (template, query, start and end time) as the push path
 * stores it, and its id saved under the ad's key.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchAdTest {

    /**
     * One hour in milliseconds, used to place each ad's window around the real current time.
     */
    private static final long HOUR = 3600 * 1000L;

    @Rule
    public BackendRule backend = new BackendRule();

    private Application app;

    @Before
    public void laterLaunch() {
        app = RuntimeEnvironment.getApplication();
        CuliuConfiguration.getInstance().setAPPUsed(app);
    }

    /**
     * The description, when given, travels with the download, and Advertise reads the template and
     * times from it; a null description gives a download with none. The method waits for the
     * platform's STATUS_SUCCESSFUL before returning the id, so the image is on disk when an ad is
     * saved.
     */
    private long download(String description) throws Exception {
        final Downloader downloader = new Downloader(app);
        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(backend.server().url("/img/ad-launch.png")));
        if (description != null) {
            request.setDescription(description);
        }
        final long id = downloader.download(request);
        assertTrue(FreshApp.until(() -> downloader.getStatusById(id) == android.app.DownloadManager.STATUS_SUCCESSFUL));
        return id;
    }

    /**
     * Builds the description: a template and query that the detail button follows, and the start
     * and end times in milliseconds since the epoch.
     */
    private String ad(long start, long end) {
        JSONObject info = new JSONObject();
        info.put("template", "SPECIALLIST1");
        info.put("query", "{\"module\":\"topic\",\"function\":\"detail\",\"id\":\"t1\"}");
        info.put("startTime", start);
        info.put("endTime", end);
        return info.toJSONString();
    }

    /**
     * Returns the class name of the first activity the splash starts.
     */
    private String startAndFollowSplash() throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class, Screens.launcherIntent(app)).setup();
        return Screens.nextStarted(app).getComponent().getClassName();
    }

    @Test
    public void validLaunchAdIsShownAndIgnoreOpensMainOnceAndDropsTheAd() throws Exception {
        long now = System.currentTimeMillis();
        // A window from one hour ago to one hour ahead makes the ad valid now, so the splash leads
        // to the ad screen.
        new Advertise(app).saveAd(Advertise.KEY_FLASH_ID, download(ad(now - HOUR, now + HOUR)));
        assertEquals(FlashAdActivity.class.getName(), startAndFollowSplash());

        FlashAdActivity flash = Robolectric.buildActivity(FlashAdActivity.class).setup().get();
        assertNotNull(((ImageView) flash.findViewById(R.id.ad_flash_image)).getDrawable());
        // Ignoring the ad opens main and removes the saved ad id.
        flash.findViewById(R.id.ad_detail_ignored).performClick();
        assertEquals(MainActivity.class.getName(), Screens.nextStarted(app).getComponent().getClassName());
        assertFalse(new Advertise(app).checkAdIsExists(Advertise.KEY_FLASH_ID));
        // After 31000 ms more, no second start of main: the click took the place of the time-out.
        Screens.idleFor(31000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void detailFollowsTheAdTemplateAndTheTimeOutOpensMain() throws Exception {
        long now = System.currentTimeMillis();
        new Advertise(app).saveAd(Advertise.KEY_FLASH_ID, download(ad(now - HOUR, now + HOUR)));
        FlashAdActivity flash = Robolectric.buildActivity(FlashAdActivity.class).setup().get();
        // The detail button opens the screen for the ad's template, and the time-out starts
        // nothing afterwards.
        flash.findViewById(R.id.ad_detail_check).performClick();
        assertEquals(SpecialDetailActivity.class.getName(), Screens.nextStarted(app).getComponent().getClassName());
        Screens.idleFor(31000);
        assertNull(shadowOf(app).getNextStartedActivity());

        // The second round, with a new ad and no click, checks the time-out itself: nothing after
        // 29000 ms, then main by 31000 ms, and only once.
        new Advertise(app).saveAd(Advertise.KEY_FLASH_ID, download(ad(now - HOUR, now + HOUR)));
        Robolectric.buildActivity(FlashAdActivity.class).setup();
        Screens.idleFor(29000);
        assertNull(shadowOf(app).getNextStartedActivity());
        Screens.idleFor(2000);
        assertEquals(MainActivity.class.getName(), Screens.nextStarted(app).getComponent().getClassName());
        Screens.idleFor(31000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void launchAdLeftBeforeItsTimeOutOpensMainOnlyAfterItIsBackInFront() throws Exception {
        long now = System.currentTimeMillis();
        new Advertise(app).saveAd(Advertise.KEY_FLASH_ID, download(ad(now - HOUR, now + HOUR)));
        ActivityController<FlashAdActivity> flash = Robolectric.buildActivity(FlashAdActivity.class).setup();
        // home key: the ad screen goes to the background, its time-out must not open main from there
        flash.pause();
        // Time runs well past the time-out while the ad screen is paused.
        Screens.idleFor(31000);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Once resumed, main is started within the next 31000 ms, and only once.
        flash.resume();
        Screens.idleFor(31000);
        assertEquals(MainActivity.class.getName(), Screens.nextStarted(app).getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void onlyAnAdWithinItsTimeIsValid() throws Exception {
        long now = System.currentTimeMillis();
        Advertise advertise = new Advertise(app);
        // An ad is valid only when now lies between startTime and endTime. A past window, a future
        // window, a download with no description and an id that was never downloaded are all
        // invalid.
        assertTrue(advertise.checkAdisValid(download(ad(now - HOUR, now + HOUR))));
        assertFalse(advertise.checkAdisValid(download(ad(now - 2 * HOUR, now - HOUR))));
        assertFalse(advertise.checkAdisValid(download(ad(now + HOUR, now + 2 * HOUR))));
        assertFalse(advertise.checkAdisValid(download(null)));
        assertFalse(advertise.checkAdisValid(12345L));

        // A saved but expired ad must not stop the splash from going straight to main.
        advertise.saveAd(Advertise.KEY_FLASH_ID, download(ad(now - 2 * HOUR, now - HOUR)));
        assertEquals(MainActivity.class.getName(), startAndFollowSplash());
    }

    @Test
    public void dialogAdOverMainFollowsItsTemplateWhenTappedAndIsDropped() throws Exception {
        long now = System.currentTimeMillis();
        // An ad saved under the dialog key is shown as a dialog when main is set up.
        new Advertise(app).saveAd(Advertise.KEY_DIALOG_ID, download(ad(now - HOUR, now + HOUR)));
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        Dialog dialog = null;
        // Several dialogs may be showing; the ad dialog is the one that contains ad_dialog_image.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.findViewById(R.id.ad_dialog_image) != null) {
                dialog = shown;
            }
        }
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // Tapping the image closes the dialog. The template's screen may start after the dismiss,
        // so it is polled, and the saved dialog ad is then gone.
        dialog.findViewById(R.id.ad_dialog_image).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(FreshApp.until(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            return i != null && SpecialDetailActivity.class.getName().equals(i.getComponent().getClassName());
        }));
        assertFalse(new Advertise(app).checkAdIsExists(Advertise.KEY_DIALOG_ID));
    }
}

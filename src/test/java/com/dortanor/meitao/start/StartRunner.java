/*
 * The loop in run() alternates three steps. show builds the activity from the intent the app
 * started, and runUntilNextActivity advances the paused main looper until the next start or until
 * QUIET_MS passes. print then lays out, lists and draws the screen, and userTap steps in only when
 * the app went quiet. Native graphics make the saved pictures real pixels, the paused looper means
 * time moves only when this runner advances it, and the fixed qualifiers give every screen the
 * same size. Unlike the tests it sets the hosts itself, so no FreshApp.reset runs first.
 */
package com.dortanor.meitao.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortanor.meitao.R;
import com.dortanor.meitao.app.http.URL;
import com.dortanor.meitao.guide.GuideActivity;
import com.dortanor.meitao.sexchoice.SexChoiceActivity;
import com.dortanor.stub.backend.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of a start, for the README "Start" command (not a test of its own: surefire runs
 * it only when asked with -Dtest=StartRunner). Starts the backend stand-in on a loopback port,
 * points the app at it, and launches the manifest's MAIN/LAUNCHER activity in the Application that
 * Robolectric created from the manifest. It then runs the main looper (timers and network replies)
 * and follows every activity the app starts; each screen is printed (activity name and visible
 * texts) and saved as target/start/NN-Name.png. Where the first launch waits for the user, it taps as
 * the user would (the guide's last page button, then "boy" on the sex choice); it stops when the
 * app starts nothing more for {@link #QUIET_MS} of looper time and no such tap is left.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRunner {

    /**
     * With STEP_MS this gives 10000 / 100 = 100 looper steps per wait, each with 20 ms of real
     * sleep, so a quiet wait takes at least about 2 s of real time.
     */
    private static final long QUIET_MS = 10000;
    private static final long STEP_MS = 100;
    /**
     * Bounds the loop, so an app that keeps starting activities stops after eight screens.
     */
    private static final int MAX_SCREENS = 8;

    @Test
    public void start() throws Exception {
        ShopServer server = new ShopServer(0).start();
        try {
            URL.resetAPIHost(server.hostPort());
            URL.resetMicroShopHost(server.hostPort());
            run();
        } finally {
            server.stop();
        }
    }

    private void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(app, info.activityInfo.name);
        System.out.println("[start] " + app.getClass().getName() + " launches " + info.activityInfo.name);

        File dir = new File("target/start");
        dir.mkdirs();
        Intent next = launch;
        // next holds the start still to be shown; the loop ends when neither the app nor a tap
        // yields one, or after MAX_SCREENS.
        for (int n = 1; next != null && n <= MAX_SCREENS; n++) {
            Activity activity = show(next);
            next = runUntilNextActivity(app);
            // A screen is captured as it stands just before the app leaves it (or once quiet).
            print(n, activity, dir);
            if (next == null) {
                // Only a screen that stayed quiet for the whole QUIET_MS gets a tap, so a screen
                // that leaves on its own is never tapped.
                next = userTap(activity, app);
            }
        }
        System.out.println("[start] done");
    }

    @SuppressWarnings("unchecked")
    private Activity show(Intent intent) throws Exception {
        // The class named by the started intent's component is loaded and driven through create,
        // start, resume and visible by setup().
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The user's tap where the first launch waits for one; null (nothing to tap) elsewhere. */
    private Intent userTap(Activity activity, Application app) throws InterruptedException {
        View tap = null;
        if (activity instanceof GuideActivity) {
            ViewPager pager = (ViewPager) activity.findViewById(R.id.guideViewPager);
            // The last page is count - 1, e.g. 3 for four guide pages; idle lets the pager build
            // that page before its button is searched for.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            shadowOf(Looper.getMainLooper()).idle();
            tap = Screens.visibleView(pager, R.id.itemGuideButton);
        } else if (activity instanceof SexChoiceActivity) {
            tap = activity.findViewById(R.id.sexChoiceBoy);
        }
        // Any other screen, or a guide whose button is not found visible, ends the run here.
        if (tap == null) {
            return null;
        }
        System.out.println("[user] taps " + activity.getResources().getResourceEntryName(tap.getId()));
        tap.performClick();
        // The tap's result is waited for like any other start, with the same QUIET_MS bound.
        return runUntilNextActivity(app);
    }

    /** Runs the main looper (in looper-time steps, letting network threads answer) until the app starts an activity. */
    private Intent runUntilNextActivity(Application app) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (long t = 0; t < QUIET_MS; t += STEP_MS) {
            // idleFor moves looper time one step so timers fire; the real sleep gives network
            // threads time to post replies, and idle() then runs those replies without moving time
            // again.
            looper.idleFor(Duration.ofMillis(STEP_MS));
            Thread.sleep(20);
            looper.idle();
            // The first start seen is returned and removed from Robolectric's list; null only
            // after all 100 steps pass with none.
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                return started;
            }
        }
        return null;
    }

    private void print(int n, Activity activity, File dir) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        // Measuring EXACTLY at the display size and laying out at 0,0 gives the decor that size
        // before texts are read and it is drawn; with w360dp-h640dp-xhdpi that is 720 by 1280
        // pixels.
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        List<String> texts = new ArrayList<String>();
        collectTexts(decor, texts);
        String name = activity.getClass().getSimpleName();
        System.out.println("[screen " + n + "] " + activity.getClass().getName());
        for (String text : texts) {
            System.out.println("    " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Two-digit numbers keep the files in order, e.g. screen 3, a GuideActivity, becomes
        // 03-GuideActivity.png.
        File file = new File(dir, String.format("%02d-%s.png", n, name));
        OutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("    -> " + file.getPath());
    }

    private void collectTexts(View view, List<String> texts) {
        // Invisible subtrees are skipped entirely; texts are collected parent first in child
        // order, trimmed, and blank ones dropped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}

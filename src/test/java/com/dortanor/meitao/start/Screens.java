package com.dortanor.meitao.start;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/** Test helpers: run the main looper while network threads answer, and find what the app started. */
final class Screens {

    private static final long STEP_MS = 100;

    private Screens() {
    }

    static Intent launcherIntent(Application app) {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        return launch.setClassName(app, info.activityInfo.name);
    }

    /** Runs the looper for ms of looper time, in steps, giving network replies real time to arrive. */
    static void run(long ms) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (long t = 0; t < ms; t += STEP_MS) {
            looper.idleFor(Duration.ofMillis(STEP_MS));
            Thread.sleep(10);
            looper.idle();
        }
        looper.idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the looper until the app starts an activity (at most maxMs of looper time, and at least one pass). */
    static Intent nextStarted(Application app, long maxMs) throws InterruptedException {
        long t = 0;
        do {
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            run(STEP_MS);
            t += STEP_MS;
        } while (t <= maxMs);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", started);
        return started;
    }

    /** The first view with this id under root that is visible. */
    static View visibleView(View root, int id) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = visibleView(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static int broadcasts(Application app, String action) {
        int n = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                n++;
            }
        }
        return n;
    }
}

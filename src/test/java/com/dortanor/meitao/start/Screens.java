/*
 * Helpers shared by the start tests, working through Robolectric's main looper and shadows.
 * launcherIntent resolves the entry screen, and idle and idleFor move the paused looper.
 * nextStarted pops the app's next activity start, visibleView searches a shown view tree, and
 * broadcasts counts sent broadcasts by action.
 */
package com.dortanor.meitao.start;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dortanor.meitao.testsupport.FreshApp;

import java.time.Duration;

/** Test helpers: run the main looper for the app's own delays, and find what the app started. */
final class Screens {

    private Screens() {
    }

    /**
     * Resolution is limited to the app's own package, so another launcher activity cannot win; if
     * none resolves, info is null and reading activityInfo throws.
     */
    static Intent launcherIntent(Application app) {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        return launch.setClassName(app, info.activityInfo.name);
    }

    /** Runs the looper for ms of looper time, for the app's own delays (splash, ad time-out, banner), not for answers. */
    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Runs only what is already due on the main looper, without moving looper time.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the looper until the app starts an activity (FreshApp.until's bound) and returns that start. */
    static Intent nextStarted(Application app) throws Exception {
        // A one-slot array, since the lambda cannot assign a local; getNextStartedActivity removes
        // the start it returns, so the same start is never returned twice.
        final Intent[] started = {null};
        FreshApp.until(() -> {
            started[0] = shadowOf(app).getNextStartedActivity();
            return started[0] != null;
        });
        // FreshApp.until returns false on time-out instead of throwing, so this assert is what
        // fails the test.
        assertNotNull("no activity started", started[0]);
        return started[0];
    }

    /** The first view with this id under root that is visible. */
    static View visibleView(View root, int id) {
        // A hidden view ends the search of its whole subtree, so a matching view under it is
        // skipped; the search is depth first, parent before children.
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

    /**
     * Robolectric keeps every broadcast sent so far, so the count covers all earlier sends in the
     * test; an intent with no action never matches.
     */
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

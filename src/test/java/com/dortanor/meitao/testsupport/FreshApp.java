package com.dortanor.meitao.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.app.storage.db.DBUtils;
import com.dortanor.meitao.app.utils.CuliuImageLoader;
import com.dortanor.meitao.push.PushStack;
import com.dortanor.meitao.statistic.culiustat.CuliuStat;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.List;

/**
 * The app's process-wide singletons outlive a Robolectric test, a real process starts without them:
 * {@link #reset()} lets APP open this test's database and read its settings afresh, and drops
 * DBUtils, CuliuStat (with its event cache), the EventBus with its subscribers and the push back stack,
 * and sets the image loader up again as APP does at start. Also: run the main looper while real threads
 * (stand-in, downloads) answer, and take the service the app started with an action.
 */
public final class FreshApp {

    private FreshApp() {
    }

    public static void reset() throws Exception {
        // These three are fields of the APP instance; the ones set below are static, hence the
        // null target.
        for (String name : new String[]{"daoMaster", "daoSession", "mSettings"}) {
            set(APP.class, APP.getInstance(), name);
        }
        set(DBUtils.class, null, "instance");
        // screens of earlier tests, never destroyed, stay subscribed to the old bus
        set(EventBus.class, null, "defaultInstance");
        CuliuStat.destroyInstance();
        // Pops until empty, so no entry from an earlier test remains.
        while (!PushStack.isEmpty()) {
            PushStack.popStack();
        }
        // kept over all earlier tests, its disk cache passes its file limit, where the library's trim
        // spins (holding the cache) on an entry still being written
        ImageLoader.getInstance().destroy();
        // The old loader is destroyed first, so this set-up starts from an unconfigured loader.
        CuliuImageLoader.getInstance().initImageLoader();
    }

    /**
     * getDeclaredField finds only fields declared by that exact class, so a wrong class or name
     * throws NoSuchFieldException.
     */
    private static void set(Class<?> type, Object target, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, null);
    }

    /**
     * Delivers a broadcast as the system does to the receivers the manifest declares for it (this
     * Robolectric set-up, resources from an apk, registers none), then runs the main looper.
     */
    public static int deliver(Application app, Intent intent) throws Exception {
        // Each receiver is made with its public no-argument constructor, and onReceive runs at
        // once on the calling thread; the count returned is 0 when the manifest declares no
        // receiver for the intent.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        for (ResolveInfo info : receivers) {
            ((BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance()).onReceive(app, intent);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return receivers.size();
    }

    /** Real time a busy machine may take for the stand-in's answers to reach the screens. */
    private static final long ANSWER_MS = 30000;

    /** Runs the main looper until the check holds, at most {@link #ANSWER_MS} of real time. */
    public static boolean until(Check check) throws Exception {
        return until(ANSWER_MS, check);
    }

    /**
     * Runs the main looper until the check holds, at most maxMs of real time. A check that reads the
     * stand-in's state while its thread changes it (ConcurrentModificationException) does not hold yet.
     */
    public static boolean until(long maxMs, Check check) throws Exception {
        // The deadline is fixed once, and the check runs before every step, so one that already
        // holds returns true without running the looper; time-out returns false, not an exception.
        // Each round sleeps at least 20 ms, so 30000 ms allows at most about 1500 rounds, i.e.
        // about 150 s of looper time.
        for (long end = System.currentTimeMillis() + maxMs; !holds(check); ) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return true;
    }

    private static boolean holds(Check check) throws Exception {
        try {
            // Only ConcurrentModificationException counts as "not yet"; any other exception from
            // the check leaves until with it.
            return check.holds();
        } catch (ConcurrentModificationException e) {
            return false;
        }
    }

    /**
     * Whether every request the app queued so far is answered and handled: none waits in its request
     * queue, no worker is sending one (an idle worker waits in take()) and the main looper, where the
     * answers are delivered, has nothing due.
     */
    public static boolean answered() throws Exception {
        RequestQueue queue = APP.getInstance().getDefaultRequestQueue();
        // Reads Volley's private fields by name: mQueue, the requests waiting for a worker, and
        // mWorkers, the worker threads.
        Field waiting = RequestQueue.class.getDeclaredField("mQueue");
        Field workers = RequestQueue.class.getDeclaredField("mWorkers");
        waiting.setAccessible(true);
        workers.setAccessible(true);
        if (!((Collection<?>) waiting.get(queue)).isEmpty()) {
            return false;
        }
        for (Thread worker : (Thread[]) workers.get(queue)) {
            // WAITING alone is not enough: a worker whose stack still shows RequestQueue.process
            // is counted busy.
            if (worker.getState() != Thread.State.WAITING) {
                return false;
            }
            for (StackTraceElement frame : worker.getStackTrace()) {
                if (RequestQueue.class.getName().equals(frame.getClassName()) && "process".equals(frame.getMethodName())) {
                    return false;
                }
            }
        }
        // Checked last: an idle queue and idle workers say nothing about replies already posted to
        // the main looper.
        return shadowOf(Looper.getMainLooper()).isIdle();
    }

    public interface Check {
        boolean holds() throws Exception;
    }

    /** The next service started with this action (the looper runs meanwhile), or null after maxMs. */
    public static Intent startedService(Application app, String action, long maxMs) throws Exception {
        // Starts with other actions are taken off the list and dropped while searching, and an
        // intent with no action never matches; the inner loop stops at the first match.
        final Intent[] found = {null};
        until(maxMs, () -> {
            for (Intent i; found[0] == null && (i = shadowOf(app).getNextStartedService()) != null; ) {
                found[0] = action.equals(i.getAction()) ? i : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * The next activity started for a result that opens target (the looper runs meanwhile), or null after
     * {@link #ANSWER_MS}. Robolectric lists every start here, so starts of other activities are passed over.
     */
    public static Intent startedForResult(Activity from, Class<?> target) throws Exception {
        final Intent[] found = {null};
        until(() -> {
            for (ShadowActivity.IntentForResult r; found[0] == null
                    && (r = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
                // Implicit intents, with no component, never match, and like other non-matching
                // starts they are consumed.
                found[0] = r.intent.getComponent() != null
                        && target.getName().equals(r.intent.getComponent().getClassName()) ? r.intent : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Whether the activity the app started last opens target (Robolectric keeps earlier starts listed too). */
    public static boolean lastStarted(Application app, Class<?> target) {
        // peek leaves the start in the list, so a later getNextStartedActivity still returns it.
        Intent last = shadowOf(app).peekNextStartedActivity();
        return last != null && last.getComponent() != null && target.getName().equals(last.getComponent().getClassName());
    }
}

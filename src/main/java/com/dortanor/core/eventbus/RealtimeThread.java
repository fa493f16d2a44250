/*
 * Runs onHandleIntent for posted Intents on a private HandlerThread, one message at a time. The
 * constructor starts the thread. The synchronized sendMessage counts pending messages, and the
 * handler decrements that count under the same monitor after each Intent, quitting the looper when
 * it reaches zero. In one-shot mode the looper quits after the first handled message instead. A
 * later send in normal mode starts a fresh thread because the looper field has been cleared.
 */
package com.dortanor.core.eventbus;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.dortanor.core.utils.debug.DebugLog;

public abstract class RealtimeThread {

    private String mName;
    private boolean mRedelivery;
    private boolean oneTimes = false;

    /**
     * Volatile because the handler thread clears the looper in destroy while sender threads read
     * it.
     */
    private volatile Looper mServiceLooper;
    private volatile ServiceHandler mServiceHandler;
    /**
     * Starts at -1 as "never sent" and is reset to 0 on the first send. With two sends it becomes
     * 2, then 1 and 0 as each Intent finishes, and reaching 0 destroys the thread.
     */
    private int mMessageCount = -1;

    public RealtimeThread(String name) {
        mName = name;
        // The thread starts during construction, before the two-argument constructor assigns
        // oneTimes.
        onCreate();
    }
    public RealtimeThread(String name,boolean oneTimes) {
        this(name);
        this.oneTimes = oneTimes;
    }

    protected void setIntentRedelivery(boolean enabled) {
        mRedelivery = enabled;
    }

    private void onCreate() {
        HandlerThread thread = new HandlerThread("ThreadService[" + mName + "]");
        thread.start();

        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
    }

    private void sendMessage(Intent intent, int startId) {
        // Recreation happens only in normal mode and only after destroy has cleared the looper.
        if (!oneTimes && mServiceLooper == null){
            DebugLog.v("-->Restart RealtimeThread.");
            onCreate();
        }
        Message msg = mServiceHandler.obtainMessage();
        // arg1 is always 0 here; the handler never reads it.
        msg.arg1 = startId;
        msg.obj = intent;
        mServiceHandler.sendMessage(msg);
    }

    public synchronized void sendMessage(Intent intent) {
        if (mMessageCount < 0)
            mMessageCount = 0;
        mMessageCount++;
        sendMessage(intent, 0);
    }

    private final void destroy() {
        if (mServiceLooper != null) {
            // quit drops any messages still queued, and clearing the field is what makes the next
            // send recreate the thread.
            mServiceLooper.quit();
            mServiceLooper = null;
            DebugLog.v("-->destroy()");
        }
    }

    protected abstract void onHandleIntent(Intent intent);

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs on the HandlerThread, not on the caller's thread.
            onHandleIntent((Intent) msg.obj);
            if (oneTimes){
                DebugLog.v("IntentThread finished, Exit.");
                destroy();
            }else{
                // Locks the same monitor as the public sendMessage, so a send cannot slip in
                // between the decrement and the destroy decision.
                synchronized (RealtimeThread.this) {
                    mMessageCount--;
                    if (mMessageCount == 0){
                        DebugLog.v("Message Queue is empty, so destroy the Thread!");
                        destroy();
                    }
                }
            }
        }
    }
}

/*
 * Keeps one shared holder for the application context. init fills it and isInit checks it, and
 * nothing here clears it again.
 */
package com.dortanor.core.network.trace;

import android.content.Context;

/**
 * Holds the application context for request tracing; init once.
 */
public class TraceInfoUtils {

    private static final TraceInfoUtils INSTANCE = new TraceInfoUtils();

    private Context context;

    private TraceInfoUtils() {
    }

    public static TraceInfoUtils getInstance() {
        return INSTANCE;
    }

    public boolean isInit() {
        return context != null;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}

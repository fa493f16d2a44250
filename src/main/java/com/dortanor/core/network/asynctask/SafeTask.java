/*
 * doInBackground is made final and wraps doInBackgroundSafely: any Exception is logged through its
 * toString and becomes a null result, so onPostExecute can't tell a failure from a real null
 * result. Errors are not caught.
 */
package com.dortanor.core.network.asynctask;

import android.os.AsyncTask;

import com.dortanor.core.utils.debug.DebugLog;

/**
 * An AsyncTask whose background work may throw: the exception is logged and the result is null.
 */
public abstract class SafeTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    @SafeVarargs
    @Override
    protected final Result doInBackground(Params... params) {
        try {
            return doInBackgroundSafely(params);
        } catch (Exception e) {
            DebugLog.e("SafeTask", e.toString());
            return null;
        }
    }

    protected abstract Result doInBackgroundSafely(Params... params) throws Exception;
}

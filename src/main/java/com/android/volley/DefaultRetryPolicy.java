/*
 * Retry policy that grows the time-out after each timed-out attempt and gives up once the retry
 * count passes its maximum. RequestQueue.perform reads getCurrentTimeout before each attempt and
 * calls retry after each time-out.
 */
package com.android.volley;

import com.dortanor.core.exception.NetWorkError;

/**
 * maxNumRetries retries after the first attempt; each retry adds timeout x backoffMultiplier to
 * the time-out, so (5000, 2, 1f) gives attempts of 5 s, 10 s and 20 s.
 */
public class DefaultRetryPolicy implements RetryPolicy {

    private int mCurrentTimeoutMs;
    private int mCurrentRetryCount;
    private final int mMaxNumRetries;
    private final float mBackoffMultiplier;

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        mCurrentTimeoutMs = initialTimeoutMs;
        mMaxNumRetries = maxNumRetries;
        mBackoffMultiplier = backoffMultiplier;
    }

    @Override
    public int getCurrentTimeout() {
        return mCurrentTimeoutMs;
    }

    @Override
    public void retry(NetWorkError error) throws NetWorkError {
        mCurrentRetryCount++;
        // The time-out grows before the count check, so the call that throws has also grown it.
        // With maxNumRetries 1, the first retry gives count 1 and goes on; the second gives count
        // 2 > 1 and throws the given error.
        mCurrentTimeoutMs += (int) (mCurrentTimeoutMs * mBackoffMultiplier);
        if (mCurrentRetryCount > mMaxNumRetries) {
            throw error;
        }
    }
}

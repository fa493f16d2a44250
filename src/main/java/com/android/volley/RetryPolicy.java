/*
 * Per-request attempt policy: RequestQueue.perform reads it before each attempt and calls it after
 * each time-out.
 */
package com.android.volley;

import com.dortanor.core.exception.NetWorkError;

/**
 * Time-out of each attempt of a request and whether another attempt is made.
 */
public interface RetryPolicy {

    /**
     * Milliseconds allowed for both the connect and each read of the next attempt.
     */
    int getCurrentTimeout();

    /** Prepares the next attempt, or throws the error when no attempt is left. */
    void retry(NetWorkError error) throws NetWorkError;
}

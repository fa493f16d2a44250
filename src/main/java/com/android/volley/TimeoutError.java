package com.android.volley;

import com.dortanor.core.exception.NetWorkError;

/**
 * No reply within the retry policy's time-outs.
 */
public class TimeoutError extends NetWorkError {
}

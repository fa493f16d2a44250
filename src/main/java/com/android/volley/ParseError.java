/*
 * Error type for a reply that could not be parsed, wrapping the exception that stopped the parse.
 */
package com.android.volley;

import com.dortanor.core.exception.NetWorkError;

/**
 * The reply could not be parsed.
 */
public class ParseError extends NetWorkError {

    public ParseError(Throwable cause) {
        super(cause);
    }
}

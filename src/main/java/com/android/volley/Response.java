/*
 * Outcome of one request, built only through success and error: either a result with its cache
 * entry, or a NetWorkError. RequestQueue.process creates it on a worker thread and reads isSuccess
 * on the main thread to choose between deliverResponse and deliverError.
 */
package com.android.volley;

import com.dortanor.core.exception.NetWorkError;

/**
 * The parsed result of a request, or the error that took its place.
 */
public class Response<T> {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(NetWorkError error);
    }

    public final T result;
    public final Cache.Entry cacheEntry;
    public final NetWorkError error;

    private Response(T result, Cache.Entry cacheEntry, NetWorkError error) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
    }

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry, null);
    }

    public static <T> Response<T> error(NetWorkError error) {
        return new Response<T>(null, null, error);
    }

    /**
     * Decided by error alone, so success(null, entry) still counts as a success.
     */
    public boolean isSuccess() {
        return error == null;
    }
}

/*
 * Base of every request the queue runs. A subclass turns the raw reply into T in
 * parseNetworkResponse and hands it to its own listener in deliverResponse, while errors go to the
 * error listener. The queue reads the method, url, headers and body on a worker thread and
 * consults the retry policy between attempts. It orders queued requests with compareTo, by
 * priority and then sequence. cancel may be called from any thread; the queue checks the flag
 * before sending and again before delivering.
 */
package com.android.volley;

import com.dortanor.core.exception.NetWorkError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * A request sent by a {@link RequestQueue}: method, url, headers, an optional form body from
 * {@link #getParams()}, a retry policy, and the parsing and delivery of its reply.
 */
public abstract class Request<T> implements Comparable<Request<T>> {

    /**
     * Charset used both to form-encode the params and in the Content-Type that describes them.
     */
    private static final String PARAMS_ENCODING = "UTF-8";

    public enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    public interface Method {
        /**
         * The values index RequestQueue's METHODS array, so only 0 to 3 are valid; any other value
         * fails with an out-of-range index, which the queue delivers as an error.
         */
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
    }

    private final int mMethod;
    private final String mUrl;
    private final Response.ErrorListener mErrorListener;
    /** Kept on the request: entries put here by callers are sent as request headers. */
    private final Map<String, String> mHeaders = new HashMap<String, String>();
    /**
     * Default: a 2500 ms first attempt and one retry at 5000 ms after a time-out, then a
     * TimeoutError.
     */
    private RetryPolicy mRetryPolicy = new DefaultRetryPolicy(2500, 1, 1f);
    private Object mTag;
    /**
     * Volatile because cancel runs on the caller's thread while worker and main threads read the
     * flag.
     */
    private volatile boolean mCanceled;
    /**
     * Set by RequestQueue.add from an increasing counter; it breaks ties between requests of equal
     * priority.
     */
    private int mSequence;

    public Request(int method, String url, Response.ErrorListener listener) {
        mMethod = method;
        mUrl = url;
        mErrorListener = listener;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return mHeaders;
    }

    /**
     * Null by default, which makes getBody return null, so the queue sends neither a body nor a
     * Content-Type.
     */
    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + PARAMS_ENCODING;
    }

    /** The params form-encoded, or null when there are none. */
    public byte[] getBody() throws AuthFailureError {
        // Example: {q="a b", x=null} encodes to q=a+b&x=, in the map's iteration order. An empty
        // map counts as no body, the same as null.
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder encoded = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (encoded.length() > 0) {
                    encoded.append('&');
                }
                encoded.append(URLEncoder.encode(entry.getKey(), PARAMS_ENCODING)).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), PARAMS_ENCODING));
            }
            return encoded.toString().getBytes(PARAMS_ENCODING);
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this only turns the checked exception
            // into an unchecked one.
            throw new RuntimeException(e);
        }
    }

    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
        return this;
    }

    public RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    public Request<?> setTag(Object tag) {
        mTag = tag;
        return this;
    }

    public Object getTag() {
        return mTag;
    }

    /** After this neither the listener nor the error listener is called. */
    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    /**
     * Fixed at NORMAL unless a subclass overrides it.
     */
    public Priority getPriority() {
        return Priority.NORMAL;
    }

    void setSequence(int sequence) {
        mSequence = sequence;
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    protected abstract void deliverResponse(T response);

    /**
     * Runs on the main thread when the queue delivers a failure; nothing happens when no error
     * listener was given.
     */
    public void deliverError(NetWorkError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }

    /** Higher priority first, then in the order added. */
    @Override
    public int compareTo(Request<T> other) {
        // Example: IMMEDIATE (3) against NORMAL (1) gives 1 - 3 = -2, so the IMMEDIATE request is
        // taken first. Two NORMAL requests with sequences 4 and 7 give -3, so the earlier one
        // wins.
        Priority left = getPriority();
        Priority right = other.getPriority();
        return left == right ? mSequence - other.mSequence : right.ordinal() - left.ordinal();
    }
}

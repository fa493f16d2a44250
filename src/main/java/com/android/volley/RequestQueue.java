/*
 * Runs requests on a fixed pool of worker threads that share one priority queue, and posts each
 * outcome to the main looper. add stamps a sequence and queues the request. A worker takes it, and
 * perform calls openAndRead again for as long as the retry policy allows time-outs. process then
 * turns the reply, or any exception, into a Response that is delivered to the request on the main
 * thread. Nothing is sent before start is called, and the pool is created only once.
 */
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.dortanor.core.exception.NetWorkError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends added requests over HTTP on its own worker threads (after {@link #start()}), and delivers
 * their replies and errors on the main thread. A cancelled request delivers nothing.
 */
public class RequestQueue {

    /**
     * Number of worker threads, so at most four requests are on the network at once.
     */
    private static final int THREAD_POOL_SIZE = 4;
    /**
     * Indexed by the Request.Method values: GET is 0 and DELETE is 3.
     */
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};

    /**
     * Ordered by Request.compareTo, so take returns the highest priority first and, among equals,
     * the request added first.
     */
    private final PriorityBlockingQueue<Request<?>> mQueue = new PriorityBlockingQueue<Request<?>>();
    /**
     * Source of the sequence that add stamps; it starts at 0, so the first request gets 1.
     */
    private final AtomicInteger mSequence = new AtomicInteger();
    /**
     * Deliveries are posted here, so listeners never run on a worker thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until start; the check in start keeps a second call from creating more threads.
     */
    private Thread[] mWorkers;

    /**
     * Synchronized together with the null check, so concurrent calls still create a single pool.
     */
    public synchronized void start() {
        if (mWorkers != null) {
            return;
        }
        mWorkers = new Thread[THREAD_POOL_SIZE];
        for (int i = 0; i < mWorkers.length; i++) {
            mWorkers[i] = new Thread("RequestQueue-" + i) {
                @Override
                public void run() {
                    while (true) {
                        try {
                            // take blocks while the queue is empty; an interrupt ends this worker.
                            process(mQueue.take());
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            };
            // Daemon threads do not keep the JVM from exiting.
            mWorkers[i].setDaemon(true);
            mWorkers[i].start();
        }
    }

    public <T> Request<T> add(Request<T> request) {
        // Stamped before queueing, so compareTo already sees the final sequence; add may be called
        // from any thread.
        request.setSequence(mSequence.incrementAndGet());
        mQueue.add(request);
        return request;
    }

    private <T> void process(final Request<T> request) {
        // A request cancelled while it waited is dropped without touching the network or its
        // listeners.
        if (request.isCanceled()) {
            return;
        }
        Response<T> response;
        try {
            // Exceptions from parsing are caught too. A NetWorkError is delivered as it is, and
            // any RuntimeException, including a bad method index, is wrapped in a NetWorkError.
            response = request.parseNetworkResponse(perform(request));
        } catch (NetWorkError e) {
            response = Response.error(e);
        } catch (RuntimeException e) {
            response = Response.error(new NetWorkError(e));
        }
        final Response<T> delivered = response;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread because cancel may arrive while the request is
                // on the network. A cancel made on the main thread before this runnable runs
                // always prevents delivery.
                if (request.isCanceled()) {
                    return;
                }
                // Only the error field decides, so a success with a null result is still delivered
                // as a success.
                if (delivered.isSuccess()) {
                    request.deliverResponse(delivered.result);
                } else {
                    request.deliverError(delivered.error);
                }
            }
        });
    }

    /** Attempts the request until it gets a 2xx reply or the retry policy gives up. */
    private NetworkResponse perform(Request<?> request) throws NetWorkError {
        // Only a time-out loops. retry either grows the time-out and returns, or throws the
        // TimeoutError and ends the loop. Any other I/O failure, and any non-2xx reply, ends the
        // call at once.
        while (true) {
            NetworkResponse response;
            try {
                // The time-out is read fresh on each pass, so with the default policy the attempts
                // get 2500 ms and then 5000 ms.
                response = openAndRead(request, request.getRetryPolicy().getCurrentTimeout());
            } catch (SocketTimeoutException e) {
                request.getRetryPolicy().retry(new TimeoutError());
                continue;
            } catch (ConnectException e) {
                // A refused connection or an unknown host becomes NoConnectionError without a
                // retry.
                throw new NoConnectionError(e);
            } catch (UnknownHostException e) {
                throw new NoConnectionError(e);
            } catch (IOException e) {
                // Any other I/O failure is wrapped without a retry.
                throw new NetError(e);
            }
            if (response.statusCode >= 200 && response.statusCode < 300) {
                return response;
            }
            // 401 and 403 give AuthFailureError; every other non-2xx status, such as 404 or 500,
            // gives ServerError. Both are built with the reply.
            if (response.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED
                    || response.statusCode == HttpURLConnection.HTTP_FORBIDDEN) {
                throw new AuthFailureError(response);
            }
            throw new ServerError(response);
        }
    }

    /**
     * One attempt: sets up the connection, sends the headers and any body, then reads the status,
     * the headers and the whole body into memory. The connection is disconnected whatever happens.
     */
    private static NetworkResponse openAndRead(Request<?> request, int timeoutMs)
            throws IOException, AuthFailureError {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            // The same value bounds both the connect and each read; exceeding it raises
            // SocketTimeoutException, which perform retries.
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setUseCaches(false);
            // Throws ArrayIndexOutOfBoundsException for a method outside 0 to 3.
            connection.setRequestMethod(METHODS[request.getMethod()]);
            // getHeaders and getBody may throw AuthFailureError, which leaves this method before
            // anything is sent, since getResponseCode is what sends the request.
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            byte[] body = request.getBody();
            if (body != null) {
                connection.setDoOutput(true);
                // Set after the request's own headers, so it replaces any Content-Type put into
                // getHeaders.
                connection.setRequestProperty("Content-Type", request.getBodyContentType());
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = connection.getResponseCode();
            // Case-insensitive keys let HttpHeaderParser find Content-Type and ETag whatever case
            // the server used.
            Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // HttpURLConnection lists the status line under a null key, which is skipped; for
                // a repeated header only the first value is kept.
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            // For 4xx and 5xx the body comes from the error stream, since getInputStream throws
            // for those statuses; a null stream leaves the body empty.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    data.write(buffer, 0, n);
                }
                in.close();
            }
            return new NetworkResponse(status, data.toByteArray(), headers);
        } finally {
            connection.disconnect();
        }
    }
}

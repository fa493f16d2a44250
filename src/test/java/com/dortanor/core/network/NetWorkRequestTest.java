/*
 * Exercises the request stack against one loopback HttpServer that is started fresh for each test.
 * The handler records the hit count and the last body, content type and X-Test header into fields
 * the tests read, then answers by path. /silent sleeps and then closes without a reply, /fail and
 * /denied answer 500 and 403, /garbage answers with non-JSON, and every other path answers with a
 * small JSON object. post drives a request through the NetWork builders and waits until a listener
 * fires. With it, the tests check success, each error type, retry timing, form params, added
 * headers and cancellation.
 */
package com.dortanor.core.network;

import static com.dortanor.meitao.testsupport.FreshApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.network.factory.DefaultRequestQueueFactory;
import com.dortanor.core.network.response.parser.FastJsonNetworkResponseParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/** Requests through NetWork's builders and the volley fork against a loopback server. */
@RunWith(RobolectricTestRunner.class)
// the core library is tested on its own, under a plain Application
@Config(application = Application.class)
public class NetWorkRequestTest {

    /**
     * Target type of the JSON reply {name, count}. The tests read the parsed values back through
     * the getters.
     */
    public static class Item {
        private String name;
        private int count;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public int getCount() { return count; }
        public void setCount(int count) { this.count = count; }
    }

    private HttpServer server;
    /**
     * Atomic and volatile because the handler runs on the server's executor threads while the test
     * thread reads these fields.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private volatile String lastBody, lastContentType, lastHeader;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A cached pool lets a sleeping /silent handler and its retried request be served at the
        // same time, instead of the retry queuing behind the first attempt.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                hits.incrementAndGet();
                lastBody = read(ex.getRequestBody());
                lastContentType = ex.getRequestHeaders().getFirst("Content-Type");
                lastHeader = ex.getRequestHeaders().getFirst("X-Test");
                String path = ex.getRequestURI().getPath();
                if (path.equals("/silent")) {
                    try {
                        // Sleeps longer than the client's timeouts and then closes with no
                        // response, so the request fails by timing out, not by status.
                        Thread.sleep(5000);
                    } catch (InterruptedException ignored) {
                    }
                    ex.close();
                    return;
                }
                // Picks the status by path: /fail gets 500, /denied gets 403, and all others get
                // 200. /garbage also gets 200, so its failure can only come from parsing.
                int status = path.equals("/fail") ? 500 : path.equals("/denied") ? 403 : 200;
                byte[] reply = (path.equals("/garbage") ? "<html>not json" : "{\"name\":\"鞋\",\"count\":3}")
                        .getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(status, reply.length);
                ex.getResponseBody().write(reply);
                ex.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // Reads in 1 KB chunks until the end of the stream and decodes only once all bytes are in,
        // so a multi-byte UTF-8 character split across two chunks is not broken.
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Sends a POST through NetWork's builders and returns what reached the listeners. */
    private Object post(RequestQueue queue, String path, DefaultRetryPolicy policy) throws Exception {
        // One-element arrays let the anonymous listeners hand their result and their thread back
        // to this method.
        final Object[] result = new Object[1];
        final Thread[] thread = new Thread[1];
        Request<?> request = NetWork.netWork(queue).post(url(path)).withBody("data=%7B%7D&client=a")
                .addHeader("X-Test", "yes")
                .withTargetClass(Item.class)
                .withResponseParser(new FastJsonNetworkResponseParser())
                .withListener(new Response.Listener<Item>() {
                    @Override
                    public void onResponse(Item response) {
                        thread[0] = Thread.currentThread();
                        result[0] = response;
                    }
                })
                .withErrorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        thread[0] = Thread.currentThread();
                        result[0] = error;
                    }
                })
                .execute();
        // The policy is set after execute but before queue.start is called here, so the request
        // already carries it when the queue begins dispatching.
        if (policy != null) {
            request.setRetryPolicy(policy);
        }
        queue.start();
        assertTrue(until(() -> result[0] != null));
        // Both listeners record their thread, and on either path it must be the main looper's
        // thread, so delivery is posted back to the main thread.
        assertSame(Looper.getMainLooper().getThread(), thread[0]);
        return result[0];
    }

    @Test
    public void builderRequestIsSentAndParsedOnTheMainThread() throws Exception {
        Item item = (Item) post(DefaultRequestQueueFactory.create(RuntimeEnvironment.getApplication()), "/ok", null);
        assertEquals("鞋", item.getName());
        assertEquals(3, item.getCount());
        // The body arrives exactly as it was given to withBody, already form-encoded, with no
        // second encoding.
        assertEquals("data=%7B%7D&client=a", lastBody);
        // startsWith allows a charset suffix after the form content type.
        assertTrue(lastContentType, lastContentType.startsWith("application/x-www-form-urlencoded"));
        assertEquals("yes", lastHeader);
    }

    @Test
    public void failuresArriveAsTheirErrorTypes() throws Exception {
        RequestQueue queue = DefaultRequestQueueFactory.create(RuntimeEnvironment.getApplication());
        ServerError serverError = (ServerError) post(queue, "/fail", null);
        // A 500 reply keeps its networkResponse, so the status code can be read from the error.
        assertEquals(500, serverError.networkResponse.statusCode);
        assertTrue(post(queue, "/denied", null) instanceof AuthFailureError);
        assertTrue(post(queue, "/garbage", null) instanceof ParseError);

        int closedPort;
        // Binding and then closing a loopback socket yields a port that is very likely closed, so
        // the GET below is refused.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closedPort = socket.getLocalPort();
        socket.close();
        final Object[] refused = new Object[1];
        Response.ErrorListener listener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(NetWorkError error) {
                refused[0] = error;
            }
        };
        // Added straight to the queue that post has already started. The success listener is null
        // because only the error is awaited.
        queue.add(new StringRequest(Request.Method.GET, "http://127.0.0.1:" + closedPort + "/", null, listener));
        assertTrue(until(() -> refused[0] != null));
        assertTrue(String.valueOf(refused[0]), refused[0] instanceof NoConnectionError);

        // The hit count is reset so that only the attempts against /silent are counted: the first
        // try plus one retry make two.
        hits.set(0);
        long start = System.currentTimeMillis();
        // 300 ms, then one retry of 600 ms
        Object timeout = post(queue, "/silent", new DefaultRetryPolicy(300, 1, 1f));
        assertTrue(String.valueOf(timeout), timeout instanceof TimeoutError);
        assertEquals(2, hits.get());
        // Only a lower bound, the sum of both attempt timeouts. The handler's 5 s sleep ensures
        // that neither attempt gets a reply.
        assertTrue(System.currentTimeMillis() - start >= 900);
    }

    @Test
    public void stringRequestSendsItsParamsAndAddedHeadersAndCancelledDeliversNothing() throws Exception {
        // A plain Volley queue instead of the factory's queue, so the fork's StringRequest is
        // checked on its own.
        RequestQueue queue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
        final Object[] result = new Object[1];
        StringRequest request = new StringRequest(Request.Method.POST, url("/ok"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                result[0] = response;
            }
        }, null) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("data", "{\"a\":1}");
                return params;
            }
        };
        // The header is added through the map that getHeaders returns. The assert on lastHeader
        // shows that this change reaches the wire.
        request.getHeaders().put("X-Test", "put");
        queue.add(request);
        assertTrue(until(() -> result[0] != null));
        assertEquals("{\"name\":\"鞋\",\"count\":3}", result[0]);
        assertEquals("data=%7B%22a%22%3A1%7D", lastBody);
        assertEquals("put", lastHeader);

        // cancelled: neither listener runs; a null error listener is skipped
        final Object[] late = new Object[1];
        final AtomicBoolean dropped = new AtomicBoolean();
        final AtomicBoolean failed = new AtomicBoolean();
        hits.set(0);
        StringRequest cancelled = new StringRequest(Request.Method.GET, url("/ok"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                late[0] = response;
            }
        }, null) {
            @Override
            public boolean isCanceled() {
                // the queue asks before it sends and before it delivers; a yes drops the request
                boolean canceled = super.isCanceled();
                if (canceled) {
                    dropped.set(true);
                }
                return canceled;
            }
        };
        queue.add(cancelled);
        // Cancelled right after add. The isCanceled override records the moment the queue sees the
        // cancel.
        cancelled.cancel();
        // A second request, with null listeners, that hits /fail. Its deliverError override sets
        // the flag only after super returns, so reaching the flag shows super ran with no
        // listener.
        queue.add(new StringRequest(Request.Method.GET, url("/fail"), null, null) {
            @Override
            public void deliverError(NetWorkError error) {
                super.deliverError(error);
                failed.set(true);
            }
        });
        // Waits for both the cancel being seen by the queue and the /fail delivery, which was
        // queued after the cancelled request.
        assertTrue(until(() -> dropped.get() && failed.get()));
        assertNull(late[0]);
        // At least one hit, from /fail. The cancelled GET may or may not reach the server before
        // the cancel is seen, so no exact count is asserted.
        assertTrue(hits.get() >= 1);
    }
}

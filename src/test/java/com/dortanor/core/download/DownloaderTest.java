/*
 * Runs Downloader end to end against a loopback HTTP server that serves a fixed 100000-byte body
 * with the package-archive content type. The test registers a receiver for the download-complete
 * broadcast and enqueues a request whose destination is a file in the cache dir. It waits until
 * the broadcast arrives, then reads the finished download back through Downloader's query methods
 * and through the file itself. The server is stopped in finally, so a failing assert does not
 * leave it bound to its port.
 */
package com.dortanor.core.download;

import static com.dortanor.meitao.testsupport.FreshApp.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** A download from a loopback server finishes, keeps the bytes and announces its id. */
@RunWith(RobolectricTestRunner.class)
// the core library is tested on its own, under a plain Application
@Config(application = Application.class)
public class DownloaderTest {

    @Test
    public void downloadFinishesWithTheBytesAndBroadcastsItsId() throws Exception {
        final byte[] body = new byte[100000];
        for (int i = 0; i < body.length; i++) {
            // A repeating pattern instead of zeros, so a truncated or shifted file fails the byte
            // comparison. For example, i=9 gives 279, which is stored as the byte 23.
            body[i] = (byte) (i * 31);
        }
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.getResponseHeaders().add("Content-Type", "application/vnd.android.package-archive");
                // Sends a fixed content length equal to body.length, the total that the
                // getDownloadBytes assert expects.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            final List<Long> completed = new ArrayList<Long>();
            app.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // -1 is the fallback when the id extra is missing, and it would fail the id
                    // comparison below.
                    completed.add(intent.getLongExtra("extra_download_id", -1));
                }
            }, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));

            File target = new File(app.getCacheDir(), "app.apk");
            DownloadManager.Request request = new DownloadManager.Request(
                    Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk"));
            request.setDestinationUri(Uri.fromFile(target));
            Downloader downloader = new Downloader(app);
            long id = downloader.download(request);

            // Polls until the receiver has run. A false result fails the test here instead of
            // letting the later asserts read an unfinished download.
            assertTrue(until(() -> !completed.isEmpty()));
            assertEquals(8, downloader.getStatusById(id));
            assertEquals(id, (long) completed.get(0));
            assertArrayEquals(body, Files.readAllBytes(target.toPath()));
            // Both entries equal the body length, because the downloaded count matches the total
            // once the download is complete.
            assertArrayEquals(new int[]{body.length, body.length}, downloader.getDownloadBytes(id));
            assertEquals("application/vnd.android.package-archive", downloader.getString(id, "media_type"));
            // The file name comes back as the destination's file URI string, not as a bare path.
            assertEquals(Uri.fromFile(target).toString(), downloader.getFileName(id));
        } finally {
            server.stop(0);
        }
    }
}

/*
 * A fire-and-forget statistics hit. Each upload call starts a new thread that opens the URL, reads
 * only the response code for the log, and disconnects.
 */
package com.dortanor.meitao.session;

import com.dortanor.core.utils.debug.DebugLog;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A real-time statistics hit: one GET of a server-supplied stat URL, on its own thread. The reply
 * is not read.
 */
public class RealtimeStat {

    /**
     * This is final and set once, so every upload call on the same object hits the same URL.
     */
    private final String mStatUrl;

    public RealtimeStat(String statUrl) {
        mStatUrl = statUrl;
    }

    public void upload() {
        // A new thread per call keeps the network off the caller's thread; nothing limits how many
        // of these threads run at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(mStatUrl).openConnection();
                    // Five-second limits on connecting and reading bound how long each thread
                    // lives.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    // getResponseCode is what actually sends the GET; without it the connection
                    // would be configured but no request would go out.
                    DebugLog.i("realtime stat " + connection.getResponseCode() + " " + mStatUrl);
                } catch (Exception e) {
                    DebugLog.e("realtime stat failed: " + e.getMessage());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}

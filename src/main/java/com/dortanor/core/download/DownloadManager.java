/*
 * Keeps every download as a row in one SQLite table and runs each download on its own Worker
 * thread. enqueue inserts a pending row and starts a worker. pause, resume, restart and remove
 * change the row and signal any running worker through its volatile mStop and mStartNext flags.
 * sWorkers is static, so all instances share one map from ids to live workers. A worker is added
 * to that map in start and removes itself when it ends, under the map's lock. Each worker reads
 * its row and downloads into the file, resuming with a Range header when it can. It saves progress
 * to the row about every half second and ends the row as successful, failed or paused.
 */
package com.dortanor.core.download;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import com.dortanor.core.download.provider.Downloads;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static android.app.DownloadManager.*;

/**
 * The app's own download manager. Downloads are kept in a small table of the app (columns named as
 * the platform's COLUMN_* constants, status and reason values are the platform's) and each one runs
 * over HTTP on a thread of its own. Progress notifies {@link Downloads#CONTENT_URI}; a finished or
 * failed download sends ACTION_DOWNLOAD_COMPLETE with EXTRA_DOWNLOAD_ID to this app.
 */
public class DownloadManager {

    static final String TABLE = "downloads";
    /**
     * Request headers stored as "Name: value" lines, each ended by a newline.
     */
    static final String COLUMN_HEADERS = "headers";
    static final String COLUMN_LOCAL_FILENAME = "local_filename";
    private static final String COLUMN_NETWORK_TYPES = "allowed_network_types";

    /**
     * Values of Worker.mStop; 0 means keep downloading. A pause saves the byte count for a later
     * resume; a remove or restart saves nothing.
     */
    private static final int STOP_PAUSE = 1;
    private static final int STOP_REMOVE = 2;

    /**
     * Created once per process on first use by db, and shared by all instances.
     */
    private static DbHelper sDbHelper;
    /**
     * Ids with a live worker thread: an entry is added by start and removed when that worker's run
     * ends.
     */
    private static final Map<Long, Worker> sWorkers = new ConcurrentHashMap<Long, Worker>();

    private final Context mContext;

    public DownloadManager(Context context) {
        // Keeps the application context when there is one, since the workers and the static helper
        // outlive the caller.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Synchronized so two threads cannot create two helpers; the helper keeps the database open
     * and returns it on later calls.
     */
    static synchronized SQLiteDatabase db(Context context) {
        if (sDbHelper == null) {
            sDbHelper = new DbHelper(context);
        }
        return sDbHelper.getWritableDatabase();
    }

    long enqueue(Request request) {
        File file = request.mDestination;
        // With no destination, the app's external Downloads directory is used, or Downloads under
        // the internal files directory when external storage is not available.
        if (file == null) {
            File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            file = dir != null ? dir : new File(mContext.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        // A destination naming a directory ("dir/" or an existing one) gets the URL's file name.
        if (file.isDirectory() || file.getPath().endsWith("/") || request.mSubPathIsDir) {
            String name = request.mUri.getLastPathSegment();
            file = new File(file, name == null || name.length() == 0 ? "download" : name);
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_URI, request.mUri.toString());
        values.put(COLUMN_TITLE, request.mTitle == null ? null : request.mTitle.toString());
        values.put(COLUMN_DESCRIPTION, request.mDescription == null ? null : request.mDescription.toString());
        values.put(COLUMN_MEDIA_TYPE, request.mMimeType);
        values.put(COLUMN_HEADERS, request.mHeaders.toString());
        values.put(COLUMN_NETWORK_TYPES, request.mAllowedNetworkTypes);
        values.put(COLUMN_LOCAL_FILENAME, file.getAbsolutePath());
        values.put(COLUMN_LOCAL_URI, Uri.fromFile(file).toString());
        // A new row is pending, with no reason, a total of -1 for an unknown size, and nothing
        // downloaded yet.
        values.put(COLUMN_STATUS, STATUS_PENDING);
        values.put(COLUMN_REASON, 0);
        values.put(COLUMN_TOTAL_SIZE_BYTES, -1);
        values.put(COLUMN_BYTES_DOWNLOADED_SO_FAR, 0);
        // The worker starts only after the insert, so its first query finds the row.
        long id = db(mContext).insert(TABLE, null, values);
        start(id);
        return id;
    }

    /**
     * One row of the table, or null when the id is unknown. The caller closes the cursor.
     */
    Cursor query(long id) {
        Cursor c = db(mContext).query(TABLE, null, COLUMN_ID + "=?", new String[]{String.valueOf(id)},
                null, null, null);
        // The returned cursor already stands on the row, so callers read columns without moving
        // it.
        if (c.moveToFirst()) {
            return c;
        }
        c.close();
        return null;
    }

    public ParcelFileDescriptor openDownloadedFile(long id) throws FileNotFoundException {
        Cursor c = query(id);
        if (c == null) {
            throw new FileNotFoundException("No download " + id);
        }
        try {
            // Only a successful download opens. A pending, running, paused or failed one raises
            // FileNotFoundException, and so does a missing file.
            if (c.getInt(c.getColumnIndex(COLUMN_STATUS)) != STATUS_SUCCESSFUL) {
                throw new FileNotFoundException("Download " + id + " is not finished");
            }
            File file = new File(c.getString(c.getColumnIndex(COLUMN_LOCAL_FILENAME)));
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        } finally {
            c.close();
        }
    }

    void remove(long id) {
        // A live worker is told to stop and not to start again, which also cancels a start queued
        // by resume or restart.
        Worker worker = sWorkers.get(id);
        if (worker != null) {
            worker.mStop = STOP_REMOVE;
            worker.mStartNext = false;
        }
        Cursor c = query(id);
        if (c != null) {
            // The file goes first, then the row, then listeners are notified; later updates by the
            // stopping worker match no row.
            new File(c.getString(c.getColumnIndex(COLUMN_LOCAL_FILENAME))).delete();
            c.close();
            db(mContext).delete(TABLE, COLUMN_ID + "=?", new String[]{String.valueOf(id)});
            notifyChange(id);
        }
    }

    void pause(long id) {
        Worker worker = sWorkers.get(id);
        if (worker != null) {
            // The row is marked paused even when no worker is running. A worker that sees
            // STOP_PAUSE records its exact byte count when it stops.
            worker.mStop = STOP_PAUSE;
        }
        update(id, STATUS_PAUSED, PAUSED_UNKNOWN, null);
    }

    void resume(long id) {
        Cursor c = query(id);
        if (c == null) {
            return;
        }
        int status = c.getInt(c.getColumnIndex(COLUMN_STATUS));
        c.close();
        // Only a paused row resumes, whatever its reason: one waiting for Wi-Fi, for example, goes
        // back to pending and gets a worker that checks the network again.
        if (status == STATUS_PAUSED) {
            update(id, STATUS_PENDING, 0, null);
            startAfterWorker(id, STOP_PAUSE);
        }
    }

    void restart(long id) {
        Cursor c = query(id);
        if (c == null) {
            return;
        }
        // The old file is deleted and the counters reset, so the next worker starts at byte 0.
        new File(c.getString(c.getColumnIndex(COLUMN_LOCAL_FILENAME))).delete();
        c.close();
        ContentValues values = new ContentValues();
        values.put(COLUMN_BYTES_DOWNLOADED_SO_FAR, 0);
        values.put(COLUMN_TOTAL_SIZE_BYTES, -1);
        update(id, STATUS_PENDING, 0, values);
        // STOP_REMOVE makes a worker that is still running write no byte count over the reset row;
        // STOP_PAUSE would save its old count.
        startAfterWorker(id, STOP_REMOVE);
    }

    /**
     * Starts a worker for the id, or, while an earlier worker still runs, stops that one (with
     * stop) and lets it start the new one when it ends, so that two never write the same file.
     */
    private void startAfterWorker(long id, int stop) {
        // Worker.run removes the worker from the map under this same lock. So either the old
        // worker is still in the map and will see mStartNext, or it is gone and a new one starts
        // here; no start is lost between the two.
        synchronized (sWorkers) {
            Worker worker = sWorkers.get(id);
            if (worker == null) {
                start(id);
            } else {
                worker.mStop = stop;
                worker.mStartNext = true;
            }
        }
    }

    /**
     * Starts again the downloads that no thread of this process runs: those left pending or running
     * by an earlier process and those waiting for Wi-Fi.
     */
    public void resumeInterrupted() {
        // Example: if the process died mid-download, its row is left RUNNING with no thread. It
        // matches here and gets a worker, which resumes from the saved bytes when the file length
        // agrees with them.
        Cursor c = db(mContext).query(TABLE, new String[]{COLUMN_ID}, COLUMN_STATUS + " IN (?,?) OR ("
                        + COLUMN_STATUS + "=? AND " + COLUMN_REASON + "=?)",
                new String[]{String.valueOf(STATUS_PENDING), String.valueOf(STATUS_RUNNING),
                        String.valueOf(STATUS_PAUSED), String.valueOf(PAUSED_QUEUED_FOR_WIFI)}, null, null, null);
        try {
            while (c.moveToNext()) {
                long id = c.getLong(0);
                if (sWorkers.get(id) == null) {
                    start(id);
                }
            }
        } finally {
            c.close();
        }
    }

    private void start(long id) {
        Worker worker = new Worker(id);
        // Registered before the thread starts, so a pause or remove made right after enqueue finds
        // the worker.
        sWorkers.put(id, worker);
        new Thread(worker, "download-" + id).start();
    }

    /**
     * Puts status and reason into values, changing the caller's object in place, and notifies
     * listeners even when no row matched.
     */
    private boolean update(long id, int status, int reason, ContentValues values) {
        if (values == null) {
            values = new ContentValues();
        }
        values.put(COLUMN_STATUS, status);
        values.put(COLUMN_REASON, reason);
        boolean updated = db(mContext).update(TABLE, values, COLUMN_ID + "=?", new String[]{String.valueOf(id)}) > 0;
        notifyChange(id);
        return updated;
    }

    private void notifyChange(long id) {
        mContext.getContentResolver().notifyChange(ContentUris.withAppendedId(Downloads.CONTENT_URI, id), null);
    }

    private boolean onWifi() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // False when there is no connectivity service, no active network, or an active network
        // other than Wi-Fi.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * One download attempt for one id on its own thread; other threads steer it only through mStop
     * and mStartNext.
     */
    private class Worker implements Runnable {
        private final long mId;
        /**
         * Volatile: pause, remove, restart and resume write it from other threads, and the copy
         * loop reads it.
         */
        volatile int mStop;
        /**
         * Set when a resume or restart arrives while this worker is still running; run then starts
         * a fresh worker for the id.
         */
        volatile boolean mStartNext;

        Worker(long id) {
            mId = id;
        }

        @Override
        public void run() {
            try {
                download();
            } finally {
                // Removal and the mStartNext check share the lock with startAfterWorker, so a flag
                // set before this block is never missed.
                synchronized (sWorkers) {
                    sWorkers.remove(mId);
                    if (mStartNext) {
                        start(mId);
                    }
                }
            }
        }

        private void download() {
            // Reads everything it needs from the row once; a row that no longer exists ends the
            // worker without any change.
            Cursor c = query(mId);
            if (c == null) {
                return;
            }
            String url = c.getString(c.getColumnIndex(COLUMN_URI));
            String headers = c.getString(c.getColumnIndex(COLUMN_HEADERS));
            String mimeType = c.getString(c.getColumnIndex(COLUMN_MEDIA_TYPE));
            int networkTypes = c.getInt(c.getColumnIndex(COLUMN_NETWORK_TYPES));
            File file = new File(c.getString(c.getColumnIndex(COLUMN_LOCAL_FILENAME)));
            long done = c.getLong(c.getColumnIndex(COLUMN_BYTES_DOWNLOADED_SO_FAR));
            // Closed before any network work, so the cursor is not held during the download.
            c.close();

            // Stopped before it began: returns and leaves the row as pause, remove or restart set
            // it.
            if (mStop != 0) {
                return;
            }
            // All types are allowed by default (~0). A caller that cleared the mobile bit, for
            // example by allowing NETWORK_WIFI only, must wait for Wi-Fi. The row is then paused
            // with PAUSED_QUEUED_FOR_WIFI until resume or resumeInterrupted starts it again.
            if ((networkTypes & android.app.DownloadManager.Request.NETWORK_MOBILE) == 0 && !onWifi()) {
                update(mId, STATUS_PAUSED, PAUSED_QUEUED_FOR_WIFI, null);
                return;
            }
            // Resumes only when the file holds exactly the saved count. Progress is saved at most
            // every half second, so after a crash the file is often longer. For example, 1200
            // bytes on disk against 1000 saved means starting over, and the file is then
            // truncated.
            if (done != file.length()) {
                done = 0;
            }
            update(mId, STATUS_RUNNING, 0, null);
            HttpURLConnection conn = null;
            OutputStream out = null;
            // Failure reason reported by the catch: ERROR_FILE_ERROR only while the directory and
            // the file are being opened, ERROR_HTTP_DATA_ERROR otherwise.
            int reason = ERROR_HTTP_DATA_ERROR;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(20000);
                conn.setReadTimeout(20000);
                // Parses the "Name: value" lines written by addRequestHeader. The empty piece
                // after the last newline, and lines with no name before the colon, are skipped.
                for (String line : headers.split("\n")) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        conn.addRequestProperty(line.substring(0, colon), line.substring(colon + 1).trim());
                    }
                }
                if (done > 0) {
                    // Example: 1000 saved bytes ask for bytes=1000-.
                    conn.setRequestProperty("Range", "bytes=" + done + "-");
                }
                int code = conn.getResponseCode();
                // A 200 means the server ignored the range and is sending the whole file, so the
                // count restarts at 0 and the file is overwritten; only a 206 continues the
                // partial file.
                if (code == HttpURLConnection.HTTP_OK) {
                    done = 0;
                } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                    // A status of 400 or more is stored as the reason itself; any other status,
                    // such as 304, becomes ERROR_UNHANDLED_HTTP_CODE.
                    fail(code >= 400 ? code : ERROR_UNHANDLED_HTTP_CODE);
                    return;
                }
                long length = conn.getContentLength();
                ContentValues values = new ContentValues();
                // For a 206 the content length counts only the remaining bytes, so the total is
                // done plus that length: 1000 + 4000 = 5000. An unknown length stays -1.
                values.put(COLUMN_TOTAL_SIZE_BYTES, length < 0 ? -1 : done + length);
                if (mimeType == null) {
                    // The server's type is stored only when the request named none.
                    values.put(COLUMN_MEDIA_TYPE, conn.getContentType());
                }
                save(values);

                reason = ERROR_FILE_ERROR;
                File dir = file.getParentFile();
                if (dir != null && !dir.isDirectory()) {
                    dir.mkdirs();
                }
                // Appends when resuming; otherwise creates or truncates the file.
                out = new FileOutputStream(file, done > 0);
                reason = ERROR_HTTP_DATA_ERROR;
                InputStream in = conn.getInputStream();
                byte[] buffer = new byte[8192];
                long lastUpdate = System.currentTimeMillis();
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // The stop flag is read after each write, so the bytes already read are kept
                    // and counted.
                    if (mStop != 0) {
                        break;
                    }
                    // Progress reaches the row about every 500 ms rather than once per buffer.
                    if (System.currentTimeMillis() - lastUpdate > 500) {
                        lastUpdate = System.currentTimeMillis();
                        saveBytes(done);
                    }
                }
                out.close();
                // Set to null so the finally block does not close the stream twice.
                out = null;
                // On a pause, the exact count is saved and matches the file length, so the next
                // worker can resume with a Range request. After a remove or restart, nothing is
                // written.
                if (mStop == STOP_PAUSE) {
                    saveBytes(done);
                } else if (mStop == 0) {
                    values = new ContentValues();
                    values.put(COLUMN_BYTES_DOWNLOADED_SO_FAR, done);
                    // On success the total becomes the number of bytes actually received,
                    // replacing -1 or the header's value.
                    values.put(COLUMN_TOTAL_SIZE_BYTES, done);
                    update(mId, STATUS_SUCCESSFUL, 0, values);
                    sendComplete();
                }
            } catch (IOException e) {
                // An I/O error after a stop was requested is not reported as a failure.
                if (mStop == 0) {
                    fail(reason);
                }
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        private void saveBytes(long done) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_BYTES_DOWNLOADED_SO_FAR, done);
            save(values);
        }

        private void save(ContentValues values) {
            // Progress writes leave status and reason unchanged.
            db(mContext).update(TABLE, values, COLUMN_ID + "=?", new String[]{String.valueOf(mId)});
            notifyChange(mId);
        }

        private void fail(int reason) {
            // Marks the row failed and sends the same completion broadcast as a success.
            update(mId, STATUS_FAILED, reason, null);
            sendComplete();
        }

        private void sendComplete() {
            Intent intent = new Intent(ACTION_DOWNLOAD_COMPLETE);
            intent.putExtra(EXTRA_DOWNLOAD_ID, mId);
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
        }
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                    "core_downloads.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // AUTOINCREMENT keeps SQLite from reusing the id of a removed row.
            db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_URI + " TEXT, " + COLUMN_TITLE + " TEXT, " + COLUMN_DESCRIPTION + " TEXT, "
                    + COLUMN_MEDIA_TYPE + " TEXT, " + COLUMN_HEADERS + " TEXT, " + COLUMN_NETWORK_TYPES + " INTEGER, "
                    + COLUMN_LOCAL_FILENAME + " TEXT, " + COLUMN_LOCAL_URI + " TEXT, " + COLUMN_STATUS + " INTEGER, "
                    + COLUMN_REASON + " INTEGER, " + COLUMN_TOTAL_SIZE_BYTES + " INTEGER, "
                    + COLUMN_BYTES_DOWNLOADED_SO_FAR + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * What to download and where; the setters mirror the platform's request.
     */
    public static class Request {
        private final Uri mUri;
        private CharSequence mTitle;
        private CharSequence mDescription;
        private File mDestination;
        private boolean mSubPathIsDir;
        private String mMimeType;
        /**
         * All bits set: every network type is allowed until setAllowedNetworkTypes narrows it.
         */
        private int mAllowedNetworkTypes = ~0;
        /**
         * addRequestHeader builds this as "Name: value" lines, and enqueue stores it as one
         * string.
         */
        private final StringBuilder mHeaders = new StringBuilder();

        public Request(Uri uri) {
            mUri = uri;
        }

        public Request setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Request setDescription(CharSequence description) {
            mDescription = description;
            return this;
        }

        public Request setDestinationUri(Uri uri) {
            // Only the path of the URI is kept.
            mDestination = new File(uri.getPath());
            return this;
        }

        public Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            mDestination = new File(Environment.getExternalStoragePublicDirectory(dirType), subPath);
            // A subPath ending in / marks a directory, so enqueue appends the URL's last path
            // segment: "apps/" gives <public dir>/apps/<name>.
            mSubPathIsDir = subPath.endsWith("/");
            return this;
        }

        public Request setAllowedNetworkTypes(int flags) {
            // Flags as in the platform's Request; the worker tests only the NETWORK_MOBILE bit.
            mAllowedNetworkTypes = flags;
            return this;
        }

        /**
         * This manager shows no notification and keeps no downloads list, so there is nothing to set.
         */
        public Request setShowRunningNotification(boolean show) {
            return this;
        }

        /**
         * Ignored, like setShowRunningNotification.
         */
        public Request setVisibleInDownloadsUi(boolean isVisible) {
            return this;
        }

        public Request setMimeType(String mimeType) {
            mMimeType = mimeType;
            return this;
        }

        public Request addRequestHeader(String header, String value) {
            // A null value adds nothing. Otherwise one "Name: value" line is appended, and since
            // the worker adds each line, repeated names are all sent.
            if (value != null) {
                mHeaders.append(header).append(": ").append(value).append('\n');
            }
            return this;
        }
    }
}

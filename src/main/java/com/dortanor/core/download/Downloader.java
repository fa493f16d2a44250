/*
 * Wraps the package's DownloadManager behind id-based calls: enqueue, remove, pause, resume and
 * restart pass straight through, while every getter runs its own query for the id and reads one
 * column from the returned cursor. Apart from the manager, no state is kept, so each getter call
 * opens and closes a separate cursor.
 */
package com.dortanor.core.download;

import android.content.Context;
import android.database.Cursor;

import static android.app.DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR;
import static android.app.DownloadManager.COLUMN_LOCAL_URI;
import static android.app.DownloadManager.COLUMN_REASON;
import static android.app.DownloadManager.COLUMN_STATUS;
import static android.app.DownloadManager.COLUMN_TOTAL_SIZE_BYTES;

/**
 * What the app asks of its downloads, by id. Status and reason values are those of
 * android.app.DownloadManager (STATUS_PENDING 1, RUNNING 2, PAUSED 4, SUCCESSFUL 8, FAILED 16);
 * an unknown id has status -1.
 */
public class Downloader {

    private final DownloadManager mDownloadManager;

    public Downloader(Context context) {
        mDownloadManager = new DownloadManager(context);
    }

    public DownloadManager getDownloadManager() {
        return mDownloadManager;
    }

    public long download(DownloadManager.Request request) {
        return mDownloadManager.enqueue(request);
    }

    public void remove(long id) {
        mDownloadManager.remove(id);
    }

    public void pauseDownload(long id) {
        mDownloadManager.pause(id);
    }

    public void resumeDownload(long id) {
        mDownloadManager.resume(id);
    }

    public void reStartDownload(long id) {
        mDownloadManager.restart(id);
    }

    public int getStatusById(long id) {
        return getInt(id, COLUMN_STATUS, -1);
    }

    public int getPausedReason(long id) {
        return getInt(id, COLUMN_REASON, 0);
    }

    public int getReason(long id) {
        return getInt(id, COLUMN_REASON, 0);
    }

    /**
     * [0] bytes so far, [1] total bytes (-1 while unknown).
     */
    public int[] getDownloadBytes(long id) {
        // The two values come from two separate queries, so for a running download they can belong
        // to different moments; the -1 given here is used only when the second query returns no
        // cursor.
        return new int[]{getInt(id, COLUMN_BYTES_DOWNLOADED_SO_FAR, 0), getInt(id, COLUMN_TOTAL_SIZE_BYTES, -1)};
    }

    /**
     * The file's "file://" URI, for ContentResolver.openFileDescriptor; null for an unknown id.
     */
    public String getFileName(long id) {
        return getString(id, COLUMN_LOCAL_URI);
    }

    /**
     * A column by the platform's name, such as "description" or "media_type"; null when unknown.
     */
    public String getString(long id, String column) {
        Cursor c = mDownloadManager.query(id);
        if (c == null) {
            return null;
        }
        // The cursor is closed in finally on every path, and a column the cursor lacks gives null
        // instead of a read at index -1.
        try {
            int index = c.getColumnIndex(column);
            return index < 0 ? null : c.getString(index);
        } finally {
            c.close();
        }
    }

    /**
     * The fallback is returned only when query gives no cursor; with a cursor, the value is read
     * straight from the named column.
     */
    private int getInt(long id, String column, int unknown) {
        Cursor c = mDownloadManager.query(id);
        if (c == null) {
            return unknown;
        }
        try {
            return c.getInt(c.getColumnIndex(column));
        } finally {
            c.close();
        }
    }
}

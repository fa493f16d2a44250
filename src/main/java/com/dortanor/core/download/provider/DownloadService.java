/*
 * Each start resumes interrupted downloads through a fresh Downloader and then stops itself;
 * START_NOT_STICKY means the system won't recreate the service after its process is killed.
 */
package com.dortanor.core.download.provider;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dortanor.core.download.Downloader;

/**
 * Started by the action in string provider_action before the app downloads: starts again the
 * downloads that no thread runs any more (left by an earlier process, or waiting for Wi-Fi).
 */
public class DownloadService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Downloader(this).getDownloadManager().resumeInterrupted();
        // Passing startId stops the service only if no later start has arrived in the meantime.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

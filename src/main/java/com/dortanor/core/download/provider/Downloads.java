/*
 * Holds only the notification URI constant, and the private constructor keeps the class from being
 * instantiated.
 */
package com.dortanor.core.download.provider;

import android.net.Uri;

/**
 * The URI the downloads notify: each change of a download notifies CONTENT_URI/id.
 */
public final class Downloads {

    public static final Uri CONTENT_URI = Uri.parse("content://com.dortanor.core.downloads/my_downloads");

    private Downloads() {
    }
}

/*
 * Static wrappers over the package manager and activity intents. They open a viewer or installer
 * for a file uri, check whether a package is installed, and launch an installed app.
 */
package com.dortanor.core.utils.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class ApkUtils {

    public static void installApk(Context context, Uri uri, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        // NEW_TASK lets a non-activity context start the screen. The read grant lets the receiving
        // app open a content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public static boolean isPackageExists(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package shows up only as this exception, which becomes false.
            return false;
        }
    }

    /** Launches the app's launcher activity, if it has one. */
    public static void startApp(Context context, String pkg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}

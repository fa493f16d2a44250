/*
 * A broadcast receiver marked deprecated whose onReceive ignores every intent it is given.
 */
package com.dortanor.meitao.providers.downloads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

@Deprecated
public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}

/*
 * Broadcast receiver marked deprecated whose onReceive ignores every intent it gets.
 */
package com.dortanor.meitao.mydownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

@Deprecated
public class ApkInstallBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}

/*
 * Reacts to system DownloadManager broadcasts. On a completed download it reads the download's
 * status, file URI and description through Downloader. If the description parses as PushInfo, it
 * records the id as a launch-screen or dialog ad. Otherwise it treats the download as an ordinary
 * file, installing APKs and showing a toast and an optional notification. Failed downloads get a
 * toast worded by failure reason, and clicks on the system download notification open the
 * downloads list.
 */
package com.dortanor.meitao.download.receiver;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dortanor.core.download.Downloader;
import com.dortanor.core.utils.common.ApkUtils;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.R;
import com.dortanor.meitao.ad.Advertise;
import com.dortanor.meitao.push.PushInfo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Random;

public class DownLoadBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Set only by the one-argument constructor; the no-argument constructor leaves it false, so no
	 * completion notification is posted.
	 */
	private boolean mShowCompleteNotification;

	public DownLoadBroadcastReceiver() {
		super();

	}

	public DownLoadBroadcastReceiver(boolean showNotification) {
		this.mShowCompleteNotification = showNotification;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		onReceivedDownloadNotification(context, intent);
	}

	private void onReceivedDownloadNotification(Context context, Intent intent) {
		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
			// -1 is the fallback when the intent carries no id, and it is passed to Downloader
			// unchanged.
			final long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			final Downloader downloader = new Downloader(context);
			int status = downloader.getStatusById(downloadId);
			String uriString = downloader.getFileName(downloadId);
			String des = downloader.getString(downloadId, DownloadManager.COLUMN_DESCRIPTION);
			if (status == DownloadManager.STATUS_SUCCESSFUL) {
				
				try{
					// Ad downloads carry PushInfo JSON in their description. Any exception while
					// parsing it or reading the ad type sends the download to the ordinary-file
					// path in the catch block. A parsed ad type other than 0 or 1 is neither saved
					// nor handled further.
					PushInfo pushinfo = JSON.parseObject(des, PushInfo.class);
					Advertise advertise = new Advertise(context);
					
					if (pushinfo.getAdType() == 0){
						DebugLog.e("闪屏广告-----");
						advertise.saveAd("ad_launch_download_id", downloadId);
					}
					else if (pushinfo.getAdType() == 1){
						DebugLog.e("弹窗广告-----");
						advertise.saveAd("ad_dialog_download_id", downloadId);
						
					}
				}catch(Exception e){
					DebugLog.i(e.getMessage());
					
					// The descriptor is opened and closed straight away; a missing file or I/O
					// error is only logged, and the install and toast steps still run.
					Uri mUri = Uri.parse(uriString);
					ParcelFileDescriptor file;
					try {
						file = context.getContentResolver().openFileDescriptor(mUri, "r");
						file.close();
					} catch (FileNotFoundException e1) {
						DebugLog.e("FileNotFoundException-----");
					} catch (IOException e1) {
						DebugLog.e("IOException-----");
					}
					
					final String mimeType = downloader.getString(downloadId, DownloadManager.COLUMN_MEDIA_TYPE);
					DebugLog.e("mimeType-----" + mimeType);
					// Only the APK MIME type triggers an install; any other file just gets the
					// toast.
					if ("application/vnd.android.package-archive".equals(mimeType)) {
						ApkUtils.installApk(context, mUri, mimeType);
					}
					Toast.makeText(context, context.getString(R.string.DownloadComplete), Toast.LENGTH_SHORT).show();
					if (mShowCompleteNotification)
						showNotification(context, context.getString(R.string.DownloadComplete), uriString,
								context.getString(R.string.DownloadComplete));
				}
			
				
				
				
			} else if (status == DownloadManager.STATUS_FAILED) {
				final int reason = downloader.getReason(downloadId);
				String message = null;
				// Disk, HTTP and redirect errors each get their own message; any other reason code
				// falls through the default label into the ERROR_UNKNOWN message.
				switch (reason) {

					case DownloadManager.ERROR_DEVICE_NOT_FOUND:
					case DownloadManager.ERROR_FILE_ERROR:
					case DownloadManager.ERROR_INSUFFICIENT_SPACE:
						message = context.getString(R.string.DownloadErrorDisk);
						break;

					case DownloadManager.ERROR_HTTP_DATA_ERROR:
					case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
						message = context.getString(R.string.DownloadErrorHttp);
						break;

					case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
						message = context.getString(R.string.DownloadErrorRedirection);
						break;

					default:
						// Unknown reason.
					case DownloadManager.ERROR_UNKNOWN:
						message = context.getString(R.string.DownloadErrorUnknown);
						break;
				}
				Toast.makeText(context,
						String.format(context.getString(R.string.DownloadFailedWithErrorMessage), message),
						Toast.LENGTH_SHORT).show();
			}
		} else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
			// FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an activity.
			final Intent i = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}

	

	/**
	 * Show a notification.
	 * 
	 * @param c
	 *            The Context.
	 * @param notificationTitle
	 *            The new notification title.
	 * @param title
	 *            The notification title.
	 * @param message
	 *            The notification message.
	 */
	private void showNotification(Context c, String notificationTitle, String title, String message) {

		final Intent notificationIntent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
		final PendingIntent contentIntent = PendingIntent.getActivity(c, 0, notificationIntent, 0);

		final Notification notification = new NotificationCompat.Builder(c)
				.setSmallIcon(android.R.drawable.stat_sys_download_done).setTicker(notificationTitle)
				.setContentTitle(title).setContentText(message).setContentIntent(contentIntent).build();

		// Auto-cancel removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		final NotificationManager manager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		// A random id keeps each completion notification from replacing the previous one.
		manager.notify(new Random().nextInt(), notification);
	}
}

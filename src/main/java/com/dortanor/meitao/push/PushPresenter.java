/*
 * Turns a push payload into either a tray notification or a background image download. pareseJson
 * parses the JSON into the shared mPushInfo field, drops the push outside its start and end times,
 * queues its back target on PushStack, then posts a notification when silent is 0 or downloads the
 * ad image otherwise. sendUpdateNotification and getIntent read mPushInfo, so they depend on
 * pareseJson having set it first. Each download registers its own completion receiver before it is
 * queued.
 */
package com.dortanor.meitao.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.dortanor.core.download.DownloadManager;
import com.dortanor.core.download.Downloader;
import com.dortanor.core.utils.common.DeviceUtils;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.template.TemplateClass;
import com.dortanor.meitao.app.template.Templates;
import com.dortanor.meitao.download.receiver.DownLoadBroadcastReceiver;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Random;

public class PushPresenter {
    /**
     * The last parsed payload; each pareseJson call overwrites it, and the notification methods
     * read it.
     */
    PushInfo mPushInfo;

    /**
     * 解析通知内容
     */
    public boolean pareseJson(Context context, String content)
    {
        // Returns true only when a notification was posted; empty content, an expired window, a
        // silent push and any exception all give false.
        try
        {
            if (!TextUtils.isEmpty(content))
            {
                // Malformed JSON makes fastjson throw, which ends in the catch below.
                mPushInfo = JSON.parseObject(content, PushInfo.class);
                //判断时间区间
                if(mPushInfo.getStartTime() > System.currentTimeMillis() || System.currentTimeMillis() > mPushInfo.getEndTime())
                {
                    // Both bounds are compared with System.currentTimeMillis, so they are epoch
                    // milliseconds: with start 1000, end 2000 and now 2500 the push is dropped.
                    return false;
                }
                //加入backStack
                if(!TextUtils.isEmpty(mPushInfo.getBackTemplate())) {
                    // This runs before the silent check, so silent pushes queue a back target too;
                    // template "detail" and query "id=7" give "detail-id=7", which PushStack skips
                    // if the same string is already stacked.
                    String back = mPushInfo.getBackTemplate()+"-"+mPushInfo.getBackQuery();
                    PushStack.pushStack(back);
                }
                //判断是否展示到通知栏 0：展示
                if(mPushInfo.getSilent()==0){
                    // Only this branch returns true, and the caller records statistics only on
                    // true.
                    DebugLog.d("silent == 0---");
                    sendUpdateNotification(context);
                    return true;
                }
                else {
                    // Silent pushes download the ad image for adType 0 or 1 and still return
                    // false; any other adType does nothing.
                    if(mPushInfo.getAdType()==0)
                    {
                        downLoad(mPushInfo.getAdImgUrl(), context, mPushInfo);
                    }else if(mPushInfo.getAdType()==1)
                    {
                        downLoad(mPushInfo.getAdImgUrl(), context, mPushInfo);
                    }
                }

            }
        }
        catch (Exception e)
        {
            DebugLog.e(e.getMessage());
        }
        return false;
    }


    /**
     * 通知栏展示
     *
     * @param context
     *            上下文参数
     */
    @SuppressLint("InlinedApi")
    public void sendUpdateNotification(Context context)
    {
        // A custom layout shows the app icon, title and text; the same RemoteViews is also
        // assigned straight to the built Notification's contentView below.
        RemoteViews notifyView = new RemoteViews(context.getPackageName(), R.layout.notify_custom);
        notifyView.setImageViewResource(R.id.notify_icon, R.drawable.icon);
        notifyView.setTextViewText(R.id.notify_title, mPushInfo.getTitle() );
        notifyView.setTextViewText(R.id.notify_text, mPushInfo.getText() );
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setContent(notifyView)
                .setContentIntent(getIntent(context))
                .setWhen(System.currentTimeMillis())
                .setTicker(mPushInfo.getTicker())
                .setOngoing(false)
                .setSmallIcon(R.drawable.icon);
        if (DeviceUtils.hasJellyBean()) {
            mBuilder.setPriority(Notification.PRIORITY_DEFAULT);
        }
        Notification notify = mBuilder.build();
        notify.contentView = notifyView;
        // Plain assignment replaces any flags the builder set, leaving only auto-cancel, so
        // tapping the notification dismisses it.
        notify.flags = Notification.FLAG_AUTO_CANCEL;
        Random random = new Random();
        // A random id makes each push its own notification instead of replacing the previous one,
        // unless two random ids happen to collide.
        int notifyId = random.nextInt();
        if (mNotificationManager != null)
            mNotificationManager.notify(notifyId, notify);
    }

    /**
     * 得到意图
     *
     * @param context
     *            上下文参数
     * @return 返回意图
     */
    private PendingIntent getIntent(Context context)
    {
        Intent intent = new Intent();
        Bundle bundle=new Bundle();
        // Extras carry the template, the query and a push flag to the activity that is opened.
        bundle.putString("template", mPushInfo.getTemplate());
        bundle.putString("query", mPushInfo.getQuery());
        bundle.putBoolean("push", true);
        try
        {
            // The activity class comes from reflection: the payload's template must equal the name
            // of a field in Templates, and that field's TemplateClass annotation supplies the
            // class.
            Field field =
                    Templates.class.getDeclaredField(mPushInfo.getTemplate());
            TemplateClass moduleClass =
                    field.getAnnotation(TemplateClass.class);
            Class<?> mClass = moduleClass.template();
            intent.setClass(context, mClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
        }
        catch (Exception e)
        {
            // If the lookup fails, only the log runs, so the PendingIntent wraps an intent with no
            // class, flags or extras.
            DebugLog.i(e.getMessage());
        }
        // Uptime gives each push its own request code, so FLAG_UPDATE_CURRENT does not overwrite
        // the extras of an earlier push's PendingIntent; the long is truncated to int.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context,
                        (int)SystemClock.uptimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    //开始下载
    public long downLoad(String url, Context context, PushInfo pushInfo)
    {
        // Starts the service named by provider_action (in this package: Android 5+ refuses an
        // implicit service intent) before the download is queued.
        context.getApplicationContext().startService(
                new Intent(context.getResources()
                        .getString(R.string.provider_action)).setPackage(context.getPackageName()));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.DOWNLOAD_COMPLETE");
        // Each call registers a completion receiver that handles only this download, then goes.
        final long[] downloadId = {-1};
        context.getApplicationContext().registerReceiver(
                new DownLoadBroadcastReceiver() {
                    @Override
                    public void onReceive(Context c, Intent intent) {
                        // downloadId is a one-element array so this anonymous receiver can read
                        // the id that is assigned only after the download is queued; until then it
                        // holds -1.
                        if (intent.getLongExtra("extra_download_id", -1) == downloadId[0]) {
                            // Unregistering before delegating means the receiver handles its own
                            // download once and then stops listening.
                            c.getApplicationContext().unregisterReceiver(this);
                            super.onReceive(c, intent);
                        }
                    }
                }, intentFilter);
        Downloader downloader =new Downloader(context);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The whole PushInfo travels as JSON in the request description.
        request.setTitle(pushInfo.getTitle());request.setDescription(JSON.toJSONString(pushInfo));
        File dir = new File(Environment.getExternalStorageDirectory()
                + File.separator
                + "Android/data/com.dortanor.meitao/flash");
        // The flash folder under the app's path on external storage is created when it is missing
        // or is not a directory.
        if (!dir.exists()||!dir.isDirectory()) {
            dir.mkdirs();
        }
        // Files are named by the current millis, giving names such as <millis>.png.
        request.setDestinationUri(Uri.fromFile(new File(dir, System.currentTimeMillis() + ".png")));
        request.setAllowedNetworkTypes(2);
        request.setShowRunningNotification(false);
        request.setVisibleInDownloadsUi(false);
        // Storing the returned id in the array is what lets the receiver above match its
        // completion broadcast.
        return downloadId[0] = downloader.download(request);
    }
}

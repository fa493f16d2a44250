/*
 * Keeps downloaded advertisements addressed by a preference key that maps to a download id, with
 * -1 meaning no id is stored. saveAd writes the id, checkAdIsExists and showAd read it back, and
 * showAd decodes the finished download into an ImageView. checkAdisValid and action both parse the
 * download's "description" column as JSON into a PushInfo. The first tests its time window, and
 * the second opens a template from its query and template fields. showAdDialog combines these for
 * the dialog key, and removeAd deletes both the download and the key once an ad has been used.
 */
package com.dortanor.meitao.ad;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.dortanor.core.download.Downloader;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.setting.SettingUtils;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.template.TemplateUtils;
import com.dortanor.meitao.push.PushInfo;
import com.dortanor.meitao.statistic.umengstat.UmengStat;

import java.io.FileDescriptor;

public class Advertise implements IAd {
    /**
     * Preference keys for the launch-screen ad and the dialog ad; each key holds at most one
     * download id.
     */
    public static final String KEY_FLASH_ID = "ad_launch_download_id";
    public static final String KEY_DIALOG_ID = "ad_dialog_download_id";
    private Context mContext;
    private Downloader mDownloader;
    /**
     * Cached dialog. Null means none is built, and both dismiss paths set it back to null so the
     * next showAdDialog builds a new one.
     */
    private Dialog adDialog = null;

    public Advertise(Context context) {
        mContext = context;
        mDownloader = new Downloader(mContext);
    }

    @Override
    public long getAdId(String key) {
        // -1 is the default returned when nothing is stored for the key, and checkAdIsExists
        // relies on exactly this value.
        return SettingUtils.getSharedPreferences(mContext, key, -1L);
    }

    @Override
    public void showAd(String key, ImageView image) {
        if (checkAdIsExists(key)) {
            // 存在广告
            showAdById(image, getAdId(key));
        }
    }

    @Override
    public void saveAd(String key, long id) {
        SettingUtils.setEditor(mContext, key, id);
    }

    @Override
    public void removeAd(String key) {
        if (checkAdIsExists(key)) {
            // The download is removed before the key, while getAdId can still return the id.
            mDownloader.remove(getAdId(key));
            SettingUtils.remove(mContext, key);
        }
    }

    @Override
    public boolean checkAdIsExists(String key) {
        long adId = getAdId(key);
        if (adId != -1) {
            return true;
        }
        return false;
    }

    private void showAdById(ImageView image, long adId) {
        try {
            ParcelFileDescriptor pfd = mDownloader.getDownloadManager().openDownloadedFile(adId);
            FileDescriptor fd = pfd.getFileDescriptor();
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fd);
            pfd.close();
            image.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void action(long adId) {
        // Only a finished download is read; for any other status nothing happens.
        if (mDownloader.getStatusById(adId) == DownloadManager.STATUS_SUCCESSFUL) {
            String description = mDownloader.getString(adId, "description");
            PushInfo info = JSON.parseObject(description, PushInfo.class);
            if (info != null) {
                Bundle bundle = new Bundle();
                bundle.putString("query", info.getQuery());
                bundle.putString("template", info.getTemplate());
                TemplateUtils.startTemplate(mContext, -1, bundle);
            }
        }
    }

    @Override
    public boolean checkAdisValid(long adId) {
        boolean result = false;
        if (mDownloader.getStatusById(adId) == DownloadManager.STATUS_SUCCESSFUL) {
            String description = mDownloader.getString(adId, "description");
            PushInfo info = JSON.parseObject(description, PushInfo.class);
            // Both ends are inclusive: with startTime 1000 and endTime 2000, a current time of
            // exactly 2000 is valid and 2001 is not. A description that parses to null gives
            // false.
            if (info != null && info.getStartTime() <= System.currentTimeMillis() && System.currentTimeMillis() <= info.getEndTime()) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    public void showAdDialog(Context context) {
        try {
            // The ad must be both stored and inside its time window, otherwise no dialog is built
            // or shown.
            if (checkAdIsExists(KEY_DIALOG_ID) && checkAdisValid(getAdId(KEY_DIALOG_ID))) {
                if (null == adDialog) {
                    adDialog = new Dialog(context, R.style.dialog);
                    // Neither back nor an outside touch dismisses it, so the dialog closes only
                    // through the image or the cancel view.
                    adDialog.setCancelable(false);
                    LayoutInflater mLayoutInflater = LayoutInflater.from(context);
                    View view = mLayoutInflater.inflate(R.layout.dialog_ad, null);
                    adDialog.setContentView(view);
                    adDialog.setCanceledOnTouchOutside(false);

                    ImageView btnCancel = (ImageView) view.findViewById(R.id.ad_dialog_cancel);
                    ImageView image = (ImageView) view.findViewById(R.id.ad_dialog_image);
                    showAd(KEY_DIALOG_ID, image);
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (adDialog != null && adDialog.isShowing()) {
                                adDialog.cancel();
                                adDialog = null;
                            }
                            // action runs before removeAd because removeAd clears the stored id
                            // that getAdId reads here.
                            action(getAdId(KEY_DIALOG_ID));
                            removeAd(KEY_DIALOG_ID);
                            umengStatDialogAD("navigation_small_ad_see");
                        }
                    });
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (adDialog != null && adDialog.isShowing()) {
                                adDialog.cancel();
                                adDialog = null;
                            }
                            removeAd(KEY_DIALOG_ID);
                            umengStatDialogAD("navigation_small_ad_pass");

                        }
                    });
                    adDialog.show();
                } else if (adDialog != null && !adDialog.isShowing()) {
                    adDialog.show();
                    umengStatDialogAD("navigation_small_ad_see");
                }
            }
        } catch (Exception e) {
            DebugLog.i(e.getMessage());
        }
    }

    private void umengStatDialogAD(String key) {
        // Every dialog event is also counted under the shared big-ad event.
        UmengStat.onEvent(mContext, key);
        UmengStat.onEvent(mContext, "navigation_big_ad");
    }

}

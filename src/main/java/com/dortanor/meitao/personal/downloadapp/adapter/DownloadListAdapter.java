/*
 * Renders one row per App with an icon, a title, a description and a status button whose label,
 * colours and progress bar reflect the app's DownloadManager entry. Each row reads the download id
 * saved in shared preferences under "id_" plus the app id. An id of 0 means no download yet, and
 * the button then shows an open or download label depending on whether the package is installed.
 * Clicks never act here: the button posts the App on the default EventBus and the activity decides
 * what to do. Every getView re-reads state from the Downloader, so notifying the adapter refreshes
 * progress.
 */
package com.dortanor.meitao.personal.downloadapp.adapter;

import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortanor.core.adapter.MyBaseAdapter;
import com.dortanor.core.download.Downloader;
import com.dortanor.core.utils.common.ActivityUtils;
import com.dortanor.core.utils.common.ApkUtils;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.setting.SettingUtils;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.App;
import com.dortanor.meitao.app.utils.CuliuImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.greenrobot.event.EventBus;

public class DownloadListAdapter extends MyBaseAdapter<App> {
    /**
     * Supplied by the activity from its presenter, so rows and click handling query the same
     * downloads.
     */
    private Downloader mDownloader;

    public DownloadListAdapter(Context context, Downloader downloader) {
        super(context);
        this.mDownloader = downloader;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // The icon is one sixth of the screen width for both its layout and its decode size. For
        // example, a 1080 px wide screen gives 180×180 icons.
        int[] size = ActivityUtils.getScreenSize(mContext);
        // A row is inflated only when no recycled view is available. Its holder is kept in the
        // view's tag so later binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.download_more_app_item, null);
            holder = new ViewHolder();
            holder.iv_app = (ImageView) convertView.findViewById(R.id.iv_app);
            RelativeLayout.LayoutParams imagePrams = new RelativeLayout.LayoutParams(size[0] / 6, size[0] / 6);
            holder.iv_app.setLayoutParams(imagePrams);
            holder.tv_app_title = (TextView) convertView.findViewById(R.id.tv_app_title);
            holder.tv_app_title = (TextView) convertView.findViewById(R.id.tv_app_title);
            holder.tv_app_download_progress = (TextView) convertView.findViewById(R.id.tv_app_download_progress);
            holder.tv_app_describe = (TextView) convertView.findViewById(R.id.tv_app_describe);
            holder.pb_app_download_progress = (ProgressBar) convertView.findViewById(R.id.pb_app_download_progress);
            holder.fl_download = (FrameLayout) convertView.findViewById(R.id.fl_download);
            holder.ly = (LinearLayout) convertView.findViewById(R.id.download_more_app_item_ly);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final App app = mData.get(position);
        holder.tv_app_title.setText(app.getTitle());
        holder.tv_app_describe.setText(app.getDescription());

        //先获取id
        long id = SettingUtils.getSharedPreferences(mContext, "id_" + app.getId(), 0L);

        if (id != 0l) {
            //这里就进行下载状态的更新
            int status = mDownloader.getStatusById(id);
            // A pending download has no byte count yet, so it gets an indeterminate bar; every
            // other status shows real progress.
            holder.pb_app_download_progress.setIndeterminate(status == DownloadManager.STATUS_PENDING);
            if (status != DownloadManager.STATUS_PENDING) {
                // Index 0 is used as progress and index 1 as max. For example, 512000 of 2048000
                // bytes shows a quarter-filled bar.
                int[] bytesAndStatus = mDownloader.getDownloadBytes(id);
                holder.pb_app_download_progress.setProgress(bytesAndStatus[0]);
                holder.pb_app_download_progress.setMax(bytesAndStatus[1]);
            }
            // The bar shows only while a download is pending, running or paused, and is hidden
            // once it has succeeded or failed.
            if (status != DownloadManager.STATUS_FAILED && status != DownloadManager.STATUS_SUCCESSFUL) {
                holder.pb_app_download_progress.setVisibility(View.VISIBLE);
            } else {
                holder.pb_app_download_progress.setVisibility(View.GONE);
            }
            holder.tv_app_download_progress.setText(getStatusString(id, status, holder.tv_app_download_progress, app));

        } else {
            if (ApkUtils.isPackageExists(mContext, app.getPackageName().trim())) {
                holder.tv_app_download_progress.setText("打开");
            } else {
                holder.tv_app_download_progress.setText("下载");
            }

        }
        //通过id 更新状态信息信息
        holder.tv_app_download_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(app);
            }
        });
        // The whole row is clickable only before any download and while the app is not installed.
        // It forwards to the button with performClick, so both go through the same handler.
        if (id == 0l && !ApkUtils.isPackageExists(mContext, app.getPackageName().trim())) {
            holder.ly.setClickable(true);

            holder.ly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.tv_app_download_progress.performClick();
                }
            });
        } else {
            // Once a download exists or the app is installed, only the button reacts.
            holder.ly.setClickable(false);
        }
        CuliuImageLoader.getInstance().display(holder.iv_app, app.getImgUrl(),
                R.drawable.loading_product, size[0] / 6, size[0] / 6,
                null, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        // The background is cleared to fully transparent once the icon has loaded;
                        // until then the loading_product placeholder is shown.
                        holder.iv_app.setBackgroundColor(Color
                                .parseColor("#00000000"));
                    }
                });

        return convertView;
    }

    /**
     * Styles the button as a side effect and returns its label. Pending and running rows get a
     * transparent background with white text; all other known statuses get bg_textview with red
     * text. An unknown status only logs and returns an empty string.
     */
    private String getStatusString(long downloadId, int status, TextView tv_app_operate, App app) {
        String string = "";
        switch (status) {
            case DownloadManager.STATUS_PENDING:
            case DownloadManager.STATUS_RUNNING:
                tv_app_operate.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
                tv_app_operate.setTextColor(mContext.getResources().getColor(R.color.white));
                string = mContext.getString(R.string.pause_more_download);
                break;

            case DownloadManager.STATUS_PAUSED:
                tv_app_operate.setBackgroundResource(R.drawable.bg_textview);
                tv_app_operate.setTextColor(mContext.getResources().getColor(R.color.native_font_color_red));
                // The paused reason is unboxed for the switch. Being queued for Wi-Fi gets its own
                // label; every other reason gets the resume label.
                Integer id = mDownloader.getPausedReason(downloadId);
                switch (id) {
                    case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
                        string = mContext.getString(R.string.download_more_queued);
                        break;
                    default:
                        string = mContext.getString(R.string.resume_more_download);
                }
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                // A successful download shows the open label if the package is now installed,
                // otherwise the success label, with the same styling either way.
                if (ApkUtils.isPackageExists(mContext, app.getPackageName().trim())) {
                    tv_app_operate.setBackgroundResource(R.drawable.bg_textview);
                    tv_app_operate.setTextColor(mContext.getResources().getColor(R.color.native_font_color_red));
                    string = mContext.getString(R.string.download_more_open);
                } else {
                    tv_app_operate.setBackgroundResource(R.drawable.bg_textview);
                    tv_app_operate.setTextColor(mContext.getResources().getColor(R.color.native_font_color_red));
                    string = mContext.getString(R.string.download_more_success);
                }
                break;
            case DownloadManager.STATUS_FAILED:
                tv_app_operate.setBackgroundResource(R.drawable.bg_textview);
                tv_app_operate.setTextColor(mContext.getResources().getColor(R.color.native_font_color_red));
                string = mContext.getString(R.string.download_more_error);
                break;
            default:
                DebugLog.e("Unknown status: ");
                break;
        }
        return string;
    }

    /**
     * Caches a row's child views so a recycled row can be rebound without looking them up again.
     */
    public static class ViewHolder {
        public ImageView iv_app;
        public TextView tv_app_title;
        public TextView tv_app_describe;
        public TextView tv_app_download_progress;
        public ProgressBar pb_app_download_progress;
        public FrameLayout fl_download;
        public LinearLayout ly;
    }
}

/*
 * Drives the app-download list screen. It requests pages of the app list, starts APK downloads
 * through a Downloader, and maps each download's status to a button background and text. It also
 * reacts to download changes and completions. onUiReady registers a downloads-provider observer
 * and a completion receiver, and onUiUnready unregisters both, so the two calls must come in
 * pairs. The observer only asks the UI to redraw, while the receiver installs a finished APK or
 * restarts a download whose file is gone.
 */
package com.dortanor.meitao.personal.downloadapp.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.dortanor.core.activity.BaseCoreActivity;
import com.dortanor.core.download.DownloadManager;
import com.dortanor.core.download.Downloader;
import com.dortanor.core.download.provider.Downloads;
import com.dortanor.core.exception.ErrorHandlerExecutor;
import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.ui.BaseUI;
import com.dortanor.core.utils.common.ApkUtils;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.api.error.BasicAPIError;
import com.dortanor.meitao.app.api.error.BasicAPIErrorHandler;
import com.dortanor.meitao.app.http.Params;
import com.dortanor.meitao.app.http.URL;
import com.dortanor.meitao.app.http.error.EmptyViewErrorHandler;
import com.dortanor.meitao.app.model.App;
import com.dortanor.meitao.app.model.AppListResponse;
import com.dortanor.meitao.app.presenter.BasicTemplatePresenter;
import com.dortanor.meitao.app.view.LoadingProgressDialog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

public class DownloadPresenter extends BasicTemplatePresenter<DownloadPresenter.DownloadUI, AppListResponse> {

	private DownloadUI downloadUi;

	private Downloader downloader;

	private DownloadChangeObserver downloadObserver;

	private CompleteReceiver completeReceiver;

	/**
	 * Next page to request. It starts at 1 and is incremented only in the success branch of
	 * onSuccess, so a failed or error response leaves it unchanged and the next request asks for
	 * the same page.
	 */
	private int page = 1;

    public DownloadPresenter(DownloadUI downloadUI){
        super(false);
        downloadUi=downloadUI;
        downloader=new Downloader(CuliuApplication.getInstance());
        downloadObserver = new DownloadChangeObserver();
        completeReceiver = new CompleteReceiver();
    }

	public Downloader getDownloader() {
		return downloader;
	}

    public void getAPPList(){
        // Sends the current page with the query from getQuery; the result arrives in onSuccess or
        // onFailure.
        super.execute(URL.API, Params.getRequestParams(getQuery(),page), AppListResponse.class);
    }

	/**
	 * Enqueues an APK download into the root of the culiu folder in external public storage, with
	 * no running notification but listed in the downloads UI. It returns the id the downloader
	 * assigns, which callers keep to look up the status later.
	 */
	public long downLoad(String url){
        DownloadManager.Request appdownRequest = new DownloadManager.Request(
                Uri.parse(url));
        appdownRequest.setDestinationInExternalPublicDir("culiu", "/");
        appdownRequest.setShowRunningNotification(false);
        appdownRequest.setVisibleInDownloadsUi(true);
        appdownRequest.setMimeType("application/vnd.android.package-archive");
        return downloader.download(appdownRequest);
	}

    //控件状态
	public  int[]  getProgressViewTextStyle(long id, App app){
		int[]	result ={-1,-1};
		int	status = downloader.getStatusById(id);
		DebugLog.d("handleVigetProgressViewTextStyleew---"+ (status == 2));
		switch (status) {
            //下载进度
			case 1:
			case 2: {
				result[0] = android.R.color.transparent;
                result[1] = R.string.pause_more_download;
                break;
            }//等待
			case 4:{
                result[0] = R.drawable.bg_textview;
                    result[1] = R.string.download_more_queued;
                break;
			}
            //成功
			case 8: {
                // Chooses the open text if the package is already installed, otherwise the success
                // text. app must have a non-null package name, since it is trimmed here.
                boolean appInstalled = ApkUtils.isPackageExists(getActivity(), app.getPackageName().trim());
                if (appInstalled) {
                    result[0] = R.drawable.bg_textview;
                       result[1] = R.string.download_more_open;
                } else {
                    result[0] = R.drawable.bg_textview;
                    result[1] = R.string.download_more_success;
                }
                break;
            }
            //错误
			case 16: {
                result[0] = R.drawable.bg_textview;
                result[1] = R.string.download_more_error;
                break;
			}

		}
		return result;
	}

    @Override
    public void onUiReady(DownloadUI ui,BaseCoreActivity activity) {
        super.onUiReady(ui,activity);
        // The true flag also matches descendant URIs, so a change to any download row triggers
        // DownloadChangeObserver.
        getActivity().getContentResolver().registerContentObserver(Downloads.CONTENT_URI, true, downloadObserver);
        getActivity().registerReceiver(completeReceiver, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));
    }

    @Override
    public void onUiUnready(DownloadUI ui) {
        super.onUiUnready(ui);
        // Must follow a matching onUiReady; unregistering a receiver that was never registered
        // throws IllegalArgumentException.
        getActivity().getContentResolver().unregisterContentObserver(downloadObserver);
        getActivity().unregisterReceiver(completeReceiver);
    }

    /**
     * Built with a null handler, so onChange runs on whatever thread delivers the notification
     * instead of being posted to a Handler.
     */
    class DownloadChangeObserver extends ContentObserver {
		public DownloadChangeObserver() {
			super(null);
		}

		@Override
		public void onChange(boolean selfChange) {
			DebugLog.d("onChange---");
			downloadUi.updateView();
		}
	}

	class CompleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			DebugLog.d("CompleteReceiver---");
			long downLoadId = intent.getLongExtra("extra_download_id", -1);
			int status = downloader.getStatusById(downLoadId);
			String fileName = downloader.getFileName(downLoadId);
			DebugLog.d("CompleteReceiver--fileName-" + fileName);
			if (status == 8) {
				DebugLog.d("CompleteReceiver--STATUS_SUCCESSFUL-");
				// The stored file name is parsed as a URI and probed by opening and closing a read
				// descriptor. A missing file restarts the download and skips the install, while
				// any other IOException is ignored and the install still goes ahead.
				Uri uri = Uri.parse(fileName);
				try {
					getActivity().getContentResolver().openFileDescriptor(uri, "r").close();
				} catch (FileNotFoundException ex) {
					downloader.reStartDownload(downLoadId);
					return;
				} catch (IOException ioe) {
				}
				// The media_type column supplies the content type handed to the installer.
				String contentType = downloader.getString(downLoadId, "media_type");
				ApkUtils.installApk(getActivity(), uri, contentType);
			}
		}
	}

    public String getReQuestQuery() {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("module", "applist");
            return JSON.toJSONString(params);
    }

    @Override
    public String getDefaultQuery() {
            return getReQuestQuery();
    }

    @Override
    public String getDefaultTemplate() {
            return "APPLIST";
    }

    @Override
    protected void onPreExecute() {
            // Puts any empty or error view back to content first, then shows a loading dialog the
            // user may cancel.
            if (mEmptyView  != null) {
                    //第一步显示内容
                    mEmptyView.showContent();
            }
            //显示loading
            showProgressDialog();
            LoadingProgressDialog progressDialog = getProgressDialog();
            if (progressDialog != null) {
                    progressDialog.setCancelable(true);
            }
    }

    @Override
    public void onSuccess(AppListResponse response) {
        dismissProgressDialog();
        // There are three outcomes. No response or no data shows the empty view. A response
        // flagged unsuccessful goes to the API error handler with its code and message and shows
        // the error view. Otherwise the list goes to the UI and the page advances.
        if(response == null || response.getData() == null){
            if (mEmptyView != null) {
                mEmptyView.showEmptyView();
            }
        } else if (!response.isRequestSuccess()) {
            BasicAPIError error = new BasicAPIError(response.getCode(), response.getMsg());
            ErrorHandlerExecutor.execute(new BasicAPIErrorHandler(), error);
            if (mEmptyView != null) {
                mEmptyView.showErrorView();
            }
        } else {
            downloadUi.onRequestSuccess(response);
            page++;
        }
    }

    @Override
    public void onFailure(NetWorkError error) {
        dismissProgressDialog();
        // The UI is told first, then the empty view, if there is one, is updated by the network
        // error handler; page is not advanced.
        downloadUi.onRequestFailed(error);
        if (mEmptyView != null) {
            ErrorHandlerExecutor.execute(new EmptyViewErrorHandler(getActivity(), mEmptyView), error);
        }

    }


    @Override
    public void onRefreshButtonClick(View view) {
        super.onRefreshButtonClick(view);
        getAPPList();
    }

    public  interface DownloadUI extends BaseUI {

        /**
         * Called from DownloadChangeObserver whenever any download changes.
         */
        public void updateView();

        public void onRequestSuccess(AppListResponse response);

        public void onRequestFailed(NetWorkError error);

    }
}

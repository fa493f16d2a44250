/*
 * Shows a paged list of apps and drives each app's download lifecycle from a single click handler.
 * process() builds the adapter, starts a service and requests the first page; later pages are
 * requested only when the user pulls from the end and the last response reported more. Row clicks
 * arrive as App objects on the default EventBus, which is registered in onCreate and unregistered
 * in onDestroy. The handler reads the download id saved in shared preferences under "id_" plus the
 * app id, then opens, starts, pauses, resumes, restarts or installs. The adapter reads the same
 * preference key to draw each row, so both sides must keep that key format.
 */
package com.dortanor.meitao.personal.downloadapp;

import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ListView;

import com.dortanor.core.exception.NetWorkError;
import com.dortanor.core.pulltorefresh.library.PullToRefreshBase;
import com.dortanor.core.pulltorefresh.library.PullToRefreshListView;
import com.dortanor.core.utils.common.ApkUtils;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.core.utils.setting.SettingUtils;
import com.dortanor.core.widget.EmptyView;
import com.dortanor.meitao.APP;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.activity.BaseMVPActivity;
import com.dortanor.meitao.app.model.App;
import com.dortanor.meitao.app.model.AppListResponse;
import com.dortanor.meitao.app.template.TemplateUtils;
import com.dortanor.meitao.app.utils.ListViewUtils;
import com.dortanor.meitao.app.view.TopBarVeiw;
import com.dortanor.meitao.personal.downloadapp.adapter.DownloadListAdapter;
import com.dortanor.meitao.personal.downloadapp.presenter.DownloadPresenter;
import com.dortanor.meitao.statistic.umengstat.UmengStat;
import com.dortanor.meitao.view.TipsDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class DownLoadActivity extends BaseMVPActivity<DownloadPresenter, DownloadPresenter.DownloadUI> implements DownloadPresenter.DownloadUI, PullToRefreshBase.OnRefreshListener<ListView> {
    private PullToRefreshListView pullToRefreshListView;
    private ListView refreshableView;
    private EmptyView emptyView;
    private DownloadListAdapter adapter;
    /**
     * Copied from the latest successful page response and read by onRefresh to choose between
     * fetching another page and showing the last-page footer. It starts false, but process()
     * requests the first page regardless.
     */
    private boolean isHasNextPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this registration, onEventMainThread never receives the App objects that the
        // adapter posts on clicks.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this, posted App events no longer reach a destroyed activity, and the bus drops
        // its reference to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initViews() {
        pullToRefreshListView = (PullToRefreshListView) mViewFinder.find(R.id.pull_refresh_list_app);
        refreshableView = pullToRefreshListView.getRefreshableView();
        emptyView = (EmptyView) mViewFinder.find(R.id.emptyView);
        getPresenter().setEmptyView(emptyView);
        topBarView.setTopBarTitle("热门应用");
        topBarView.setTopBarLeftDrawable(R.drawable.back);
        topBarView.setLeftOnClickListener(new TopBarVeiw.LeftOnClickListener() {
            @Override
            public void onClick(View v) {
                handleExit();
            }
        });
    }

    @Override
    public ListView getListView() {
        return refreshableView;
    }

    /**
     * Add scroll listener
     */
    private void setScrollListener() {
        // The arguments keep images loading during slow scrolling but pause them during a fling.
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
        // Listeners are wired only when the empty view provides a delegate; otherwise the list
        // gets no scroll listener and images keep loading while flinging.
        if (emptyView != null && emptyView.getDelegateScrollListener() != null) {
            emptyView.getDelegateScrollListener().addOnScrollListener(listener);
            emptyView.floatingViewListenTo(getListView());
            // The delegate fans each scroll callback out to the image-pause listener and to the
            // empty view's floating-view tracking.
            pullToRefreshListView.setOnScrollListener(emptyView.getDelegateScrollListener());

        }
    }

    @Override
    protected void setViewListener() {
        pullToRefreshListView.setOnRefreshListener(this);
        setScrollListener();
    }

    @Override
    protected void process() {
        adapter = new DownloadListAdapter(this, getPresenter().getDownloader());
        pullToRefreshListView.setAdapter(adapter);
        // Only a pull from the bottom triggers onRefresh, so a refresh here means loading the next
        // page, never reloading the list.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // setPackage restricts the intent built from the provider_action resource to a service in
        // this app's own package.
        startService(new Intent(getResources().getString(R.string.provider_action)).setPackage(getPackageName()));
        getPresenter().getAPPList();
    }

    @Override
    public void handleExit() {
        if (!TemplateUtils.onKeyBack(this)) {

            super.handleExit();
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_appwall;
    }

    @Override
    public void updateView() {
        // notifyDataSetChanged has to run on the UI thread, so it is posted there in case
        // updateView is called from another thread. Because getView re-queries each row's download
        // state, this is enough to redraw progress.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Handles a click on an app item according to its download state.
     *
     * @param app
     */
    public void onEventMainThread(final App app) {
        // EventBus calls this on the main thread for every posted App, matching its
        // onEventMainThread naming convention. A stored id of 0, the default, means no download
        // was ever recorded for this app.
        DebugLog.d("onEventMainThread---");
        //先获取id
        long id = SettingUtils.getSharedPreferences(this, "id_" + app.getId(), 0L);

        // With no recorded download, an installed app is launched. Otherwise the download is
        // enqueued and its id is saved, for example under "id_42" for app id 42, so later clicks
        // and the adapter find it.
        if (id == 0) {
            //說明沒有下載過
            if (ApkUtils.isPackageExists(this, app.getPackageName().trim())) {
                ApkUtils.startApp(this, app.getPackageName());
            } else {
                long downloadId = getPresenter().downLoad(app.getDownloadUrl());
                SettingUtils.setEditor(this, "id_" + app.getId(), downloadId);
                UmengStat.onEvent(this, "pc_app_download" + UmengStat.getSexName(this));
            }
        } else {
            // Repeated clicks cycle the state: RUNNING becomes paused, the next click sees PAUSED
            // and resumes it. Any status not listed falls through with no action.
            int status = getPresenter().getDownloader().getStatusById(id);
            switch (status) {
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    getPresenter().getDownloader().pauseDownload(id);
                    break;
                case DownloadManager.STATUS_PAUSED:
                    getPresenter().getDownloader().resumeDownload(id);
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    installAPK(id, app);
                    break;
                case DownloadManager.STATUS_FAILED:
                    getPresenter().getDownloader().reStartDownload(id);
                    break;
            }
        }
    }

    /**
     * 用于安裝app的時候進行提示
     *
     * @param id
     * @param app
     */
    private void installAPK(final long id, App app) {
        // If the package was installed after the download finished, the app is launched instead of
        // showing the install prompt.
        if (ApkUtils.isPackageExists(this, app.getPackageName().trim())) {
            ApkUtils.startApp(this, app.getPackageName());
        } else {
            final TipsDialog dialog = new TipsDialog(this);
            dialog.setTitle(getResources().getString(R.string.dialog_title));
            dialog.setMessage("你确定要安装" + app.getTitle() + "吗？");
            dialog.setOnCommitBtnListener(getResources().getString(R.string.ensure), new TipsDialog.MyOnClickListener() {

                @Override
                public void setOnClickListener(View view) {

                    // The file name is looked up when the user confirms, not when the dialog
                    // opens, so a download removed in between is still detected.
                    String fileName = getPresenter().getDownloader().getFileName(id);
                    DebugLog.d("fileName---" + fileName);
                    if (fileName == null) {
                        // Restarting reuses the same id, so the saved preference stays valid.
                        getPresenter().getDownloader().reStartDownload(id);
                    } else {
                        Uri localUri = Uri.parse(fileName);
                        try {
                            ContentResolver cr = getContentResolver();
                            // Opening and closing a read descriptor only checks that the
                            // downloaded file still exists. A FileNotFoundException restarts the
                            // download and skips the install; any other IOException is ignored and
                            // installation proceeds.
                            ParcelFileDescriptor fd = cr.openFileDescriptor(localUri, "r");
                            fd.close();
                        } catch (FileNotFoundException exc) {
                            getPresenter().getDownloader().reStartDownload(id);
                            return;
                        } catch (IOException e) {
                            //幹啥玩意都不幹
                        }

                        // The MIME type recorded by DownloadManager is passed to the installer
                        // together with the file URI.
                        String type = getPresenter().getDownloader().getString(id,
                                DownloadManager.COLUMN_MEDIA_TYPE);
                        ApkUtils.installApk(DownLoadActivity.this, Uri.parse(fileName), type);
                        UmengStat.onEvent(APP.getInstance().getContext(), "pc_app_install" + UmengStat.getSexName(APP.getInstance().getContext()));
                    }
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onRequestSuccess(AppListResponse result) {
        AppListResponse.Data data = result.getData();
        // Stored before the list is updated, so the next onRefresh decides from the newest page.
        isHasNextPage = data.isHasNext();
        List<App> apps = data.getAppList();
        // A null or empty page appends nothing, but the refresh indicator is still completed
        // below.
        if (apps != null && !apps.isEmpty()) {
            adapter.addAllItem(apps);
            adapter.notifyDataSetChanged();
        }
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onRequestFailed(NetWorkError netWorkError) {
        // A failure only ends the refresh indicator. isHasNextPage keeps its previous value, so
        // the next pull retries.
        pullToRefreshListView.onRefreshComplete();
    }

    @Override
    protected DownloadPresenter createPresenter() {
        return new DownloadPresenter(getUi());
    }

    @Override
    protected DownloadPresenter.DownloadUI getUi() {
        return this;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (isHasNextPage) {
            getPresenter().getAPPList();
        } else {
            // Completion is posted 10 ms later rather than run directly, so it happens after this
            // onRefresh callback has returned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The footer is added only while at most one footer exists, so repeated pulls
                    // do not stack last-page footers.
                    if (refreshableView.getFooterViewsCount() <= 1) {
                        View lastPageView = ListViewUtils.getLastPageView(DownLoadActivity.this, refreshableView, "没有更多热门应用了,去看看其他内容:）");
                        refreshableView.addFooterView(lastPageView);
                    }
                    pullToRefreshListView.onRefreshComplete();
                    // Disabling the mode stops further pulls, so onRefresh is not triggered again
                    // after the last page.
                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
            }, 10);
        }
    }
}

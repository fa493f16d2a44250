/*
 * Shows a splash image at launch and, inside onCreate, runs startup setup synchronously on the UI
 * thread before the layout is set: statistics, push registration, feedback sync and ad loading. It
 * then waits for its view callbacks. enterMain opens the flash ad screen only when the Advertise
 * built during setup reports a valid downloaded launch ad, and otherwise opens the main screen.
 * enterGuide opens the guide. Both exits fade out and finish this activity.
 */
package com.dortanor.meitao.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.dortanor.core.activity.BaseCoreMVPActivity;
import com.dortanor.core.utils.common.ActivityUtils;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.CuliuApplication;
import com.dortanor.meitao.R;
import com.dortanor.meitao.ad.Advertise;
import com.dortanor.meitao.ad.FlashAdActivity;
import com.dortanor.meitao.app.storage.sp.CuliuConfiguration;
import com.dortanor.meitao.app.utils.CuliuImageLoader;
import com.dortanor.meitao.guide.GuideActivity;
import com.dortanor.meitao.main.MainActivity;
import com.dortanor.meitao.session.NetUpload;
import com.dortanor.meitao.statistic.Statistic;
import com.dortanor.meitao.statistic.mtastat.MtaStat;
import com.dortanor.meitao.thirdparty.ThirdPartyUtils;
import com.crashlytics.android.Crashlytics;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPro;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.stat.StatConfig;
import com.umeng.fb.FeedbackAgent;

public class WelcomeActivity extends BaseCoreMVPActivity<WelcomePresenter, WelcomePresenter.IWelcomeView> implements WelcomePresenter.IWelcomeView {

    private ImageView mSplashImageView = null;
    /**
     * Built at the end of syncInit, so it stays null until onCreate has run that step. enterMain
     * checks for null before using it.
     */
    private Advertise ad = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The setup runs before setContentView, so the layout is not shown until every step in
        // syncInit has returned.
        syncInit();
        Crashlytics.start(this);
        ActivityUtils.hideTitleBar(this);
        setContentView(R.layout.activity_welcome);
        mSplashImageView = (ImageView) findViewById(R.id.welcome);
        CuliuImageLoader.getInstance().display(mSplashImageView, R.drawable.splash);
    }

    @Override
    public void enterMain() {
        Intent intent = new Intent();

        // 已下载有广告
        if (ad != null && ad.checkAdIsExists("ad_launch_download_id")
                && ad.checkAdisValid(ad.getAdId("ad_launch_download_id"))){
            intent.setClass(this, FlashAdActivity.class);
        } else {
            intent.setClass(this, MainActivity.class);
        }
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        // Finishing removes the splash, so pressing Back on the next screen does not return here.
        finish();
    }

    @Override
    public void enterGuide() {
        Intent intent = new Intent(this, GuideActivity.class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        finish();
    }

    /**
     * Returns true for every key code, not only Back, so key presses never close or pass through
     * the splash screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // disable backKey
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 统计应用启动数据
        MtaStat.onResume(this);
        DebugLog.w("StatService.onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with MtaStat.onResume, so the statistics service sees this screen's visible time
        // as one session.
        MtaStat.onPause(this);
        DebugLog.w("StatService.onPause");
    }

    @Override
    protected WelcomePresenter createPresenter() {
        return new WelcomePresenter();
    }

    @Override
    protected WelcomePresenter.IWelcomeView getUi() {
        // The activity itself is the view that the presenter drives.
        return this;
    }

    private void syncInit() {

        // MTA 统计
        Statistic.init(CuliuApplication.getContext());
        // 信鸽推送
        initXgPush();

        // 同步反馈数据
        syncUmengFeedback();

        // Created last, after push and feedback setup.
        ad = new Advertise(this);
    }

    private void syncUmengFeedback() {
        FeedbackAgent agent = new  FeedbackAgent(this);
        agent.sync();
    }

    @Override
    public void initXgPush() {
        // 应用推送开关打开设置
        boolean tuiSongSwitch = CuliuConfiguration.getInstance().getTuiSongSwitch(CuliuApplication.getContext());
        // When the user has turned push off, the device is unregistered, and the MTA key and Pro
        // mode are left unset.
        if (!tuiSongSwitch) {
            XGPushManager.unregisterPush(CuliuApplication.getContext());
        } else {
            // A failure to set the key or enable Pro is only logged. Registration below still
            // runs.
            try {
                //传递的参数为ApplicationContext
                StatConfig.setAppKey(getApplicationContext(), ThirdPartyUtils.getMtaAppKey());

                XGPro.enableXGPro(getApplicationContext(), true);
            } catch (Exception err) {
                Log.e("TPush", "开启信鸽Pro失败", err);
            }
            XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
                @Override
                public void onSuccess(Object data, int flag) {
                    Log.e("TPush", "xingetoken:" + data);
                    // The returned token is stored in configuration and then sent, under the
                    // settings action, by NetUpload.
                    CuliuConfiguration.getInstance().setXinGeToken(getApplicationContext(), data.toString());
                    NetUpload.startAction(getApplicationContext(), "action_request_settings", data.toString());

                }

                @Override
                public void onFail(Object data, int flag, String msg) {
                    // A failure is only logged. No token is stored, and no retry happens here.
                    Log.e("TPush", "xingetoken:" + data +msg);

                }
            });
        }

    }

}

/*
 * Shows the launch-screen ad stored under the flash key and waits for the user. The detail button
 * opens the ad's template through Advertise.action, the ignore button opens MainActivity, and both
 * finish the screen and delete the stored ad. A 30-second timer is posted on each resume and
 * cancelled on pause, on back and on any click. When it fires it presses the ignore button, so an
 * idle screen falls through to MainActivity.
 */
package com.dortanor.meitao.ad;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.activity.BaseActivity;
import com.dortanor.meitao.main.MainActivity;
import com.dortanor.meitao.statistic.umengstat.UmengStat;

public class FlashAdActivity extends BaseActivity implements View.OnClickListener {
    private final Handler handler = new Handler();
    private ImageView adFlashImage;
    private Button adCheckDetail;
    private Button adIgnored;
    private TimeTask task;
    private Advertise ad;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash_ad);
        // One task per instance is reused, so every removeCallbacks call matches the runnable that
        // was posted.
        if (task == null) {
            task = new TimeTask();
        }
        findView();
        setListener();
        process();
    }

    private void findView() {
        adFlashImage = mViewFinder.find(R.id.ad_flash_image);
        adCheckDetail = mViewFinder.find(R.id.ad_detail_check);
        adIgnored = mViewFinder.find(R.id.ad_detail_ignored);
    }

    private void setListener() {
        adCheckDetail.setOnClickListener(this);
        adIgnored.setOnClickListener(this);
    }

    private void process() {
        ad = new Advertise(this);
        ad.showAd(Advertise.KEY_FLASH_ID, adFlashImage);
    }

    @Override
    public void onClick(View v) {
        // Either button ends the screen, so the pending auto-skip must not fire afterwards.
        handler.removeCallbacks(task);
        switch (v.getId()) {
            case R.id.ad_detail_check:
                umengStatAD("navigation_big_ad_see");
                // The ad is acted on here, before removeAd at the end of this method clears its
                // stored id.
                ad.action(ad.getAdId(Advertise.KEY_FLASH_ID));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
                break;
            case R.id.ad_detail_ignored:
                umengStatAD("navigation_big_ad_pass");
                Intent mainActivityIntent = new Intent();
                mainActivityIntent.setClass(FlashAdActivity.this, MainActivity.class);
                startActivity(mainActivityIntent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
                break;
            default:
                break;
        }
        // Runs after either button, so a used ad is deleted whichever way the user leaves.
        ad.removeAd(Advertise.KEY_FLASH_ID);
    }

    private void umengStatAD(String adKey) {
        UmengStat.onEvent(this, adKey);
        UmengStat.onEvent(this, "navigation_big_ad");
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.i("ad", "onResume");
        // 30000 ms means the ad is skipped after 30 seconds on screen. Because onPause removes the
        // pending task, each resume starts the full delay again.
        handler.postDelayed(task, 30000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(task);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back leaves without opening MainActivity, and dropping the pending task stops it from
        // clicking after the screen is gone.
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }

    class TimeTask implements Runnable {

        @Override
        public void run() {
            DebugLog.i("ad", "int");
            // Goes through onClick, so a timed skip counts a pass event, opens MainActivity and
            // removes the ad just like a real tap.
            adIgnored.performClick();
        }
    }

}

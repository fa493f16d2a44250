/*
 * Shows two images for choosing a sex and turns a tap on either into a choice handled by the
 * presenter. Each tap logs a Umeng event and calls choiceBoy or choiceGirl. The presenter stores
 * the choice and calls back enterMain. enterMain opens MainActivity with a fade and finishes this
 * screen. createPresenter builds the presenter, and getUi hands it this activity as its view.
 */
package com.dortanor.meitao.sexchoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dortanor.core.activity.BaseCoreMVPActivity;
import com.dortanor.core.utils.debug.DebugLog;
import com.dortanor.meitao.R;
import com.dortanor.meitao.main.MainActivity;
import com.dortanor.meitao.statistic.umengstat.UmengStat;

public class SexChoiceActivity extends BaseCoreMVPActivity<SexChoicePresenter, SexChoicePresenter.ISexChoiceView> implements SexChoicePresenter.ISexChoiceView, View.OnClickListener {

    private ImageView mBoyImageView;
    private ImageView mGirlImageView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sex_choice);
        init();
    }

    /**
     * Must run after setContentView, because findViewById looks in the inflated layout. Both
     * images use this activity as their click listener.
     */
    private void init() {
        mBoyImageView = (ImageView) findViewById(R.id.sexChoiceBoy);
        mGirlImageView = (ImageView) findViewById(R.id.sexChoiceGirl);
        mBoyImageView.setOnClickListener(this);
        mGirlImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.sexChoiceBoy:
                UmengStat.onEvent(SexChoiceActivity.this, "new_male");
                // With no presenter attached, the tap still sends the analytics event above but
                // makes no choice.
                if (getPresenter() != null) {
                    getPresenter().choiceBoy();
                    DebugLog.i("choice boy");
                }
                break;
            case R.id.sexChoiceGirl:
                UmengStat.onEvent(SexChoiceActivity.this, "new_female");
                if (getPresenter() != null) {
                    getPresenter().choiceGirl();
                    DebugLog.i("choice girl");
                }
                break;
        }
    }

    @Override
    public void enterMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Finishing here means going back from MainActivity does not return to this screen.
        finish();
    }

    @Override
    protected SexChoicePresenter createPresenter() {
        return new SexChoicePresenter();
    }

    @Override
    protected SexChoicePresenter.ISexChoiceView getUi() {
        return this;
    }
}

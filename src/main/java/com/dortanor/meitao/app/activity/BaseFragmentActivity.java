/*
 * Base for fragment activities that reports page start and end to UmengStat on resume and pause,
 * keyed by the concrete subclass's simple class name.
 */
package com.dortanor.meitao.app.activity;

import com.dortanor.core.activity.BaseCoreFragmentActivity;
import com.dortanor.meitao.statistic.umengstat.UmengStat;

public abstract class BaseFragmentActivity extends BaseCoreFragmentActivity {
    @Override
    protected void onResume() {
        super.onResume();
        UmengStat.onPagerStart(this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengStat.onPagerEnd(this.getClass().getSimpleName());
    }
}

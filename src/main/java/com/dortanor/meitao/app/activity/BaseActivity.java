/*
 * Adds page-view reporting to BaseCoreActivity's resume and pause.
 */
package com.dortanor.meitao.app.activity;

import com.dortanor.core.activity.BaseCoreActivity;
import com.dortanor.meitao.statistic.umengstat.UmengStat;

/**
 * 不用MVP的页面的基类：和BaseFragmentActivity一样，按类名向UmengStat报告页面的开始与结束。
 * 不在onCreate里设置布局，子类可以先改窗口特性（如隐藏标题栏）再setContentView。
 */
public abstract class BaseActivity extends BaseCoreActivity {

    @Override
    protected void onResume() {
        super.onResume();
        // getClass() is the runtime subclass, so each concrete page reports under its own name;
        // super runs first in both callbacks.
        UmengStat.onPagerStart(this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengStat.onPagerEnd(this.getClass().getSimpleName());
    }
}

package com.dortanor.meitao.app.view.emptyview;

import android.view.View;

/**
 * 标题：空视图监听器
 */
public interface EmptyViewClickListener {
    /**
     * 功能：刷新事件
     */
    void onRefreshButtonClick(View v);

    /**
     * 功能：反馈事件
     */
    void onFeedbackButtonClick(View v);

    /**
     * 功能：去首页
     */
    void onGoMainButtonClick(View v);
}

package com.dortanor.meitao.main;

/**
 * 底部Footer视图代理
 */
public interface IFooterViewDelegate {

    /**
     * 为ListView添加最后一页的视图
     */
    void addLastPageView();

    /**
     * 为ListView移除最后一页的视图
     */
    void removeLastPageView();
}

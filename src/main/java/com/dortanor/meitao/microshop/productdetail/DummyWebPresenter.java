/*
 * Gives the base web-view presenter the product-detail activity and its embedded web view. Both
 * are supplied at construction and returned unchanged from the two overrides, so the base class
 * can work against that screen.
 */
package com.dortanor.meitao.microshop.productdetail;

import android.app.Activity;

import com.dortanor.core.webview.component.CustomWebView;
import com.dortanor.meitao.webview.presenter.BaseWebViewPresenter;

/**
 * 为商品详情页中的webview提供presenter，返回传入的activity和webview。
 */
public class DummyWebPresenter extends BaseWebViewPresenter {
    private ProductDetailActivity microShopDetailActivity;
    private CustomWebView mCustomWebView;

    /**
     * Keeps both references for the presenter's lifetime; neither is replaced later.
     */
    public DummyWebPresenter(ProductDetailActivity microShopDetailActivity, CustomWebView customWebView) {
        this.microShopDetailActivity = microShopDetailActivity;
        this.mCustomWebView = customWebView;
    }
    @Override
    public CustomWebView getCurrentWebView() {
        return mCustomWebView;
    }
    @Override
    public Activity getCurrentActivity() {
        return microShopDetailActivity;
    }


}

/*
 * Decides the template and query strings in onCreate, taking them from the saved state when
 * present and otherwise from the subclass's getDefaultTemplate and getDefaultQuery. The two values
 * then stay in protected fields for subclasses and getters. A separate key string is kept through
 * setKey and getKey and is never set by onCreate.
 */
package com.dortanor.meitao.app.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.dortanor.core.ui.BaseUI;

public abstract class BasicTemplatePresenter<U extends BaseUI, T> extends BasicNetworkPresenter<U, T> {

    protected String mTemplate;
    protected String mQuery;
    /**
     * Stays null until setKey is called; onCreate neither restores nor resets it.
     */
    private String   mKey = null;

    public BasicTemplatePresenter(boolean isFragment) {
        super(isFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a first creation savedInstanceState is null, so both values come from the subclass
        // defaults, and the same happens when the activity is missing.
        if (getActivity() == null || savedInstanceState == null) {
            mTemplate = getDefaultTemplate();
            mQuery = getDefaultQuery();
            return;
        }

        mTemplate = savedInstanceState.getString("template");
        mQuery = savedInstanceState.getString("query");

        // Each value falls back on its own; for example, a saved template "A" with a missing or
        // empty query keeps "A" and takes only the default query.
        if (TextUtils.isEmpty(mTemplate)) {
            mTemplate = getDefaultTemplate();
        }

        if (TextUtils.isEmpty(mQuery)) {
            mQuery = getDefaultQuery();
        }
    }

    public String getTemplate() {
        return mTemplate;
    }

    public String getQuery() {
        return mQuery;
    }

    public String getKey(){
        return mKey;
    }

    public void setKey(String Key) {
        mKey = Key;
    }

    /**
     * 由子类设置自己的默认模板.
     */
    public abstract String getDefaultTemplate();

    /**
     * 由子类设置自己的默认查询语句.
     */
    public abstract String getDefaultQuery();


}

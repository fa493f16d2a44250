/*
 * Holds a presenter's ui and host activity in two fields. attachActivity and onUiReady set them,
 * and subclasses read them through getUi and getActivity. The lifecycle hooks do nothing here, so
 * subclasses override only the ones they need.
 */
package com.dortanor.core.presenter;

import android.os.Bundle;

import com.dortanor.core.activity.BaseCoreActivity;
import com.dortanor.core.ui.BaseUI;

/**
 * Presenter of an activity or fragment: it gets the host's lifecycle from the MVP base classes.
 * The activity is attached before onCreate; onUiUnready drops the ui but keeps the activity.
 */
public abstract class BasePresenter<U extends BaseUI> {

    private U mUi;
    private BaseCoreActivity mActivity;

    /** Attaches the host activity ahead of onUiReady (fragments get their ui later). */
    public void attachActivity(BaseCoreActivity activity) {
        mActivity = activity;
    }

    public void onUiReady(U ui, BaseCoreActivity activity) {
        mUi = ui;
        mActivity = activity;
    }

    /**
     * The ui argument is not compared with the stored one, so any call clears the field. getUi
     * then returns null until the next onUiReady, and code that runs in between must check for
     * null.
     */
    public void onUiUnready(U ui) {
        mUi = null;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onHiddenChanged(boolean hidden) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public U getUi() {
        return mUi;
    }

    public BaseCoreActivity getActivity() {
        return mActivity;
    }
}

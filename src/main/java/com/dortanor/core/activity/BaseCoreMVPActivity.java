/*
 * Binds one presenter to the activity's lifecycle: it is created in onCreate and told of each
 * later lifecycle call. Start-up, pause, stop and save events reach the presenter after the
 * activity has handled them. Destruction reaches the presenter before the activity's own teardown.
 */
package com.dortanor.core.activity;

import android.os.Bundle;

import com.dortanor.core.presenter.BasePresenter;
import com.dortanor.core.ui.BaseUI;

/**
 * An activity with a presenter. In onCreate, before it returns (and so before a subclass sets its
 * content): the presenter is created, gets the ui and this activity, then onCreate with the saved
 * state or else the launch extras. The lifecycle is forwarded to it.
 */
public abstract class BaseCoreMVPActivity<T extends BasePresenter<U>, U extends BaseUI>
        extends BaseCoreFragmentActivity {

    /**
     * Null until onCreate; every lifecycle forward assumes onCreate has run.
     */
    private T mPresenter;

    protected abstract T createPresenter();

    /** May be null. */
    protected abstract U getUi();

    public T getPresenter() {
        return mPresenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so BaseCoreActivity's setup is done, and before any subclass
        // code that follows its own super call.
        mPresenter = createPresenter();
        mPresenter.onUiReady(getUi(), this);
        // Both the saved state and the extras may be null on a plain launch, so the presenter can
        // get null.
        mPresenter.onCreate(savedInstanceState != null ? savedInstanceState : getIntent().getExtras());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPresenter.onStop();
    }

    @Override
    public void onDestroy() {
        // The presenter lets go of the ui and is destroyed while the activity's views still exist.
        mPresenter.onUiUnready(getUi());
        mPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Called after super, so the presenter adds its entries to the bundle the framework has
        // just filled.
        super.onSaveInstanceState(outState);
        mPresenter.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The presenter already received this state in onCreate; here it gets the same bundle a
        // second time, after onStart.
        super.onRestoreInstanceState(savedInstanceState);
        mPresenter.onRestoreInstanceState(savedInstanceState);
    }
}

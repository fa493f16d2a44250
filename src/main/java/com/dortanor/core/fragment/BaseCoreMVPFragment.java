/*
 * Ties a presenter to the fragment lifecycle: the fragment makes the presenter lazily, hands it
 * the host activity whenever the fragment attaches or builds its view, and forwards each callback
 * to it after the fragment's own super call, except onUiReady, which comes before super. The host
 * must be a BaseCoreActivity, because each hand-off casts to it.
 */
package com.dortanor.core.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dortanor.core.activity.BaseCoreActivity;
import com.dortanor.core.presenter.BasePresenter;
import com.dortanor.core.ui.BaseUI;

/**
 * A fragment with a presenter: created on attach (after onComeIn) and given the activity there
 * (a subclass's createView may already use it); once,
 * onCreate with the saved state or else the arguments before the subclass's onViewCreated body;
 * given its ui in onActivityCreated, after that body and before executeOnceAfterCreateView. The lifecycle is forwarded to it.
 */
public abstract class BaseCoreMVPFragment<T extends BasePresenter<U>, U extends BaseUI> extends BaseCoreFragment {

    private T mPresenter;
    private boolean mPresenterCreated;

    protected abstract T createPresenter();

    protected abstract U getUi();

    public T getPresenter() {
        return mPresenter;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Created only while null, so the same presenter survives a detach and re-attach of this
        // fragment instance.
        if (mPresenter == null) {
            mPresenter = createPresenter();
        }
        mPresenter.attachActivity((BaseCoreActivity) activity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter.attachActivity((BaseCoreActivity) getActivity());
        if (!mPresenterCreated) {
            mPresenterCreated = true;
            // The flag limits onCreate to the first view creation; for example, a fragment
            // restored with saved state passes that Bundle and its arguments are ignored.
            mPresenter.onCreate(savedInstanceState != null ? savedInstanceState : getArguments());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The order matters: placing this after super would let executeOnceAfterCreateView run
        // while the presenter has no ui.
        mPresenter.onUiReady(getUi(), (BaseCoreActivity) getActivity());
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mPresenter.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with onUiReady so the presenter lets go of the ui when the view goes away;
        // onUiReady runs again if the view is rebuilt.
        mPresenter.onUiUnready(getUi());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mPresenter.onHiddenChanged(hidden);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mPresenter.onSaveInstanceState(outState);
    }
}

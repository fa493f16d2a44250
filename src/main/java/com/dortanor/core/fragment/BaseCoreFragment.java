/*
 * Base fragment that records its host activity and attach state across onAttach and onDetach,
 * keeps the created view and its finder for subclasses, and gates a one-shot setup hook behind a
 * flag. show and hide change a view's visibility through ViewUtils and return the fragment, so
 * calls can be chained.
 */
package com.dortanor.core.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dortanor.core.utils.view.ViewFinder;
import com.dortanor.core.utils.view.ViewUtils;

/**
 * A fragment whose view comes from createView; mViewFinder and rootView are set on it before
 * onViewCreated, and executeOnceAfterCreateView runs once, after the first onViewCreated body (in
 * onActivityCreated).
 */
public abstract class BaseCoreFragment extends Fragment implements IBaseFragment {

    protected ViewFinder mViewFinder;
    protected View rootView;
    protected Activity mActivity;
    protected boolean mIsFragmentDetached;
    /** The data last given to onComeIn. */
    protected Bundle mDataIn;
    /**
     * Never reset, not even when the view is destroyed and rebuilt from the back stack, so the
     * hook runs once per fragment instance rather than once per view.
     */
    private boolean mViewCreatedOnce;

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void executeOnceAfterCreateView() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        // Cleared on every attach, so a fragment that is added again after onDetach reports itself
        // attached once more.
        mIsFragmentDetached = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createView(inflater, container, savedInstanceState);
        mViewFinder = new ViewFinder(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mViewCreatedOnce) {
            mViewCreatedOnce = true;
            executeOnceAfterCreateView();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mIsFragmentDetached = true;
    }

    public boolean isFragmentDetached() {
        return mIsFragmentDetached;
    }

    /**
     * Returns null unless a subclass overrides it, so callers must handle null.
     */
    public ListView getListView() {
        return null;
    }

    protected BaseCoreFragment show(View view) {
        ViewUtils.setGone(view, false);
        return this;
    }

    protected BaseCoreFragment hide(View view) {
        ViewUtils.setGone(view, true);
        return this;
    }

    @Override
    public void onComeIn(Bundle data) {
        mDataIn = data;
    }

    @Override
    public void onBack(Bundle data) {
    }
}

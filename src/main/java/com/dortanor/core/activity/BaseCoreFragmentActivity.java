/*
 * Shows fragments by class. addFragment, replaceFragment and pushFragmentToBackStatck each build a
 * FragmentParam and pass it to processFragment. processFragment instantiates the class, hands the
 * new fragment its Bundle and commits a transaction tagged with the class name. Only pushes go on
 * the back stack.
 */
package com.dortanor.core.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.dortanor.core.fragment.FragmentParam;
import com.dortanor.core.fragment.IBaseFragment;

/**
 * An activity that shows fragments in getFragmentContainerId(); each fragment gets its data
 * through onComeIn. Back leaves the activity through handleExit() once no pushed fragment is
 * left to pop.
 */
public abstract class BaseCoreFragmentActivity extends BaseCoreActivity {

    /** The fragment the last add or replace showed. */
    protected Fragment currentFragment;

    /**
     * Container for every transaction: by default the window's content view, or a subclass's own
     * layout id.
     */
    protected int getFragmentContainerId() {
        return android.R.id.content;
    }

    public void addFragment(Class<?> cls, Bundle data) {
        processFragment(param(cls, data, FragmentParam.TYPE.ADD, false));
    }

    public void replaceFragment(Class<?> cls, Bundle data) {
        processFragment(param(cls, data, FragmentParam.TYPE.REPLACE, false));
    }

    /**
     * Data that is not a Bundle is dropped, so the fragment's onComeIn receives null.
     */
    public void pushFragmentToBackStatck(Class<?> cls, Object data) {
        processFragment(param(cls, data instanceof Bundle ? (Bundle) data : null, FragmentParam.TYPE.ADD, true));
    }

    /**
     * Called from onBackPressed; a subclass may override it to do more than finish.
     */
    public void handleExit() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Example: with two back-stack entries, Back pops one. With one entry left, or none, Back
        // calls handleExit instead of popping.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            handleExit();
        }
    }

    private static FragmentParam param(Class<?> cls, Bundle data, FragmentParam.TYPE type, boolean addToBackStack) {
        FragmentParam param = new FragmentParam();
        param.cls = cls;
        param.data = data;
        param.type = type;
        param.addToBackStack = addToBackStack;
        return param;
    }

    /**
     * Runs on the calling thread and commits at once. A failed newInstance, for instance on a
     * class with no public no-argument constructor, becomes a RuntimeException.
     */
    private void processFragment(FragmentParam param) {
        Fragment fragment;
        try {
            fragment = (Fragment) param.cls.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("can't create fragment " + param.cls, e);
        }
        // onComeIn runs before the transaction, so the fragment receives its data before it is
        // attached or created.
        if (fragment instanceof IBaseFragment) {
            ((IBaseFragment) fragment).onComeIn(param.data);
        }
        // The class name tags both the fragment and its back-stack entry, so two fragments of one
        // class share a tag.
        String tag = param.cls.getName();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (param.type == FragmentParam.TYPE.REPLACE) {
            ft.replace(getFragmentContainerId(), fragment, tag);
        } else {
            ft.add(getFragmentContainerId(), fragment, tag);
        }
        if (param.addToBackStack) {
            ft.addToBackStack(tag);
        }
        // Allowing state loss lets this run after the activity has saved its state without
        // throwing; such a commit may be lost if the activity is recreated.
        ft.commitAllowingStateLoss();
        // Set as soon as the transaction is committed, although the fragment is attached only when
        // the manager runs the transaction.
        currentFragment = fragment;
    }
}

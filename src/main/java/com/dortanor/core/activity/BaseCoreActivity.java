/*
 * Base activity that builds a ViewFinder over itself in onCreate and offers chainable show and
 * hide helpers, which toggle a view's gone state through ViewUtils.
 */
package com.dortanor.core.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.dortanor.core.utils.view.ViewFinder;
import com.dortanor.core.utils.view.ViewUtils;

public abstract class BaseCoreActivity extends FragmentActivity {

    protected ViewFinder mViewFinder;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mViewFinder stays null until this runs, so getViewFinder must not be relied on before
        // onCreate.
        this.mViewFinder = new ViewFinder(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public ViewFinder getViewFinder() {
        return this.mViewFinder;
    }

    /**
     * Returns this, so calls can chain, e.g. show(a).hide(b).
     */
    protected BaseCoreActivity show(View view) {
        ViewUtils.setGone(view, false);
        return this;
    }

    protected BaseCoreActivity hide(View view) {
        ViewUtils.setGone(view, true);
        return this;
    }

    /**
     * Returns null here; a subclass that has a list must override it to expose it.
     */
    public ListView getListView() {
        return null;
    }

}

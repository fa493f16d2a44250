/*
 * Hosts AboutUsFragment full screen, using the window's root content view as the fragment
 * container.
 */
package com.dortanor.meitao.personal.aboutus;

import android.os.Bundle;

import com.dortanor.core.activity.BaseCoreFragmentActivity;

public class AboutUsActivity extends BaseCoreFragmentActivity {

    @Override
    protected int getFragmentContainerId() {
        return android.R.id.content;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed only on a fresh start, because after recreation the saved fragment is restored
        // and pushing again would stack a duplicate.
        if (savedInstanceState == null) {
            pushFragmentToBackStatck(AboutUsFragment.class, null);
        }
    }
}

/*
 * Hosts one CommonBtnFragment in the window's content area and passes the launching intent's
 * extras to it as arguments. On exit, the template back handler gets the first chance to act, and
 * default exit runs only when it returns false.
 */
package com.dortanor.meitao.personal.commonbtn;

import android.content.Intent;
import android.os.Bundle;

import com.dortanor.core.activity.BaseCoreFragmentActivity;
import com.dortanor.meitao.app.template.TemplateUtils;

public class CommonBtnActivity extends BaseCoreFragmentActivity {

    @Override
    protected int getFragmentContainerId() {
        return android.R.id.content;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<CommonBtnFragment> fragmentClz = CommonBtnFragment.class;
        Bundle param = getIntent().getExtras();
        // Skipped when restoring from saved state, because the existing fragment is restored with
        // the activity and adding it again would create a second copy.
        if (savedInstanceState == null) {
            addFragment(fragmentClz, param);
        }
    }

    @Override
    public void handleExit() {
        if (!TemplateUtils.onKeyBack(this)) {
            super.handleExit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}

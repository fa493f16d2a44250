/*
 * Base presenter for the shop screens, adding helpers that act on the host activity from
 * getActivity(). The helpers scroll a ScrollView, open another activity with optional extras and
 * optionally close the current one, or show the login prompt. When the user accepts the prompt,
 * login opens with request code REQUEST_GO_LOGIN, so the result comes back to the activity's
 * onActivityResult.
 */
package com.dortanor.meitao.microshop;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;

import com.dortanor.core.ui.BaseUI;
import com.dortanor.meitao.account.AuthHelper;
import com.dortanor.meitao.app.presenter.BasicPresenter;

/**
 * Presenter基本类
 */
public class BaseMicroPresenter<U extends BaseUI> extends BasicPresenter<U> {

    public BaseMicroPresenter(boolean isFragment) {
        super(isFragment);
    }

    /**
     * The scroll is posted to the view's queue so it runs after pending layout. scrollTo jumps
     * straight to (x, y), so the smoothScrollTo that follows starts from that same spot.
     */
    public void setScrollViewLocation(final ScrollView scollview, final int x, final int y) {
        scollview.post(new Runnable() {
            @Override
            public void run() {
                scollview.scrollTo(x, y);
                scollview.smoothScrollTo(x, y);
            }
        });
    }

    /**
     * A null clazz skips the launch, but isFinish still applies, so (null, true, null) just closes
     * the current screen.
     */
    public void startActivity(Class clazz, boolean isFinish, Bundle bundle) {
        if (clazz != null) {
            Intent intent = new Intent(getActivity(), clazz);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            getActivity().startActivity(intent);
        }
        if (isFinish) {
            getActivity().finish();
        }
    }

    /**
     * requestCode is handed back with the result in the activity's onActivityResult, and a null
     * clazz makes this a no-op.
     */
    public void startActivityForResult(Class clazz, Bundle bundle, int requestCode) {
        if (clazz != null) {
            Intent intent = new Intent(getActivity(), clazz);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            getActivity().startActivityForResult(intent, requestCode);
        }
    }

    public void goLogin(final boolean isOnClick, final boolean isFinish) {
        AuthHelper.showLogin(getActivity(), isOnClick, new AuthHelper.OnAuthListener() {
            @Override
            public void onGoToAuth() {
                AuthHelper.gotoLogin(getActivity(), Constant.REQUEST_GO_LOGIN);
            }

            @Override
            public void onCancelAuth() {
                // Cancelling the prompt closes the screen only when isFinish was passed as true.
                if (isFinish) {
                    getActivity().finish();
                }
            }
        });
    }

    protected void handCancelLogin(int status) {

    }

}

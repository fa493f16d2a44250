/*
 * A splash presenter that starts two independent waits on its first onUiReady: a delayed post on
 * the main looper and a background thread running the model's init. Each wait posts a WelcomeEvent
 * on EventBus, which the presenter receives on the main thread. Flags record which events have
 * arrived, and whichever arrives last triggers a single navigation. onDestroy cancels the pending
 * delay and unregisters, so later events no longer reach the view.
 */
package com.dortanor.meitao.welcome;

import android.os.Handler;
import android.os.Looper;

import com.dortanor.core.activity.BaseCoreActivity;
import com.dortanor.core.ui.BaseUI;
import com.dortanor.meitao.app.presenter.BasicPresenter;
import com.dortanor.meitao.app.storage.sp.CuliuConfiguration;

import de.greenrobot.event.EventBus;

/**
 * Waits for two things before leaving the splash: the splash delay and the model's asyncInit, run
 * on its own thread. Each reports a WelcomeEvent; once both have arrived the view goes to the
 * guide on first use, else to main.
 */
public class WelcomePresenter extends BasicPresenter<WelcomePresenter.IWelcomeView> {

    /**
     * How long the splash stays at least, in ms.
     */
    private static final int SPLASH_DELAY = 2000;

    /**
     * Bound to the main looper so mWaitTask runs on the UI thread and can be removed in onDestroy.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private IWelcomeModel mModel;

    /**
     * These flags are read and written only in onEventMainThread on the main thread, so they need
     * no synchronisation.
     */
    private boolean mViewWaitCompleted = false;
    private boolean mAsyncInitCompleted = false;
    /**
     * Prevents a second navigation if an event is posted again after entry.
     */
    private boolean mEntered = false;

    private final Runnable mWaitTask = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post(WelcomeEvent.EVENT_VIEW_WAIT_COMPLETED);
        }
    };

    public WelcomePresenter() {
        super(false);
    }

    @Override
    public void onUiReady(IWelcomeView ui, BaseCoreActivity activity) {
        super.onUiReady(ui, activity);
        // A non-null model means the waits are already running, so repeated onUiReady calls do not
        // start them a second time.
        if (mModel != null) {
            return;
        }
        mModel = new WelcomeModel();
        // Registering before starting the delay and the thread ensures neither event is posted
        // before the presenter is listening.
        EventBus.getDefault().register(this);
        mHandler.postDelayed(mWaitTask, SPLASH_DELAY);
        new Thread(new Runnable() {
            @Override
            public void run() {
                mModel.asyncInit();
                EventBus.getDefault().post(WelcomeEvent.EVENT_ASYNC_INIT_COMPLETED);
            }
        }).start();
    }

    public void onEventMainThread(WelcomeEvent event) {
        if (event == WelcomeEvent.EVENT_VIEW_WAIT_COMPLETED) {
            mViewWaitCompleted = true;
        } else if (event == WelcomeEvent.EVENT_ASYNC_INIT_COMPLETED) {
            mAsyncInitCompleted = true;
        }
        // For example, if the init ends at 800 ms and the delay at 2000 ms, the first event sets
        // only mAsyncInitCompleted and the second finds both flags true and navigates. If the UI
        // or activity is gone at that moment, nothing happens and mEntered stays false.
        if (mViewWaitCompleted && mAsyncInitCompleted && !mEntered && getUi() != null
                && getActivity() != null) {
            mEntered = true;
            // The first-use flag comes from CuliuConfiguration for this activity; true sends the
            // user to the guide instead of main.
            if (CuliuConfiguration.getInstance().isFirstUse(getActivity())) {
                getUi().enterGuide();
            } else {
                getUi().enterMain();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Removing the pending task stops a late wait event, and unregistering keeps the init
        // thread's event from reaching this presenter.
        mHandler.removeCallbacks(mWaitTask);
        // The check avoids unregistering when onUiReady never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    public interface IWelcomeView extends BaseUI {

        void enterMain();

        void enterGuide();

        void initXgPush();
    }

    public interface IWelcomeModel {

        /**
         * Called once on a background thread, so implementations must not touch views.
         */
        void asyncInit();
    }
}

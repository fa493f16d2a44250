/*
 * Checks, under Robolectric, the order in which the MVP activity and fragment bases call their
 * presenter. RecordingPresenter logs each callback name into its events list, and the host
 * activity and page fragment append their own markers to that same list, so one list shows how
 * base hooks interleave with subclass bodies. The activity test runs a full setup and destroy
 * through an ActivityController. The fragment test first gives the fragment its come-in data and
 * arguments, then adds it to a started HostActivity with a synchronous commit, so every callback
 * has run before the asserts.
 */
package com.dortanor.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dortanor.core.fragment.BaseCoreMVPFragment;
import com.dortanor.core.presenter.BasePresenter;
import com.dortanor.core.ui.BaseUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The order the MVP bases give their presenters, which the app's activities and fragments rely on. */
@RunWith(RobolectricTestRunner.class)
// the core library is tested on its own, under a plain Application
@Config(application = Application.class)
public class MvpLifecycleTest {

    /**
     * Records callback names in arrival order. The super calls in onUiReady and onUiUnready are
     * kept so the base's own handling still runs, which the asserts on getUi and getActivity
     * depend on.
     */
    static class RecordingPresenter extends BasePresenter<BaseUI> {
        final List<String> events = new ArrayList<String>();
        Bundle created;
        BaseCoreActivity activityAtCreate;

        @Override
        public void onUiReady(BaseUI ui, BaseCoreActivity activity) {
            super.onUiReady(ui, activity);
            events.add("onUiReady");
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Keeps the bundle and the activity as they are at this moment, so the tests can check
            // both were already in place when onCreate ran, not only afterwards.
            created = savedInstanceState;
            activityAtCreate = getActivity();
            events.add("onCreate");
        }

        @Override
        public void onUiUnready(BaseUI ui) {
            super.onUiUnready(ui);
            events.add("onUiUnready");
        }
    }

    public static class HostActivity extends BaseCoreMVPActivity<RecordingPresenter, BaseUI> {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            // The marker is added after super.onCreate. Its place in the events list therefore
            // shows whether onUiReady and onCreate ran inside the base's onCreate, before any
            // content was set.
            super.onCreate(savedInstanceState);
            getPresenter().events.add("content");
            FrameLayout content = new FrameLayout(this);
            // android.R.id.custom is the container id the fragment test adds its fragment into.
            content.setId(android.R.id.custom);
            setContentView(content);
        }

        @Override
        protected RecordingPresenter createPresenter() {
            return new RecordingPresenter();
        }

        @Override
        protected BaseUI getUi() {
            // The activity presenter is handed a null UI, so the activity test checks the call
            // order and the activity reference, not a UI object.
            return null;
        }
    }

    public static class PageFragment extends BaseCoreMVPFragment<RecordingPresenter, BaseUI> implements BaseUI {
        Bundle dataAtCreatePresenter;

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // Added after super.onViewCreated. The test expects it before onUiReady, so the UI
            // must reach the presenter only after the fragment's own view-created code has run.
            getPresenter().events.add("viewCreatedBody");
        }

        @Override
        protected RecordingPresenter createPresenter() {
            // Captures mDataIn at the moment the presenter is created, so the test can check that
            // data given through onComeIn is already set by then.
            dataAtCreatePresenter = mDataIn;
            return new RecordingPresenter();
        }

        @Override
        protected BaseUI getUi() {
            return this;
        }
    }

    @Test
    public void activityPresenterIsAttachedAndGetsTheLaunchExtrasBeforeTheContent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class).putExtra("template", "t1");
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class, intent).setup();
        HostActivity activity = controller.get();
        RecordingPresenter presenter = activity.getPresenter();
        assertEquals(Arrays.asList("onUiReady", "onCreate", "content"), presenter.events);
        assertSame(activity, presenter.activityAtCreate);
        // The bundle passed to the presenter's onCreate carries the Intent extras, here
        // template=t1, even on a first launch with no saved state.
        assertEquals("t1", presenter.created.getString("template"));

        controller.destroy();
        assertEquals("onUiUnready", presenter.events.get(presenter.events.size() - 1));
        // After destroy, onUiUnready is the last event recorded. The activity reference is kept
        // and the UI is gone.
        assertSame(activity, presenter.getActivity());
        assertNull(presenter.getUi());
    }

    @Test
    public void fragmentPresenterGetsComeInDataArgumentsAndActivityBeforeTheViewBodyAndItsUiAfter() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putString("query", "q1");
        fragment.setArguments(args);
        Bundle dataIn = new Bundle();
        // onComeIn is called before the fragment is attached, and its bundle is the same object
        // that createPresenter later reads from mDataIn.
        fragment.onComeIn(dataIn);
        // commitNow runs the whole add synchronously, so the presenter exists and its callbacks
        // have fired when the asserts run.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commitNow();

        RecordingPresenter presenter = fragment.getPresenter();
        assertSame(dataIn, fragment.dataAtCreatePresenter);
        // The fragment order differs from the activity order: onCreate first, then the view body,
        // then onUiReady.
        assertEquals(Arrays.asList("onCreate", "viewCreatedBody", "onUiReady"), presenter.events);
        assertSame(activity, presenter.activityAtCreate);
        // The presenter's onCreate bundle carries the fragment arguments (query=q1), not the
        // come-in data.
        assertEquals("q1", presenter.created.getString("query"));
        assertSame(fragment, presenter.getUi());
    }
}

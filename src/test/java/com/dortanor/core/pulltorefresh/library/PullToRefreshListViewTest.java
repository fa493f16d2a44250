/*
 * Checks the load-more trigger of PullToRefreshListView. With 40 items and a backward position of
 * 5, the listener must fire once when scrolling near the end and not again until more items are
 * added. Each scroll is a setSelection followed by idling the main looper, so the scroll callbacks
 * have run before each assert.
 */
package com.dortanor.core.pulltorefresh.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The load-more trigger of the paged lists: once per page, when the item n from the end shows. */
@RunWith(RobolectricTestRunner.class)
// the core library is tested on its own, under a plain Application
@Config(application = Application.class)
public class PullToRefreshListViewTest {

    @Test
    public void backWardPositionFiresOncePerPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView view = new PullToRefreshListView(activity, null);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
        addItems(adapter, 40);
        view.setAdapter(adapter);
        view.setBackWardPosition(5);
        final int[] fired = {0};
        view.setOnBackWardPositionVisibleListener(new PullToRefreshBase.OnBackWardPositionVisibleListener() {
            @Override
            public void onBackWardPositionVisible() {
                fired[0]++;
            }
        });
        // A fixed 480×480 size gives the list a real height, so only some rows are laid out as
        // visible.
        activity.setContentView(view, new ViewGroup.LayoutParams(480, 480));
        ListView list = view.getRefreshableView();

        scrollTo(list, 10);
        assertEquals(0, fired[0]);
        // Selecting 34 brings index 35, the fifth from the end of 40 items, into view, so the
        // listener fires. Selecting 36 afterwards does not fire it again.
        scrollTo(list, 34);
        assertEquals(1, fired[0]);
        scrollTo(list, 36);
        assertEquals(1, fired[0]);

        addItems(adapter, 40);
        // After the second page there are 80 items and the trigger is armed again. Position 50 is
        // short of index 75, the fifth from the end, while selecting 76 shows it.
        scrollTo(list, 50);
        assertEquals(1, fired[0]);
        scrollTo(list, 76);
        assertEquals(2, fired[0]);
    }

    private static void addItems(ArrayAdapter<String> adapter, int count) {
        for (int i = 0; i < count; i++) {
            adapter.add("item " + adapter.getCount());
        }
    }

    private static void scrollTo(ListView list, int position) {
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

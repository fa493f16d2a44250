/*
 * Checks EmptyView's list/grid toggle. One click switches the stored mode and the label before the
 * screen's click listener runs, a second click switches them back, and showing the error view
 * hides the toggle. The listener reads Configuration.getSwitchMode at click time, so the mode it
 * sees shows that the store was updated first.
 */
package com.dortanor.core.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortanor.core.Configuration;
import com.dortanor.core.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The list/grid toggle of the list screens: it flips the stored mode before the screen re-reads it. */
@RunWith(RobolectricTestRunner.class)
// the core library is tested on its own, under a plain Application
@Config(application = Application.class)
public class EmptyViewTest {

    @Test
    public void belowToggleFlipsSwitchModeThenCallsTheScreen() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EmptyView emptyView = new EmptyView(activity);
        emptyView.floatingViewListenTo(new ListView(activity));
        final int[] modeSeen = {-1};
        emptyView.setBelowFloatingViewOnClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modeSeen[0] = Configuration.getSwitchMode(activity);
            }
        });

        // The toggle is found by its label, which starts as the switch-to-grid text.
        TextView toggle = findText(emptyView, activity.getString(R.string.empty_view_switch_grid));
        toggle.performClick();
        assertEquals(Configuration.GRID_MODE, modeSeen[0]);
        // After one click the label offers the other mode, the switch-to-list text.
        assertEquals(activity.getString(R.string.empty_view_switch_list), toggle.getText().toString());
        toggle.performClick();
        assertEquals(Configuration.LIST_MODE, modeSeen[0]);

        emptyView.showErrorView();
        assertEquals(View.GONE, toggle.getVisibility());
    }

    /**
     * Searches only the direct children of the EmptyView and fails the test if no TextView has
     * exactly this label.
     */
    private static TextView findText(EmptyView emptyView, String text) {
        for (int i = 0; i < emptyView.getChildCount(); i++) {
            View child = emptyView.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return (TextView) child;
            }
        }
        throw new AssertionError("no " + text);
    }
}

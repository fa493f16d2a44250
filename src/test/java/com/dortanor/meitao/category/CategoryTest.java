/*
 * Exercises the older category tab of MainActivity. The server's parent categories become radio
 * buttons, and the checked parent shows a child fragment, tagged with its children query, whose
 * list holds a ChildCategoryGridAdapter. Settings.categoryUseIndex is set to 1 before the tab
 * opens. The second test taps parents quickly and counts child fragments, to show that a parent
 * selected again before its answer arrives still gets one page.
 */
package com.dortanor.meitao.category;

import static com.dortanor.meitao.search.Screens.bundle;
import static com.dortanor.meitao.search.Screens.open;
import static com.dortanor.meitao.testsupport.FreshApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dortanor.meitao.APP;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Banner;
import com.dortanor.meitao.app.model.Settings;
import com.dortanor.meitao.categorynew.KeywordDetailActivity;
import com.dortanor.meitao.main.MainActivity;
import com.dortanor.meitao.testsupport.BackendRule;
import com.dortanor.meitao.testsupport.FreshApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The old category tab against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Returns null until the child fragment exists, has a view and is not hidden, so until() keeps
     * polling through creation and hide/show changes.
     */
    private static ChildCategoryGridAdapter grid(CategoryFragment tab, String parentQuery) {
        Fragment child = tab.getChildFragmentManager().findFragmentByTag(parentQuery);
        if (child == null || child.getView() == null || child.isHidden()) {
            return null;
        }
        Adapter a = ((ListView) child.getView().findViewById(R.id.categoryChildListView)).getAdapter();
        // Unwraps the header adapter the list uses once it has headers or footers, so the cast
        // reaches the grid adapter itself.
        a = a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
        return (ChildCategoryGridAdapter) a;
    }

    /** The main screen on its category tab, with the server's parent tabs in use. */
    private CategoryFragment openCategoryTab() throws Exception {
        Settings settings = new Settings();
        settings.setCategoryUseIndex(1);
        APP.getInstance().setSettings(settings);
        MainActivity main = open(MainActivity.class, bundle("CATEGORY", null)).get();
        // instanceof is false for null, so one check covers both a missing fragment and a fragment
        // of another class.
        assertTrue(until(() -> main.getSupportFragmentManager().findFragmentByTag("tagTabCategory") instanceof CategoryFragment));
        CategoryFragment tab = (CategoryFragment) main.getSupportFragmentManager().findFragmentByTag("tagTabCategory");
        return tab;
    }

    @Test
    public void parentTabsFromTheServerEachWithItsChildGridAndATapOpensTheChild() throws Exception {
        CategoryFragment tab = openCategoryTab();
        RadioGroup parents = tab.getParentCategoryTabContainer();
        assertTrue(until(() -> parents.getChildCount() == 3));
        assertEquals("女装", ((RadioButton) parents.getChildAt(0)).getText().toString());
        assertTrue(((RadioButton) parents.getChildAt(0)).isChecked());

        // Child fragments are tagged with the exact children query of their parent; cid 1 belongs
        // to the first parent.
        String firstQuery = "{\"module\":\"search\",\"function\":\"children\",\"cid\":\"1\"}";
        assertTrue(until(() -> grid(tab, firstQuery) != null && grid(tab, firstQuery).getItemCount() == 3));
        assertEquals("连衣裙", ((Banner) grid(tab, firstQuery).getItem(0)).getTitle());

        ((RadioButton) parents.getChildAt(1)).performClick();
        String secondQuery = "{\"module\":\"search\",\"function\":\"children\",\"cid\":\"2\"}";
        assertTrue(until(() -> grid(tab, secondQuery) != null && grid(tab, secondQuery).getItemCount() == 2));
        // Choosing another parent hides the previous child page instead of removing it.
        assertTrue(tab.getChildFragmentManager().findFragmentByTag(firstQuery).isHidden());

        // The list only serves as the parent for a fresh row view built by the grid adapter. Child
        // 1 of that row is the cell that is clicked, and it opens KeywordDetailActivity with that
        // child's query.
        ListView list = (ListView) tab.getChildFragmentManager().findFragmentByTag(secondQuery).getView()
                .findViewById(R.id.categoryChildListView);
        ((ViewGroup) grid(tab, secondQuery).getView(0, null, list)).getChildAt(1).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(KeywordDetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("query").contains("双肩包"));
    }

    @Test
    public void aParentTappedAgainBeforeItsChildrenArriveGetsOneChildPage() throws Exception {
        CategoryFragment tab = openCategoryTab();
        RadioGroup parents = tab.getParentCategoryTabContainer();
        // Waits for the parent tabs and the pending answers, so the fast clicks below start with
        // nothing in flight.
        assertTrue(until(() -> parents.getChildCount() == 3 && FreshApp.answered()));

        // the second parent, the third, and the second again before any child answer is back
        ((RadioButton) parents.getChildAt(1)).performClick();
        ((RadioButton) parents.getChildAt(2)).performClick();
        ((RadioButton) parents.getChildAt(1)).performClick();
        assertTrue(until(FreshApp::answered));
        String secondQuery = "{\"module\":\"search\",\"function\":\"children\",\"cid\":\"2\"}";
        int pages = 0;
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            // Skips null entries, which the support FragmentManager's fragment list can hold after
            // fragments are removed.
            pages += f != null && secondQuery.equals(f.getTag()) ? 1 : 0;
        }
        // A single fragment tagged with the second parent's query shows that choosing it again did
        // not add a duplicate page.
        assertEquals(1, pages);
    }
}

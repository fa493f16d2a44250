/*
 * Opens MainActivity with a template extra that deep-links into the buy tab, then waits for
 * BuyFragment's pager to get its adapter. It then checks the sections, paging of the newest list,
 * list/grid switching, and the picked and topic feeds. Pages are found by the tag that
 * FragmentPagerAdapter gives its fragments, and products are counted through the adapter
 * underneath any header wrapper. Data loads arrive later than the views, so every check on loaded
 * data polls with FreshApp.until.
 */
package com.dortanor.meitao.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dortanor.core.Configuration;
import com.dortanor.meitao.R;
import com.dortanor.meitao.buy.BuyFragment;
import com.dortanor.meitao.buy.adapter.RecommendAdapter;
import com.dortanor.meitao.buy.adapter.TwoColumnsAdapter;
import com.dortanor.meitao.buy.module.ZdmModuleFragment;
import com.dortanor.meitao.buy.picked.TwoColumsFragment;
import com.dortanor.meitao.main.MainActivity;
import com.dortanor.meitao.testsupport.BackendRule;
import com.dortanor.meitao.testsupport.FreshApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 5, the buy tab, against the stand-in's sections (newest, rank, picked, topics; 13 products). */
@RunWith(RobolectricTestRunner.class)
public class BuyTabTest {

    /**
     * A new backend for each test, serving the buy sections and their product pages.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    private Application app;
    private BuyFragment buy;
    private ViewPager pager;

    /**
     * Every test calls this first, because it sets app, buy and pager for the helpers below. The
     * pager is read only after the wait, since its adapter appears later than the fragment's view.
     */
    private void open(String template) throws Exception {
        app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("template", template)).setup().get();
        buy = (BuyFragment) main.getSupportFragmentManager().findFragmentByTag("tagTabBuy");
        assertTrue(FreshApp.until(() -> buy.getView() != null
                && ((ViewPager) buy.getView().findViewById(R.id.zdm_viewpager)).getAdapter() != null));
        pager = (ViewPager) buy.getView().findViewById(R.id.zdm_viewpager);
    }

    /**
     * "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives each fragment
     * it adds; the result is null for a position the pager has not created yet.
     */
    private Fragment page(int position) {
        return buy.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
    }

    /**
     * ListView wraps its adapter in a HeaderViewListAdapter once headers or footers are added, so
     * the wrapped product adapter is returned instead.
     */
    private static ListAdapter inner(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /**
     * Counts products, not rows, through getItemCount of either adapter type. It returns 0 for a
     * null list or any other adapter, so polls may call it before the list exists.
     */
    private static int items(ListView list) {
        ListAdapter adapter = list == null ? null : inner(list);
        if (adapter instanceof RecommendAdapter) {
            return ((RecommendAdapter) adapter).getItemCount();
        }
        return adapter instanceof TwoColumnsAdapter ? ((TwoColumnsAdapter) adapter).getItemCount() : 0;
    }

    /**
     * Scrolls the list on by a screen towards its end, where it asks for the next page. As a user's swipe,
     * it moves at once and only over rows laid out (a jump past rows that came in but were never shown
     * asks for nothing).
     */
    private static void scrollOn(ListView list) {
        // While a layout is pending, the new rows are not placed yet, and scrolling then would
        // pass over them; the call does nothing, and the next poll tries again.
        if (!list.isLayoutRequested()) {
            list.scrollListBy(list.getHeight());
        }
    }

    @Test
    public void sectionsComeFromTheServerAndADeepLinkSelectsItsSection() throws Exception {
        open("ZDMRANK");
        // Four sections come from the server, and the ZDMRANK link selects position 1.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("排行", pager.getAdapter().getPageTitle(1));
        assertEquals(1, pager.getCurrentItem());
        // The rank list must load at least a first page of 6 products.
        assertTrue(FreshApp.until(() -> items(((ZdmModuleFragment) page(1)).getListView()) >= 6));
    }

    @Test
    public void newestListPagesToTheEndAndFollowsTheListGridSwitch() throws Exception {
        open("ZDMNEWEST");
        final ZdmModuleFragment newest = (ZdmModuleFragment) page(0);
        // pages of 6: the item 5 from the end in view asks for the next page, until hasNext is false
        assertTrue(FreshApp.until(() -> items(newest.getListView()) >= 6));
        // Each poll scrolls on by one screen and then counts. With 13 products in pages of 6, the
        // count goes 6, 12, 13 over three requests.
        assertTrue(FreshApp.until(() -> {
            scrollOn(newest.getListView());
            return items(newest.getListView()) >= 13;
        }));
        // The count stays at 13, so no fourth page was added.
        assertEquals(13, items(newest.getListView()));
        // hasNext is false: the footer shows its last-page line (a page asked for shows the loading one)
        assertEquals(View.VISIBLE, newest.getListView().findViewById(R.id.footerLastPageView).getVisibility());

        // The switch mode is a global setting; Screens.idle lets the change reach the list before
        // its adapter is checked.
        Configuration.setSwitchMode(app, Configuration.GRID_MODE);
        Screens.idle();
        assertTrue(inner(newest.getListView()) instanceof TwoColumnsAdapter);
        // The grid adapter's getCount gives rows of two, so 13 products make 7 rows (six full rows
        // and one with a single product), while items still counts 13.
        assertEquals(7, inner(newest.getListView()).getCount());
        Configuration.setSwitchMode(app, Configuration.LIST_MODE);
        Screens.idle();
        assertTrue(inner(newest.getListView()) instanceof RecommendAdapter);
    }

    @Test
    public void pickedFeedTogglesOneAndTwoColumnsAndTopicsShowAsCards() throws Exception {
        // ZDMPICKEDLIST1 selects the third section, position 2.
        open("ZDMPICKEDLIST1");
        assertEquals(2, pager.getCurrentItem());
        final TwoColumsFragment picked = (TwoColumsFragment) page(2);
        assertTrue(FreshApp.until(() -> items(picked.getListView()) > 0));
        int n = items(picked.getListView());
        // Each click on the mode button swaps the adapter type, so two clicks return to the
        // one-column adapter.
        picked.getView().findViewById(R.id.zdm_mode_change).performClick();
        ListView list = picked.getListView();
        assertTrue(inner(list) instanceof TwoColumnsAdapter);
        // Building row 0 runs each adapter's binding code on real data; this check fails only by
        // throwing.
        inner(list).getView(0, null, list);
        picked.getView().findViewById(R.id.zdm_mode_change).performClick();
        assertTrue(inner(list) instanceof RecommendAdapter);
        inner(list).getView(0, null, list);
        // The product count must be the same after the round trip.
        assertEquals(n, items(list));

        // The topics page may not exist until the pager moves to it, so the poll checks page(3)
        // for null before reading its list.
        pager.setCurrentItem(3);
        assertTrue(FreshApp.until(() -> page(3) != null && items(((TwoColumsFragment) page(3)).getListView()) > 0));
        ListView topics = ((TwoColumsFragment) page(3)).getListView();
        inner(topics).getView(0, null, topics);
    }
}

/*
 * Checks the home tab under Robolectric. Each test starts a MainActivity, finds the home fragment
 * by its tag, and waits until the pager's current tab lists rows from the backend rule's server.
 * Helpers find the list fragment the pager shows, unwrap the header-wrapping adapter, and count
 * its rows, giving 0 while any piece is not yet built. The tests cover the banner carousel, the
 * event row, paging by number, the list/grid switch, tab changes and pull-to-refresh. Every row
 * count follows the server's data: six products per page, and half as many rows in the two-column
 * grid.
 */
package com.dortanor.meitao.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dortanor.core.Configuration;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.view.LineGridView;
import com.dortanor.meitao.banner.BannerFragment;
import com.dortanor.meitao.banner.BannerViewPager;
import com.dortanor.meitao.buy.detail.SpecialDetailActivity;
import com.dortanor.meitao.home.HomeFragment;
import com.dortanor.meitao.home.HomePagerAdapter;
import com.dortanor.meitao.home.list.HomeGridProductAdapter;
import com.dortanor.meitao.home.list.HomeListFragment;
import com.dortanor.meitao.home.list.HomeListProductAdapter;
import com.dortanor.meitao.main.MainActivity;
import com.dortanor.meitao.testsupport.BackendRule;
import com.dortanor.meitao.testsupport.FreshApp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 4, the home tab, against the stand-in's home data (3 banners, 4 events, 4 tabs, 13 products). */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /**
     * The rule gives each test its own backend server, whose home data decides every count
     * asserted below.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    private Application app;
    /**
     * Set in openHome before each test; read by list() and by the tests directly.
     */
    private HomeFragment home;

    @Before
    public void openHome() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class))
                .setup().get();
        // The home fragment is found by the tag it was added under; a different tag would leave
        // home null and fail every test.
        home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("tagTab99");
        // Setup fails unless the first page reaches the list, so every test starts from a loaded
        // first tab.
        assertTrue(FreshApp.until(() -> rows(list()) > 0));
    }

    /**
     * Returns the list fragment of the tab the pager shows now, or null while the home view does
     * not exist. The fragment is looked up by the name HomePagerAdapter makes from the pager id
     * and current item, so the result follows tab switches.
     */
    private HomeListFragment list() {
        if (home.getView() == null) {
            return null;
        }
        ViewPager pager = (ViewPager) home.getView().findViewById(R.id.pager);
        return (HomeListFragment) home.getChildFragmentManager().findFragmentByTag(
                HomePagerAdapter.makeFragmentName(pager.getId(), pager.getCurrentItem()));
    }

    /**
     * A list with header or footer views gets its adapter wrapped in HeaderViewListAdapter;
     * unwrapping gives the product adapter whose class and count the tests check.
     */
    private static ListAdapter inner(HomeListFragment list) {
        ListAdapter adapter = list.getListView().getAdapter();
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter;
    }

    /**
     * Returns 0 while the fragment, its list or its adapter is missing, so polls through
     * FreshApp.until may call it before the tab is built.
     */
    private static int rows(HomeListFragment list) {
        if (list == null || list.getListView() == null || inner(list) == null) {
            return 0;
        }
        return inner(list).getCount();
    }

    @Test
    public void homeShowsBannerCarouselEventRowTabsAndFirstPageAndBannerTapFollowsItsTemplate() throws Exception {
        BannerFragment banner = (BannerFragment) home.getChildFragmentManager().findFragmentById(R.id.bannerHeaderHome);
        BannerViewPager carousel = banner.getViewPager();
        // Five pages for three banners, starting on item 1; after 5100 ms of idle time the
        // carousel has moved on by one, to item 2, with no touch.
        assertEquals(5, carousel.getAdapter().getCount());
        assertEquals(1, carousel.getCurrentItem());
        Screens.idleFor(5100);
        assertEquals(2, carousel.getCurrentItem());

        LineGridView events = (LineGridView) home.getView().findViewById(R.id.eventLineGridView);
        assertEquals(4, events.getChildCount());

        ViewPager pager = (ViewPager) home.getView().findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("全部", pager.getAdapter().getPageTitle(0));
        // The first tab's first page: six rows in list mode.
        assertEquals(6, rows(list()));

        // Jumping to item 1 without animation brings banner 1 on screen before its page view is
        // looked up.
        carousel.setCurrentItem(1, false);
        Screens.idle();
        View page = null;
        for (int i = 0; i < carousel.getChildCount(); i++) {
            // the adapter adds each page at child index 0, so the shown page is found by its place
            if (carousel.getChildAt(i).getLeft() == carousel.getScrollX()) {
                page = carousel.getChildAt(i);
            }
        }
        page.performClick();
        // banner 1 of the stand-in is a topic (SPECIALLIST1)
        Intent started = Screens.nextStarted(app);
        assertEquals(SpecialDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("SPECIALLIST1", started.getStringExtra("template"));
    }

    @Test
    public void pagesAreRequestedByNumberUntilTheServerSaysNoMore() throws Exception {
        HomeListFragment list = list();
        // Each call acts as if the list's last rows came into view. With 13 products and pages of
        // six, the rows go 6, then 12, then 13.
        list.onBackWardPositionVisible();
        assertTrue(FreshApp.until(() -> rows(list()) == 12));
        list.onBackWardPositionVisible();
        assertTrue(FreshApp.until(() -> rows(list()) == 13));
        list.onBackWardPositionVisible();
        // no page is asked for: the footer keeps its last-page line (a request shows the loading one)
        assertEquals(View.VISIBLE, list.getListView().findViewById(R.id.footerLastPageView).getVisibility());
        assertEquals(13, rows(list()));
    }

    @Test
    public void theSwitchTogglesBetweenListAndTwoColumnGrid() throws Exception {
        HomeListFragment list = list();
        assertTrue(inner(list) instanceof HomeListProductAdapter);
        Configuration.setSwitchMode(app, Configuration.GRID_MODE);
        // Storing the mode alone leaves the shown adapter as it is; resetAdapter rebuilds it from
        // the stored mode. Six products in two columns give 3 grid rows.
        list.getPresenter().resetAdapter();
        Screens.idle();
        assertTrue(inner(list) instanceof HomeGridProductAdapter);
        assertEquals(3, inner(list).getCount());
        Configuration.setSwitchMode(app, Configuration.LIST_MODE);
        list.getPresenter().resetAdapter();
        Screens.idle();
        assertTrue(inner(list) instanceof HomeListProductAdapter);
        assertEquals(6, inner(list).getCount());
    }

    @Test
    public void aTabSwitchedToTheGridBeforeItsFirstPageArrivesShowsThatPage() throws Exception {
        ViewPager pager = (ViewPager) home.getView().findViewById(R.id.pager);
        // Tab 3 has not received its first page when the mode switches, so resetAdapter runs on an
        // empty list and the page must still land in the grid adapter when it arrives.
        pager.setCurrentItem(3, false);
        HomeListFragment list = list();
        Configuration.setSwitchMode(app, Configuration.GRID_MODE);
        list.getPresenter().resetAdapter();
        assertEquals(0, rows(list));
        // the first page carries the header line, which is added above the grid
        assertTrue(FreshApp.until(() -> rows(list) > 0));
        assertTrue(inner(list) instanceof HomeGridProductAdapter);
    }

    @Test
    public void aTabShowsItsProductsAgainAfterThePagerSettledOnTheLastTab() throws Exception {
        ViewPager pager = (ViewPager) home.getView().findViewById(R.id.pager);
        // Runs once per mode: it settles on tab 3, returns to tab 0, and waits until the ListView
        // inside the fragment's current view holds the first page, as 6 list rows or 3 grid rows.
        for (int mode : new int[] {Configuration.LIST_MODE, Configuration.GRID_MODE}) {
            Configuration.setSwitchMode(app, mode);
            pager.setCurrentItem(3, false);
            assertTrue(FreshApp.until(() -> rows(list()) > 0));
            pager.setCurrentItem(0, false);
            // the list in the view the pager shows for 全部 now, not only the one its fragment wired first
            assertTrue(FreshApp.until(() -> {
                ListView shown = (ListView) list().getView().findViewById(R.id.home99ListView);
                ListAdapter adapter = shown.getAdapter();
                if (adapter instanceof android.widget.HeaderViewListAdapter) {
                    adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
                }
                return mode == Configuration.LIST_MODE
                        ? adapter instanceof HomeListProductAdapter && adapter.getCount() == 6
                        : adapter instanceof HomeGridProductAdapter && adapter.getCount() == 3;
            }));
        }
    }

    @Test
    public void pullDownRefreshesTheCurrentTabFromPageOne() throws Exception {
        HomeListFragment list = list();
        list.onBackWardPositionVisible();
        assertTrue(FreshApp.until(() -> rows(list()) == 12));
        // The refresh starts again from page one, so the 12 rows of two pages fall back to the
        // first page's 6.
        home.onPullDownToRefresh(null);
        assertTrue(FreshApp.until(() -> rows(list()) == 6));
    }
}

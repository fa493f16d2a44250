/*
 * Drives the brand tab inside MainActivity and the single-brand page BrandInsidePageActivity
 * against the server run by BackendRule. Before opening a screen, the tests enlarge that server's
 * catalogue so that paging happens. Screens open through Screens.open with a template bundle, and
 * each asynchronous answer is awaited with FreshApp.until polling a condition. Lists are read
 * through rows(), which unwraps the HeaderViewListAdapter a list uses once it carries headers or
 * footers, so the counts leave header and footer views out.
 */
package com.dortanor.meitao.brand;

import static com.dortanor.meitao.search.Screens.bundle;
import static com.dortanor.meitao.search.Screens.open;
import static com.dortanor.meitao.testsupport.FreshApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortanor.core.Configuration;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Brand;
import com.dortanor.meitao.app.model.Product;
import com.dortanor.meitao.buy.adapter.TwoColumnsAdapter;
import com.dortanor.meitao.main.MainActivity;
import com.dortanor.meitao.testsupport.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The brand tab and a brand's page against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BrandTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Query JSON for brand 1's page, passed as the query of the BRANDINFO bundle.
     */
    private static final String BRAND_1 = "{\"module\":\"brand\",\"function\":\"info\",\"id\":\"1\"}";

    private JSONArray brands() {
        // Reads the live brand array out of the server's catalogue, so anything added here is what
        // the app later receives.
        return backend.server().state().catalogue.object("brands").getJSONArray("brands");
    }

    private static Adapter rows(ListView list) {
        Adapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static int count(ListView list) {
        // -1 means no adapter is set yet, which never equals an expected count, so until() keeps
        // polling instead of matching an empty list.
        return rows(list) == null ? -1 : rows(list).getCount();
    }

    /** the presenter's own flag for a request under way (set when it sends one, cleared by the answer) */
    private static boolean loading(BrandListPresenter presenter) throws Exception {
        // Reads the private field by reflection; if isLoading is renamed, getDeclaredField throws
        // NoSuchFieldException and the test fails.
        Field f = BrandListPresenter.class.getDeclaredField("isLoading");
        f.setAccessible(true);
        return f.getBoolean(presenter);
    }

    @Test
    public void brandTabShowsTheServersCategoriesAndPagesAndRefreshesEachList() throws Exception {
        // six more picked brands: the picked list takes two pages (6 + 2)
        for (int i = 11; i <= 16; i++) {
            // Copies the first brand's fields, then overrides id, title and categories. A new
            // categories array is put in rather than the copied one edited, so the first brand's
            // own array is left alone.
            JSONObject b = (JSONObject) brands().getJSONObject(0).clone();
            b.put("id", String.valueOf(i));
            b.put("title", "品牌" + i);
            b.put("categories", new JSONArray(java.util.Arrays.asList((Object) "picked")));
            brands().add(b);
        }
        MainActivity main = open(MainActivity.class, bundle("BRAND", null)).get();
        assertTrue(until(() -> main.getSupportFragmentManager().findFragmentByTag("tagTabBrand") != null));
        BrandFragment brand = (BrandFragment) main.getSupportFragmentManager().findFragmentByTag("tagTabBrand");
        ViewPager pager = (ViewPager) brand.getView().findViewById(R.id.brand_viewpager);
        // One pager page per category the server reports, titled in the server's order.
        assertTrue(until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2));
        assertEquals("精选", pager.getAdapter().getPageTitle(0));
        assertEquals("上新", pager.getAdapter().getPageTitle(1));

        // FragmentPagerAdapter tags its page fragments "android:switcher:" + pager id + ":" +
        // position, so position 0 finds the picked list's fragment.
        String firstPage = "android:switcher:" + R.id.brand_viewpager + ":0";
        assertTrue(until(() -> brand.getChildFragmentManager().findFragmentByTag(firstPage) != null
                && ((BrandListFragment) brand.getChildFragmentManager().findFragmentByTag(firstPage)).getListView() != null));
        BrandListFragment picked = (BrandListFragment) brand.getChildFragmentManager().findFragmentByTag(firstPage);
        ListView list = picked.getListView();
        // Six rows is the first page; the remaining picked brands wait for the next request.
        assertTrue(until(() -> count(list) == 6));
        // Header views are children of the ListView, so findViewById on the list reaches them.
        assertNotNull(list.findViewById(R.id.bannerHeaderHome));
        assertNotNull(list.findViewById(R.id.headerModuleUpdateInfo));
        // the two row types: a two-product row (showType 0) and a single banner (showType 1)
        assertEquals("花间", ((Brand) rows(list).getItem(0)).getTitle());
        assertNotNull(rows(list).getView(0, null, list).findViewById(R.id.brand_post1));
        assertNotNull(rows(list).getView(1, null, list).findViewById(R.id.rl_brand));

        // Calls the hook the list uses when its last rows come into view, which asks for the next
        // page. Eight rows afterwards means page 2 brought the remaining two.
        picked.onBackWardPositionVisible();
        assertTrue(until(() -> count(list) == 8));
        picked.onBackWardPositionVisible();
        // on the last page no further request starts
        assertFalse(loading(picked.getPresenter()));
        // The count is checked right after the second call, before any answer could arrive, so an
        // extra page would show up as a set loading flag rather than as more rows.
        assertEquals(8, count(list));

        // Refresh throws away the later page and reloads page 1, so the count falls back to six.
        picked.onRefresh(null);
        assertTrue(until(() -> count(list) == 6));
        // performItemClick positions include header views, so the header count is added to reach
        // the first brand.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrandInsidePageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("花间", next.getStringExtra("brand_title"));
    }

    private BrandInsidePageActivity openBrandPage() throws Exception {
        // five more products: brand 1 has 9, two pages (6 + 3)
        JSONArray products = brands().getJSONObject(0).getJSONArray("products");
        // Appended to brand 1's live product array before the page opens, so the very first
        // request already sees them.
        products.addAll(java.util.Arrays.asList("1005", "1010", "1011", "1012", "1013"));
        Bundle b = bundle("BRANDINFO", BRAND_1);
        b.putString("brand_title", "花间");
        return open(BrandInsidePageActivity.class, b).get();
    }

    /**
     * Page 1 (6 products) fills less than the screen, so the list itself asks for page 2 when it is
     * laid out; the call covers a screen where it does not. The similar brands come with the last page.
     */
    private static void lastPage(BrandInsidePageActivity page, ListView list) throws Exception {
        // At least three rows means page 1 has arrived. The page may already have fetched page 2
        // by itself at layout, so the exact count is not fixed here.
        assertTrue(until(() -> count(list) >= 3));
        page.onBackWardPositionVisible();
        // The similar-brands footer appears only with the last page, so its presence marks the end
        // of paging.
        assertTrue(until(() -> list.findViewById(R.id.footer_similar_brands) != null));
    }

    @Test
    public void brandPageListsProductsPageByPageThenSimilarBrandsAndATapOpensTheProduct() throws Exception {
        // The list/grid switch is stored in Configuration before the page opens. In list mode the
        // nine products give nine rows.
        Configuration.setSwitchMode(RuntimeEnvironment.getApplication(), Configuration.LIST_MODE);
        BrandInsidePageActivity page = openBrandPage();
        ListView list = page.getListView();
        lastPage(page, list);
        assertEquals(9, count(list));
        GridView similar = (GridView) list.findViewById(R.id.footer_similar_brands);
        assertNotNull(similar);
        assertEquals(2, similar.getAdapter().getCount());

        // Builds a fresh row view for position 0 and clicks that row's first child directly,
        // rather than performing an item click on the list.
        Product first = (Product) rows(list).getItem(0);
        ((ViewGroup) rows(list).getView(0, null, list)).getChildAt(0).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(first.getQuery(), next.getStringExtra("query"));
    }

    @Test
    public void brandPageInTwoColumnsShowsTheLaterPagesToo() throws Exception {
        Configuration.setSwitchMode(RuntimeEnvironment.getApplication(), Configuration.GRID_MODE);
        BrandInsidePageActivity page = openBrandPage();
        ListView list = page.getListView();
        lastPage(page, list);
        assertTrue(rows(list) instanceof TwoColumnsAdapter);
        // Grid mode pairs the products: 9 products fill ceil(9 / 2) = 5 rows, and the last row
        // holds one.
        assertEquals(9, ((TwoColumnsAdapter) rows(list)).getItemCount());
        assertEquals(5, rows(list).getCount());
    }
}

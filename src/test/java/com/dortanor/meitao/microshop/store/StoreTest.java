/*
 * Tests the shop page that product 1001's go-to-shop button opens, using data edited in the test
 * backend's catalogue before the screen starts. Each test reaches the page through
 * openShopFromProduct1001 or the same three steps, so the launch intent is the one the product
 * page really builds. The tests then look inside the list's HeaderViewListAdapter: header rows
 * come first, then the StoreAdapter's product rows, then footers. The first test checks paging and
 * the last-page line, the second checks a tap during a pull-down refresh, and the third checks a
 * shop with no products.
 */
package com.dortanor.meitao.microshop.store;

import static com.dortanor.meitao.search.Screens.build;
import static com.dortanor.meitao.testsupport.FreshApp.lastStarted;
import static com.dortanor.meitao.testsupport.FreshApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dortanor.core.pulltorefresh.library.PullToRefreshListView;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Product;
import com.dortanor.meitao.microshop.adapter.StoreAdapter;
import com.dortanor.meitao.microshop.productdetail.ProductDetailActivity;
import com.dortanor.meitao.microshop.productdetail.ProductDetailTest;
import com.dortanor.meitao.testsupport.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shop page opened from a product page, its header and its hot products by pages. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Searches depth first for a visible TextView whose whole text equals the given text. A
     * ViewGroup's children are searched only while the group itself is visible, so a matching line
     * under a hidden parent does not count.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The shop page, opened from product 1001's go-to-shop button. */
    private StoreActivity openShopFromProduct1001() throws Exception {
        ProductDetailActivity detail = ProductDetailTest.openProduct("1001");
        detail.findViewById(R.id.tv_go_shop).performClick();
        // build fails unless the started intent names StoreActivity, then creates the activity
        // from that same intent, so the shop id reaches it as the product page sent it.
        StoreActivity store = build(StoreActivity.class, shadowOf(detail).getNextStartedActivity()).get();
        return store;
    }

    @Test
    public void shopShowsItsHeaderAndPagesItsHotProductsAndATapOpensOne() throws Exception {
        // shop 1 gets 22 products on sale: two pages of 20
        JSONArray products = backend.server().state().catalogue.array("products");
        // Adds 15 copies of the first catalogue entry with ids 2000 to 2014 and sale counts 0 to
        // 14. Every other field, including the shop, is copied, so the shop's total becomes the 22
        // named above.
        for (int i = 0; i < 15; i++) {
            JSONObject p = (JSONObject) products.getJSONObject(0).clone();
            p.put("product_id", String.valueOf(2000 + i));
            p.put("sale_count", i);
            products.add(p);
        }
        StoreActivity store = openShopFromProduct1001();
        ListView list = store.getListView();
        // The ListView's adapter wraps the StoreAdapter with the header and footers. Row positions
        // therefore count the header, while getItemCount on the wrapped adapter counts only
        // products.
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        StoreAdapter hot = (StoreAdapter) rows.getWrappedAdapter();
        // With 22 products and pages of 20, the first answer must fill exactly 20.
        assertTrue(until(() -> hot.getItemCount() == 20));
        // Position 0 of the wrapped adapter is the shop header, which holds the name and notice
        // views.
        assertEquals("美淘自营店", ((TextView) rows.getView(0, null, list).findViewById(R.id.store_name)).getText().toString());
        assertEquals("全场满99包邮", ((TextView) rows.getView(0, null, list).findViewById(R.id.tv_store_notice)).getText().toString());
        // The copies sell 0 to 14, so product 1006 leads only if the list is ordered by sales and
        // 1006 outsells them.
        assertEquals("1006", ((Product) hot.getItem(0)).getProduct_id()); // best seller first

        store.onLastItemVisible();
        // The second page adds the remaining 2 (22 minus 20).
        assertTrue(until(() -> hot.getItemCount() == 22));
        store.onLastItemVisible(); // no third page: the list ends with the shop's last-page line, shown instead of asking
        assertEquals(22, hot.getItemCount());
        // The last row must be the footer that carries the last-page text, and it must really be
        // visible.
        assertTrue(shows(rows.getView(rows.getCount() - 1, null, list), "没有更多宝贝了，去其它店铺逛逛:）"));

        // a tap on the second cell of the first row opens that product
        ((ViewGroup) rows.getView(rows.getHeadersCount(), null, list)).getChildAt(1).performClick();
        // Only the click above starts an activity here, so the next started intent is the product
        // page's.
        Intent next = shadowOf(store).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        // Cell 1 of the first product row must open product index 1 of the adapter. It must also
        // send a statics_id of 10, the value the assertion below expects.
        assertEquals(((Product) hot.getItem(1)).getProduct_id(), next.getStringExtra("product_id"));
        assertEquals(10, next.getIntExtra("statics_id", 0));
    }

    @Test
    public void aTapOnAProductWhileAPullDownRefreshRunsStillOpensIt() throws Exception {
        StoreActivity store = openShopFromProduct1001();
        ListView list = store.getListView();
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        StoreAdapter hot = (StoreAdapter) rows.getWrappedAdapter();
        // At least two products are needed, because the tap below uses the second cell.
        assertTrue(until(() -> hot.getItemCount() > 1));

        // pulled down: the old products stay on screen until the new page arrives, and a tap on one opens it
        store.onPullDownToRefresh((PullToRefreshListView) store.findViewById(R.id.pull_refresh_listview));
        ((ViewGroup) rows.getView(rows.getHeadersCount(), null, list)).getChildAt(1).performClick();
        // lastStarted only checks the class; the intent is popped on the next line to compare the
        // product id.
        assertTrue(lastStarted(store.getApplication(), ProductDetailActivity.class));
        assertEquals(((Product) hot.getItem(1)).getProduct_id(), shadowOf(store).getNextStartedActivity().getStringExtra("product_id"));
    }

    @Test
    public void aShopWithNothingOnSaleShowsItsHeaderAndTheNoProductsFiller() throws Exception {
        // Every product of shop 2 gets status -1, so the shop of product 1003 has nothing to list.
        // The product page is still expected to open and offer the shop button.
        for (Object o : backend.server().state().catalogue.array("products")) {
            if ("2".equals(((JSONObject) o).getString("shop_id"))) ((JSONObject) o).put("status", -1);
        }
        ProductDetailActivity detail = ProductDetailTest.openProduct("1003");
        detail.findViewById(R.id.tv_go_shop).performClick();
        StoreActivity store = build(StoreActivity.class, shadowOf(detail).getNextStartedActivity()).get();
        ListView list = store.getListView();
        // hot_parducts answers 13 (no products): the header stays and a filler footer takes the rest
        assertTrue(until(() -> list.getFooterViewsCount() == 2));
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        assertEquals("小衣橱", ((TextView) rows.getView(0, null, list).findViewById(R.id.store_name)).getText().toString());
        // The header still shows the shop's name while the product adapter stays empty.
        assertEquals(0, ((StoreAdapter) rows.getWrappedAdapter()).getItemCount());
        assertTrue(rows.getView(rows.getCount() - 1, null, list).findViewById(R.id.rl_no_products_father) != null);
    }
}

/*
 * Tests the favourites screen against the server run by BackendRule. Shop products are added
 * through the same favorite add request the app sends. Second-kind entries are written straight
 * into the server's favouriteTaobao state, and then FavoriteActivity is opened and its list read.
 * The server keys favourites by owner, and owner() takes the first key, so at least one app
 * request must reach the server before it is called.
 */
package com.dortanor.meitao.favorite;

import static com.dortanor.meitao.search.Screens.build;
import static com.dortanor.meitao.search.Screens.bundle;
import static com.dortanor.meitao.search.Screens.open;
import static com.dortanor.meitao.testsupport.FreshApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.http.Http;
import com.dortanor.meitao.app.http.Params;
import com.dortanor.meitao.app.model.BaseInfo;
import com.dortanor.meitao.app.model.Product;
import com.dortanor.meitao.microshop.productdetail.ProductDetailActivity;
import com.dortanor.meitao.testsupport.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/** Favourites against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /** Adds shop products as the product page's favourite toggle does (same request). */
    private void addProducts(String... ids) throws Exception {
        // Set by either the success or the error callback, so the wait ends whatever the server
        // answers. A failed add only shows up in later assertions.
        AtomicBoolean done = new AtomicBoolean();
        List<String> quoted = new ArrayList<>();
        for (String id : ids) {
            // The ids are sent as a JSON array of strings; for example, 1001 and 1002 become
            // ["1001","1002"].
            quoted.add("\"" + id + "\"");
        }
        String query = "{\"module\":\"favorite\",\"function\":\"add\"}";
        Http.getInstance().post(Params.chuChuFavoriteParams(query, "[" + String.join(",", quoted) + "]"), BaseInfo.class,
                r -> done.set(true), e -> done.set(true));
        assertTrue(until(done::get));
    }

    /** the owner the app's requests belong to (one owner after the first request) */
    private String owner() {
        // Throws NoSuchElementException while no favourite request has reached the server, because
        // the map is still empty.
        return backend.server().state().favouriteProducts.keySet().iterator().next();
    }

    private void addTaobao(String id) {
        // Creates the owner's set on first use; LinkedHashSet keeps insertion order and ignores a
        // repeated id.
        backend.server().state().favouriteTaobao.computeIfAbsent(owner(), k -> new LinkedHashSet<>()).add(id);
    }

    private static Adapter rows(ListView list) {
        Adapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static int count(ListView list) {
        return rows(list) == null ? -1 : rows(list).getCount();
    }

    @Test
    public void listPagesToTheTaobaoItemsAndATapOpensTheProduct() throws Exception {
        addProducts("1001", "1002", "1003", "1004", "1005", "1006", "1007", "1008", "1009", "1010", "1011", "1012");
        addTaobao("9001");
        FavoriteActivity fav = open(FavoriteActivity.class, bundle("MYFAVORITE", null)).get();
        ListView list = fav.getListView();
        // The first page holds ten rows, and the product added last, 1012, comes first.
        assertTrue(until(() -> count(list) == 10));
        assertEquals("1012", ((Product) rows(list).getItem(0)).getId());

        // Asks for the next page: 10 rows already shown + 2 products + 1 tip row + 1 second-kind
        // item = 14.
        fav.onBackWardPositionVisible();
        // two products, the tip row, one taobao item
        assertTrue(until(() -> count(list) == 14));
        // Another end-of-list call after everything is shown leaves the count unchanged.
        fav.onBackWardPositionVisible();
        assertEquals(14, count(list));

        // onItemClick gets the position with headers included, so the header count + 1 means
        // adapter item 1.
        fav.onItemClick(list, null, list.getHeaderViewsCount() + 1, 0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(((Product) rows(list).getItem(1)).getQuery(), next.getStringExtra("query"));
    }

    @Test
    public void deletingSeveralRemovesThemOnTheServerAndARefusalClosesTheDialog() throws Exception {
        addProducts("1001", "1002", "1003");
        addTaobao("9001");
        FavoriteActivity fav = open(FavoriteActivity.class, bundle("MYFAVORITE", null)).get();
        ListView list = fav.getListView();
        assertTrue(until(() -> count(list) == 5));
        // rows: 1003, 1002, 1001, tip, 9001; check the first shop product and the taobao item
        rows(list).getView(0, null, list).findViewById(R.id.cb_checkBox).performClick();
        // Each getView call builds a fresh row view, so these checkbox clicks go through the
        // adapter's listeners rather than through rows on screen.
        rows(list).getView(4, null, list).findViewById(R.id.cb_checkBox).performClick();
        fav.findViewById(R.id.tv_delete).performClick();
        // Removing 1003 and 9001 leaves 1002 and 1001. The tip row goes too, since no second-kind
        // item remains, so the list has two rows.
        assertTrue(until(() -> count(list) == 2));
        assertEquals(new LinkedHashSet<>(Arrays.asList("1001", "1002")), backend.server().state().favouriteProducts.get(owner()));
        assertTrue(backend.server().state().favouriteTaobao.get(owner()).isEmpty());
        // The dialog shown during the delete has closed again once the answer arrived.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // the server no longer knows 1002: it refuses, the rows stay and the dialog closes
        backend.server().state().catalogue.array("products").removeIf(p -> "1002".equals(((JSONObject) p).getString("product_id")));
        // Row 0 is now 1002, the newest product left.
        rows(list).getView(0, null, list).findViewById(R.id.cb_checkBox).performClick();
        fav.findViewById(R.id.tv_delete).performClick();
        // The dialog is checked at once, before the answer, and then polled until the refusal
        // closes it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(until(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(2, count(list));
    }

    @Test
    public void startedForOneKindItListsOnlyThatKind() throws Exception {
        addProducts("1001", "1002");
        addTaobao("9001");
        // as the personal tab's common buttons start it
        Intent taobao = new Intent(RuntimeEnvironment.getApplication(), FavoriteActivity.class).putExtra("type", "taobao");
        ListView list = build(FavoriteActivity.class, taobao).get().getListView();
        // A single second-kind favourite gives two rows, with the item itself at position 0.
        assertTrue(until(() -> count(list) == 2));
        assertEquals("9001", ((Product) rows(list).getItem(0)).getId());
        // Set.equals ignores order, so only which ids appear is checked, not their order.
        Set<String> shown = new LinkedHashSet<>();
        Intent chuchu = new Intent(RuntimeEnvironment.getApplication(), FavoriteActivity.class).putExtra("type", "chuchu");
        ListView own = build(FavoriteActivity.class, chuchu).get().getListView();
        assertTrue(until(() -> count(own) == 2));
        for (int i = 0; i < 2; i++) {
            shown.add(((Product) rows(own).getItem(i)).getId());
        }
        assertEquals(new LinkedHashSet<>(Arrays.asList("1002", "1001")), shown);
    }

    @Test
    public void theProductPagesToggleAddsToTheSameList() throws Exception {
        // Query for shop product 1004, which ProductDetailActivity is opened with.
        String query = "{\"productId\":\"1004\",\"shopId\":\"1\",\"static_id\":0}";
        ProductDetailActivity page = open(ProductDetailActivity.class, bundle("CHUCHUITEM", query)).get();
        View toggle = page.findViewById(R.id.iv_bottom_fav);
        // The toggle is clicked only once it is shown, after the page's data has loaded.
        assertTrue(until(() -> toggle.isShown()));
        toggle.performClick();
        // Scans every owner's set, since the owner's key cannot be known before this first
        // request.
        assertTrue(until(() -> backend.server().state().favouriteProducts.values().stream().anyMatch(f -> f.contains("1004"))));
        ListView list = open(FavoriteActivity.class, bundle("MYFAVORITE", null)).get().getListView();
        assertTrue(until(() -> count(list) == 1));
        assertEquals("1004", ((Product) rows(list).getItem(0)).getId());
    }
}

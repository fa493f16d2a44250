/*
 * Tests the cart screen opened from its MYCART template, for a guest and for a signed-in user. A
 * guest's lines live in the local database through DBUtils and are read back with guestLines. A
 * signed-in user's lines live in the backend's carts map and are read back with serverLines.
 * Either way, the badge count kept in the goodscartNum setting must match. The helpers find rows
 * by product id: tap binds a fresh child view for the product and clicks one of its views, and
 * topRight toggles edit mode, whose second click commits the edits. Results from the SKU sheet and
 * from the invalid-products screen are handed back to the cart with receiveResult.
 */
package com.dortanor.meitao.microshop.goodscart;

import static com.dortanor.meitao.search.Screens.build;
import static com.dortanor.meitao.search.Screens.bundle;
import static com.dortanor.meitao.search.Screens.open;
import static com.dortanor.meitao.testsupport.FreshApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dortanor.core.pulltorefresh.library.PullToRefreshExpandableListView;
import com.dortanor.core.utils.setting.SettingUtils;
import com.dortanor.meitao.R;
import com.dortanor.meitao.account.Accounts;
import com.dortanor.meitao.app.model.OrderRequest;
import com.dortanor.meitao.app.storage.db.DBUtils;
import com.dortanor.meitao.app.storage.db.autogen.Product;
import com.dortanor.meitao.app.storage.db.autogen.Shop;
import com.dortanor.meitao.microshop.model.OrderModel;
import com.dortanor.meitao.microshop.orderconfirm.OrderConfirmActivity;
import com.dortanor.meitao.microshop.sku.SkuActivity;
import com.dortanor.meitao.testsupport.BackendRule;
import com.dortanor.meitao.testsupport.FreshApp;
import com.dortanor.meitao.webview.MyWebViewActivity;
import com.dortanor.meitao.webview.component.WebViewParams;
import com.dortanor.stub.backend.State;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The cart from its MYCART template, for a guest and a signed-in user, and its invalid products. */
@RunWith(RobolectricTestRunner.class)
public class GoodsCartTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** a guest's line, as the SKU sheet stores it */
    private void keep(String productId, String skuId, String shopId, String count) {
        // A guest line is stored with version "1" and a shop that carries only its id.
        Product p = new Product();
        p.setProduct_id(productId);
        p.setProduct_sku_id(skuId);
        p.setBuy_num(count);
        p.setVersion("1");
        p.setShop_id(shopId);
        Shop s = new Shop();
        s.setShop_id(shopId);
        p.setShop(s);
        // With no one signed in, the cart reads its lines from this local table.
        DBUtils.getInstance(app).insertShoppingCart(p);
    }

    private static GoodsCartListActivity openCart(int shops) throws Exception {
        // Screens.open with the template name MYCART and no further data is what opens the cart.
        GoodsCartListActivity cart = open(GoodsCartListActivity.class, bundle("MYCART", null)).get();
        // The cart loads asynchronously, so the test waits until the number of shop groups equals
        // shops.
        assertTrue(until(() -> cart.getGoodsCartData().size() == shops));
        return cart;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // The decor view covers the whole window, not just the content.
        return text(a.getWindow().getDecorView(), id);
    }

    private static ExpandableListView list(GoodsCartListActivity cart) {
        return ((PullToRefreshExpandableListView) cart.findViewById(R.id.goodscartListView)).getRefreshableView();
    }

    /** taps a view of the row showing the product, bound as the list binds it */
    private static void tap(GoodsCartListActivity cart, String productId, int id) {
        List<OrderModel> data = cart.getGoodsCartData();
        ExpandableListView list = list(cart);
        for (int g = 0; g < data.size(); g++) {
            for (int c = 0; c < data.get(g).getProduct_list().size(); c++) {
                if (productId.equals(data.get(g).getProduct_list().get(c).getProduct_id())) {
                    // A new child view is bound instead of using the one on screen, so the click
                    // runs the same listeners that the adapter sets on every bind.
                    list.getExpandableListAdapter().getChildView(g, c, false, null, list).findViewById(id).performClick();
                    return;
                }
            }
        }
        // A missing product fails the test at once instead of skipping the tap.
        throw new AssertionError("no line of " + productId);
    }

    private static void topRight(GoodsCartListActivity cart) {
        // The first click enters edit mode and the next one leaves it, committing any edits.
        cart.findViewById(R.id.topbar_right).performClick();
    }

    private long badge() {
        // The badge is stored as a long, and reads 0 when nothing has been stored.
        return SettingUtils.getSharedPreferences(app, "goodscartNum", 0L);
    }

    private List<String> guestLines() {
        List<String> lines = new ArrayList<>();
        for (List<Product> shop : DBUtils.getInstance(app).getShoppingCart()) {
            // Each line becomes "skuxcount"; sorting makes the comparison ignore shop and row
            // order.
            for (Product p : shop) lines.add(p.getProduct_sku_id() + "x" + p.getBuy_num());
        }
        Collections.sort(lines);
        return lines;
    }

    @Test
    public void guestCartTotalsCheckedLinesCommitsEditsDeletesAndPays() throws Exception {
        keep("1001", "100101", "1", "1"); // 89.00
        keep("1002", "100202", "1", "1"); // 129.00
        // Two milliseconds make shop 2's addition later than shop 1's, so shop 2 becomes group 0.
        Thread.sleep(2); // shops are ordered by the time of their last addition
        keep("1003", "100301", "2", "1"); // 39.00
        GoodsCartListActivity cart = openCart(2);
        ExpandableListView list = list(cart);
        assertEquals("小衣橱", text(list.getExpandableListAdapter().getGroupView(0, true, null, list), R.id.shopName));
        assertEquals("美淘自营店", text(list.getExpandableListAdapter().getGroupView(1, true, null, list), R.id.shopName));
        // Three lines are stored, so the badge reads 3.
        assertEquals(3L, badge());
        // the header entry opens the external shop's cart page
        ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list).performClick();
        Intent web = shadowOf(cart).getNextStartedActivity();
        assertEquals(MyWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("淘宝购物车", ((WebViewParams) web.getSerializableExtra("params")).getTitle());

        cart.findViewById(R.id.selected_all).performClick();
        // All three lines are checked: 89 + 129 + 39 = 257.
        assertEquals("去支付(3)", text(cart, R.id.right_button));
        assertEquals("¥257.00", text(cart, R.id.total_price));
        tap(cart, "1002", R.id.productSelectedView);
        assertEquals("去支付(2)", text(cart, R.id.right_button));
        // Unchecking 1002 leaves 89 + 39 = 128.
        assertEquals("¥128.00", text(cart, R.id.total_price));

        // edit: one more of 1001, committed by 完成
        topRight(cart);
        tap(cart, "1001", R.id.productAddButton);
        topRight(cart);
        // The database changes only once 完成 commits the edit.
        assertEquals("[100101x2, 100202x1, 100301x1]", guestLines().toString());
        // Two of 1001 plus 1003, with 1002 still unchecked: 2 × 89 + 39 = 217.
        assertEquals("¥217.00", text(cart, R.id.total_price));

        // delete 1003 after the confirmation
        topRight(cart);
        // In edit mode the checks mark lines for deletion and are kept apart from the pay checks,
        // so only 1003 is counted.
        tap(cart, "1003", R.id.productSelectedView);
        assertEquals("删除(1)", text(cart, R.id.right_button));
        cart.findViewById(R.id.right_button).performClick();
        // Nothing is deleted until the dialog's commit button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_commit).performClick();
        assertEquals("[100101x2, 100202x1]", guestLines().toString());
        // Shop 2 held only 1003, so its group disappears along with the line.
        assertEquals(2L, badge());
        assertEquals(1, cart.getGoodsCartData().size());

        // pay for the checked line
        topRight(cart);
        // Back out of edit mode, the pay checks return: 1002 was unchecked and 1003 deleted,
        // leaving one line.
        assertEquals("去支付(1)", text(cart, R.id.right_button));
        cart.findViewById(R.id.right_button).performClick();
        Intent pay = shadowOf(cart).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getBooleanExtra("isFromGoodsCart", false));
        @SuppressWarnings("unchecked")
        List<OrderRequest> lines = (List<OrderRequest>) pay.getSerializableExtra("orderConfirmRequest");
        assertEquals(1, lines.size());
        assertEquals("100101", lines.get(0).getSku_id());
        // The committed quantity, 2, is what goes to payment.
        assertEquals("2", lines.get(0).getCount());
    }

    @Test
    public void editedQuantityStaysBetweenOneAndTheStock() throws Exception {
        // Nine pieces of a product whose stock is 10.
        keep("1010", "101001", "1", "9"); // stock 10
        GoodsCartListActivity cart = openCart(1);
        topRight(cart);
        tap(cart, "1010", R.id.productAddButton);
        // The first add reaches 10; the second is refused with a toast and the count stays.
        tap(cart, "1010", R.id.productAddButton);
        assertEquals("库存不足，添加失败", ShadowToast.getTextOfLatestToast());
        assertEquals("10", cart.getGoodsCartData().get(0).getProduct_list().get(0).getBuy_num());
        // Twelve removals from 10 would go below zero, but the count stops at 1.
        for (int i = 0; i < 12; i++) tap(cart, "1010", R.id.productDelButton);
        assertEquals("1", cart.getGoodsCartData().get(0).getProduct_list().get(0).getBuy_num());
    }

    private static JSONObject line(String productId, String skuId, String shopId) {
        // fastjson's ordered JSONObject keeps the keys in insertion order.
        JSONObject l = new JSONObject(true);
        l.put("product_id", productId);
        l.put("product_sku_id", skuId);
        l.put("version", "1");
        l.put("buy_num", "1");
        l.put("shop_id", shopId);
        l.put("track_id", "");
        return l;
    }

    private String serverLines(List<JSONObject> lines) {
        List<String> out = new ArrayList<>();
        for (JSONObject l : lines) out.add(l.getString("product_sku_id") + "x" + l.getString("buy_num"));
        Collections.sort(out);
        return out.toString();
    }

    @Test
    public void signedInCartEditsQuantityAndSkuOnTheServerAndDeletes() throws Exception {
        State.User user = Accounts.signIn(backend.server(), "13900000000", "x");
        List<JSONObject> server = new ArrayList<>();
        server.add(line("1001", "100101", "1"));
        server.add(line("1003", "100301", "2"));
        // The backend is given the test's own list, so the until checks below see the backend's
        // edits in that same list.
        backend.server().state().carts.put(user.id, server);
        GoodsCartListActivity cart = openCart(2);
        assertEquals(2L, badge());

        topRight(cart);
        // One more of 1003; it is sent only when the edit is committed.
        tap(cart, "1003", R.id.productAddButton);
        // change 1001's SKU: the sheet opens in its choose mode with the product from the server
        tap(cart, "1001", R.id.productSkuValue);
        Intent choose = FreshApp.startedForResult(cart, SkuActivity.class);
        // A msFlag of 3 opens the sheet in its mode for choosing the SKU of an existing line.
        assertEquals(3, choose.getIntExtra("msFlag", 0));
        SkuActivity sku = build(SkuActivity.class, choose).get();
        View values = sku.findViewById(R.id.sku_contanir);
        assertEquals("确认", text(sku, R.id.bt_ok));
        // Only the colour changes; the new SKU, 100104, is that colour combined with the size S
        // that the line already had.
        clickValue(values, "蓝色"); // the line's size S stays chosen
        sku.findViewById(R.id.bt_ok).performClick();
        // The sheet's result is handed to the cart's onActivityResult.
        shadowOf(cart).receiveResult(choose, shadowOf(sku).getResultCode(), shadowOf(sku).getResultIntent());
        topRight(cart);
        // After the commit, the server holds the new SKU for 1001 and two of 1003; the writes are
        // asynchronous, hence the wait.
        assertTrue(until(() -> serverLines(server).equals("[100104x1, 100301x2]")));
        topRight(cart);
        tap(cart, "1003", R.id.productSelectedView);
        cart.findViewById(R.id.right_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_commit).performClick();
        // Deleting 1003 also removes it on the server.
        assertTrue(until(() -> serverLines(server).equals("[100104x1]")));
        assertTrue(until(() -> cart.getGoodsCartData().size() == 1));
        assertEquals(1L, badge());
    }

    private static void clickValue(View v, String name) {
        // The label is trimmed before comparing, and every matching TextView in the tree is
        // clicked, not just the first.
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(name)) {
            v.performClick();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) clickValue(((ViewGroup) v).getChildAt(i), name);
        }
    }

    @Test
    public void invalidProductsAreListedAndClearedWithOneAction() throws Exception {
        keep("1001", "100101", "1", "1");
        keep("1013", "101301", "2", "1");
        keep("1002", "100201", "1", "1"); // sold out
        for (Object o : backend.server().state().catalogue.array("products")) {
            // Status -1 takes 1013 off sale in the backend's catalogue before the cart loads.
            if ("1013".equals(((JSONObject) o).getString("product_id"))) ((JSONObject) o).put("status", -1); // taken off sale
        }
        // Only 1001 in shop 1 is still valid, so there is one group; shop 2's only line, 1013, is
        // off sale and 1002 is sold out.
        GoodsCartListActivity cart = openCart(1);
        // The invalid products appear as a list footer once the load has finished.
        assertTrue(until(() -> list(cart).getFooterViewsCount() > 0));
        cart.findViewById(R.id.selected_all).performClick();
        // Select all counts only the valid line: 89.
        assertEquals("¥89.00", text(cart, R.id.total_price));
        cart.findViewById(R.id.positiveText).performClick();
        Intent intent = shadowOf(cart).getNextStartedActivity();
        // The invalid list is built from the intent that the footer's button started.
        GoodsCartPositiveListActivity invalid = build(GoodsCartPositiveListActivity.class, intent).get();
        ListView rows = (ListView) invalid.findViewById(R.id.goodscartListView);
        // The two invalid lines are 1002 and 1013.
        assertEquals(2, rows.getAdapter().getCount());

        invalid.findViewById(R.id.clear_goodscart).performClick();
        // Clearing all invalid lines finishes the screen with result code 1.
        assertEquals(1, shadowOf(invalid).getResultCode());
        assertEquals("[100101x1]", guestLines().toString());
        assertEquals(1L, badge());
        // Result code 1 with no data is handed back to the cart, which then drops its footer.
        shadowOf(cart).receiveResult(intent, 1, null);
        assertEquals(0, list(cart).getFooterViewsCount());
    }
}

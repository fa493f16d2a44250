/*
 * Drives the order confirmation screen under Robolectric against the in-process backend that
 * BackendRule holds, and checks both what the screen shows and what submitting leaves behind. Each
 * test starts signed in, then seeds addresses, carts or catalogue stock through the backend state
 * or the device database. It starts OrderConfirmActivity with the extras a checkout builds and
 * waits for the total to read as a yuan amount before touching anything. It then picks a pay
 * method, submits, and reads the next started activity, toasts, dialogs, server orders and cart
 * contents. buyNow, text and open are public static so other tests can open the screen the same
 * way.
 */
package com.dortanor.meitao.microshop.orderconfirm;

import static com.dortanor.meitao.testsupport.FreshApp.lastStarted;
import static com.dortanor.meitao.testsupport.FreshApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.dortanor.core.utils.setting.SettingUtils;
import com.dortanor.meitao.R;
import com.dortanor.meitao.account.AccountUtils;
import com.dortanor.meitao.account.Accounts;
import com.dortanor.meitao.app.model.OrderRequest;
import com.dortanor.meitao.app.storage.db.DBUtils;
import com.dortanor.meitao.app.storage.db.autogen.CustomerAddress;
import com.dortanor.meitao.app.storage.db.autogen.Order;
import com.dortanor.meitao.app.storage.db.autogen.Product;
import com.dortanor.meitao.app.storage.db.autogen.Shop;
import com.dortanor.meitao.microshop.orderlist.OrderListActivity;
import com.dortanor.meitao.microshop.paysuccess.PaySuccessActivity;
import com.dortanor.meitao.microshop.orderdetails.OrderDetailsActivity;
import com.dortanor.meitao.testsupport.BackendRule;
import com.dortanor.stub.backend.CheckoutApi;
import com.dortanor.stub.backend.OrdersApi;
import com.dortanor.stub.backend.State;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Order confirmation (job 1) and the rules it rests on, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirmTest {

    /**
     * JUnit makes a new test instance, and so a new rule, for every test method; every helper
     * reaches the server through backend.server().
     */
    @Rule
    public BackendRule backend = new BackendRule();

    private Application app;
    private State.User user;

    /**
     * Runs before each test, so every test begins signed in; the guest test resets the auth token
     * itself afterwards.
     */
    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        // The returned user's id keys the server cart in serverCart and owns the addresses the
        // tests add.
        user = Accounts.signIn(backend.server(), "13900000000", "x");
    }

    /** The intent the SKU sheet's "buy now" builds: one line per product, statics id, shop → track id. */
    public static Intent buyNow(String... productSkuCount) {
        // Each argument is product:sku:count, so "1001:100101:1" gives product 1001, SKU 100101
        // and count 1; an argument with fewer than three parts throws an
        // ArrayIndexOutOfBoundsException at p[1] or p[2].
        ArrayList<OrderRequest> lines = new ArrayList<>();
        HashMap<String, String> track = new HashMap<>();
        for (String s : productSkuCount) {
            String[] p = s.split(":");
            OrderRequest o = new OrderRequest();
            o.setProduct_id(p[0]);
            o.setSku_id(p[1]);
            o.setCount(p[2]);
            o.setVersion("1");
            lines.add(o);
            // Track ids are keyed by shop: product 1003 maps to shop 2 and anything else to shop
            // 1, matching the shop ids the guest test stores; two lines from one shop just
            // overwrite the same key.
            track.put(p[0].equals("1003") ? "2" : "1", "t1");
        }
        Bundle bundle = new Bundle();
        bundle.putInt("statics_id", 8);
        // The lines travel under orderConfirmRequest; without this extra the screen closes at
        // once, as noOrderLinesClosesWithoutARequest checks.
        bundle.putSerializable("orderConfirmRequest", (Serializable) lines);
        bundle.putSerializable("trackIdMap", (Serializable) track);
        return new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class).putExtras(bundle);
    }

    public static String text(Activity a, int id) {
        // Throws ClassCastException if the id is not a TextView and NullPointerException if it is
        // not in the current layout.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The confirmation as buy now opens it, once its data has arrived. */
    public static OrderConfirmActivity open(String... productSkuCount) throws Exception {
        // setup() runs create, start and resume, so loading has begun by the time get() returns;
        // the data arrives later, hence the wait.
        OrderConfirmActivity c = Robolectric.buildActivity(OrderConfirmActivity.class, buyNow(productSkuCount)).setup().get();
        // The total starts with the yuan sign only once the server's answer has been drawn, so
        // that prefix serves as the loaded signal.
        assertTrue(until(() -> text(c, R.id.tv_total_money).startsWith("¥")));
        return c;
    }

    /** the signed-in user's cart on the server: one of each SKU */
    private List<JSONObject> serverCart(String... skus) {
        List<JSONObject> cart = new ArrayList<>();
        for (String sku : skus) {
            JSONObject l = new JSONObject();
            // The first four characters of a SKU are taken as its product id, so "100301" belongs
            // to product 1003; every line has buy_num 1.
            l.put("product_id", sku.substring(0, 4));
            l.put("product_sku_id", sku);
            l.put("buy_num", "1");
            cart.add(l);
        }
        // This very list object is stored in the server state, so later size checks on the
        // returned list see whatever the server removed from it.
        backend.server().state().carts.put(user.id, cart);
        return cart;
    }

    /** Job 1: address, shop lines with freight and total; submitting makes the order, the cancelled Alipay opens its details unpaid. */
    @Test
    public void confirmShowsTheOrderAndSubmitMakesItUnpaidAfterACancelledPay() throws Exception {
        CheckoutApi.addAddress(backend.server(), user, "张三", "13800000000", "浙江省 杭州市 西湖区", "文三路100号", true);
        // The cart also holds the SKU bought here, which lets the end of the test show that buy
        // now leaves it alone.
        List<JSONObject> cart = serverCart("100101");
        OrderConfirmActivity confirm = open("1001:100101:1");
        assertEquals("张三", text(confirm, R.id.tv_user_name));
        assertEquals("浙江省 杭州市 西湖区 文三路100号", text(confirm, R.id.tv_address_detail));
        // ¥97.0 is the product's 89 plus the 8.0 freight shown on the shop line below.
        assertEquals("¥97.0", text(confirm, R.id.tv_total_money));
        ExpandableListView shops = (ExpandableListView) confirm.findViewById(R.id.exlist_valid_product);
        ExpandableListAdapter adapter = shops.getExpandableListAdapter();
        assertEquals(1, adapter.getGroupCount());
        // The row comes from the adapter with no convertView; the message typed into it is
        // expected later as the created order's message field.
        View line = adapter.getChildView(0, 0, true, null, shops);
        assertEquals("(含运费8.0元)", ((TextView) line.findViewById(R.id.tv_product_shippingPrice)).getText().toString());
        ((TextView) line.findViewById(R.id.leaveMessageET)).setText("请尽快发货");

        // No pay answer is queued in this test, and the pay then ends in the cancel toast checked
        // below.
        confirm.findViewById(R.id.rb_pay_alipay).performClick();
        confirm.findViewById(R.id.tv_go_pay).performClick();
        // With one order made and pay cancelled, the details screen opens and carries that order's
        // order_sn.
        assertTrue(until(() -> lastStarted(app, OrderDetailsActivity.class)));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The order_sn extra keys the server's order map, so the order the screen created can be
        // read back.
        JSONObject order = backend.server().state().orders.get(next.getStringExtra("order_sn"));
        assertEquals(OrdersApi.UNPAID, order.getIntValue("order_current_status"));
        assertEquals("请尽快发货", order.getString("message"));
        // The server keeps the fee with two decimals, 97.00, while the screen shows 97.0.
        assertEquals("97.00", order.getString("total_fee"));
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertTrue(confirm.isFinishing());
        // bought now, not from the cart: the cart keeps its line
        assertEquals(1, cart.size());
    }

    /** A signed-in cart checkout: the lines ordered leave the server's cart, the line not ordered stays. */
    @Test
    public void signedInCartOrderTakesOnlyTheOrderedLinesOutOfTheServerCart() throws Exception {
        CheckoutApi.addAddress(backend.server(), user, "张三", "13800000000", "浙江省 杭州市 西湖区", "文三路100号", true);
        List<JSONObject> cart = serverCart("100101", "100102", "100301");
        // isFromGoodsCart is what separates this checkout from buy now; the first test leaves it
        // unset and its cart stays whole.
        Intent fromCart = buyNow("1001:100101:1", "1003:100301:1").putExtra("isFromGoodsCart", true);
        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, fromCart).setup().get();
        assertTrue(until(() -> text(confirm, R.id.tv_total_money).startsWith("¥")));
        confirm.findViewById(R.id.rb_pay_alipay).performClick();
        confirm.findViewById(R.id.tv_go_pay).performClick();
        assertTrue(until(() -> lastStarted(app, OrderListActivity.class))); // two shops, two unpaid orders
        // SKUs 100101 and 100301 were ordered, so of the three server lines only 100102 remains.
        assertEquals(1, cart.size());
        assertEquals("100102", cart.get(0).getString("product_sku_id"));
    }

    /** A guest's cart checkout: the default local address; several orders kept on the device, the cart rows gone, the list opens on a cancelled pay. */
    @Test
    public void guestCartOrdersAreKeptLocallyAndSeveralUnpaidOpenTheList() throws Exception {
        // Guest set-up: from here on the orders, address and cart are expected to come from the
        // device database.
        AccountUtils.setAuthToken(app, "");
        DBUtils db = DBUtils.getInstance(app);
        CustomerAddress home = new CustomerAddress();
        home.setCustomerName("赵六");
        home.setCustomerPhoneNumber("13600000000");
        home.setProvince("浙江省");
        home.setCity("宁波市");
        home.setDistrict("海曙区");
        home.setDetailedAddress("中山路5号");
        home.setAreaId("330203");
        home.setIsDefault(0);
        // This is the only address on the device, and the assertion below expects it on screen.
        db.insertCustomerAddress(home, true);
        String[][] cart = {{"1001", "100101", "1"}, {"1003", "100301", "2"}};
        ArrayList<OrderRequest> lines = new ArrayList<>();
        for (String[] c : cart) {
            Product row = new Product();
            row.setProduct_id(c[0]);
            row.setProduct_sku_id(c[1]);
            row.setBuy_num(c[2]);
            row.setVersion("1");
            // Shop ids follow buyNow's track map, 1001 in shop 1 and 1003 in shop 2, so the two
            // lines become two orders.
            row.setShop_id(c[0].equals("1001") ? "1" : "2");
            Shop shop = new Shop();
            shop.setShop_id(row.getShop_id());
            row.setShop(shop);
            db.insertShoppingCart(row);
            OrderRequest o = new OrderRequest();
            o.setProduct_id(c[0]);
            o.setSku_id(c[1]);
            o.setCount(c[2]);
            o.setVersion("1");
            lines.add(o);
        }
        // The saved cart count starts at 5 and should drop by one per line bought, to 3.
        SettingUtils.setEditor(app, "goodscartNum", 5L);
        // as the cart's checkout starts it
        Bundle b = new Bundle();
        // Built by hand rather than with buyNow: an empty track map and statics id 5, as the
        // cart's own checkout passes them.
        b.putSerializable("orderConfirmRequest", lines);
        b.putBoolean("isFromGoodsCart", true);
        b.putSerializable("trackIdMap", new HashMap<String, String>());
        b.putInt("statics_id", 5);
        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class,
                new Intent(app, OrderConfirmActivity.class).putExtras(b)).setup().get();
        assertTrue(until(() -> text(confirm, R.id.tv_total_money).startsWith("¥")));
        assertEquals("浙江省 宁波市 海曙区 中山路5号", text(confirm, R.id.tv_address_detail));
        // shop 1: 89 + 8 freight; shop 2: 2 x 39, free
        assertEquals("¥175.0", text(confirm, R.id.tv_total_money));

        confirm.findViewById(R.id.rb_pay_alipay).performClick();
        confirm.findViewById(R.id.tv_go_pay).performClick();
        assertTrue(until(() -> lastStarted(app, OrderListActivity.class)));
        assertEquals(OrderListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Each order a guest makes is stored locally with a verify key that must equal the
        // server's copy; the delivery name comes from the local address.
        List<Order> kept = db.getAllOrders();
        assertEquals(2, kept.size());
        for (Order o : kept) {
            JSONObject made = backend.server().state().orders.get(o.getOrder_sn());
            assertEquals(made.getString("verify_key"), o.getVerify_key());
            assertEquals("赵六", made.getString("delivery_name"));
        }
        // Every cart row was ordered, so the local cart is empty.
        assertEquals(0, db.shoppingCartProductCount());
        // one less per line bought
        assertEquals(3L, SettingUtils.getSharedPreferences(app, "goodscartNum", -1L));
        assertEquals(1, shadowOf(confirm).getResultCode());
    }

    /** Paid (with the saved method changed in its pop-up): only when the test's own call makes the Alipay stand-in say so does pay success open. */
    @Test
    public void alipayPaidOpensPaySuccess() throws Exception {
        CheckoutApi.addAddress(backend.server(), user, "张三", "13800000000", "浙江省 杭州市 西湖区", "文三路100号", true);
        // WeChat is saved as the pay method first, so the test can show the pop-up switching it to
        // Alipay.
        SettingUtils.setEditor(app, "pay_method", "wechatpay");
        OrderConfirmActivity confirm = open("1003:100301:1");
        // answerNextPay is a private static method of PayTask; reflection reaches it, and invoke
        // with a null receiver works because it is static. The string passed is what the next pay
        // call reports.
        Method answer = PayTask.class.getDeclaredMethod("answerNextPay", String.class);
        answer.setAccessible(true);
        answer.invoke(null, "resultStatus={9000};memo={支付成功};result={success=\"true\"}");
        // the saved method shows as one row; its pop-up changes it
        assertEquals(app.getString(R.string.rb_order_payWechat), text(confirm, R.id.tv_pay_name));
        confirm.findViewById(R.id.rl_pay_modify).performClick();
        // The pop-up is found as the latest PopupWindow; clicking its Alipay option saves alipay
        // right away, before any submit.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rb_payali_pop).performClick();
        assertEquals("alipay", SettingUtils.getSharedPreferences(app, "pay_method", ""));
        confirm.findViewById(R.id.tv_go_pay).performClick();
        assertTrue(until(() -> lastStarted(app, PaySuccessActivity.class)));
        assertEquals(PaySuccessActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    /** Stock gone between confirmation and submit: the server's refusal is shown, then the lines are redrawn and paying is off. */
    @Test
    public void submitRefusedForStockRedrawsTheLinesAndDisablesPaying() throws Exception {
        CheckoutApi.addAddress(backend.server(), user, "张三", "13800000000", "浙江省 杭州市 西湖区", "文三路100号", true);
        OrderConfirmActivity confirm = open("1001:100101:1", "1003:100301:1");
        // Stock is zeroed on the server after the screen has loaded, so the screen still offers
        // the line and only the submit meets the refusal.
        JSONObject p = backend.server().state().catalogue.product("1003");
        p.getJSONArray("sku_array").getJSONObject(0).put("stock", "0");
        confirm.findViewById(R.id.rb_pay_alipay).performClick();
        confirm.findViewById(R.id.tv_go_pay).performClick();
        // the refusal's own dialog, not the progress dialog shown while the order is sent
        assertTrue(until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_msg) != null
                && "部分商品库存不足或已下架".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_msg)).getText().toString())));
        // The checks below run after the dialog's commit button has been pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_commit).performClick();
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.list_invalid_product).getVisibility());
        // Only shop 1's line stays valid, so one group is left while product 1003 moves to the
        // invalid list.
        assertEquals(1, ((ExpandableListView) confirm.findViewById(R.id.exlist_valid_product)).getExpandableListAdapter().getGroupCount());
        assertFalse(confirm.findViewById(R.id.tv_go_pay).isClickable());
        // The refused submit created no order on the server.
        assertEquals(0, backend.server().state().orders.size());
    }

    /** Started without order lines: the parameter error is told and the screen closes without asking the server. */
    @Test
    public void noOrderLinesClosesWithoutARequest() throws Exception {
        // The intent carries only the statics id, with no orderConfirmRequest.
        Intent bare = new Intent(app, OrderConfirmActivity.class).putExtra("statics_id", 8);
        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, bare).setup().get();
        // finish() has already been called during setup, before any request was sent.
        assertTrue(confirm.isFinishing());
        assertEquals(app.getString(R.string.toaster_param_error), ShadowToast.getTextOfLatestToast());
        // The address row never becomes visible because loading never started.
        assertEquals(View.GONE, confirm.findViewById(R.id.rl_address_modify).getVisibility());
    }
}

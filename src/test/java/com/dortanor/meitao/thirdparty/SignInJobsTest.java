/*
 * Checks, under Robolectric and against the BackendRule server, what the app does with a guest's
 * local data once a phone sign-in succeeds, and how it checks its token at start. Guest rows go
 * into the local database through DBUtils, and guest orders are created on the server. The sign-in
 * runs either through the login screen or by firing ThirdParty.LOGIN_BY_PHONE straight at
 * ThirdPartyManager. The tests then wait with until() for local rows to leave and read the
 * server's State to see what arrived. The start test builds MainActivity twice, clearing the
 * server's tokens in between, and finds the dialog through prompt().
 */
package com.dortanor.meitao.thirdparty;

import static com.dortanor.meitao.search.Screens.build;
import static com.dortanor.meitao.testsupport.FreshApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dortanor.core.utils.encrypt.MD5Utils;
import com.dortanor.meitao.R;
import com.dortanor.meitao.account.AccountUtils;
import com.dortanor.meitao.account.Accounts;
import com.dortanor.meitao.account.CuliuAuthActivity;
import com.dortanor.meitao.app.storage.db.DBUtils;
import com.dortanor.meitao.app.storage.db.autogen.CustomerAddress;
import com.dortanor.meitao.app.storage.db.autogen.Order;
import com.dortanor.meitao.app.storage.db.autogen.Product;
import com.dortanor.meitao.app.storage.db.autogen.Shop;
import com.dortanor.meitao.main.MainActivity;
import com.dortanor.meitao.testsupport.BackendRule;
import com.dortanor.meitao.testsupport.FreshApp;
import com.dortanor.stub.backend.OrdersApi;
import com.dortanor.stub.backend.State;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** What follows a sign-in (uploads of the guest's data) and the token check at start. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Used both for the database and for shadowOf(app), which reads the queue of activities the
     * app started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** a guest's cart row as the SKU page stores it */
    private static Product cartRow(String productId, String skuId) {
        Product line = new Product();
        line.setProduct_id(productId);
        line.setProduct_sku_id(skuId);
        // Stored as a string; the first test reads it back from the server as the integer 2.
        line.setBuy_num("2");
        line.setShop_id("1");
        line.setVersion("1");
        Shop shop = new Shop();
        shop.setShop_id("1");
        line.setShop(shop);
        return line;
    }

    /** After a phone login, the guest's cart, address and order go to the account and leave the device. */
    @Test
    public void signInUploadsTheGuestsCartAddressAndOrders() throws Exception {
        // The same instance is polled inside until() later, so the row counts seen there are this
        // database's.
        DBUtils db = DBUtils.getInstance(app);
        db.insertShoppingCart(cartRow("1001", "100102"));
        CustomerAddress address = new CustomerAddress();
        address.setCustomerName("张三");
        address.setCustomerPhoneNumber("13900000021");
        address.setProvince("北京");
        address.setCity("北京市");
        address.setDistrict("东城区");
        address.setAreaId("110101");
        address.setDetailedAddress("东长安街1号");
        address.setIsDefault(1);
        db.insertCustomerAddress(address, true);
        JSONObject guestOrder = OrdersApi.addOrder(backend.server(), null, OrdersApi.UNPAID, "1001");
        Order order = new Order();
        order.setOrder_sn(guestOrder.getString("order_sn"));
        order.setVerify_key(guestOrder.getString("verify_key"));
        db.insertOrder(order);
        State.User user = backend.server().state().addUser("13900000021", MD5Utils.getMD5("secret1"));

        MainActivity main = Accounts.personalTab();
        main.findViewById(R.id.tv_login).performClick();
        // Clicking tv_login queued an intent; building CuliuAuthActivity from it gives the login
        // screen.
        Activity login = build(CuliuAuthActivity.class, shadowOf(app).getNextStartedActivity()).get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13900000021");
        ((EditText) login.findViewById(R.id.et_psd)).setText("secret1");
        // tv_logout is the submit button on this screen; pressing it sends the phone and password.
        login.findViewById(R.id.tv_logout).performClick();
        // All three local tables must be empty together, so the cart, the address and the order
        // have each been handled.
        assertTrue(until(() -> db.shoppingCartProductCount() == 0 && db.customerAddressCount() == 0 && db.orderCount() == 0));
        assertEquals(user.id, guestOrder.getString("user_id"));
        // Carts on the server are keyed by user id; this user has exactly the one uploaded row.
        JSONObject uploaded = backend.server().state().carts.get(user.id).get(0);
        assertEquals("100102", uploaded.getString("product_sku_id"));
        assertEquals(2, uploaded.getIntValue("buy_num"));
    }

    /** At start a token the server no longer knows opens the expired-login prompt; re-login signs out and opens login. */
    @Test
    public void startRenewsTheTokenAndAnExpiredOneAsksToLogIn() throws Exception {
        Accounts.signIn(backend.server(), "13900000022", "secret1");
        // setup() runs the activity through create, start and resume, which sends the token check.
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        // the token check at start is answered and handled
        assertTrue(until(FreshApp::answered));
        assertTrue(AccountUtils.isAuthenticated(app));
        assertEquals(null, prompt());

        // With the tokens gone, the stored token is unknown to the server, so the next check is
        // refused.
        backend.server().state().tokens.clear();
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        assertTrue(until(() -> prompt() != null));
        TextView commit = prompt();
        assertEquals("重新登录", commit.getText().toString());
        commit.performClick();
        // The sign-out is checked right after the click, so the click clears the account itself
        // rather than waiting on the server.
        assertFalse(AccountUtils.isAuthenticated(app));
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && !CuliuAuthActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(2, next.getIntExtra("auth_type", 0));
    }

    /** Nothing is uploaded without a token; after sign-in only the rows the server took leave the device. */
    @Test
    public void uploadsNeedATokenAndKeepRefusedRows() throws Exception {
        DBUtils db = DBUtils.getInstance(app);
        db.insertShoppingCart(cartRow("1001", "100101"));
        db.insertShoppingCart(cartRow("9999", "999901"));
        ThirdPartyManager.getInstance().onThirdPartyEventOnMainThread(ThirdParty.LOGIN_BY_PHONE);
        assertEquals(2, db.shoppingCartProductCount());

        // Signs in through the helper rather than the screen, then fires the event directly.
        State.User user = Accounts.signIn(backend.server(), "13900000023", "secret1");
        ThirdPartyManager.getInstance().onThirdPartyEventOnMainThread(ThirdParty.LOGIN_BY_PHONE);
        assertTrue(until(() -> db.shoppingCartProductCount() == 1));
        assertEquals("9999", db.getShoppingCartProducts(0).get(0).getProduct_id());
        assertEquals(1, backend.server().state().carts.get(user.id).size());
    }

    /** the commit button of the showing login prompt, or null */
    private static TextView prompt() {
        // The shown-dialog list can still hold dialogs that have been closed, so isShowing() is
        // tested, and tv_dialog_commit picks out the prompt among other dialogs.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tv_dialog_commit) != null) {
                return (TextView) d.findViewById(R.id.tv_dialog_commit);
            }
        }
        return null;
    }
}

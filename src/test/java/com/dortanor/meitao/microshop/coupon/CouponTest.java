/*
 * Checks how coupons are chosen, how order totals come out, and how the user's coupon list
 * behaves, all through the app's screens against the backend that BackendRule provides. Each test
 * starts signed in, with one address on file. Orders are opened with OrderConfirmTest.open and
 * read with its text helper. The coupon screen is reached by clicking the order's coupon row, and
 * its answer goes back to the order screen through receiveResult. The my-coupons tests open
 * CouponActivity directly with couponType "1" and call its CouponListFragment's paging and refresh
 * methods by hand, waiting with until because every load is asynchronous.
 */
package com.dortanor.meitao.microshop.coupon;

import static com.dortanor.meitao.testsupport.FreshApp.lastStarted;
import static com.dortanor.meitao.testsupport.FreshApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dortanor.core.pulltorefresh.library.PullToRefreshListView;
import com.dortanor.meitao.R;
import com.dortanor.meitao.account.Accounts;
import com.dortanor.meitao.app.model.Coupon;
import com.dortanor.meitao.microshop.coupon.list.CouponListFragment;
import com.dortanor.meitao.microshop.orderconfirm.OrderConfirmActivity;
import com.dortanor.meitao.microshop.orderconfirm.OrderConfirmTest;
import com.dortanor.meitao.microshop.orderdetails.OrderDetailsActivity;
import com.dortanor.meitao.testsupport.BackendRule;
import com.dortanor.meitao.testsupport.FreshApp;
import com.dortanor.stub.backend.CheckoutApi;
import com.dortanor.stub.backend.State;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** Coupons (job 5) and the order totals with freight and coupon, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private Application app;
    private State.User user;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        user = Accounts.signIn(backend.server(), "13900000000", "x");
        // The address goes straight into the backend, so each test starts with one on file for
        // this user.
        CheckoutApi.addAddress(backend.server(), user, "张三", "13800000000", "浙江省 杭州市 西湖区", "文三路100号", true);
    }

    private static String text(Activity a, int id) {
        // Totals are read exactly as OrderConfirmTest reads them.
        return OrderConfirmTest.text(a, id);
    }

    /** the order's coupon row (each shop's lines have a row of that id too) */
    private static View couponRow(Activity c) {
        // The order's coupon row and each shop's row share the id rl_coupon, so the search is
        // limited to the direct children of the column that holds the product list.
        android.view.ViewGroup column = (android.view.ViewGroup) c.findViewById(R.id.exlist_valid_product).getParent();
        // The loop has no end test: if no child has the id, getChildAt returns null past the last
        // child and the test stops with an exception.
        for (int i = 0; ; i++) if (column.getChildAt(i).getId() == R.id.rl_coupon) return column.getChildAt(i);
    }

    private static int count(ListView l) {
        // A list with no adapter yet counts as empty, so until can poll before the first load has
        // bound one.
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount();
    }

    /** Job 5, for an order: only the coupons the order meets can be chosen; the chosen one lowers the total and the order. */
    @Test
    public void choosingACouponLowersTheTotalAndTheOrderMadeWithIt() throws Exception {
        // The argument names what the order holds; the next test changes only its last field, from
        // 1 to 2.
        OrderConfirmActivity c = OrderConfirmTest.open("1001:100101:1");
        assertEquals("¥97.0", text(c, R.id.tv_total_money));
        couponRow(c).performClick();
        Intent toCoupons = FreshApp.startedForResult(c, CouponActivity.class);
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, toCoupons).setup().get();
        ListView list = (ListView) coupons.findViewById(R.id.couponListView);
        // Three coupons come back for this order.
        assertTrue(until(() -> count(list) == 3));
        // c2 needs 99 of goods: refused with its message
        list.performItemClick(null, 1, 1);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("订单金额未满足使用条件"));
        // Position 0 is a coupon the order meets, so it is accepted.
        list.performItemClick(null, 0, 0);
        coupons.findViewById(R.id.tv_left).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(coupons).getResultCode());
        // The coupon screen's answer is handed to the order screen's onActivityResult by hand.
        shadowOf(c).receiveResult(toCoupons, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        assertEquals("减 5", ((TextView) couponRow(c).findViewById(R.id.tv_coupon)).getText().toString());
        // 97.0 minus the coupon's 5 gives 92.0.
        assertEquals("¥92.0", text(c, R.id.tv_total_money));

        c.findViewById(R.id.rb_pay_alipay).performClick();
        c.findViewById(R.id.tv_go_pay).performClick();
        // Paying creates the order and opens its details; the order_sn extra on that start is the
        // key into the backend's orders map.
        assertTrue(until(() -> lastStarted(app, OrderDetailsActivity.class)));
        JSONObject order = backend.server().state().orders.get(shadowOf(app).getNextStartedActivity().getStringExtra("order_sn"));
        // The backend stored the same 92.00 that the screen showed, with 5.00 recorded as the
        // coupon's share.
        assertEquals("92.00", order.getString("total_fee"));
        assertEquals("5.00", order.getString("coupon_fee"));
        // Status "1" means the coupon is spent, the same value the paging test uses for a used
        // coupon.
        assertEquals("1", CheckoutApi.coupons(backend.server(), user).get(0).getString("status"));
    }

    /** Totals: freight until the shop's free-shipping amount; a coupon worth more than the total leaves zero. */
    @Test
    public void freightStopsAtTheShopsThresholdAndACouponNeverMakesTheTotalNegative() throws Exception {
        OrderConfirmActivity c = OrderConfirmTest.open("1001:100101:2");
        assertEquals("¥178.0", text(c, R.id.tv_total_money));
        android.widget.ExpandableListView shops = (android.widget.ExpandableListView) c.findViewById(R.id.exlist_valid_product);
        View line = shops.getExpandableListAdapter().getChildView(0, 0, true, null, shops);
        // A child view for group 0, row 0 is bound fresh; "(包邮)" shows this two-piece order
        // reaches the shop's free-shipping amount, so 178.0 holds no freight.
        assertEquals("(包邮)", ((TextView) line.findViewById(R.id.tv_product_shippingPrice)).getText().toString());

        // The coupon is built in the test instead of being chosen from the list, so its face value
        // can exceed the total.
        Coupon big = new Coupon();
        big.setCoupon_sn("CPX");
        big.setFace_value("200");
        // "seletedCoupon" is the extra key, spelled as the order screen reads it.
        Intent chosen = new Intent().putExtra("seletedCoupon", big);
        // The click queues the coupon screen's start for a result; startedForResult picks that
        // start up as the request this answer replies to.
        couponRow(c).performClick();
        shadowOf(c).receiveResult(FreshApp.startedForResult(c, CouponActivity.class), Activity.RESULT_OK, chosen);
        // 178 minus 200 would be -22, but the total stops at zero, and zero is written in its own
        // format, "¥0 元", not "¥0.0".
        assertEquals("¥0 元", text(c, R.id.tv_total_money));
    }

    /** Job 5, my coupons: usable first, a tips row before the used and expired ones, pages loaded one at a time to the last. */
    @Test
    public void myCouponsPageToTheLastPage() throws Exception {
        // Marking the first coupon as used before the screen opens splits the list into usable and
        // used parts.
        CheckoutApi.coupons(backend.server(), user).get(0).put("status", "1"); // one used since the list was made
        // couponType "1" opens the screen as the user's own coupons rather than as a choice for an
        // order.
        Intent mine = new Intent(app, CouponActivity.class).putExtra("couponType", "1");
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, mine).setup().get();
        CouponListFragment fragment = (CouponListFragment) coupons.getSupportFragmentManager().findFragmentById(R.id.order_list_container);
        ListView list = ((com.dortanor.core.pulltorefresh.library.PullToRefreshListView) coupons.findViewById(R.id.prlv_couponlist)).getRefreshableView();
        // page 1: the two still usable, the tips row, two used (a list this short shows its end and may ask for page 2 at once)
        assertTrue(until(() -> count(list) >= 5));
        // Row 2 is the tips row, which differs from the coupon rows by being a LinearLayout.
        assertTrue(list.getAdapter().getView(2, null, list) instanceof android.widget.LinearLayout);
        // a second call while a page is loading sends nothing more; past the last page nothing is asked
        // (the rows once page 2 is in, once page 3 is in, and after the calls past the last page)
        int[] rows = {9, 10, 10};
        for (int i = 0; i < 3; i++) {
            // onBackWardPositionVisible is the fragment's handler for reaching the end of the
            // list; it asks for the next page.
            fragment.onBackWardPositionVisible();
            fragment.onBackWardPositionVisible();
            int n = rows[i];
            assertTrue(until(() -> count(list) >= n));
        }
        // Exactly 10 rows proves that no page came twice and that nothing was requested past the
        // last page.
        assertEquals(10, count(list));
    }

    /** Job 5, my coupons: pulled down when the user has no coupon left, the list empties and the no-coupon view shows. */
    @Test
    public void refreshingMyCouponsWhenNoneAreLeftShowsTheNoCouponView() throws Exception {
        Intent mine = new Intent(app, CouponActivity.class).putExtra("couponType", "1");
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, mine).setup().get();
        CouponListFragment fragment = (CouponListFragment) coupons.getSupportFragmentManager().findFragmentById(R.id.order_list_container);
        PullToRefreshListView pull = (PullToRefreshListView) coupons.findViewById(R.id.prlv_couponlist);
        ListView list = pull.getRefreshableView();
        // Waiting for answered() as well keeps the first load's reply from arriving after the
        // coupons are cleared.
        assertTrue(until(() -> count(list) >= 5 && FreshApp.answered()));
        // the user's coupons are gone by the time the list is pulled down
        CheckoutApi.coupons(backend.server(), user).clear();
        // onRefresh is what a pull-down triggers; it is called directly here instead of simulating
        // a drag.
        fragment.onRefresh(pull);
        assertTrue(until(() -> coupons.findViewById(R.id.iv_noCoupon).getVisibility() == View.VISIBLE));
        // laid out again, the list keeps no row of the old coupons
        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, count(list));
        assertEquals(0, list.getChildCount());
    }
}

/*
 * Exercises the screens and helpers used after checkout with Robolectric against the backend that
 * BackendRule holds: the tabbed order list, OrderOperation's cancel, order details, logistics, the
 * comment screen and AbnormalState. Orders are seeded through OrdersApi.addOrder, which returns
 * the server's own JSON record, so a test can read status changes straight from it after a click.
 * Each test waits with until for the asynchronous load, then reads widgets or dialogs. The helpers
 * at the end walk the window's whole view tree to find every ExpandableListView, since each tab of
 * the pager holds its own list.
 */
package com.dortanor.meitao.microshop.orderlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.dortanor.meitao.testsupport.FreshApp.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dortanor.meitao.R;
import com.dortanor.meitao.account.AccountUtils;
import com.dortanor.meitao.account.Accounts;
import com.dortanor.meitao.app.storage.db.DBUtils;
import com.dortanor.meitao.app.storage.db.autogen.Order;
import com.dortanor.meitao.microshop.abnormalstate.AbnormalState;
import com.dortanor.meitao.microshop.logistics.LogisticsActivity;
import com.dortanor.meitao.microshop.model.OrderModel;
import com.dortanor.meitao.microshop.ordercomment.OrderCommentActivity;
import com.dortanor.meitao.microshop.orderdetails.OrderDetailsActivity;
import com.dortanor.meitao.testsupport.BackendRule;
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

import java.util.ArrayList;
import java.util.List;

/**
 * The order jobs through the app's own screens against the backend stand-in: the order list by tab
 * and a guest's list from the local database, an order operation, the details, logistics, the
 * comment and the abnormal-status handler.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * JUnit makes a new instance, and so a new backend, for each test.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    private Application app;
    private State.User user;

    /**
     * Every test starts signed in; the guest test then resets the token itself.
     */
    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        user = Accounts.signIn(backend.server(), "13900000000", "x");
    }

    /** Job 1: the signed-in list shows every order on "all" and only the unpaid one on "to pay". */
    @Test
    public void orderListShowsTheOrdersOfEachTab() throws Exception {
        // Two orders in different states, so the "all" tab should list 2 and "to pay" 1.
        OrdersApi.addOrder(backend.server(), user, OrdersApi.UNPAID, "1001");
        OrdersApi.addOrder(backend.server(), user, OrdersApi.TO_RECEIVE, "1001");
        Activity list = Robolectric.buildActivity(OrderListActivity.class, new Intent(app, OrderListActivity.class)).setup().get();
        // Lists are gathered from the whole window, so the wait ends as soon as any list, the
        // "all" tab's, holds both orders.
        assertTrue(until(() -> groupCounts(list).contains(2)));

        ViewPager pager = (ViewPager) list.findViewById(R.id.order_viewpager);
        // Page 1 is the "to pay" tab; false skips the scroll animation.
        pager.setCurrentItem(1, false);
        assertTrue(until(() -> statusesOfListsWith(list, 1).contains(OrdersApi.UNPAID)));
        // Exactly one list holds a single order, so no other loaded tab shows one order as well.
        assertEquals(1, statusesOfListsWith(list, 1).size());
    }

    /** Job 1, guest: the orders kept in the local database are listed. */
    @Test
    public void guestListShowsTheOrdersKeptOnTheDevice() throws Exception {
        AccountUtils.setAuthToken(app, "");
        // A null user makes orders with no owner; only the first is recorded on the device, so the
        // list must show just that one.
        JSONObject mine = OrdersApi.addOrder(backend.server(), null, OrdersApi.UNPAID, "1001");
        OrdersApi.addOrder(backend.server(), null, OrdersApi.UNPAID, "1001");
        Order row = new Order();
        row.setOrder_sn(mine.getString("order_sn"));
        row.setVerify_key(mine.getString("verify_key"));
        // Only the order number and verify key are stored locally.
        DBUtils.getInstance(app).insertOrder(row);

        Activity list = Robolectric.buildActivity(OrderListActivity.class, new Intent(app, OrderListActivity.class)).setup().get();
        assertTrue(until(() -> groupCounts(list).contains(1)));
        // A group of the adapter is the OrderModel it displays.
        OrderModel shown = (OrderModel) lists(list).get(0).getExpandableListAdapter().getGroup(0);
        assertEquals(mine.getString("order_sn"), shown.getOrder_sn());
    }

    /** Job 2: cancelling with a reason closes the order on the server and reports OK with the new status. */
    @Test
    public void cancelWithReasonClosesTheOrder() throws Exception {
        JSONObject o = OrdersApi.addOrder(backend.server(), user, OrdersApi.UNPAID, "1001");
        // A bare Activity is enough to host the cancel dialog.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // -9 marks "not called yet"; the wait below ends when the callback overwrites it.
        final int[] result = {-9};
        OrderModel order = o.toJavaObject(OrderModel.class);
        // Only the result code is recorded; the other callback arguments are ignored.
        OrderOperation.getInstance().orderCancel(host, order, (r, notice, op, m) -> result[0] = r);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // A reason is picked before commit; reason_cancel_2 is one of the dialog's options.
        dialog.findViewById(R.id.reason_cancel_2).performClick();
        dialog.findViewById(R.id.tv_dialog_commit).performClick();

        assertTrue(until(() -> result[0] != -9));
        assertEquals(OrderOperation.OrderCallBack.OK, result[0]);
        // The OrderModel passed in is updated in place, and o is the server's own record, so both
        // show the closed status.
        assertEquals(OrdersApi.CLOSED, order.getOrder_current_status());
        assertEquals(OrdersApi.CLOSED, o.getIntValue("order_current_status"));
        assertEquals(2, o.getIntValue("cancellation_status"));
    }

    /** Job 3 (and confirm receipt): details show a shipped order's buttons; confirming moves it to "to comment". */
    @Test
    public void detailsShowTheStatusButtonsAndConfirmReceipt() throws Exception {
        // The two product ids make two lines, hence two rows in the list below.
        JSONObject o = OrdersApi.addOrder(backend.server(), user, OrdersApi.TO_RECEIVE, "1001", "1001");
        Intent intent = new Intent(app, OrderDetailsActivity.class).putExtra("order_sn", o.getString("order_sn"));
        Activity details = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        TextView right = (TextView) details.findViewById(R.id.tv_right_btn);
        // The right button reading "confirm receipt" for a to-receive order is the sign that the
        // details have loaded.
        assertTrue(until(() -> "确认收货".equals(right.getText().toString())));
        assertEquals("查看物流", ((TextView) details.findViewById(R.id.tv_left_btn)).getText().toString());
        assertEquals("美淘自营店", ((TextView) details.findViewById(R.id.tv_shop_name)).getText().toString());
        assertEquals(2, ((ListView) details.findViewById(R.id.mylist)).getAdapter().getCount());

        right.performClick();
        // The confirmation dialog has to be committed before the status changes.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_commit).performClick();
        // After receipt the right button turns into "comment on order", matching the new server
        // status.
        assertTrue(until(() -> "评价订单".equals(right.getText().toString())));
        assertEquals(OrdersApi.TO_COMMENT, o.getIntValue("order_current_status"));
    }

    /** Job 4: logistics shows the carrier, the tracking number and the trace. */
    @Test
    public void logisticsShowsCarrierNumberAndTrace() throws Exception {
        JSONObject o = OrdersApi.addOrder(backend.server(), user, OrdersApi.TO_RECEIVE, "1001");
        Intent intent = new Intent(app, LogisticsActivity.class).putExtra("order_sn", o.getString("order_sn"));
        Activity logistics = Robolectric.buildActivity(LogisticsActivity.class, intent).setup().get();
        ListView trace = (ListView) logistics.findViewById(R.id.lv_logistics_details);
        // The adapter may still be null while loading, so the wait checks for that before counting
        // the two trace entries.
        assertTrue(until(() -> trace.getAdapter() != null && trace.getAdapter().getCount() == 2));
        assertTrue(((TextView) logistics.findViewById(R.id.tv_logistics_name)).getText().toString().contains("顺丰速运"));
        assertTrue(((TextView) logistics.findViewById(R.id.tv_order_number)).getText().toString().contains(o.getString("shipping_sn")));
    }

    /** Job 5: rating and reviewing the product and the shop, then submitting, completes the order. */
    @Test
    public void commentSubmitsRatingsAndReviewAndCompletesTheOrder() throws Exception {
        JSONObject o = OrdersApi.addOrder(backend.server(), user, OrdersApi.TO_COMMENT, "1001");
        // The order is passed whole as the order extra, built from the server JSON, rather than
        // looked up by order_sn.
        Intent intent = new Intent(app, OrderCommentActivity.class).putExtra("order", o.toJavaObject(OrderModel.class));
        Activity comment = Robolectric.buildActivity(OrderCommentActivity.class, intent).setup().get();
        // Pending main-looper work is run first so the product row exists before it is looked up.
        idle();
        View row = comment.findViewById(R.id.order_comment_productinfo);
        assertNotNull(row);
        ((RatingBar) comment.findViewById(R.id.order_comment_product_rate)).setRating(4);
        EditText review = (EditText) comment.findViewById(R.id.order_comment_text);
        review.setText("质量很好，很合身");
        // Robolectric does not move focus here, so the focus listener is called by hand with
        // hasFocus false, as leaving the field would.
        review.getOnFocusChangeListener().onFocusChange(review, false);
        ((RatingBar) comment.findViewById(R.id.orderCommentFooterDescRatingBar)).setRating(5);
        ((RatingBar) comment.findViewById(R.id.orderCommentFooterServiceRatingBar)).setRating(5);
        ((RatingBar) comment.findViewById(R.id.orderCommentFooterSendRatingBar)).setRating(4);
        // Submitting sends the product rating and review plus the three shop ratings set above.
        comment.findViewById(R.id.orderCommentCommit).performClick();

        assertTrue(until(comment::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
        // The server marks the order done once the comment is in, and keeps the rating as the
        // string "4".
        assertEquals(OrdersApi.DONE, o.getIntValue("order_current_status"));
        JSONObject kept = o.getJSONObject("comment").getJSONArray("product_list").getJSONObject(0);
        assertEquals("4", kept.getString("rating"));
        assertEquals("质量很好，很合身", kept.getString("review"));
    }

    /** Job 6: an expired sign-in opens the login prompt; other statuses go to the callback with their message. */
    @Test
    public void abnormalStatusOpensLoginOrReportsItsMessage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Status 1 is the expired sign-in case; the constructor shows the dialog itself, with
        // nothing further to call.
        new AbnormalState(host, 1, false, false);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("重新登录", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_commit)).getText().toString());

        final List<String> got = new ArrayList<>();
        // With a callback given, status 17 goes to it with its message and no login prompt; the
        // lambda records it as status:message.
        new AbnormalState(host, 17, false, false, (msg, status) -> got.add(status + ":" + msg));
        assertEquals("17:已经评价过了", got.get(0));
    }

    // ---- helpers ----

    private static List<ExpandableListView> lists(Activity a) {
        // Searches the whole window rather than one page, so the lists of every created tab are
        // found, in view-tree order.
        List<ExpandableListView> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<ExpandableListView> out) {
        // Recursion continues into every ViewGroup, so a list nested inside another list would be
        // collected too.
        if (v instanceof ExpandableListView) out.add((ExpandableListView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static List<Integer> groupCounts(Activity a) {
        List<Integer> counts = new ArrayList<>();
        for (ExpandableListView l : lists(a)) {
            ExpandableListAdapter ad = l.getExpandableListAdapter();
            // A list that has no adapter yet counts as 0, so waits on a count don't throw while
            // data loads.
            counts.add(ad == null ? 0 : ad.getGroupCount());
        }
        return counts;
    }

    /** the order statuses shown by each list that holds exactly n orders */
    private static List<Integer> statusesOfListsWith(Activity a, int n) {
        List<Integer> statuses = new ArrayList<>();
        for (ExpandableListView l : lists(a)) {
            ExpandableListAdapter ad = l.getExpandableListAdapter();
            // Only group 0's status is read, so for n above 1 the other groups go unchecked.
            if (ad != null && ad.getGroupCount() == n) statuses.add(((OrderModel) ad.getGroup(0)).getOrder_current_status());
        }
        return statuses;
    }

    static void idle() {
        // Runs the main-looper tasks due now, so posted UI work is done before the test reads
        // views.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

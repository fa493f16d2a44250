/*
 * Checks the order rules against a stub backend held by BackendRule, with one user signed in
 * before every test. The button test adds one order per status and reads each row's button group
 * from OrderListAdapter. The confirm and cancel tests drive OrderOperation's dialogs, wait for its
 * callback, then read the status back from the order records the stub created. The upload tests
 * open OrderCommentActivity, hand it a picked file as an activity result, and check either the
 * bytes the server then serves or the failure toast.
 */
package com.dortanor.meitao.microshop.orderlist;

import static com.dortanor.meitao.testsupport.FreshApp.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dortanor.meitao.R;
import com.dortanor.meitao.account.Accounts;
import com.dortanor.meitao.microshop.model.OrderModel;
import com.dortanor.meitao.microshop.ordercomment.OrderCommentActivity;
import com.dortanor.meitao.microshop.ordercomment.OrderCommentModel;
import com.dortanor.meitao.microshop.view.OrderButtonGroupView;
import com.dortanor.meitao.testsupport.BackendRule;
import com.dortanor.meitao.testsupport.FreshApp;
import com.dortanor.stub.backend.OrdersApi;
import com.dortanor.stub.backend.State;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;

/** The rules the order jobs rest on: buttons per status, what cancel and confirm do to an order, the photo upload's body. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderRulesTest {

    /**
     * JUnit makes a new test instance, and so a new BackendRule, for every test; the tests reach
     * the stub server only through backend.server().
     */
    @Rule
    public BackendRule backend = new BackendRule();

    private Application app;
    private State.User user;

    /**
     * Runs before each test, so the app is signed in as user, the owner of every order the tests
     * add except othersOrder.
     */
    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        user = Accounts.signIn(backend.server(), "13900000000", "x");
    }

    /** A list row's buttons, right to left, for each status 1..7. */
    @Test
    public void eachStatusShowsItsButtons() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<OrderModel> orders = new ArrayList<>();
        // Orders are added in status order, so group g of the adapter holds the order of status g
        // + 1.
        for (int s = 1; s <= 7; s++) orders.add(OrdersApi.addOrder(backend.server(), user, s, "1001").toJavaObject(OrderModel.class));
        OrderListAdapter adapter = new OrderListAdapter(host, 0, null);
        adapter.setData(orders);
        String[][] expected = {
                {"付款", "取消订单"},
                {"提醒发货"},
                {"确认收货", "查看物流"},
                {"评价订单", "查看物流", "删除订单"},
                {"删除订单", "查看物流"},
                {"删除订单"},
                {"删除订单"}};
        for (int g = 0; g < 7; g++) {
            // The button group is taken to be the last child of each group; the cast below fails
            // if it is not.
            int last = adapter.getChildrenCount(g) - 1;
            View v = adapter.getChildView(g, last, true, null, new FrameLayout(host));
            OrderButtonGroupView buttons = (OrderButtonGroupView) v;
            List<String> shown = new ArrayList<>();
            // Buttons are read right, centre, left and only visible ones are kept; for status 1
            // that gives right "付款", centre "取消订单", and the hidden left button is dropped.
            for (TextView b : new TextView[]{buttons.getRightButtonView(), buttons.getCenterButtonView(), buttons.getLeftButtonView()}) {
                if (b.getVisibility() == View.VISIBLE) shown.add(b.getText().toString());
            }
            // The message names the status (g + 1), so a failure points at the row that is wrong.
            assertArrayEquals("status " + (g + 1), expected[g], shown.toArray(new String[0]));
        }
    }

    /** Confirm receipt: a shipped order becomes "to comment"; a second confirm and someone else's order report ERROR. */
    @Test
    public void confirmReceiptChangesOnlyTheOwnShippedOrder() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject shipped = OrdersApi.addOrder(backend.server(), user, OrdersApi.TO_RECEIVE, "1001");
        // A second user on the same server, so othersOrder belongs to someone other than the
        // signed-in user.
        State.User other = backend.server().state().addUser("13700000000", "x");
        JSONObject othersOrder = OrdersApi.addOrder(backend.server(), other, OrdersApi.TO_RECEIVE, "1001");

        assertEquals(OrderOperation.OrderCallBack.OK, confirm(host, shipped));
        // The record returned by addOrder is read again after the call, so the check relies on it
        // following the server's state.
        assertEquals(OrdersApi.TO_COMMENT, shipped.getIntValue("order_current_status"));
        // The second confirm is built from the record now at TO_COMMENT, and the server answers
        // ERROR.
        assertEquals(OrderOperation.OrderCallBack.ERROR, confirm(host, shipped));
        assertEquals(OrderOperation.OrderCallBack.ERROR, confirm(host, othersOrder));
        // The refused confirm leaves the other user's order at TO_RECEIVE.
        assertEquals(OrdersApi.TO_RECEIVE, othersOrder.getIntValue("order_current_status"));
    }

    /** Cancel: without a reason nothing is sent; an order already paid is not cancelled. */
    @Test
    public void cancelNeedsAReasonAndAnUnpaidOrder() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject unpaid = OrdersApi.addOrder(backend.server(), user, OrdersApi.UNPAID, "1001");
        final List<String> notices = new ArrayList<>();
        // The callback records code and message as "code:message", so the check below sees both.
        OrderOperation.getInstance().orderCancel(host, unpaid.toJavaObject(OrderModel.class), (r, n, op, m) -> notices.add(r + ":" + n));
        // Commit is tapped before any reason is picked.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_commit).performClick();
        // Code 1 with the prompt to choose a reason is the first and only notice from the refused
        // commit.
        assertEquals("1:请选择原因", notices.get(0));
        // The dialog is closed with its cancel button; the unchanged UNPAID status shows no cancel
        // reached the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_cancel).performClick();
        assertEquals(OrdersApi.UNPAID, unpaid.getIntValue("order_current_status"));

        JSONObject paid = OrdersApi.addOrder(backend.server(), user, OrdersApi.TO_SHIP, "1001");
        // -9 marks that the callback has not run yet; until polls until it changes.
        final int[] result = {-9};
        OrderOperation.getInstance().orderCancel(host, paid.toJavaObject(OrderModel.class), (r, n, op, m) -> result[0] = r);
        // A reason is picked this time, so commit sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.reason_cancel_1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_commit).performClick();
        assertTrue(until(() -> result[0] != -9));
        // The server refuses to cancel the TO_SHIP order, and its status stays as it was.
        assertEquals(OrderOperation.OrderCallBack.ERROR, result[0]);
        assertEquals(OrdersApi.TO_SHIP, paid.getIntValue("order_current_status"));
    }

    /** A photo picked on the comment screen reaches the server byte for byte (Base64 '+' included). */
    @Test
    public void pickedPhotoIsUploadedIntact() throws Exception {
        JSONObject o = OrdersApi.addOrder(backend.server(), user, OrdersApi.TO_COMMENT, "1001");
        // The comment screen receives the order as the serializable extra "order".
        Intent intent = new Intent(app, OrderCommentActivity.class).putExtra("order", o.toJavaObject(OrderModel.class));
        Activity comment = Robolectric.buildActivity(OrderCommentActivity.class, intent).setup().get();
        Uri photo = noisyJpeg();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        ((ViewGroup) comment.findViewById(R.id.orderCommentUpload01)).getChildAt(0).performClick();
        // The photo option of the upload dialog starts an activity for a result, fetched on the
        // next line.
        ShadowDialog.getLatestDialog().findViewById(R.id.upload_image_photo).performClick();
        Intent pick = shadowOf(comment).getNextStartedActivityForResult().intent;
        // The result carries the photo's file Uri as its data, as a picker would return it.
        shadowOf(comment).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

        // A one-slot array lets the lambda keep the bytes it fetched.
        final byte[][] served = {null};
        // get gives null until the server answers 200, so the poll ends once the uploaded photo is
        // served under c1.jpg.
        assertTrue(until(() -> (served[0] = get(backend.server().url("/img/comment/c1.jpg"))) != null));
        // The Base64 the app sends is rebuilt with the same model method.
        String sent = new OrderCommentModel(null).getImageBase64String(comment, photo);
        // '+' is the character form URL encoding reads as a space, so it must be present for the
        // byte check to mean anything.
        assertTrue(sent.contains("+"));
        // Decoding what was sent must give exactly the bytes the server stores.
        assertArrayEquals(Base64.getDecoder().decode(sent), served[0]);
    }

    /** A picked file that is no image is refused by the server, and the comment screen says the upload failed. */
    @Test
    public void pickedFileThatIsNoImageShowsTheUploadFailed() throws Exception {
        JSONObject o = OrdersApi.addOrder(backend.server(), user, OrdersApi.TO_COMMENT, "1001");
        Intent intent = new Intent(app, OrderCommentActivity.class).putExtra("order", o.toJavaObject(OrderModel.class));
        Activity comment = Robolectric.buildActivity(OrderCommentActivity.class, intent).setup().get();
        // A plain text file in the cache dir, picked in place of an image.
        File notes = new File(app.getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(notes)) {
            out.write("no image".getBytes("UTF-8"));
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        ((ViewGroup) comment.findViewById(R.id.orderCommentUpload01)).getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.upload_image_photo).performClick();
        Intent pick = shadowOf(comment).getNextStartedActivityForResult().intent;
        shadowOf(comment).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));

        // Waits until FreshApp.answered is true before reading the toast.
        assertTrue(until(FreshApp::answered));
        // The latest toast must be the app's own upload-failed string.
        assertEquals(app.getString(R.string.order_comment_upload_failed), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the confirm-receipt dialog for order, taps commit, and returns the code the callback
     * reported.
     */
    private int confirm(Activity host, JSONObject order) throws Exception {
        final int[] result = {-9};
        // A new OrderModel is built from the record on every call, so a repeated confirm carries
        // the record's current status.
        OrderOperation.getInstance().orderGoodsConfirm(host, order.toJavaObject(OrderModel.class), (r, n, op, m) -> result[0] = r);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_commit).performClick();
        // If until gives up before the callback runs, the test fails here instead of returning -9.
        assertTrue(until(() -> result[0] != -9));
        return result[0];
    }

    /** a JPEG of random pixels in the app's cache, so its Base64 holds every character */
    private Uri noisyJpeg() throws Exception {
        // 64 × 64 pixels, 4096 of them, each set below.
        Bitmap bm = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // The fixed seed gives the same image on every run.
        Random r = new Random(7);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) bm.setPixel(x, y, Color.rgb(r.nextInt(256), r.nextInt(256), r.nextInt(256)));
        File f = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Quality 100 keeps the noise, so the encoded file stays large and varied.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return Uri.fromFile(f);
    }

    /**
     * Returns the body of a GET to url, or null on any non-200 answer or failure, so until keeps
     * polling.
     */
    private static byte[] get(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            if (c.getResponseCode() != 200) return null;
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                // read gives -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
                return b.toByteArray();
            }
        } catch (Exception e) {
            // A refused connection or other error is treated like a missing file.
            return null;
        }
    }
}

/*
 * Drives paying for existing orders through the app's own screens under Robolectric, against the
 * backend that BackendRule provides, with a user signed in before every test. payFromDetails
 * reaches the pay-method screen the way a user does, from an unpaid order's details. answerNextPay
 * reaches a static, package-visible method of a payment SDK class by reflection, to set how that
 * SDK's next payment ends. A WeChat answer arrives as a started WXPayEntryActivity, which
 * runWeChatAnswer runs; a UnionPay answer arrives as an activity result, which the test hands back
 * itself. The last test checks the two exits of the pay-success screen.
 */
package com.dortanor.meitao.microshop.choosepay;

import static com.dortanor.meitao.testsupport.FreshApp.lastStarted;
import static com.dortanor.meitao.testsupport.FreshApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dortanor.core.utils.setting.SettingUtils;
import com.dortanor.meitao.R;
import com.dortanor.meitao.account.Accounts;
import com.dortanor.meitao.main.MainActivity;
import com.dortanor.meitao.microshop.orderdetails.OrderDetailsActivity;
import com.dortanor.meitao.microshop.orderlist.OrderListActivity;
import com.dortanor.meitao.microshop.paysuccess.PaySuccessActivity;
import com.dortanor.meitao.testsupport.BackendRule;
import com.dortanor.meitao.testsupport.FreshApp;
import com.dortanor.meitao.wxapi.WXPayEntryActivity;
import com.dortanor.stub.backend.OrdersApi;
import com.dortanor.stub.backend.State;
import com.unionpay.upomp.bypay.activity.SplashActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/** Payment of existing orders (job 2) and pay success (job 3), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * JUnit makes a new test instance, and so a new rule, for each test; backend.server() is the
     * server that every call here goes to.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    private Application app;
    private State.User user;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        // Every test runs as this user, and the returned user is what OrdersApi.addOrder needs to
        // put an order on that account.
        user = Accounts.signIn(backend.server(), "13900000000", "x");
    }

    /** The test's own call to a payment stand-in's package-visible answerNextPay. */
    static void answerNextPay(String standIn, Class<?> type, Object answer) throws Exception {
        // getDeclaredMethod finds a method that is not public, and the parameter type must match
        // exactly, so the WeChat answer is passed as int.class and the UnionPay answer as
        // String.class.
        Method m = Class.forName(standIn).getDeclaredMethod("answerNextPay", type);
        // Needed because the method is not public and this class is in another package.
        m.setAccessible(true);
        // The null receiver works only because answerNextPay is static; the answer covers the next
        // payment, so it must be set before the tap on tv_ok.
        m.invoke(null, answer);
    }

    /** Opens the pay-method screen as the unpaid order's details do with their "付款" button. */
    private PayMethodActivity payFromDetails(JSONObject order) throws Exception {
        // The details screen loads the order named by its order_sn extra.
        Intent intent = new Intent(app, OrderDetailsActivity.class).putExtra("order_sn", order.getString("order_sn"));
        Activity details = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        TextView pay = (TextView) details.findViewById(R.id.tv_right_btn);
        // The button gets its text only once the details have loaded, so the test waits for it
        // instead of clicking a blank button.
        assertTrue(until(() -> "付款".equals(pay.getText().toString())));
        pay.performClick();
        // getNextStartedActivity takes the intent that the click queued; building the pay screen
        // from that same intent keeps every extra the details screen put on it.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PayMethodActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PayMethodActivity.class, next).setup().get();
    }

    /** The WeChat stand-in answers by starting the app's WXPayEntryActivity: run it. */
    private void runWeChatAnswer() throws Exception {
        // The answer activity is started asynchronously, so the test polls until it has been
        // started before taking it.
        assertTrue(until(() -> lastStarted(app, WXPayEntryActivity.class)));
        // Taking this intent off the queue is why the failed attempt later finds no started
        // activity.
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        // setup() runs the entry activity's lifecycle, and that is what passes the answer on to
        // the pay screen.
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
    }

    /** Job 2: the saved method is preselected; WeChat Pay not paid leaves the order unpaid, paid opens pay success. */
    @Test
    public void payingAnOrderWithWeChatFailsUnpaidThenPaysWhenTheStandInSaysSo() throws Exception {
        JSONObject order = OrdersApi.addOrder(backend.server(), user, OrdersApi.UNPAID, "1001");
        // The method is saved before the screen opens, so a checked Alipay button shows that the
        // screen read it from the settings.
        SettingUtils.setEditor(app, "pay_method", "alipay");
        PayMethodActivity pay = payFromDetails(order);
        assertTrue(((RadioButton) pay.findViewById(R.id.rb_pay_alipay)).isChecked());

        pay.findViewById(R.id.rb_pay_wechat).performClick();
        // Picking a method saves it at once, before any payment is made.
        assertEquals("wechatpay", SettingUtils.getSharedPreferences(app, "pay_method", ""));
        pay.findViewById(R.id.tv_ok).performClick();
        // No answer has been set yet, so this first WeChat attempt ends unpaid.
        runWeChatAnswer();
        // the toast and the screen's handling of the answer come in one call: nothing was started
        assertEquals("用户取消微信支付", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(pay.isFinishing());
        assertEquals(OrdersApi.UNPAID, order.getIntValue("order_current_status"));

        // The answer 0 makes the next WeChat attempt end as paid.
        answerNextPay("com.tencent.mm.sdk.openapi.WXApiStandIn", int.class, 0);
        pay.findViewById(R.id.tv_ok).performClick();
        runWeChatAnswer();
        assertTrue(until(() -> lastStarted(app, PaySuccessActivity.class)));
        assertEquals(PaySuccessActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // When payment succeeds, the pay screen finishes itself with RESULT_OK.
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
    }

    /** UnionPay: the plug-in's answer comes back through the screen's onActivityResult; 9001 is a failure, 0000 paid. */
    @Test
    public void unionPayAnswerIsReadFromTheReturnedXml() throws Exception {
        JSONObject order = OrdersApi.addOrder(backend.server(), user, OrdersApi.UNPAID, "1003");
        PayMethodActivity pay = payFromDetails(order);
        pay.findViewById(R.id.rb_pay_unionpay).performClick();
        // The first pass uses the default answer, 9001, a failure; the second pass sets 0000
        // before its tap. The order of the codes therefore matters.
        String[] codes = {"9001", "0000"};
        for (String code : codes) {
            if (code.equals("0000")) {
                answerNextPay("com.unionpay.upomp.bypay.activity.SplashActivity", String.class, code);
            }
            pay.findViewById(R.id.tv_ok).performClick();
            // startedForResult picks up the launch of the plug-in that the pay screen made for a
            // result.
            Intent plugin = FreshApp.startedForResult(pay, SplashActivity.class);
            // Each attempt puts the order amount in the xml extra: 3900 is 39.00 in hundredths,
            // the price that GoodsCartTest's comments give for product 1003.
            assertTrue(plugin.getStringExtra("xml").contains("<merchantOrderAmt>3900</merchantOrderAmt>"));
            SplashActivity sdk = Robolectric.buildActivity(SplashActivity.class, plugin).setup().get();
            // The plug-in's result code and intent are passed to the pay screen's onActivityResult
            // by hand, as if the plug-in had just finished.
            shadowOf(pay).receiveResult(plugin, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
        }
        // Only the latest toast is read, so this checks the second, paid pass.
        assertEquals("银联支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(PaySuccessActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 3: pay success offers the orders and going shopping. */
    @Test
    public void paySuccessOpensTheOrdersOrTheShop() throws Exception {
        // A bare intent is enough, because the two buttons need no extras.
        PaySuccessActivity done = Robolectric.buildActivity(PaySuccessActivity.class, new Intent(app, PaySuccessActivity.class)).setup().get();
        done.findViewById(R.id.tv_going_other).performClick();
        Intent shop = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), shop.getComponent().getClassName());
        // The shop button opens the main screen with the template extra "JKJ".
        assertEquals("JKJ", shop.getStringExtra("template"));
        done.findViewById(R.id.tv_search_order).performClick();
        assertEquals(OrderListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Opening the order list also finishes the pay-success screen.
        assertTrue(done.isFinishing());
    }
}

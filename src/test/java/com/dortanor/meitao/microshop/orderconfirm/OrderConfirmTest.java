package com.dortanor.meitao.microshop.orderconfirm;

import static com.dortanor.meitao.search.Screens.until;
import static org.junit.Assert.assertEquals;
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
import com.dortanor.meitao.R;
import com.dortanor.meitao.account.AccountUtils;
import com.dortanor.meitao.app.model.OrderRequest;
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
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/** Issue 9, order confirmation (job 1) and the rules it rests on, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirmTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private Application app;
    private State.User user;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        user = backend.server().state().addUser("13900000000", "x");
        AccountUtils.setAuthToken(app, backend.server().state().issueToken(user));
    }

    /** The intent the SKU sheet's "buy now" builds: one line per product, statics id, shop → track id. */
    static Intent buyNow(String... productSkuCount) {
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
            track.put("1", "t1");
        }
        Bundle bundle = new Bundle();
        bundle.putInt("statics_id", 8);
        bundle.putSerializable("orderConfirmRequest", (Serializable) lines);
        bundle.putSerializable("trackIdMap", (Serializable) track);
        return new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class).putExtras(bundle);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Job 1: address, shop lines with freight and total; submitting makes the order, the cancelled Alipay opens its details unpaid. */
    @Test
    public void confirmShowsTheOrderAndSubmitMakesItUnpaidAfterACancelledPay() throws Exception {
        CheckoutApi.addAddress(backend.server(), user, "张三", "13800000000", "浙江省 杭州市 西湖区", "文三路100号", true);
        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, buyNow("1001:100101:1")).setup().get();
        until(() -> text(confirm, R.id.tv_total_money).startsWith("¥"));
        assertEquals("张三", text(confirm, R.id.tv_user_name));
        assertEquals("浙江省 杭州市 西湖区 文三路100号", text(confirm, R.id.tv_address_detail));
        assertEquals("¥97.0", text(confirm, R.id.tv_total_money));
        ExpandableListView shops = (ExpandableListView) confirm.findViewById(R.id.exlist_valid_product);
        ExpandableListAdapter adapter = shops.getExpandableListAdapter();
        assertEquals(1, adapter.getGroupCount());
        View line = adapter.getChildView(0, 0, true, null, shops);
        assertEquals("(含运费8.0元)", ((TextView) line.findViewById(R.id.tv_product_shippingPrice)).getText().toString());
        ((TextView) line.findViewById(R.id.leaveMessageET)).setText("请尽快发货");

        confirm.findViewById(R.id.rb_pay_alipay).performClick();
        confirm.findViewById(R.id.tv_go_pay).performClick();
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        JSONObject order = backend.server().state().orders.get(next.getStringExtra("order_sn"));
        assertEquals(OrdersApi.UNPAID, order.getIntValue("order_current_status"));
        assertEquals("请尽快发货", order.getString("message"));
        assertEquals("97.00", order.getString("total_fee"));
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertTrue(confirm.isFinishing());
    }
}

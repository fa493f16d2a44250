/*
 * Drives the SKU sheet that the product page opens from its add-to-cart and buy buttons. sheetFor
 * taps a button on a loaded ProductDetailActivity and builds SkuActivity from the intent it
 * started; value finds an attribute button by its text. One test signs in and checks the server
 * cart, the stored cart count and the result passed back to the page. The other, with no token
 * set, checks the local database cart and the request handed to order confirmation.
 */
package com.dortanor.meitao.microshop.sku;

import static com.dortanor.meitao.search.Screens.build;
import static com.dortanor.meitao.testsupport.FreshApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dortanor.core.utils.setting.SettingUtils;
import com.dortanor.meitao.R;
import com.dortanor.meitao.account.AccountUtils;
import com.dortanor.meitao.app.model.OrderRequest;
import com.dortanor.meitao.app.storage.db.DBUtils;
import com.dortanor.meitao.app.storage.db.autogen.Product;
import com.dortanor.meitao.microshop.orderconfirm.OrderConfirmActivity;
import com.dortanor.meitao.microshop.productdetail.ProductDetailActivity;
import com.dortanor.meitao.microshop.productdetail.ProductDetailTest;
import com.dortanor.meitao.microshop.view.AddAndSubView;
import com.dortanor.meitao.microshop.view.AttrButton;
import com.dortanor.meitao.testsupport.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The SKU sheet opened from the product page's add-to-cart and buy buttons. */
@RunWith(RobolectricTestRunner.class)
public class SkuTest {

    /**
     * Each test gets its own stub backend; openProduct loads its products from it.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /** the sheet's value button showing this name */
    private static AttrButton value(View v, String name) {
        // Searches depth first and returns the first AttrButton whose trimmed text equals name, or
        // null when none matches.
        if (v instanceof AttrButton && ((AttrButton) v).getText().toString().trim().equals(name)) return (AttrButton) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AttrButton b = value(((ViewGroup) v).getChildAt(i), name);
                if (b != null) return b;
            }
        }
        return null;
    }

    private static String text(SkuActivity sku, int id) {
        return ((TextView) sku.findViewById(id)).getText().toString();
    }

    /**
     * Taps button on the product page and builds the sheet from the intent the page started.
     */
    private static SkuActivity sheetFor(ProductDetailActivity detail, int button) {
        detail.findViewById(button).performClick();
        return build(SkuActivity.class, shadowOf(detail).getNextStartedActivity()).get();
    }

    @Test
    public void signedInAddToCartGreysSoldOutValuesCapsQuantityAndStoresTheLineOnTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Signs in by storing a token issued for a new user, so the add goes to the server cart.
        AccountUtils.setAuthToken(app, backend.server().state().issueToken(backend.server().state().addUser("13900000000", "x")));
        ProductDetailActivity detail = ProductDetailTest.openProduct("1002");
        SkuActivity sku = sheetFor(detail, R.id.bt_add_cart);
        View sheet = sku.findViewById(R.id.sku_contanir);

        value(sheet, "红色").performClick();
        assertFalse(value(sheet, "S").isSelectable()); // red S is sold out
        value(sheet, "S").performClick();
        // Tapping the greyed value only shows this toast.
        assertEquals("当前库存为0，不可选", ShadowToast.getTextOfLatestToast());
        assertTrue(value(sheet, "M").isSelectable());
        value(sheet, "M").performClick();
        // Red M has 11 in stock.
        assertEquals("库存 11件", text(sku, R.id.tv_has));
        AddAndSubView quantity = (AddAndSubView) ((ViewGroup) sku.findViewById(R.id.ll_num)).getChildAt(0);
        // Fifteen taps on child 2 leave the count at 11, the stock shown above.
        for (int i = 0; i < 15; i++) quantity.getChildAt(2).performClick();
        assertEquals(11, quantity.getNum());

        sku.findViewById(R.id.bt_ok).performClick();
        // Polled, because the sheet closes only after the server has taken the add.
        assertTrue(until(sku::isFinishing));
        List<JSONObject> cart = backend.server().state().carts.values().iterator().next();
        // Each cart line is cut down to three keys in a fixed order, so the whole cart compares as
        // one string.
        assertEquals("[{\"product_id\":\"1002\",\"product_sku_id\":\"100202\",\"buy_num\":\"11\"}]",
                JSONObject.toJSONString(cart.stream().map(l -> {
                    // The true argument keeps keys in insertion order, so the string matches the
                    // one above.
                    JSONObject o = new JSONObject(true);
                    for (String k : new String[]{"product_id", "product_sku_id", "buy_num"}) o.put(k, l.get(k));
                    return o;
                }).toArray()));
        // The stored cart count is 1, one line, though that line holds 11 items.
        assertEquals(1L, SettingUtils.getSharedPreferences(app, "goodscartNum", 0L));
        TextView badge = (TextView) detail.findViewById(R.id.tv_deail_cart_num); // the page's cart badge follows
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        // The sheet closes with result code 1 and isShow set to true.
        assertEquals(1, shadowOf(sku).getResultCode());
        assertTrue(shadowOf(sku).getResultIntent().getBooleanExtra("isShow", false));
        // back on the product page the add is reported to a cart that opened it
        shadowOf(detail).receiveResult(new Intent(detail, SkuActivity.class), 1, shadowOf(sku).getResultIntent());
        // The page passes result code 1 on to whatever opened it.
        assertEquals(1, shadowOf(detail).getResultCode());
    }

    @Test
    public void guestAddGoesToTheLocalCartAndBuyNowGoesToOrderConfirmation() throws Exception {
        // No token is set, so the sheet works as a guest.
        ProductDetailActivity detail = ProductDetailTest.openProduct("1001");
        SkuActivity sku = sheetFor(detail, R.id.bt_add_cart);
        View sheet = sku.findViewById(R.id.sku_contanir);
        sku.findViewById(R.id.bt_ok).performClick(); // nothing chosen yet
        // The toast lists both attributes still to choose.
        assertEquals("请选择商品的：颜色 尺码 ", ShadowToast.getTextOfLatestToast());
        value(sheet, "蓝色").performClick();
        value(sheet, "M").performClick();
        sku.findViewById(R.id.bt_ok).performClick();
        // The guest add finishes the sheet at once, with no wait on the server.
        assertTrue(sku.isFinishing());
        List<List<Product>> rows = DBUtils.getInstance(detail).getShoppingCart();
        assertEquals(1, rows.size());
        // Blue M is stored as SKU 100105 with one item.
        assertEquals("100105", rows.get(0).get(0).getProduct_sku_id());
        assertEquals("1", rows.get(0).get(0).getBuy_num());

        SkuActivity buy = sheetFor(detail, R.id.bt_buy);
        // Opened from the buy button, the sheet's OK button reads "立即购买".
        assertEquals("立即购买", ((TextView) buy.findViewById(R.id.bt_ok)).getText().toString());
        value(buy.findViewById(R.id.sku_contanir), "红色").performClick();
        value(buy.findViewById(R.id.sku_contanir), "L").performClick();
        buy.findViewById(R.id.bt_ok).performClick();
        Intent confirm = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<OrderRequest> lines = (List<OrderRequest>) confirm.getSerializableExtra("orderConfirmRequest");
        assertEquals("100103", lines.get(0).getSku_id());
        // Red L is requested as SKU 100103, one item.
        assertEquals("1", lines.get(0).getCount());
    }
}

/*
 * Opens ProductDetailActivity from a CHUCHUITEM bundle against a stub backend and checks what the
 * page shows and what its buttons do. openProduct is shared with other tests and waits until the
 * presenter holds the product. The photo-browser test taps the visible banner image, builds the
 * browser from the intent the page started, swipes past the last photo, and hands the browser's
 * result back to the page. setProduct edits the stub's catalogue before a page is opened, so the
 * page loads the changed product.
 */
package com.dortanor.meitao.microshop.productdetail;

import static com.dortanor.meitao.search.Screens.build;
import static com.dortanor.meitao.search.Screens.bundle;
import static com.dortanor.meitao.search.Screens.open;
import static com.dortanor.meitao.testsupport.FreshApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortanor.meitao.R;
import com.dortanor.meitao.microshop.store.StoreActivity;
import com.dortanor.meitao.testsupport.BackendRule;
import com.dortanor.meitao.testsupport.FreshApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The product page from its CHUCHUITEM template, and its photo browser. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

    /**
     * A new stub backend for every test instance; setProduct and the favourite checks read its
     * state directly.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /** Opens product 1001 as a list cell's CHUCHUITEM template does, once it has loaded. */
    public static ProductDetailActivity openProduct(String id) throws Exception {
        // Opens the product with the given id as a CHUCHUITEM bundle with shopId "1" and static_id
        // 0.
        ProductDetailActivity detail = open(ProductDetailActivity.class,
                bundle("CHUCHUITEM", "{\"productId\":\"" + id + "\",\"shopId\":\"1\",\"static_id\":0}")).get();
        // The page counts as loaded once its presenter holds a product.
        assertTrue(until(() -> detail.getPresenter().product != null));
        return detail;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The next activity started through the application, or null when none was started, as the
     * off-shelf test expects.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void detailShowsTheProductAndItsActionsWork() throws Exception {
        ProductDetailActivity detail = openProduct("1001");
        View screen = detail.getWindow().getDecorView();
        assertEquals("碎花连衣裙 夏季新款", text(screen, R.id.tv_product_title));
        assertEquals("¥89.00", text(screen, R.id.tv_product_price));
        // Product 1001 has two banner images, and with more than one the indicator is shown.
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.viewpager_image)).getAdapter().getCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.indicator_image).getVisibility());
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.ll_inspection_container)).getChildCount());
        // the description page loads below, 500 ms after binding
        WebView web = (WebView) detail.findViewById(R.id.webView);
        assertTrue(until(() -> shadowOf(web).getLastLoadedUrl() != null));
        // The description page is the product's own page on the stub server.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/page/product-1001"));

        detail.findViewById(R.id.tv_go_shop).performClick();
        Intent shop = next();
        assertEquals(StoreActivity.class.getName(), shop.getComponent().getClassName());
        // The shop screen gets the shop id from the bundle as the "shop_id" extra.
        assertEquals("1", shop.getStringExtra("shop_id"));

        // the QQ stand-in refuses the chat: the app says so
        detail.findViewById(R.id.iv_shop_qq).performClick();
        assertEquals("抱歉，联系客服出现了错误", ShadowToast.getTextOfLatestToast());

        // share: the copy cell puts the product's share link on the clipboard and closes the panel
        detail.findViewById(R.id.iv_bottom_share).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        GridView cells = (GridView) panel.findViewById(R.id.gv_share);
        // The share panel offers five cells; positions 2 and 4 are used below.
        assertEquals(5, cells.getAdapter().getCount());
        // Position and id are both 4; no view is passed.
        cells.performItemClick(null, 4, 4);
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clip.getText().toString().endsWith("/page/share-1001"));
        // The panel is already closed when the click returns.
        assertFalse(panel.isShowing());
        // QQ: the share stand-in cancels; the panel closes
        detail.findViewById(R.id.iv_bottom_share).performClick();
        // Each tap opens a new panel, so the latest dialog is fetched again.
        Dialog again = ShadowDialog.getLatestDialog();
        ((GridView) again.findViewById(R.id.gv_share)).performItemClick(null, 2, 2);
        // This close is polled for, unlike the copy cell's close above.
        assertTrue(until(() -> !again.isShowing()));

        // favourite: stored on the server and shown; a second tap removes it
        ImageView fav = (ImageView) detail.findViewById(R.id.iv_bottom_fav);
        fav.performClick();
        // The first entry of favouriteProducts is the only one here, and it must come to hold
        // 1001.
        assertTrue(until(() -> !backend.server().state().favouriteProducts.isEmpty()
                && backend.server().state().favouriteProducts.values().iterator().next().contains("1001")));
        assertTrue(until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
        // The star shows the fav_small drawable once the favourite is stored.
        assertEquals(R.drawable.fav_small, shadowOf(fav.getDrawable()).getCreatedFromResId());
        fav.performClick();
        // The same entry empties after the second tap.
        assertTrue(until(() -> backend.server().state().favouriteProducts.values().iterator().next().isEmpty()));
        assertTrue(until(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void photoBrowserOpensOnTheTappedImageAndTwoSwipesPastTheLastShowTheDescription() throws Exception {
        ProductDetailActivity detail = openProduct("1001");
        ViewPager banner = (ViewPager) detail.findViewById(R.id.viewpager_image);
        // Jumps to the second image without animation, so the next poll only waits for both pages
        // to be attached.
        banner.setCurrentItem(1, false);
        assertTrue(until(() -> banner.getChildCount() == 2));
        // Child order need not follow page order, so the child further right is taken as page 1,
        // the current one.
        View last = banner.getChildAt(0).getLeft() > banner.getChildAt(1).getLeft() ? banner.getChildAt(0) : banner.getChildAt(1);
        last.findViewById(R.id.iv_pic).performClick();
        // The page started the browser for a result; that intent builds the browser below.
        Intent intent = FreshApp.startedForResult(detail, PhotoBrowserActivity.class);
        Activity photos = build(PhotoBrowserActivity.class, intent).get();
        ViewPager pager = (ViewPager) photos.findViewById(R.id.viewpager_image);
        assertEquals(2, pager.getAdapter().getCount());
        // The browser opens on index 1, the image that was tapped.
        assertEquals(1, pager.getCurrentItem());

        View tip = photos.findViewById(R.id.tv_tip_next);
        // The first swipe past the last photo only shows the tip.
        swipeLeft(pager);
        assertEquals(View.VISIBLE, tip.getVisibility());
        swipeLeft(pager);
        // The second swipe finishes the browser with RESULT_OK.
        assertTrue(photos.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(photos).getResultCode());

        // the detail page goes to its description page
        View pages = detail.findViewById(R.id.verticalViewPager);
        // The browser's result goes back to the page with the same intent.
        shadowOf(detail).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(until(() -> {
            pages.computeScroll(); // what drawing does while it scrolls
            // Scrolled by exactly one height means the second page, the description, is in view.
            return pages.getHeight() > 0 && pages.getScrollY() == pages.getHeight();
        }));
    }

    /**
     * Sets key to value on every catalogue product whose product_id equals id; pages opened
     * afterwards load the changed data.
     */
    private void setProduct(String id, String key, Object value) {
        for (Object o : backend.server().state().catalogue.array("products")) {
            if (id.equals(((com.alibaba.fastjson.JSONObject) o).getString("product_id"))) ((com.alibaba.fastjson.JSONObject) o).put(key, value);
        }
    }

    @Test
    public void offShelfAndSoldOutRefuseCartAndBuyAfterResumingANewerVersionOffersReloadALoginResultKeepsThePage() throws Exception {
        // 1001 gets status -1 and 1002 stock 0; 1003 gets max_version 2, which the buy button
        // shows below.
        setProduct("1001", "status", -1);
        setProduct("1002", "stocks", 0);
        setProduct("1003", "max_version", 2);
        for (String id : new String[]{"1001", "1002"}) {
            // These bundles carry only productId.
            org.robolectric.android.controller.ActivityController<ProductDetailActivity> c = open(ProductDetailActivity.class,
                    bundle("CHUCHUITEM", "{\"productId\":\"" + id + "\"}"));
            assertTrue(until(() -> c.get().getPresenter().product != null));
            c.pause().resume(); // back from another screen
            c.get().findViewById(R.id.bt_add_cart).performClick();
            c.get().findViewById(R.id.bt_buy).performClick();
            // Neither tap started an activity.
            assertEquals(null, next());
        }
        ProductDetailActivity newer = openProduct("1003");
        // For 1003 the buy button offers the newer details instead of buying.
        assertEquals("查看新详情", text(newer.getWindow().getDecorView(), R.id.bt_buy));
        // a login coming back with RESULT_OK keeps the page where it was
        newer.onActivityResult(10, Activity.RESULT_OK, null);
        View pages = newer.findViewById(R.id.verticalViewPager);
        // 30 steps of 20 ms, 600 ms in all, each followed by computeScroll so any running scroll
        // would move.
        for (int i = 0; i < 30; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            pages.computeScroll();
        }
        // The page stayed on its first screen.
        assertEquals(0, pages.getScrollY());
    }

    /**
     * Drags across the middle of v from x 300 to 100 over 30 ms: a 200 px move to the left.
     */
    private static void swipeLeft(View v) {
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 250, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, y, 0));
    }
}

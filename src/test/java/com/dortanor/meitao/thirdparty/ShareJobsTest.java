/*
 * Each test opens a screen, taps a share target and waits with until for what comes back.
 * openShare and shareDialog find the share panel, a DialogFragment tagged "dialog" under one of
 * the activity's fragments. A product's share dialog is found through ShadowDialog instead.
 */
package com.dortanor.meitao.thirdparty;

import static com.dortanor.meitao.search.Screens.build;
import static com.dortanor.meitao.search.Screens.bundle;
import static com.dortanor.meitao.search.Screens.open;
import static com.dortanor.meitao.testsupport.FreshApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dortanor.meitao.R;
import com.dortanor.meitao.account.Accounts;
import com.dortanor.meitao.microshop.productdetail.ProductDetailActivity;
import com.dortanor.meitao.personal.aboutus.AboutUsActivity;
import com.dortanor.meitao.testsupport.BackendRule;
import com.dortanor.meitao.wxapi.WXEntryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing the app and a product through the share stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Read when JUnit builds the test instance, before the rule's before() runs.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Job 12: sharing the app: WeChat missing is reported; with WeChat the stand-in's cancel comes back; QQ cancels quietly. */
    @Test
    public void shareTheAppThroughTheStandIns() throws Exception {
        Activity about = build(AboutUsActivity.class, new Intent(app, AboutUsActivity.class)).get();
        View panel = openShare(about).getView();
        panel.findViewById(R.id.wechat_share).performClick();
        // No package named com.tencent.mm is installed yet, so the tap only shows the
        // not-installed toast.
        assertEquals(app.getString(R.string.wx_not_install), ShadowToast.getTextOfLatestToast());

        // Adding that package to the shadow package manager makes the next WeChat tap start an
        // activity instead of the toast.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        openShare(about).getView().findViewById(R.id.monment_share).performClick();
        // peek leaves the start in the list for getNextStartedActivity on the next line.
        assertTrue(until(() -> shadowOf(app).peekNextStartedActivity() != null));
        Activity wx = build(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).get();
        assertEquals("您已取消微信分享。", ((TextView) wx.findViewById(R.id.loading_tips)).getText().toString());

        // A third panel; openShare waits for an instance other than the one before, since closed
        // panels may still be attached.
        DialogFragment qq = openShare(about);
        qq.getView().findViewById(R.id.qq_share).performClick();
        // QQ's cancel closes the panel, seen as the fragment being removed or no longer added.
        assertTrue(until(() -> qq.isRemoving() || !qq.isAdded()));
    }

    /** Job 12: a product shared from its page: the link is copied; QQ's stand-in cancels and the panel closes. */
    @Test
    public void shareAProductFromItsPage() throws Exception {
        Activity product = open(ProductDetailActivity.class, bundle("CHUCHUITEM", "{\"productId\":\"1001\"}")).get();
        // The tap is repeated each round, so a tap made before the product page is ready is tried
        // again; the check holds once the latest dialog is showing the share grid.
        assertTrue(until(() -> {
            product.findViewById(R.id.iv_bottom_share).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.gv_share) != null;
        }));
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_share);
        // Grid position 4 is the copy-link item, as the toast and the non-empty clipboard below
        // confirm.
        grid.performItemClick(null, 4, 4);
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clip.getText().toString().length() > 0);
        grid.performItemClick(null, 2, 2);
        // the stand-in's cancel comes through the main looper
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps "recommend to friends" and waits for the new share panel (the one closed before may still be there). */
    private static DialogFragment openShare(Activity about) throws Exception {
        // Compared by identity below, so a panel still attached from an earlier open is not taken
        // as the new one; a non-null getView() means its buttons can be found.
        DialogFragment before = shareDialog(about);
        about.findViewById(R.id.rl_recomend_app_to_friends).performClick();
        assertTrue(until(() -> shareDialog(about) != before && shareDialog(about) != null && shareDialog(about).getView() != null));
        return shareDialog(about);
    }

    private static DialogFragment shareDialog(Activity host) {
        FragmentActivity a = (FragmentActivity) host;
        // The panel is a child fragment of one of the activity's fragments, so each child manager
        // is searched; the first "dialog" found is returned, null if none.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            Fragment d = f.getChildFragmentManager().findFragmentByTag("dialog");
            if (d != null) {
                return (DialogFragment) d;
            }
        }
        return null;
    }
}

/*
 * Runs the account flows through the app's own screens against the BackendRule server. The tests
 * seed that server's state with addUser and inspect it through tokens, smsCodes and users. Each
 * screen is built from the Intent the previous screen started, taken with
 * shadowOf(app).getNextStartedActivity, so every step follows the app's own navigation. Text is
 * typed into EditTexts and every page of CuliuAuthActivity is submitted by clicking tv_logout.
 * Replies arrive asynchronously, so each outcome is awaited with until before it is asserted.
 */
package com.dortanor.meitao.account;

import static com.dortanor.meitao.search.Screens.build;
import static com.dortanor.meitao.search.Screens.bundle;
import static com.dortanor.meitao.search.Screens.open;
import static com.dortanor.meitao.testsupport.FreshApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.dortanor.core.utils.encrypt.MD5Utils;
import com.dortanor.meitao.R;
import com.dortanor.meitao.main.MainActivity;
import com.dortanor.meitao.testsupport.BackendRule;
import com.dortanor.meitao.wxapi.WXEntryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs through the app's own screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sets the text directly with no key events. The id must name an EditText in the activity's
     * current layout.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Job 1: login from the personal tab; a wrong password shows the code's message, a good one stores the account. */
    @Test
    public void phoneLoginFromThePersonalTab() throws Exception {
        // Users are stored with the MD5 of their password, the same form that the registration
        // test later expects in the server's users.
        backend.server().state().addUser("13900000001", MD5Utils.getMD5("secret1"));
        MainActivity main = Accounts.personalTab();
        main.findViewById(R.id.tv_login).performClick();
        // The login screen is built from the Intent the personal tab started, so it receives
        // whatever extras the tab set.
        Activity login = build(CuliuAuthActivity.class, shadowOf(app).getNextStartedActivity()).get();
        type(login, R.id.et_phone, "13900000001");
        type(login, R.id.et_psd, "Wrong1");
        login.findViewById(R.id.tv_logout).performClick();
        // The wrong password yields the expected toast text, and the account stays signed out.
        assertTrue(until(() -> "密码不正确".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(AccountUtils.isAuthenticated(app));

        type(login, R.id.et_psd, "secret1");
        login.findViewById(R.id.tv_logout).performClick();
        assertTrue(until(login::isFinishing));
        // The stored auth token must be one that the server issued.
        assertTrue(backend.server().state().tokens.containsKey(AccountUtils.getAuthToken(app)));
        assertEquals("13900000001", AccountUtils.getPhoneNumber(app));
        assertEquals("phone", AccountUtils.getVerifyType(app));
    }

    /** Job 2: register from the personal tab: SMS code from the server, verify, password twice, signed in; a taken number goes to login. */
    @Test
    public void registerByPhoneWithTheServersSmsCode() throws Exception {
        MainActivity main = Accounts.personalTab();
        main.findViewById(R.id.tv_logout).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        // A copy of the started Intent is used, so the original Intent can build the second screen
        // later in this test unchanged.
        CuliuAuthActivity reg = build(CuliuAuthActivity.class, new Intent(started)).get();
        type(reg, R.id.et_phone, "13900000002");
        reg.findViewById(R.id.tv_send).performClick();
        assertTrue(until(() -> backend.server().state().smsCodes.containsKey("13900000002")));
        // The code typed here is the one the server generated, read from its state, so the flow
        // needs no fixed code.
        type(reg, R.id.et_psd, backend.server().state().smsCodes.get("13900000002"));
        reg.findViewById(R.id.tv_logout).performClick();
        // On the password page the same two fields are reused: et_phone and et_psd take the new
        // password and its repeat.
        assertTrue(until(() -> "设置密码".equals(((TextView) reg.findViewById(R.id.tv_title)).getText().toString())));
        type(reg, R.id.et_phone, "abc123");
        type(reg, R.id.et_psd, "abc123");
        reg.findViewById(R.id.tv_logout).performClick();
        assertTrue(until(reg::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        // The password reaches the server hashed, so the server holds the MD5 of abc123.
        assertEquals(MD5Utils.getMD5("abc123"), backend.server().state().users.get("13900000002").password);
        assertEquals("13900000002", AccountUtils.getPhoneNumber(app));
        assertTrue(AccountUtils.isAuthenticated(app));

        // Reopens registration with the original Intent, now for a number that is already taken.
        CuliuAuthActivity again = build(CuliuAuthActivity.class, started).get();
        type(again, R.id.et_phone, "13900000002");
        again.findViewById(R.id.tv_send).performClick();
        assertTrue(until(() -> "用户已存在".equals(ShadowToast.getTextOfLatestToast())));
        // The error switches the page to login mode and keeps the typed number.
        assertEquals("登录", ((TextView) again.findViewById(R.id.tv_logout)).getText().toString());
        assertEquals("13900000002", ((EditText) again.findViewById(R.id.et_phone)).getText().toString());
    }

    /** Job 3: forgotten password from the login page (SHOPLOGIN): code, verify, new password; the old one is refused. */
    @Test
    public void forgottenPasswordIsReplaced() throws Exception {
        backend.server().state().addUser("13900000003", MD5Utils.getMD5("oldpass"));
        // Opened directly with the SHOPLOGIN bundle instead of through the personal tab.
        CuliuAuthActivity login = open(CuliuAuthActivity.class, bundle("SHOPLOGIN", null)).get();
        type(login, R.id.et_phone, "13900000003");
        // tv_forget_1 switches the page to the forgotten-password flow before the code is
        // requested.
        login.findViewById(R.id.tv_forget_1).performClick();
        login.findViewById(R.id.tv_send).performClick();
        assertTrue(until(() -> backend.server().state().smsCodes.containsKey("13900000003")));
        type(login, R.id.et_psd, backend.server().state().smsCodes.get("13900000003"));
        login.findViewById(R.id.tv_logout).performClick();
        assertTrue(until(() -> "设置密码".equals(((TextView) login.findViewById(R.id.tv_title)).getText().toString())));
        type(login, R.id.et_phone, "newpass");
        type(login, R.id.et_psd, "newpass");
        login.findViewById(R.id.tv_logout).performClick();
        assertTrue(until(login::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(AccountUtils.isAuthenticated(app));

        // A fresh login page shows that the old password is no longer accepted.
        CuliuAuthActivity relogin = open(CuliuAuthActivity.class, bundle("SHOPLOGIN", null)).get();
        type(relogin, R.id.et_phone, "13900000003");
        type(relogin, R.id.et_psd, "oldpass");
        relogin.findViewById(R.id.tv_logout).performClick();
        assertTrue(until(() -> "密码不正确".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(AccountUtils.isAuthenticated(app));
    }

    /** Job 4: the login dialog's WeChat, QQ and Taobao sign-ins, each cancelled by its stand-in, leave the guest signed out. */
    @Test
    public void thirdPartySignInsCancelledByTheStandIns() throws Exception {
        CuliuAuthActivity login = open(CuliuAuthActivity.class, bundle("SHOPLOGIN", null)).get();
        login.findViewById(R.id.tv_login_third).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.login_wechat).performClick();
        assertTrue(until(() -> shadowOf(app).peekNextStartedActivity() != null));
        // The WeChat entry screen, built from the started Intent, shows the cancel text and has
        // already finished itself.
        Activity wx = build(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).get();
        assertEquals("您已取消微信登录。", ((TextView) wx.findViewById(R.id.loading_tips)).getText().toString());
        assertTrue(wx.isFinishing());

        login.findViewById(R.id.tv_login_third).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.login_qq).performClick();
        // the stand-in's cancel comes through the main looper
        shadowOf(Looper.getMainLooper()).idle();
        // The cancel closes the login dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        login.findViewById(R.id.tv_login_third).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.login_taobao).performClick();
        // The Taobao sign-in starts a redirect Intent that resolves back to CuliuAuthActivity.
        Intent redirect = shadowOf(app).getNextStartedActivity();
        assertEquals(CuliuAuthActivity.class.getName(),
                app.getPackageManager().resolveActivity(redirect, 0).activityInfo.name);
        Activity callback = Robolectric.buildActivity(CuliuAuthActivity.class, redirect).setup().get();
        // The callback instance finishes at once, while the original login page stays open and the
        // user stays signed out.
        assertTrue(callback.isFinishing());
        assertFalse(login.isFinishing());
        assertFalse(AccountUtils.isAuthenticated(app));
    }
}

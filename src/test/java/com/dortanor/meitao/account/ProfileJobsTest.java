/*
 * Runs three user journeys against the server held by the backend rule: editing the profile and
 * signing out, changing the password, and using the settings screen. Clicks that open other
 * screens are checked through the Intents Robolectric records, taken one at a time with next, and
 * the profile screen is then built from one of those Intents. Server replies are awaited with
 * until before their effects on the server's users and tokens and on the device's stored account
 * are asserted.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortanor.core.utils.encrypt.MD5Utils;
import com.dortanor.meitao.R;
import com.dortanor.meitao.main.MainActivity;
import com.dortanor.meitao.microshop.address.AddressListActivity;
import com.dortanor.meitao.microshop.coupon.CouponActivity;
import com.dortanor.meitao.testsupport.BackendRule;
import com.dortanor.meitao.webview.MyWebViewActivity;
import com.dortanor.meitao.webview.component.WebViewParams;
import com.dortanor.stub.backend.State;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The profile, change password and settings screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Takes and removes the next recorded start Intent, so each click that opens a screen must be
     * followed by exactly one call, in order.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Job 6: the profile from the personal tab: phone, nickname saved on the server, address, coupons, sign out. */
    @Test
    public void profileEditsTheNicknameAndSignsOut() throws Exception {
        State.User user = Accounts.signIn(backend.server(), "13900000011", "secret1");
        Accounts.loadSettings();
        MainActivity main = Accounts.personalTab();
        // The tab shows the nickname signIn stored, nick_0011 for this phone.
        assertEquals(user.nickName, ((TextView) main.findViewById(R.id.tv_nick)).getText().toString());
        main.findViewById(R.id.rl_personal).performClick();
        // Builds the profile screen from the very Intent the click on rl_personal produced, extras
        // included.
        UserInfoActivity info = build(UserInfoActivity.class, next()).get();
        assertEquals("13900000011", ((TextView) info.findViewById(R.id.tv_phone)).getText().toString());

        ((EditText) info.findViewById(R.id.et_nick)).setText("小明abc");
        info.findViewById(R.id.iv_nick_ok).performClick();
        // Saving is a round trip to the server; after the success toast both the server's user and
        // the device's copy carry the new nickname.
        assertTrue(until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("小明abc", user.nickName);
        assertEquals("小明abc", AccountUtils.getAccountNickName(app));
        // Changing the nickname keeps the session: the token on the device is still one the server
        // holds.
        assertTrue(backend.server().state().tokens.containsKey(AccountUtils.getAuthToken(app)));

        info.findViewById(R.id.rl_my_deliver_address).performClick();
        assertEquals(AddressListActivity.class.getName(), next().getComponent().getClassName());
        info.findViewById(R.id.rl_my_coupon).performClick();
        Intent coupons = next();
        assertEquals(CouponActivity.class.getName(), coupons.getComponent().getClassName());
        // The coupon list is opened with couponType 1.
        assertEquals("1", coupons.getStringExtra("couponType"));
        info.findViewById(R.id.rl_account).performClick();
        assertEquals(UpdatePsdActicity.class.getName(), next().getComponent().getClassName());

        info.findViewById(R.id.tv_logout).performClick();
        // Signing out finishes the profile, clears the device session and removes every server
        // token; the main screen, still alive underneath, then shows its login block.
        assertTrue(until(info::isFinishing));
        assertFalse(AccountUtils.isAuthenticated(app));
        assertTrue(backend.server().state().tokens.isEmpty());
        assertTrue(until(() -> main.findViewById(R.id.ll_login).isShown()));
    }

    /** Job 7: change password: a wrong old one is refused by the server, a good one replaces it. */
    @Test
    public void changePasswordAsksTheServer() throws Exception {
        State.User user = Accounts.signIn(backend.server(), "13900000012", "secret1");
        Activity psd = build(UpdatePsdActicity.class, new Intent(app, UpdatePsdActicity.class)).get();
        ((EditText) psd.findViewById(R.id.et_psd_origin)).setText("secret9");
        ((EditText) psd.findViewById(R.id.et_psd_new)).setText("secret2");
        ((EditText) psd.findViewById(R.id.et_psd_confirm)).setText("secret2");
        psd.findViewById(R.id.tv_confirm).performClick();
        // secret9 passes the local checks, so only the server can refuse it, and the screen stays
        // open for another try.
        assertTrue(until(() -> "原密码不正确".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(psd.isFinishing());

        ((EditText) psd.findViewById(R.id.et_psd_origin)).setText("secret1");
        psd.findViewById(R.id.tv_confirm).performClick();
        assertTrue(until(psd::isFinishing));
        // The server now stores the MD5 of secret2, the same form signIn used for the first
        // password.
        assertEquals(MD5Utils.getMD5("secret2"), user.password);
    }

    /** Job 8: settings from CHECKUPDATE checks at once (no update); push switch, clear cache, help page. */
    @Test
    public void settingsCheckSwitchClearAndHelp() throws Exception {
        // The CHECKUPDATE extra makes the screen check for an update as it opens; the server
        // reports none, which shows the no-update toast.
        SettingsActivity settings = open(SettingsActivity.class, bundle("CHECKUPDATE", null)).get();
        assertTrue(until(() -> app.getString(R.string.update_app_noupdate).equals(ShadowToast.getTextOfLatestToast())));
        ImageView icon = (ImageView) settings.findViewById(R.id.iv_tuisong);
        // Each click flips the push icon; it goes to no first and back to yes, so the switch
        // starts on.
        settings.findViewById(R.id.rl_set_tuisong).performClick();
        assertEquals(R.drawable.no, shadowOf(icon.getDrawable()).getCreatedFromResId());
        settings.findViewById(R.id.rl_set_tuisong).performClick();
        assertEquals(R.drawable.yes, shadowOf(icon.getDrawable()).getCreatedFromResId());

        settings.findViewById(R.id.rl_clear_cache).performClick();
        assertEquals(app.getString(R.string.clear_cache_success), ShadowToast.getTextOfLatestToast());
        // Help opens the web view screen with params whose title is the help-centre title.
        settings.findViewById(R.id.rl_help).performClick();
        Intent help = next();
        assertEquals(MyWebViewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("帮助中心", ((WebViewParams) help.getSerializableExtra("params")).getTitle());
    }
}

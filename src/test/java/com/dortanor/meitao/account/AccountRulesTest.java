/*
 * Drives the login, registration, new-password, change-password and nickname screens under
 * Robolectric and checks which input each one refuses on the device and which it sends to the
 * server held by the backend rule. Each test types into the screen's fields, clicks its submit
 * view, then reads the latest toast or the tip text, and checks server-side effects in the
 * server's state maps. Replies from the server are awaited with until, while local refusals are
 * asserted right after the click. Whether nothing was sent is judged by the count of shown
 * progress dialogs, since each request opens one first.
 */
package com.dortanor.meitao.account;

import static com.dortanor.meitao.search.Screens.build;
import static com.dortanor.meitao.testsupport.FreshApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortanor.meitao.R;
import com.dortanor.meitao.testsupport.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The checks the login, registration, password and nickname screens make before and after the server. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    /**
     * Gives each test a running server; the tests read its SMS codes, users and tokens through
     * backend.server().
     */
    @Rule
    public BackendRule backend = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the auth screen in the mode chosen by the auth_type extra: these tests pass 2 for
     * login and 1 for registration.
     */
    private CuliuAuthActivity auth(int type) {
        return build(CuliuAuthActivity.class, new Intent(app, CuliuAuthActivity.class).putExtra("auth_type", type)).get();
    }

    /**
     * Replaces the whole text of the field, so each case starts from its own value rather than
     * adding to the previous one.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Login refuses an empty phone or password and a malformed number before asking; an unknown number is the server's "no account". */
    @Test
    public void loginChecksPhoneAndPassword() throws Exception {
        CuliuAuthActivity login = auth(2);
        // Each row is phone, password and expected toast; all three are refused before any
        // request, so the toast can be read right after the click.
        String[][] cases = {{"", "secret1", "手机号不能为空"}, {"13900000041", "", "密码不能为空"}, {"12345", "secret1", "请输入正确的手机号"}};
        for (String[] c : cases) {
            type(login, R.id.et_phone, c[0]);
            type(login, R.id.et_psd, c[1]);
            // tv_logout is the submit view on this screen, whatever its id suggests.
            login.findViewById(R.id.tv_logout).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // A well-formed number with no user on the server passes the local checks, so this click
        // reaches the server and its reply is awaited.
        type(login, R.id.et_phone, "13900000041");
        type(login, R.id.et_psd, "secret1");
        login.findViewById(R.id.tv_logout).performClick();
        assertTrue(until(() -> "帐号不存在".equals(ShadowToast.getTextOfLatestToast())));
        // The refused login must leave no token stored on the device.
        assertFalse(AccountUtils.isAuthenticated(app));
    }

    /** A wrong SMS code is refused and the page stays on the code step; nothing is registered. */
    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        CuliuAuthActivity reg = auth(1);
        type(reg, R.id.et_phone, "13900000042");
        reg.findViewById(R.id.tv_send).performClick();
        // The SMS request is asynchronous: wait until the server has recorded a code for this
        // phone before reading it.
        assertTrue(until(() -> backend.server().state().smsCodes.containsKey("13900000042")));
        String code = backend.server().state().smsCodes.get("13900000042");
        // Picks a code certain to differ from the issued one: if the server issued 0000 the page
        // gets 1111, otherwise 0000.
        type(reg, R.id.et_psd, code.equals("0000") ? "1111" : "0000");
        reg.findViewById(R.id.tv_logout).performClick();
        assertTrue(until(() -> "验证码错误，请输入正确验证码".equals(ShadowToast.getTextOfLatestToast())));
        // The title and the visible send button show the page stayed on the code step instead of
        // moving on to setting a password.
        assertEquals("注册", text(reg, R.id.tv_title));
        assertTrue(reg.findViewById(R.id.tv_send).isShown());
        assertFalse(backend.server().state().users.containsKey("13900000042"));
    }

    /** Setting a password: empty, different, 5 and 21 characters are refused in the tip; non-ASCII input is dropped. */
    @Test
    public void newPasswordChecks() throws Exception {
        CuliuAuthActivity reg = auth(1);
        type(reg, R.id.et_phone, "13900000043");
        reg.findViewById(R.id.tv_send).performClick();
        assertTrue(until(() -> backend.server().state().smsCodes.containsKey("13900000043")));
        // Enters the real code, so the page moves on to the password step whose title is awaited
        // below.
        type(reg, R.id.et_psd, backend.server().state().smsCodes.get("13900000043"));
        reg.findViewById(R.id.tv_logout).performClick();
        assertTrue(until(() -> "设置密码".equals(text(reg, R.id.tv_title))));
        // The SMS and code steps already opened progress dialogs, so the count is taken here and
        // compared later instead of expecting none.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // On this step et_phone and et_psd hold the new password and its confirmation; each row
        // gives both plus the start of the expected tip. abc12 has 5 characters and the long row
        // 21, and both are refused.
        String[][] cases = {{"", "", "密码不能为空"}, {"abc123", "abc124", "两次输入的密码不一致，请重新设置"},
                {"abc12", "abc12", "您输入的密码过短"}, {"abcdefghij12345678901", "abcdefghij12345678901", "您输入的密码过长"}};
        for (String[] c : cases) {
            type(reg, R.id.et_phone, c[0]);
            type(reg, R.id.et_psd, c[1]);
            reg.findViewById(R.id.tv_logout).performClick();
            // startsWith lets the tip carry more text after the message; passing the tip as the
            // failure message shows what was actually displayed.
            assertTrue(text(reg, R.id.tv_tip), text(reg, R.id.tv_tip).startsWith(c[2]));
        }
        // nothing was sent: a request opens its progress dialog first
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertFalse(backend.server().state().users.containsKey("13900000043"));
        // The field filters its input: typing abc followed by a CJK character leaves only abc.
        type(reg, R.id.et_phone, "abc密");
        assertEquals("abc", text(reg, R.id.et_phone));
    }

    /** Change password: empty fields, mismatch, length and the same password are refused before asking; non-ASCII is dropped. */
    @Test
    public void changePasswordChecks() throws Exception {
        // Sign-in only writes device preferences and server state, so the screen opens already
        // authenticated.
        Accounts.signIn(backend.server(), "13900000044", "secret1");
        Activity psd = build(UpdatePsdActicity.class, new Intent(app, UpdatePsdActicity.class)).get();
        // Rows are old, new, confirm and expected tip; the last row keeps old equal to new, which
        // is also refused before asking the server.
        String[][] cases = {{"", "secret2", "secret2", "原密码不能为空"}, {"secret1", "", "secret2", "新密码不能为空"},
                {"secret1", "secret2", "", "确定密码不能为空"}, {"secret1", "secret2", "secret3", "两次输入的密码不一致"},
                {"secret1", "abc12", "abc12", "您输入的密码过短"}, {"secret1", "abcdefghij12345678901", "abcdefghij12345678901", "您输入的密码过长"},
                {"secret1", "secret1", "secret1", "原密码和新密码不能一样"}};
        for (String[] c : cases) {
            type(psd, R.id.et_psd_origin, c[0]);
            type(psd, R.id.et_psd_new, c[1]);
            type(psd, R.id.et_psd_confirm, c[2]);
            psd.findViewById(R.id.tv_confirm).performClick();
            assertTrue(text(psd, R.id.tv_tip), text(psd, R.id.tv_tip).startsWith(c[3]));
        }
        // nothing was sent: a request opens its progress dialog first
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        // A refused form keeps the screen open; it finishes only after a successful change.
        assertFalse(psd.isFinishing());
        // secret followed by a CJK character is cut back to secret.
        type(psd, R.id.et_psd_new, "secret新");
        assertEquals("secret", text(psd, R.id.et_psd_new));
    }

    /** Nickname: 6 to 20 GBK bytes and only letters, digits, CJK, "_" and "." are sent. */
    @Test
    public void nicknameChecks() throws Exception {
        // signIn sets the nickname to nick_ plus the last four digits of the phone, here
        // nick_0045, which must survive the refused attempts.
        com.dortanor.stub.backend.State.User user = Accounts.signIn(backend.server(), "13900000045", "secret1");
        Activity info = build(UserInfoActivity.class, new Intent(app, UserInfoActivity.class)).get();
        View ok = info.findViewById(R.id.iv_nick_ok);
        // abc is 3 GBK bytes, below the minimum of 6.
        type(info, R.id.et_nick, "abc");
        ok.performClick();
        assertEquals("昵称字符需要在在6～20 之间，请重新设置", ShadowToast.getTextOfLatestToast());
        // abc def is 7 bytes, so it passes the length check and is refused only for the space.
        type(info, R.id.et_nick, "abc def");
        ok.performClick();
        assertEquals("昵称只允许输入中文、英文字母、数字，符号只支持_和.", ShadowToast.getTextOfLatestToast());
        // nothing was sent: a request opens its progress dialog first
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertEquals("nick_0045", user.nickName);
        // In GBK each of the two CJK characters takes 2 bytes and the four ASCII characters 1
        // each, so 2×2+4 = 8 bytes, inside 6 to 20, and every character is allowed, so it is sent
        // and the server's user is updated.
        type(info, R.id.et_nick, "小明_a.b");
        ok.performClick();
        assertTrue(until(() -> "小明_a.b".equals(user.nickName)));
    }
}

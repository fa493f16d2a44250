package com.dortanor.meitao.account;

import static com.dortanor.meitao.search.Screens.build;
import static com.dortanor.meitao.search.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.dortanor.core.utils.encrypt.MD5Utils;
import com.dortanor.meitao.R;
import com.dortanor.meitao.main.MainActivity;
import com.dortanor.meitao.testsupport.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 11's account jobs through the app's own screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** the main screen on its personal tab */
    private MainActivity personalTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        ((RadioButton) main.findViewById(R.id.mainTabPersonal)).performClick();
        com.dortanor.meitao.search.Screens.settle();
        return main;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Job 1: login from the personal tab; a wrong password shows the code's message, a good one stores the account. */
    @Test
    public void phoneLoginFromThePersonalTab() throws Exception {
        backend.server().state().addUser("13900000001", MD5Utils.getMD5("secret1"));
        MainActivity main = personalTab();
        main.findViewById(R.id.tv_login).performClick();
        Activity login = build(CuliuAuthActivity.class, shadowOf(app).getNextStartedActivity()).get();
        type(login, R.id.et_phone, "13900000001");
        type(login, R.id.et_psd, "Wrong1");
        login.findViewById(R.id.tv_logout).performClick();
        until(() -> "密码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AccountUtils.isAuthenticated(app));

        type(login, R.id.et_psd, "secret1");
        login.findViewById(R.id.tv_logout).performClick();
        until(login::isFinishing);
        assertTrue(backend.server().state().tokens.containsKey(AccountUtils.getAuthToken(app)));
        assertEquals("13900000001", AccountUtils.getPhoneNumber(app));
        assertEquals("phone", AccountUtils.getVerifyType(app));
    }
}

/*
 * Puts the app into the states the account tests start from: a phone user registered on the server
 * and signed in on the device, the server's settings loaded, and the main screen showing its
 * personal tab. Each helper works on the Robolectric application and returns once its work is
 * done; personalTab polls until the tab's fragment is visible. Tests call signIn first and then
 * the others.
 */
package com.dortanor.meitao.account;

import static com.dortanor.meitao.testsupport.FreshApp.until;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.RadioButton;

import com.dortanor.core.utils.encrypt.MD5Utils;
import com.dortanor.meitao.R;
import com.dortanor.meitao.main.MainActivity;
import com.dortanor.meitao.session.NetUpload;
import com.dortanor.stub.backend.ShopServer;
import com.dortanor.stub.backend.State;


import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import org.robolectric.RuntimeEnvironment;

/** Test support for the account and personal screens: a signed-in user, the server's settings, the personal tab. */
public final class Accounts {

    private Accounts() {
    }

    /** a phone user on the server, signed in on the device as a phone login stores it */
    public static State.User signIn(ShopServer server, String phone, String password) {
        Application app = RuntimeEnvironment.getApplication();
        // The server keeps the MD5 of the password, the same form the change-password test later
        // compares with user.password.
        State.User u = server.state().addUser(phone, MD5Utils.getMD5(password));
        // substring(7) keeps the last four digits of an 11-digit phone: 13900000011 gives
        // nick_0011.
        u.nickName = "nick_" + phone.substring(7);
        // The device stores a token that the server itself issued, so the app's later requests are
        // recognised as this user.
        AccountUtils.setAuthToken(app, server.state().issueToken(u));
        AccountUtils.setAccountNickName(app, u.nickName);
        AccountUtils.setPhoneNumber(app, phone);
        AccountUtils.setVerifyType(app, "phone");
        return u;
    }

    /** the server's settings, fetched as the app's settings request does */
    public static void loadSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, NetUpload.class).setAction("action_request_settings");
        // onHandleIntent is not public, so it is called by reflection on this thread, running the
        // settings request directly instead of through the service's own dispatch.
        Method handle = NetUpload.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(Robolectric.buildIntentService(NetUpload.class, intent).create().get(), intent);
    }

    /** the main screen on its personal tab */
    public static MainActivity personalTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setup takes the activity through create, start and resume, so its tabs exist before the
        // click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        ((RadioButton) main.findViewById(R.id.mainTabPersonal)).performClick();
        // The fragment tagged tagTabPersonal is polled for until it is both present and visible.
        assertTrue(until(() -> main.getSupportFragmentManager().findFragmentByTag("tagTabPersonal") != null
                && main.getSupportFragmentManager().findFragmentByTag("tagTabPersonal").isVisible()));
        return main;
    }
}

/*
 * Tests the in-app browser, opened with the WEB template on pages served by the backend rule's
 * server. page() opens MyWebViewActivity with a JSON bundle of title and URL. lastJs() reads the
 * last script the shadow web view evaluated, which is how the bridge's callback replies are
 * observed. The tests cover the title and loaded URL, going back through stacked web views, and
 * the JavaScript bridge: opening a template, token sign-in, client info, a WeChat payment that
 * comes back unpaid, and cookies limited to the page's host.
 */
package com.dortanor.meitao.webview;

import static com.dortanor.meitao.search.Screens.build;
import static com.dortanor.meitao.search.Screens.bundle;
import static com.dortanor.meitao.search.Screens.open;
import static com.dortanor.meitao.testsupport.FreshApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.dortanor.core.utils.net.WebViewUtils;
import com.dortanor.core.webview.component.CustomWebView;
import com.dortanor.meitao.R;
import com.dortanor.meitao.account.AccountUtils;
import com.dortanor.meitao.account.Accounts;
import com.dortanor.meitao.testsupport.BackendRule;
import com.dortanor.meitao.wxapi.WXPayEntryActivity;
import com.dortanor.stub.backend.State;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The in-app browser (WEB template), its top bar, stacked pages and the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Application used to start activities, to check the signed-in account and to hold cookies.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private MyWebViewActivity page(String name) {
        // Each name maps to a path under /page/ on the test server; the same name is the title the
        // top bar must show.
        String url = backend.server().url("/page/" + name);
        // The JSON is joined as plain strings, so names and URLs passed here must hold no quotes.
        return open(MyWebViewActivity.class, bundle("WEB", "{\"title\":\"" + name + "\",\"url\":\"" + url + "\"}")).get();
    }

    /**
     * The bridge replies by evaluating javascript: callback calls, so the last evaluated script is
     * its latest answer.
     */
    private static String lastJs(MyWebViewActivity web) {
        return shadowOf(web.getCurrentWebView()).getLastEvaluatedJavascript();
    }

    /** The page loads under its title; back leaves a stacked page for the one below it, then closes. */
    @Test
    public void browserLoadsThePageAndGoesBackThroughStackedPages() throws Exception {
        MyWebViewActivity web = page("one");
        assertEquals("one", ((TextView) web.findViewById(R.id.tv_middle_title)).getText().toString());
        CustomWebView first = web.getCurrentWebView();
        assertEquals(backend.server().url("/page/one"), shadowOf(first).getLastLoadedUrl());

        // addTab stacks a second web view in the flipper and navigateToUrl loads the next page
        // into it; the top bar's left button then pops it and the first view is current again.
        web.addTab();
        web.navigateToUrl(backend.server().url("/page/two"));
        assertEquals(2, web.getViewFlipper().getChildCount());
        web.findViewById(R.id.rl_left).performClick();
        assertEquals(1, web.getViewFlipper().getChildCount());
        assertSame(first, web.getCurrentWebView());
        assertEquals(1, web.getWebViews().size());
        // With one page left, back finishes the activity instead of popping a view.
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    /** The bridge opens a template, signs in by token, gives the client info, and a WeChat payment comes back unpaid. */
    @Test
    public void jsBridgeTemplateTokenSignInClientInfoAndUnpaidPay() throws Exception {
        MyWebViewActivity web = page("bridge");
        JavaScriptObject bridge = (JavaScriptObject) shadowOf(web.getCurrentWebView())
                .getJavascriptInterface(JavaScriptObject.WEBVIEW_INTERFACE_NAME);

        // callTemplate starts the activity for the named template; WEB opens another browser.
        bridge.callTemplate("WEB", "{\"url\":\"" + backend.server().url("/page/next") + "\"}");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MyWebViewActivity.class.getName(), next.getComponent().getClassName());

        // The user and token are created on the server, and sign-in ends asynchronously, so both
        // the account state and the callback with code 0 are polled for.
        State.User user = backend.server().state().addUser("13900000031", "x");
        user.nickName = "web_user";
        String token = backend.server().state().issueToken(user);
        bridge.syncLogin(token);
        assertTrue(until(() -> AccountUtils.isAuthenticated(app)));
        assertEquals("web_user", AccountUtils.getAccountNickName(app));
        assertTrue(until(() -> "javascript:callback_syncLogin({\"code\":0})".equals(lastJs(web))));
        bridge.getClientInfo();
        assertTrue(lastJs(web).startsWith("javascript:callback_getClientInfo({\"code\":0,\"value\":"));

        // the page calls the bridge on its own thread
        Thread js = new Thread(() -> bridge.pay("wxpay", "{\"appId\":\"wx\",\"prepayId\":\"p1\"}"));
        js.start();
        js.join();
        // The payment starts an activity asynchronously, so the test waits for it and then builds
        // WXPayEntryActivity from that intent; with no payment made, it shows a failure toast and
        // replies with code 318.
        assertTrue(until(() -> shadowOf(app).peekNextStartedActivity() != null));
        build(WXPayEntryActivity.class, shadowOf(app).getNextStartedActivity());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:callback_pay({\"code\":318})", lastJs(web));
    }

    /** The bridge gives a page the cookies of its own host, and none of another domain. */
    @Test
    public void jsBridgeGivesAPageOnlyTheCookiesOfItsOwnHost() throws Exception {
        MyWebViewActivity web = page("cookies");
        JavaScriptObject bridge = (JavaScriptObject) shadowOf(web.getCurrentWebView())
                .getJavascriptInterface(JavaScriptObject.WEBVIEW_INTERFACE_NAME);
        String host = Uri.parse(backend.server().url("/")).getHost();
        // The same cookie name is set under the server's host and under another domain, so the
        // returned value shows which host was read.
        WebViewUtils.setCookies(app, "http://" + host, "sid=own");
        WebViewUtils.setCookies(app, "http://other.example", "sid=other");

        bridge.getCookie("sid", host);
        assertEquals("javascript:callback_getCookie({\"code\":0,\"value\":\"own\"})", lastJs(web));
        // Asking for another domain's cookie returns error code 406 and no value.
        bridge.getCookie("sid", "other.example");
        assertEquals("javascript:callback_getCookie({\"code\":406})", lastJs(web));
    }
}

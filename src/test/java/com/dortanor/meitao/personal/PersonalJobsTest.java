/*
 * Drives the personal tab and the screens it leads to against the test backend. Settings are
 * reloaded before each test, and the started activities are read from the application's shadow one
 * at a time. The tests assume no activity started by setup is left over. They cover the tab's
 * guest header, entries and share dialog, the order and favourite choosers, the app wall's
 * download of one app to a successful status, and the about pages.
 */
package com.dortanor.meitao.personal;

import static com.dortanor.meitao.search.Screens.build;
import static com.dortanor.meitao.search.Screens.bundle;
import static com.dortanor.meitao.search.Screens.open;
import static com.dortanor.meitao.testsupport.FreshApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dortanor.core.download.Downloader;
import com.dortanor.core.utils.setting.SettingUtils;
import com.dortanor.meitao.R;
import com.dortanor.meitao.account.Accounts;
import com.dortanor.meitao.account.AboutActivity;
import com.dortanor.meitao.account.SettingsActivity;
import com.dortanor.meitao.favorite.FavoriteActivity;
import com.dortanor.meitao.main.MainActivity;
import com.dortanor.meitao.microshop.goodscart.GoodsCartListActivity;
import com.dortanor.meitao.microshop.orderlist.OrderListActivity;
import com.dortanor.meitao.personal.aboutus.AboutUsActivity;
import com.dortanor.meitao.personal.attention.AttentionChuChuStreetActivity;
import com.dortanor.meitao.personal.commonbtn.CommonBtnActivity;
import com.dortanor.meitao.personal.downloadapp.DownLoadActivity;
import com.dortanor.meitao.testsupport.BackendRule;
import com.dortanor.meitao.webview.MyWebViewActivity;
import com.dortanor.meitao.webview.component.WebViewParams;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The personal tab, its chooser, the app wall, the about pages and sharing the app. */
@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void fresh() throws Exception {
        // Runs before each test so that every test starts from the settings Accounts loads, rather
        // than from values left by an earlier test.
        Accounts.loadSettings();
    }

    /**
     * Pops the oldest started activity that has not yet been read, so each call consumes one
     * start. It throws a NullPointerException when nothing was started.
     */
    private String nextActivity() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    /** Job 9: the guest header, the hot apps and every entry of the tab. */
    @Test
    public void personalTabShowsGuestHeaderHotAppsAndOpensItsEntries() throws Exception {
        MainActivity main = Accounts.personalTab();
        assertTrue(main.findViewById(R.id.ll_login).isShown());
        GridView hot = (GridView) main.findViewById(R.id.dlg_hot_apps);
        // The hot-apps grid must receive exactly three apps from the backend.
        assertTrue(until(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 3));
        // rows and screens are parallel arrays, so the entry at index i must open the screen at
        // index i. Each click must start exactly one activity, or the pairs shift.
        int[] rows = {R.id.rl_my_order, R.id.rl_my_shopping_cart, R.id.rl_my_fav, R.id.rl_setting, R.id.rl_about_us, R.id.ll_hot_apps};
        Class<?>[] screens = {OrderListActivity.class, GoodsCartListActivity.class, FavoriteActivity.class,
                SettingsActivity.class, AboutUsActivity.class, DownLoadActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), nextActivity());
        }
        main.findViewById(R.id.rl_recomend_app).performClick();
        // The share dialog lives in the child fragment manager of the personal-tab fragment, not
        // in the activity's own manager.
        DialogFragment share = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("tagTabPersonal")
                .getChildFragmentManager().findFragmentByTag("dialog");
        assertTrue(share.getDialog().isShowing());
    }

    /** Job 9: the chooser for orders, cart and favourites opens the shop's or Taobao's page. */
    @Test
    public void chooserOpensTheShopsOrTaobaosPage() throws Exception {
        // A goWhere of 1 makes the chooser handle orders. Button 1 then opens the shop's order
        // list, and button 2 opens a web page whose URL ends with the Taobao order path.
        Intent orders = new Intent(app, CommonBtnActivity.class).putExtra("goWhere", 1);
        Activity chooser = build(CommonBtnActivity.class, orders).get();
        chooser.findViewById(R.id.rl_customer_btn1).performClick();
        assertEquals(OrderListActivity.class.getName(), nextActivity());
        chooser.findViewById(R.id.rl_customer_btn2).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertTrue(((WebViewParams) web.getSerializableExtra("params")).getUrl().endsWith("/page/taobao-order"));

        // With the MYFAVORITE template instead, button 2 passes a type extra of "taobao" rather
        // than a page URL.
        Activity favs = build(CommonBtnActivity.class, new Intent(app, CommonBtnActivity.class).putExtra("template", "MYFAVORITE")).get();
        favs.findViewById(R.id.rl_customer_btn2).performClick();
        assertEquals("taobao", shadowOf(app).getNextStartedActivity().getStringExtra("type"));
    }

    /** Job 10: the app wall lists the server's apps; a tap downloads one from the stand-in and shows it done. */
    @Test
    public void appWallDownloadsAnApp() throws Exception {
        DownLoadActivity wall = open(DownLoadActivity.class, bundle("APPLIST", null)).get();
        ListView list = wall.getListView();
        assertTrue(until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3));
        ListAdapter rows = list.getAdapter();
        // Skips any header rows, so first is the adapter position of the first app.
        int first = list.getHeaderViewsCount();
        View row = rows.getView(first, null, list);
        assertEquals("美淘相机", ((TextView) row.findViewById(R.id.tv_app_title)).getText().toString());
        row.findViewById(R.id.tv_app_download_progress).performClick();
        // The download id is read from the preference key "id_1" with a default of 0, so a
        // non-zero value shows that the tap saved a download id.
        long id = SettingUtils.getSharedPreferences(app, "id_1", 0L);
        assertTrue(id != 0);
        // 8 is the value of DownloadManager.STATUS_SUCCESSFUL, the constant PushTest compares
        // with.
        assertTrue(until(() -> new Downloader(app).getStatusById(id) == 8));
        // The row is built again from the adapter on each check, so the progress text reflects the
        // adapter's current state rather than the view created before the download.
        assertTrue(until(() -> app.getString(R.string.download_more_success).equals(
                ((TextView) rows.getView(first, null, list).findViewById(R.id.tv_app_download_progress)).getText().toString())));
    }

    /** Job 11: about us shows the version, checks for updates, opens the follow page and Qzone; AboutActivity opens. */
    @Test
    public void aboutUsAndTheFollowPage() throws Exception {
        Activity about = build(AboutUsActivity.class, new Intent(app, AboutUsActivity.class)).get();
        // Only checks that the version text contains a "V".
        assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().contains("V"));
        about.findViewById(R.id.rl_check_app_update).performClick();
        // The update check must answer that there is no update, shown as a toast.
        assertTrue(until(() -> app.getString(R.string.update_app_noupdate).equals(ShadowToast.getTextOfLatestToast())));
        about.findViewById(R.id.rl_notice_zone).performClick();
        Intent zone = shadowOf(app).getNextStartedActivity();
        assertEquals("关注示例网", ((WebViewParams) zone.getSerializableExtra("params")).getTitle());
        about.findViewById(R.id.rl_notice_chuchujie).performClick();
        // The follow page is built from the intent the click started, so build also checks that
        // the intent names AttentionChuChuStreetActivity.
        Activity follow = build(AttentionChuChuStreetActivity.class, shadowOf(app).getNextStartedActivity()).get();
        assertEquals(app.getString(R.string.attention_chuchu_street), ((TextView) follow.findViewById(R.id.tv_title)).getText().toString());
        follow.findViewById(R.id.tv_left).performClick();
        // The left title-bar view acts as back and finishes the page.
        assertTrue(follow.isFinishing());

        // AboutActivity is created directly from a new intent, because no screen in this test
        // starts it.
        Activity old = Robolectric.buildActivity(AboutActivity.class, new Intent(app, AboutActivity.class)).setup().get();
        assertTrue(((TextView) old.findViewById(R.id.tv_version)).getText().length() > 0);
    }
}

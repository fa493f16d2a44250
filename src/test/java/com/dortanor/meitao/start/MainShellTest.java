/*
 * Starts MainActivity and drives its bottom radio tabs, top bar buttons, a new intent with a
 * template extra, and the Back key. Through the support FragmentManager, it checks that each tab's
 * fragment is added once under its tag and afterwards only shown or hidden. The second test checks
 * the per-sex daily tab-dot flags in CuliuConfiguration. They are set on launch and cleared when
 * the home and buy lists load. They stay cleared on a relaunch the same day and are set again once
 * the stored popup time is moved back a day.
 */
package com.dortanor.meitao.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dortanor.core.utils.setting.SettingUtils;
import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Sex;
import com.dortanor.meitao.app.storage.sp.CuliuConfiguration;
import com.dortanor.meitao.app.storage.sp.SPKey;
import com.dortanor.meitao.app.utils.CuliuUtils;
import com.dortanor.meitao.frontpage.FrontListFragment;
import com.dortanor.meitao.main.MainActivity;
import com.dortanor.meitao.microshop.goodscart.GoodsCartListActivity;
import com.dortanor.meitao.search.SearchActivity;
import com.dortanor.meitao.testsupport.BackendRule;
import com.dortanor.meitao.testsupport.FreshApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Job 3: the main shell's five tabs, its top bar per tab, deep links to a tab and Back. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

    /**
     * A new backend for each test, serving the data the tabs load.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void tabsAreCreatedOnceThenShownOrHiddenWithTheirTopBarAndBackAsksBeforeLeaving() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        MainActivity main = controller.get();
        // Idling lets the pending fragment transactions run before the fragments are looked up by
        // tag.
        Screens.idle();
        FragmentManager fm = main.getSupportFragmentManager();
        // Home is present at start under tagTab99; the other tabs are looked up only after their
        // button is clicked.
        Fragment home = fm.findFragmentByTag("tagTab99");
        assertNotNull(home);

        String[] tags = {"tagTabBuy", "tagTabBrand", "tagTabCategory", "tagTabPersonal"};
        int[] tabs = {R.id.mainTabBuy, R.id.mainTabBrand, R.id.mainTabCategory, R.id.mainTabPersonal};
        // The tags array and the button ids must stay in the same order; each click must show its
        // own tab while home stays hidden.
        for (int i = 0; i < tabs.length; i++) {
            ((RadioButton) main.findViewById(tabs[i])).performClick();
            Screens.idle();
            assertFalse(fm.findFragmentByTag(tags[i]).isHidden());
            assertTrue(home.isHidden());
        }
        // The category tab is backed by a FrontListFragment.
        assertTrue(fm.findFragmentByTag("tagTabCategory") instanceof FrontListFragment);
        // The top bar title follows the last tab clicked, which is the personal tab.
        assertEquals(main.getString(R.string.main_tab_personal),
                ((TextView) main.findViewById(R.id.topbar_title)).getText().toString());

        ((RadioButton) main.findViewById(R.id.mainTab99)).performClick();
        Screens.idle();
        // assertSame shows that going back to home reuses the first fragment rather than adding a
        // new one.
        assertSame(home, fm.findFragmentByTag("tagTab99"));
        assertFalse(home.isHidden());
        assertTrue(fm.findFragmentByTag("tagTabPersonal").isHidden());

        main.findViewById(R.id.topbar_left).performClick();
        Intent search = Screens.nextStarted(app);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The default of true means that a missing extra also fails the check that search opens
        // without the keyboard.
        assertFalse(search.getBooleanExtra("keyOpenKeyboard", true));
        main.findViewById(R.id.topbar_right).performClick();
        assertEquals(GoodsCartListActivity.class.getName(), Screens.nextStarted(app).getComponent().getClassName());

        // newIntent hands the deep link to the running activity, which must check and show the
        // brand tab.
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("template", "BRAND"));
        Screens.idle();
        assertTrue(((RadioButton) main.findViewById(R.id.mainTabBrand)).isChecked());
        assertFalse(fm.findFragmentByTag("tagTabBrand").isHidden());

        // Back must show an exit dialog and leave the activity unfinished.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void tabDotsAreArmedOnceADayAndClearedWhenTheirListHasLoaded() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final CuliuConfiguration conf = CuliuConfiguration.getInstance();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // The flags are kept per sex, so the test reads them for the sex stored for the current
        // user.
        final Sex sex = conf.getSex(app);
        // On a new day's launch the brand flag is set; the home flag is cleared once home's list
        // has loaded.
        assertTrue(conf.getBrandPopupIsShow(app, sex));
        assertTrue(FreshApp.until(() -> !conf.get99PopupIsShow(app, sex)));
        ((RadioButton) main.findViewById(R.id.mainTabBuy)).performClick();
        // The buy flag clears only after its tab is opened and its list loads.
        assertTrue(FreshApp.until(() -> !conf.getBuyPopupIsShow(app, sex)));

        // A second launch on the same day leaves buy cleared and brand still set.
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        assertFalse(conf.getBuyPopupIsShow(app, sex));
        assertTrue(conf.getBrandPopupIsShow(app, sex));

        // Setting the stored popup time for this sex to one day before today's zero time makes the
        // next launch count as a new day, so the buy flag is set again.
        SettingUtils.setEditor(app, sex == Sex.SEX_BOY ? SPKey.KEY_POPUP_TIME_BOY : SPKey.KEY_POPUP_TIME_GIRL,
                CuliuUtils.getTodayZeroTime() - 24 * 3600 * 1000L);
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        assertTrue(conf.getBuyPopupIsShow(app, sex));
    }
}

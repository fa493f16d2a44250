/*
 * Drives the real launch flow through Robolectric activities. Each step builds the activity the
 * app just started from its own intent, acts as the user would, and checks which activity comes
 * next with Screens.nextStarted. What the first launch writes (the chosen sex, the cleared
 * first-use flag) stays in the app's settings, so the second WelcomeActivity in the same test sees
 * a returning user.
 */
package com.dortanor.meitao.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dortanor.meitao.R;
import com.dortanor.meitao.app.model.Sex;
import com.dortanor.meitao.app.storage.sp.CuliuConfiguration;
import com.dortanor.meitao.guide.GuideActivity;
import com.dortanor.meitao.main.MainActivity;
import com.dortanor.meitao.sexchoice.SexChoiceActivity;
import com.dortanor.meitao.testsupport.BackendRule;
import com.dortanor.meitao.welcome.WelcomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the first launch (splash, guide, sex choice, main) and a later launch (splash, main). */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void firstLaunchGoesThroughGuideAndSexChoiceThenLaterLaunchGoesStraightToMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(WelcomeActivity.class, Screens.launcherIntent(app)).setup();
        Intent next = Screens.nextStarted(app);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guideViewPager);
        assertEquals(4, pager.getAdapter().getCount());
        // The adapter has four pages, so index 3 is the last; false skips the scroll animation,
        // and the idle after it lets the pager create that page's views before the button is
        // searched for.
        pager.setCurrentItem(3, false);
        Screens.idle();
        View button = Screens.visibleView(pager, R.id.itemGuideButton);
        button.performClick();
        next = Screens.nextStarted(app);
        assertEquals(SexChoiceActivity.class.getName(), next.getComponent().getClassName());

        Activity sexChoice = Robolectric.buildActivity(SexChoiceActivity.class, next).setup().get();
        sexChoice.findViewById(R.id.sexChoiceBoy).performClick();
        next = Screens.nextStarted(app);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Tapping "boy" both stores the choice and clears the first-use flag, and exactly one
        // shortcut install broadcast has been sent by this point.
        assertEquals(Sex.SEX_BOY, CuliuConfiguration.getInstance().getSex(app));
        assertFalse(CuliuConfiguration.getInstance().isFirstUse(app));
        assertEquals(1, Screens.broadcasts(app, "com.android.launcher.action.INSTALL_SHORTCUT"));

        // Same app with no reset in between: the flag cleared above now sends the splash straight
        // to main.
        Robolectric.buildActivity(WelcomeActivity.class, Screens.launcherIntent(app)).setup();
        next = Screens.nextStarted(app);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void splashWaitsForItsDelayBeforeLeaving() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(WelcomeActivity.class, Screens.launcherIntent(app)).setup();
        // 1000 ms of looper time is not enough for the splash to leave. nextStarted then moves the
        // looper on in 100 ms steps until the guide starts, so the delay lies above 1000 ms.
        Screens.idleFor(1000);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(GuideActivity.class.getName(), Screens.nextStarted(app).getComponent().getClassName());
    }
}

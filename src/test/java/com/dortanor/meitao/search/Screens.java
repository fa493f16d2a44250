/*
 * Opens screens the way the app does, by handing a template bundle to TemplateUtils.startTemplate
 * and then taking the intent that call started. build checks that the intent targets the expected
 * activity and then runs it through ActivityController.setup. The test gets an activity that is
 * created, started, resumed and visible, and that was launched from the app's own intent.
 */
package com.dortanor.meitao.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.dortanor.meitao.app.template.TemplateUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test support for the search, brand, category and favourites screens: opens a screen the way the
 * app does (TemplateUtils.startTemplate with a template bundle).
 */
public final class Screens {

    private Screens() {
    }

    /**
     * A null query leaves the key out of the bundle rather than storing null.
     */
    public static Bundle bundle(String template, String query) {
        Bundle b = new Bundle();
        b.putString("template", template);
        if (query != null) {
            b.putString("query", query);
        }
        return b;
    }

    /** Starts the template as the app does and creates the activity it started, resumed and visible. */
    public static <T extends Activity> ActivityController<T> open(Class<T> expected, Bundle template) {
        Application app = RuntimeEnvironment.getApplication();
        // Uses the application as the context with -1 as the second argument. The intent started
        // by this call is then taken from the application's shadow.
        TemplateUtils.startTemplate(app, -1, template);
        return build(expected, shadowOf(app).getNextStartedActivity());
    }

    public static <T extends Activity> ActivityController<T> build(Class<T> expected, Intent intent) {
        if (intent == null) {
            // fail throws, so the null intent never reaches the line below.
            fail("nothing was started");
        }
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }
}

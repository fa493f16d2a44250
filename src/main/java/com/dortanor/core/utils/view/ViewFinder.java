/*
 * Wraps either an activity or a view as the root for id lookups, and casts the found view to
 * whatever type the call site expects.
 */
package com.dortanor.core.utils.view;

import android.app.Activity;
import android.view.View;

/**
 * Looks views up by id in an activity or a view, at each call.
 */
public class ViewFinder {

    private Activity activity;
    private View view;

    public ViewFinder(Activity activity) {
        this.activity = activity;
    }

    public ViewFinder(View view) {
        this.view = view;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T find(int id) {
        // The cast is unchecked, so a wrong expected type fails with ClassCastException at the
        // caller's assignment. An unknown id gives null.
        return (T) (view != null ? view.findViewById(id) : activity.findViewById(id));
    }
}

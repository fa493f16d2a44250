/*
 * Switches a view between GONE and VISIBLE and ignores a null view, so callers need no check.
 */
package com.dortanor.core.utils.view;

import android.view.View;

public class ViewUtils {

    public static void setGone(View view, boolean gone) {
        if (view != null) {
            view.setVisibility(gone ? View.GONE : View.VISIBLE);
        }
    }
}

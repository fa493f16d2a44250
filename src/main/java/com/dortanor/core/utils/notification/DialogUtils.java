/*
 * Builds, but does not show, a two-button alert dialog whose buttons share one click listener. The
 * listener tells the buttons apart by its which argument, BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
package com.dortanor.core.utils.notification;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

    /**
     * A dialog with a positive and a negative button, both reported to listener; iconRes -1 means
     * no icon. The caller shows it.
     */
    public static AlertDialog newYesNoDialog(Context context, String title, String message, int iconRes,
                                             String positive, String negative,
                                             DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, listener)
                .setNegativeButton(negative, listener);
        // Only -1 skips the icon; any other value, including 0, is passed to setIcon.
        if (iconRes != -1) {
            builder.setIcon(iconRes);
        }
        return builder.create();
    }
}

// Stand-in for the Crashlytics SDK's Crashlytics (no registry serves that SDK): reports nothing.
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {

    /**
     * An empty body, unlike the real start, which begins crash reporting.
     */
    public static void start(Context context) {
    }
}

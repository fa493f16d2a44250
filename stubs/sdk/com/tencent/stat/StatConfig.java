// Stand-in for the MTA analytics SDK's StatConfig (no registry serves that SDK): does nothing.
package com.tencent.stat;

import android.content.Context;

public class StatConfig {

    public static void setAppKey(Context context, String appKey) {
    }
}

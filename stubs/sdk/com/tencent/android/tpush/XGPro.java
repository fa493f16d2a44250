// Stand-in for the XG push SDK's XGPro (no registry serves that SDK): enabling it does nothing.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPro {

    public static void enableXGPro(Context context, boolean enable) {
    }
}

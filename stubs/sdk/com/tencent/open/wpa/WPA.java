// Stand-in for the QQ open SDK's WPA (no registry serves that SDK): a chat with customer service can't be
// opened here, so startWPAConversation returns a non-zero failure code, which the app reports.
package com.tencent.open.wpa;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQToken;

public class WPA {

    private static final int ERROR_QQ_NOT_AVAILABLE = -1;

    /**
     * The context and token are ignored.
     */
    public WPA(Context context, QQToken token) {
    }

    public int startWPAConversation(Activity activity, String qqNumber, String description) {
        return ERROR_QQ_NOT_AVAILABLE;
    }
}

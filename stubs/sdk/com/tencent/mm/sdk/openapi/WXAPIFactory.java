// Stand-in for the WeChat open SDK's WXAPIFactory (no registry serves that SDK): makes the plain WXApiStandIn.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // Ignores appId and checkSignature, which the WeChat SDK's API object keeps for
        // registration and signature checks.
        return new WXApiStandIn(context);
    }
}

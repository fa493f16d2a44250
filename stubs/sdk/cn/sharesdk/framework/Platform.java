// Stand-in for ShareSDK's Platform (no registry serves that SDK). A WeChat share goes through the WeChat
// SDK stand-in, which answers it cancelled to the app's wxapi.WXEntryActivity, as WeChat's results come back.
package cn.sharesdk.framework;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class Platform {

    public static class ShareParams {
        public String title;
        public String text;
        public String url;
        public String imageUrl;
        public int shareType;
    }

    private static class ShareReq extends BaseReq {
    }

    private final Context context;

    private final String name;

    Platform(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Ignores params and the platform name, unlike the real share, which sends the given content
     * to that platform.
     */
    public void share(ShareParams params) {
        WXAPIFactory.createWXAPI(context, null).sendReq(new ShareReq());
    }
}

// Stand-in for ShareSDK's ShareSDK (no registry serves that SDK): hands out the Platform asked for by name.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    /**
     * An empty body, whereas the real initSDK sets the SDK up before any platform is used.
     */
    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform(context, name);
    }
}

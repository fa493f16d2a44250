// Stand-in for ShareSDK's WeChat friends platform (no registry serves that SDK): its share parameters.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

/**
 * Not a Platform subclass here, unlike the real Wechat.
 */
public class Wechat {

    public static class ShareParams extends Platform.ShareParams {
    }
}

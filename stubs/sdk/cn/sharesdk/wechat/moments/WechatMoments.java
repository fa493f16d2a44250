// Stand-in for ShareSDK's WeChat Moments platform (no registry serves that SDK): its share parameters.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

/**
 * Not a Platform subclass here, unlike the real WechatMoments.
 */
public class WechatMoments {

    public static class ShareParams extends Platform.ShareParams {
    }
}

// Stand-in for ShareSDK's WechatMoments platform (share service, not rebuilt): its name for
// ShareSDK.getPlatform and its share parameters.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public final class WechatMoments {

    public static final String NAME = "WechatMoments";

    public static class ShareParams extends Platform.ShareParams {
    }

    private WechatMoments() {
    }
}

// Stand-in for ShareSDK's Wechat platform (share/sign-in service, not rebuilt): its name for
// ShareSDK.getPlatform and its share parameters.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public final class Wechat {

    public static final String NAME = "Wechat";

    public static class ShareParams extends Platform.ShareParams {
    }

    private Wechat() {
    }
}

/*
 * Starts Sina Weibo sign-in through ShareSDK; ThirdLogin's listener turns the result into a server
 * login of type Weibo.
 */
package cn.net.normezo.util.thirdlogin;

import cn.net.normezo.NectarApplication;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/** Sina Weibo sign-in of the second-generation screens (through ShareSDK). */
public class WeiboLogin {
    private static final String SINA_WEIBO = "SinaWeibo";

    public static void login() {
        ShareSDK.initSDK(NectarApplication.getInstance(), "YOUR_SHARESDK_APP_KEY");
        Platform weibo = ShareSDK.getPlatform(SINA_WEIBO);
        weibo.setPlatformActionListener(ThirdLogin.listener(ThirdLogin.WEIBO));
        weibo.SSOSetting(false);
        // The outcome of this request reaches the listener set above, which is why the listener is
        // attached first.
        weibo.showUser(null);
    }
}

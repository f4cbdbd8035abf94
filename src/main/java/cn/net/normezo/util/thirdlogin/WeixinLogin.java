/*
 * Starts WeChat sign-in through ShareSDK; ThirdLogin's listener turns the result into a server
 * login of type WeChat, sending the open id.
 */
package cn.net.normezo.util.thirdlogin;

import cn.net.normezo.NectarApplication;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/** WeChat sign-in of the second-generation screens (through ShareSDK). */
public class WeixinLogin {

    public static void login() {
        ShareSDK.initSDK(NectarApplication.getInstance(), "YOUR_SHARESDK_APP_KEY");
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(ThirdLogin.listener(ThirdLogin.WEIXIN));
        wechat.SSOSetting(false);
        // The outcome of this request reaches the listener set above, which is why the listener is
        // attached first.
        wechat.showUser(null);
    }
}

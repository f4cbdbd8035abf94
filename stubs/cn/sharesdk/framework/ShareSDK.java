// Stand-in for ShareSDK's ShareSDK entry class (share/sign-in service, not rebuilt): initSDK does
// nothing; getPlatform hands out one Platform stand-in per name.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    private static final Map<String, Platform> PLATFORMS = new HashMap<String, Platform>();

    private ShareSDK() {
    }

    public static void initSDK(Context context, String appKey) {
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = PLATFORMS.get(name);
        if (platform == null) {
            platform = new Platform(name);
            PLATFORMS.put(name, platform);
        }
        return platform;
    }

    public static Platform getPlatform(Context context, String name) {
        return getPlatform(name);
    }
}

// Stand-in for ShareSDK's PlatformDb (share/sign-in service, not rebuilt): a platform's stored
// sign-in data. Nobody signs in here, so it is empty.
package cn.sharesdk.framework;

public class PlatformDb {

    PlatformDb() {
    }

    public String getToken() {
        return "";
    }

    public String getUserId() {
        return "";
    }
}

/*
 * Reads the server's latest-version answer into a version code, a display name and the APK
 * download address.
 */
package cn.net.normezo.eng.update;

import org.json.JSONObject;

/** The latest version the server offers: its code, its name and where its APK is. */
public class LastVersionInfo {
    private int version;
    private String versionName;
    private String apkUrl;

    /** From the version answer {version, apkurl, desc}; the name is "versionName" or, without one, the description. */
    public static LastVersionInfo parse(JSONObject o) {
        LastVersionInfo info = new LastVersionInfo();
        info.version = o.optInt("version");
        // The fallback applies only when "versionName" is absent, and is "" if "desc" is absent
        // too; {version:5, desc:"fixes"} gives the name "fixes".
        info.versionName = o.optString("versionName", o.optString("desc"));
        // The key is all lower case, unlike the camel-case keys around it.
        info.apkUrl = o.optString("apkurl");
        return info;
    }

    public int getVersion() {
        return version;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getApkUrl() {
        return apkUrl;
    }
}

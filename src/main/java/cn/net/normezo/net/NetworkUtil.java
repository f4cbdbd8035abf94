/*
 * Network helpers: a GET with separate parameters that delegates to HmHttpClient.send, and
 * connectivity checks on the active network through ConnectivityManager. checkNetwork and
 * isConnected apply the same test. Only checkNetwork shows a toast when the test fails.
 * isNetworkAvailable runs the test on the application instance.
 */
package cn.net.normezo.net;

/**
 * Requests of the models that pass their parameters separately.
 */
public class NetworkUtil {

    public static void get(String url, HmRequestParams params, HmCallBack callBack) {
        // Always a GET. params may be null, in which case send uses an empty parameter set.
        HmHttpClient.send(false, url, params, callBack);
    }

    /** Whether a network is connected; tells the user (a toast) when none is. */
    public static boolean checkNetwork(android.content.Context context) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager or a missing active network counts as disconnected instead of
        // throwing.
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        cn.net.normezo.util.ToastUtil.show(context.getApplicationContext(), "网络不可用，请检查网络");
        return false;
    }

    /** Whether the app's context has any active network (no toast). */
    public static boolean isNetworkAvailable() {
        return isConnected(cn.net.normezo.NectarApplication.getInstance());
    }

    public static boolean isConnected(android.content.Context context) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

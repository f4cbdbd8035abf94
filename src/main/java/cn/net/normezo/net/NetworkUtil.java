package cn.net.normezo.net;

/**
 * Requests of the models that pass their parameters separately.
 */
public class NetworkUtil {

    public static void get(String url, HmRequestParams params, HmCallBack callBack) {
        HmHttpClient.send(false, url, params, callBack);
    }
}

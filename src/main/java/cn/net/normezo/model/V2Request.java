/*
 * Posts a form to a URL and turns the JSON answer into a typed result: any answer whose "code"
 * isn't 200, or that has no JSON at all, goes to Done.fail, otherwise Done.ok gets both the list
 * parsed from the array under a key and the whole response. form builds the body from alternating
 * key/value arguments and list applies a Parser to each array element. Callers whose data is not
 * in a top-level array pass a null key and read the response themselves.
 */
package cn.net.normezo.model;

import cn.net.normezo.eng.post.PostReply;
import cn.net.normezo.net.HmHttpClient;
import cn.net.normezo.net.HmRequestParams;
import cn.net.normezo.net.HmResponseHandler;
import cn.net.normezo.net.ResponseHeaders;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The requests of the second-generation plaza/topic/discover models: a form posted to an
 * /api/... URL, answered {code, desc, ...}; lists come as a JSON array under a key.
 */
class V2Request {

    /**
     * Receives each array element; optJSONObject gives null for elements that are not objects, so
     * a parser may get null.
     */
    interface Parser<T> {
        T parse(JSONObject o);
    }

    interface Done<T> {
        void ok(List<T> list, JSONObject response);

        void fail(int code, String desc);
    }

    /** A reply (of a post, a brand, a jewellery card) as the reply lists hold it. */
    static final Parser<PostReply> POST_REPLY = new Parser<PostReply>() {
        @Override
        public PostReply parse(JSONObject o) {
            return PostReply.fromJson(o);
        }
    };

    /** A form of key/value pairs (values as text). */
    static HmRequestParams form(Object... kv) {
        HmRequestParams p = new HmRequestParams();
        // Arguments are taken in pairs: keys must be Strings at even positions and the count even,
        // or the cast or the kv[i + 1] read throws; e.g. form("startId", 0, "limit", 50) sends
        // startId="0" and limit="50".
        for (int i = 0; i < kv.length; i += 2) {
            p.put((String) kv[i], String.valueOf(kv[i + 1]));
        }
        return p;
    }

    /** The objects of the array under key (none when key is null), each parsed by parser. */
    static <T> List<T> list(JSONObject response, String key, Parser<T> parser) {
        List<T> list = new ArrayList<T>();
        // A null key or a missing array gives an empty list, never null.
        JSONArray arr = key == null ? null : response.optJSONArray(key);
        for (int i = 0; arr != null && i < arr.length(); i++) {
            list.add(parser.parse(arr.optJSONObject(i)));
        }
        return list;
    }

    /** Posts the form; on code 200 parses the array under listKey (none when listKey is null). */
    static <T> void send(String url, HmRequestParams params, final String listKey, final Parser<T> parser, final Done<T> done) {
        HmHttpClient.post(url, params, new HmResponseHandler() {
            @Override
            public void onSuccess(int statusCode, ResponseHeaders headers, JSONObject response) {
                // An answer that could not be read as JSON is treated as code -1 with empty desc.
                int code = response == null ? -1 : response.optInt("code");
                if (code != 200) {
                    done.fail(code, response == null ? "" : response.optString("desc"));
                    return;
                }
                done.ok(list(response, listKey, parser), response);
            }

            @Override
            public void onFailure(int statusCode, ResponseHeaders headers, String responseString, Throwable throwable) {
                // Network failures pass the HTTP status with a fixed message instead of the
                // server's text.
                done.fail(statusCode, "网络连接失败");
            }
        });
    }
}

/*
 * Fills a ChatLetter through its setters from a push payload's differently named keys. The id,
 * pictures, receiver and extra keep their defaults, and the extra stays null.
 */
package cn.net.normezo.eng.message;

import org.json.JSONObject;

/**
 * A letter that the push service brought ({msgType "personalletterAdded", letterContent, time,
 * fromUserNickName, fromUserId}), shown in its chat as the others are.
 */
public class PushLetter extends ChatLetter {

    public static PushLetter parse(JSONObject o) {
        PushLetter l = new PushLetter();
        l.setContent(o.optString("letterContent"));
        l.setTime(o.optString("time"));
        l.setFromUserId(o.optInt("fromUserId"));
        l.setFromUserName(o.optString("fromUserNickName"));
        return l;
    }
}

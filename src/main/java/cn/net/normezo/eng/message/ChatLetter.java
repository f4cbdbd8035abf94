/*
 * Turns one letter of a conversation answer into an object through parse, which reads the sender,
 * receiver, text, picture and unread count and decodes the optional extra. The sending fields,
 * timeStamp and sendState, are never read from JSON and change only through setters, so a parsed
 * letter has 0 for both, which counts as sent. Setters on most fields let a letter be built
 * locally, as PushLetter's parse does.
 */
package cn.net.normezo.eng.message;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One private letter of a chat (second generation): who wrote it to whom, its text or picture,
 * when, the extra of a system letter, and while it is being sent its local timestamp and state
 * (0 sent, 1 sending, 2 failed). In my messages, the latest letter of a conversation and how
 * many of its letters to me are unread.
 */
public class ChatLetter implements Serializable {
    private int id;
    /**
     * Text fields start empty, so a letter built without parse never returns null from these
     * getters unless a setter is given null.
     */
    private String content = "";
    private int fromUserId;
    private String fromUserName = "";
    private String fromUserImg = "";
    private int toUserId;
    private String toUserName = "";
    private String time = "";
    private String chatImg = "";
    private long timeStamp;
    private int sendState;
    private ChatMessageExtra chatMessageExtra;
    /**
     * Only parse sets it; there is no setter.
     */
    private int unreadCount;

    /** A letter of the conversation answer {id, content, time, extra, chatImg, fromUserId, fromNickName, fromUserImg, toUserId, toNickName}. */
    public static ChatLetter parse(JSONObject o) {
        ChatLetter l = new ChatLetter();
        l.id = o.optInt("id");
        l.content = o.optString("content");
        l.time = o.optString("time");
        l.chatImg = o.optString("chatImg");
        l.fromUserId = o.optInt("fromUserId");
        l.fromUserName = o.optString("fromNickName");
        l.fromUserImg = o.optString("fromUserImg");
        l.toUserId = o.optInt("toUserId");
        l.toUserName = o.optString("toNickName");
        // Answers without the key leave it at 0.
        l.unreadCount = o.optInt("unreadCount");
        // Only an extra that starts with a brace is decoded. A missing key gives an empty string,
        // so such letters keep a null extra.
        JSONObject extra = o.optString("extra").startsWith("{") ? parseExtra(o.optString("extra")) : null;
        if (extra != null) {
            // A new fan's letter names the fan where the others name the post.
            l.chatMessageExtra = new ChatMessageExtra();
            l.chatMessageExtra.setMsgType(extra.optString("msgType"));
            l.chatMessageExtra.setPostType(extra.optString("postType"));
            // For example, an extra with fansUserId 7 and no postId gives postId 7 and fansUserId
            // 7; if it also has postId 3, postId is 3.
            l.chatMessageExtra.setPostId(extra.optInt("postId", extra.optInt("fansUserId")));
            l.chatMessageExtra.setFansUserId(extra.optInt("fansUserId"));
        }
        return l;
    }

    /**
     * Returns null when the text starts with a brace but is not valid JSON, so a malformed extra
     * leaves the letter without one instead of failing the parse.
     */
    private static JSONObject parseExtra(String extra) {
        try {
            return new JSONObject(extra);
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(int fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getFromUserImg() {
        return fromUserImg;
    }

    public void setFromUserImg(String fromUserImg) {
        this.fromUserImg = fromUserImg;
    }

    public int getToUserId() {
        return toUserId;
    }

    public void setToUserId(int toUserId) {
        this.toUserId = toUserId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getChatImg() {
        return chatImg;
    }

    public void setChatImg(String chatImg) {
        this.chatImg = chatImg;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public ChatMessageExtra getChatMessageExtra() {
        return chatMessageExtra;
    }
}

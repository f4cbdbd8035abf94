/*
 * Builds one post from a JSON object: readItem fills the base fields, then the author name,
 * avatar, raw content and reply count are read. The content string may itself be a JSON object
 * with sections. When it is, its content field becomes the text and its images array the picture
 * list. Otherwise the raw string is the text and the cover img is the only picture.
 */
package cn.net.normezo.activity.post.entity;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A plain (picture) post as its second-generation page shows it: the author, the title, the text
 * sections (the post's content JSON: {type, title, content, images[]}), the pictures and the reply
 * count.
 */
public class PostDefaultContent extends cn.net.normezo.activity.media.entity.PostDetailEntity implements Serializable {
    private String nickname;
    private String userImg;
    private String content;
    private int replyCount;

    /** The post as the post content answer holds it. */
    public static PostDefaultContent fromJson(JSONObject o, String postType) {
        PostDefaultContent p = new PostDefaultContent();
        p.readItem(o, postType);
        // optString gives an empty string for a missing key, so an empty or missing nickname falls
        // back to username; for example, {"username":"lee"} gives lee.
        p.nickname = o.optString("nickname").length() > 0 ? o.optString("nickname") : o.optString("username");
        p.userImg = o.optString("userImg");
        p.content = o.optString("content");
        JSONObject sections = toJson(p.content);
        // For example, content {"content":"hi"} gives the text hi, while content hello, which is
        // not JSON, is used as the text unchanged.
        p.summary = sections == null ? p.content : sections.optString("content");
        p.replyCount = o.optInt("replyCount");
        return p;
    }

    private static JSONObject toJson(String text) {
        try {
            // Only text that starts with "{" after trimming is parsed; malformed JSON gives null,
            // as plain text does.
            return text != null && text.trim().startsWith("{") ? new JSONObject(text) : null;
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    public String getTitle() {
        return title;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserImg() {
        return userImg;
    }

    /** The post's text (the content section of its content JSON). */
    public String getText() {
        return summary;
    }

    /** The post's pictures: those of its content JSON, else its cover. */
    public java.util.List<String> getImages() {
        java.util.List<String> list = new java.util.ArrayList<String>();
        // The content is parsed again on each call, so the result always follows the current
        // content.
        JSONObject sections = toJson(content);
        org.json.JSONArray images = sections == null ? null : sections.optJSONArray("images");
        for (int i = 0; images != null && i < images.length(); i++) {
            JSONObject image = images.optJSONObject(i);
            // Each entry is either an object whose imageAddr holds the picture or a plain string.
            list.add(image != null ? image.optString("imageAddr") : images.optString(i));
        }
        // The cover is used only when the sections give no pictures; with neither, the list is
        // empty.
        if (list.isEmpty() && img != null && img.length() > 0) {
            list.add(img);
        }
        return list;
    }

    public int getReplyCount() {
        return replyCount;
    }
}

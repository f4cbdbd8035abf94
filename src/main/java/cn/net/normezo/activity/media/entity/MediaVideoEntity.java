/*
 * Builds a video post from the server's post item, whose content field holds a further JSON text.
 * fromJson creates the entity, and read fills the shared fields through readItem. read then takes
 * the author, text, video key, duration and cover from that inner JSON. It returns the inner JSON
 * so a subclass can take more fields from it.
 */
package cn.net.normezo.activity.media.entity;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A video post as its page plays it: the author, the text, the video and its cover (keys of the
 * picture storage, served under the server's /img/), its length.
 */
public class MediaVideoEntity extends PostDetailEntity implements Serializable {
    private String nickname;
    private String userImg;
    private String content;
    private String video;
    private int duration;

    /** The post as the post content answer holds it (its content JSON: {type 3, content, video, images[], duration}). */
    public static MediaVideoEntity fromJson(JSONObject o) {
        MediaVideoEntity m = new MediaVideoEntity();
        // "videopost" becomes postType, which getShareType returns.
        m.read(o, "videopost");
        return m;
    }

    /** Takes the post's fields from the answer o; returns its content JSON. */
    protected JSONObject read(JSONObject o, String type) {
        MediaVideoEntity m = this;
        readItem(o, type);
        // optString gives an empty string for a missing key, so an empty or missing nickname falls
        // back to username.
        m.nickname = o.optString("nickname").length() > 0 ? o.optString("nickname") : o.optString("username");
        m.userImg = o.optString("userImg");
        JSONObject body;
        try {
            // A missing or malformed content text leaves an empty body, so content and video
            // become empty and duration becomes 0.
            body = new JSONObject(o.optString("content"));
        } catch (org.json.JSONException e) {
            body = new JSONObject();
        }
        m.content = body.optString("content");
        // The share detail is the post text.
        m.summary = m.content;
        m.video = body.optString("video");
        m.duration = body.optInt("duration");
        org.json.JSONArray images = body.optJSONArray("images");
        // Only the first image's imageAddr replaces the item's img; with no images, the img from
        // readItem stays.
        if (images != null && images.length() > 0 && images.optJSONObject(0) != null) {
            m.img = images.optJSONObject(0).optString("imageAddr");
        }
        return body;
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

    public String getContent() {
        return content;
    }

    /** The video's key in the picture storage. */
    public String getVideo() {
        return video;
    }

    public String getCover() {
        return img;
    }

    public int getDuration() {
        return duration;
    }
}

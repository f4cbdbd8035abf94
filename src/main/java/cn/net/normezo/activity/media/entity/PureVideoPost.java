/*
 * Builds a pure video post from the server's JSON. The inherited read handles the shared video
 * fields, and only the collection id is kept here.
 */
package cn.net.normezo.activity.media.entity;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A pure video post (no pictures, the video alone): a video post that may belong to a collection,
 * a post set whose post id its content names (collectionId, "" when none).
 */
public class PureVideoPost extends MediaVideoEntity implements Serializable {
    private String collectionId;

    public static PureVideoPost fromJson(JSONObject o) {
        PureVideoPost p = new PureVideoPost();
        // collectionId is looked up in the object that read returns for the key purevideopost. As
        // with org.json's optString, a missing key gives an empty string rather than null.
        p.collectionId = p.read(o, "purevideopost").optString("collectionId");
        return p;
    }

    public String getCollectionId() {
        return collectionId;
    }
}

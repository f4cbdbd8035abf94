/*
 * Describes a topic tag with an id, a name and a view width, and can be serialised. parseList
 * builds tags from a JSON array of objects that carry "id" and "title". getMarkName returns a
 * display name of at most 16 characters. A tag whose id equals ADD_MARK_INDEX reports isAddMark as
 * true.
 */
package cn.net.normezo.eng.topic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicMark implements Serializable {

    private static final long serialVersionUID = -7722657663161594251L;
    /**
     * The cap is applied when the name is read; setMarkName stores the full string.
     */
    private static final int TEXT_MAX_LENGTH = 16;

    public static final int ADD_MARK_INDEX = -111;
    private int markId;
    private String markName;
    /**
     * parse never sets this, so it stays 0 until setViewWidth is called.
     */
    private int viewWidth;

    public TopicMark() {
    }

    public TopicMark(int markId, String markName) {
        this.markId = markId;
        this.markName = markName;
    }


    /**
     * A null name reads as "". A 20-character name reads as its first 16 characters, and shorter
     * names come back unchanged.
     */
    public String getMarkName() {
        if (markName == null) {
            return "";
        }
        if (markName != null && markName.length() > TEXT_MAX_LENGTH) {
            return markName.substring(0, TEXT_MAX_LENGTH);
        }
        return markName;
    }

    public void setMarkName(String markName) {
        this.markName = markName;
    }

    public int getMarkId() {
        return markId;
    }

    public void setMarkId(int markId) {
        this.markId = markId;
    }

    public boolean isAddMark() {
        return getMarkId() == ADD_MARK_INDEX;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    /**
     * json must be non-null because optJSONArray is called on it directly; a missing key gives an
     * empty list.
     */
    public static List<TopicMark> parseList(JSONObject json, String key) {
        JSONArray array = json.optJSONArray(key);
        List<TopicMark> marks = new ArrayList<TopicMark>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                marks.add(parse(array.optJSONObject(i)));
            }
        }

        return marks;
    }

    /**
     * An element that is not an object still yields a tag, with id 0 and a name that reads as "".
     */
    private static TopicMark parse(JSONObject jsonObj) {
        TopicMark topicMark = new TopicMark();
        if (jsonObj != null) {
            int markId = jsonObj.optInt("id");
            String markName = jsonObj.optString("title");
            topicMark.setMarkId(markId);
            topicMark.setMarkName(markName);
        }
        return topicMark;
    }

}

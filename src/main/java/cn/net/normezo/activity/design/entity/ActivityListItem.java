/*
 * One contest of the contest list, built only by fromJson and read through getters;
 * DesignerActivityInfo uses the same parser for a contest's own screen.
 */
package cn.net.normezo.activity.design.entity;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A design contest (大赛) of the contest list: title, poster, period and state.
 */
public class ActivityListItem implements Serializable {
    private int id;
    private String title;
    private String img;
    private String startTime;
    private String endTime;
    /** 0 not started, 1 running, 2 ended. */
    private int status;
    /**
     * The number of works entered, shown in the list row.
     */
    private int workCount;

    /**
     * Missing keys give "" or 0, so a contest without "status" reads as not started and one
     * without "workCount" as having 0 works.
     */
    public static ActivityListItem fromJson(JSONObject o) {
        ActivityListItem item = new ActivityListItem();
        item.id = o.optInt("id");
        item.title = o.optString("title");
        item.img = o.optString("img");
        item.startTime = o.optString("startTime");
        item.endTime = o.optString("endTime");
        item.status = o.optInt("status");
        item.workCount = o.optInt("workCount");
        return item;
    }

    public int getId() { return id; }
    public String getTitle() { return title; }
    public String getImg() { return img; }
    public String getStartTime() { return startTime; }
    public String getEndTime() { return endTime; }
    public int getStatus() { return status; }
    public int getWorkCount() { return workCount; }
}

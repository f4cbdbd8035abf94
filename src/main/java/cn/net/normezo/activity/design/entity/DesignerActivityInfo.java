package cn.net.normezo.activity.design.entity;

import cn.net.normezo.activity.design.model.DesignerActivityItem;
import cn.net.normezo.common.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A design contest (大赛) as its own screen shows it: poster, period, rules, state, and whether
 * the user has entered a work.
 */
public class DesignerActivityInfo implements Serializable, DesignerActivityItem {
    private int id;
    private String title;
    private String img;
    private String startTime;
    private String endTime;
    /** 0 not started, 1 running, 2 ended, 3 voting closed and the jury at work. */
    private int status;
    private boolean signedUp;
    private List<String> issues = new ArrayList<String>();

    public static DesignerActivityInfo fromJson(JSONObject o) {
        DesignerActivityInfo info = new DesignerActivityInfo();
        info.id = o.optInt("id");
        info.title = o.optString("title");
        info.img = o.optString("img");
        info.startTime = o.optString("startTime");
        info.endTime = o.optString("endTime");
        info.status = o.optInt("status");
        info.signedUp = o.optBoolean("signedUp");
        JSONArray a = o.optJSONArray("issues");
        for (int i = 0; a != null && i < a.length(); i++) {
            info.issues.add(a.optString(i));
        }
        return info;
    }

    public int getId() { return id; }
    public String getTitle() { return title; }
    public String getImg() { return img; }
    public String getStartTime() { return startTime; }
    public String getEndTime() { return endTime; }
    public List<String> getIssues() { return issues; }

    @Override
    public Constants.designerActivityStatus getStatus() {
        return status == 2 ? Constants.designerActivityStatus.END
                : status == 3 ? Constants.designerActivityStatus.CHECK : Constants.designerActivityStatus.START;
    }

    @Override
    public boolean isSignedUp() {
        return signedUp;
    }
}

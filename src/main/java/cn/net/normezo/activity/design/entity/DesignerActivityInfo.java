/*
 * Wraps a contest's list entry with the user's sign-up flag and the rule lines, all parsed from
 * one JSON object. It also turns the numeric status into the state that the header and the bottom
 * bar use.
 */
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
    /** The contest as the contest list shows it (status 0 not started, 1 running, 2 ended, 3 voting closed and the jury at work). */
    private ActivityListItem contest;
    private boolean signedUp;
    /**
     * Rule lines in array order; empty when "issues" is missing.
     */
    private List<String> issues = new ArrayList<String>();

    public static DesignerActivityInfo fromJson(JSONObject o) {
        DesignerActivityInfo info = new DesignerActivityInfo();
        // The list fields are read from this same object, so both screens use the same keys.
        info.contest = ActivityListItem.fromJson(o);
        // Missing means not signed up.
        info.signedUp = o.optBoolean("signedUp");
        JSONArray a = o.optJSONArray("issues");
        for (int i = 0; a != null && i < a.length(); i++) {
            info.issues.add(a.optString(i));
        }
        return info;
    }

    public int getId() { return contest.getId(); }
    public String getTitle() { return contest.getTitle(); }
    public String getImg() { return contest.getImg(); }
    public String getStartTime() { return contest.getStartTime(); }
    public String getEndTime() { return contest.getEndTime(); }
    public List<String> getIssues() { return issues; }

    @Override
    public Constants.designerActivityStatus getStatus() {
        // Status 2 gives END, 3 gives CHECK, and 0, 1 or any other value gives START.
        return contest.getStatus() == 2 ? Constants.designerActivityStatus.END
                : contest.getStatus() == 3 ? Constants.designerActivityStatus.CHECK : Constants.designerActivityStatus.START;
    }

    @Override
    public boolean isSignedUp() {
        return signedUp;
    }
}

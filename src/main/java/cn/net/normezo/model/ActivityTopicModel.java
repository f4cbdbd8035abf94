/*
 * Two kinds of work. First, state kept between screens: the activity topic being posted to, the
 * posts published to it during this run (newest first) and the topic now on screen, which
 * getUpdatedItems compares. Second, requests sent through V2Request.send, which each answer an
 * observer found through NotificationCenter. A call with a JSON key and a Parser gets back the
 * parsed list; a call with null for both reads fields of the response itself in ok. Offset pages
 * hold 20 items (offset = page × 20); the contest works page instead by the id of the last work.
 */
package cn.net.normezo.model;

import android.app.Application;

/**
 * One of AppModel's sub-models; its requests are added here as the screens using it are built.
 */
public class ActivityTopicModel extends BaseModel {

    public ActivityTopicModel(Application application) {
        super(application);
    }

    /** The activity topic being posted to, and the posts added to it in this run. */
    private int activityId = -1;
    /**
     * Newest first. The list is cleared whenever the activity changes, so one topic's posts never
     * show under another.
     */
    private final java.util.List<cn.net.normezo.activity.topic.actiontopic.entity.ActionTopicItem> addedItems =
            new java.util.ArrayList<cn.net.normezo.activity.topic.actiontopic.entity.ActionTopicItem>();

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        // Setting the same id again keeps the list; a different id (or the first real one, after
        // -1) clears it.
        if (this.activityId != activityId) {
            addedItems.clear();
        }
        this.activityId = activityId;
    }

    /** A post just published for the activity topic, shown first on its screen. */
    public void addActionTopicItem(cn.net.normezo.activity.topic.actiontopic.entity.ActionTopicItem item) {
        // Index 0 puts the newest post first.
        addedItems.add(0, item);
    }

    // ---- the activity topic screen ----

    /** The activity topic on screen (0: none). */
    private int currentTopicId;

    /**
     * 0 means no topic screen is open, and getUpdatedItems then gives nothing.
     */
    public void setCurrentTopicId(int topicId) {
        currentTopicId = topicId;
    }

    /** The posts just published for the topic on screen (they are shown first). */
    public java.util.List<cn.net.normezo.activity.topic.actiontopic.entity.ActionTopicItem> getUpdatedItems() {
        // Gives the shared list itself only when the screen's topic is the posted one: activityId
        // 7 with currentTopicId 7 gives the list, while 0 or 8 gives a new empty list. Because
        // activityId starts at -1 and 0 is excluded, nothing matches before both are set.
        return currentTopicId > 0 && currentTopicId == activityId ? addedItems
                : new java.util.ArrayList<cn.net.normezo.activity.topic.actiontopic.entity.ActionTopicItem>();
    }

    /** The head (title, subtitle, picture) of an activity topic. */
    public void requestTopicTitle(int topicId) {
        // Empty form, with no list key or parser: ok gets no list and reads the "topic" object
        // itself.
        V2Request.send(apiUrl("activity/topic/" + topicId), V2Request.form(), null, null, new V2Request.Done<Object>() {
            @Override
            public void ok(java.util.List<Object> none, org.json.JSONObject response) {
                cn.net.normezo.notificationframe.notification.NotificationCenter.INSTANCE
                        .getObserver(cn.net.normezo.notificationframe.callback.activity.ActivityTopicTitleCallBack.class)
                        .onActivityTopicTitleSuc(cn.net.normezo.activity.topic.actiontopic.entity.ActionTopicTitle.fromJson(response.optJSONObject("topic")));
            }

            @Override
            public void fail(int code, String desc) {
                cn.net.normezo.notificationframe.notification.NotificationCenter.INSTANCE
                        .getObserver(cn.net.normezo.notificationframe.callback.activity.ActivityTopicTitleCallBack.class)
                        .onActivityTopicTitleFail(code, desc);
            }
        });
    }

    /** Page (from 0) of the topic's entries; answers (topicId, entries, entries in the page, next page). */
    public void requestActivityList(final int topicId, final int page) {
        // page 0 asks for offset 0 and page 2 for offset 40, 20 items each, parsed from the
        // "posts" array.
        V2Request.send(apiUrl("activity/topic/posts/" + topicId), V2Request.form("offset", page * 20, "limit", 20), "posts",
                new V2Request.Parser<cn.net.normezo.activity.topic.actiontopic.entity.ActionTopicItem>() {
                    @Override
                    public cn.net.normezo.activity.topic.actiontopic.entity.ActionTopicItem parse(org.json.JSONObject o) {
                        // The up and reply counts are read as strings; missing fields become 0 or
                        // "" through the opt getters.
                        return new cn.net.normezo.activity.topic.actiontopic.entity.ActionTopicItem(o.optInt("id"), o.optInt("postId"),
                                o.optString("content"), o.optString("img"), o.optString("postType"), o.optString("upCount"), o.optString("replyCount"));
                    }
                }, new V2Request.Done<cn.net.normezo.activity.topic.actiontopic.entity.ActionTopicItem>() {
                    @Override
                    public void ok(java.util.List<cn.net.normezo.activity.topic.actiontopic.entity.ActionTopicItem> list, org.json.JSONObject response) {
                        cn.net.normezo.notificationframe.notification.NotificationCenter.INSTANCE
                                .getObserver(cn.net.normezo.notificationframe.callback.activity.ActivityListCallBack.class)
                                .onActivityListSuc(topicId, list, list.size(), page + 1);
                    }

                    @Override
                    public void fail(int code, String desc) {
                        cn.net.normezo.notificationframe.notification.NotificationCenter.INSTANCE
                                .getObserver(cn.net.normezo.notificationframe.callback.activity.ActivityListCallBack.class)
                                .onActivityListFail(code, desc);
                    }
                });
    }

    /** Page (from 0) of the design contests, newest first; answers (contests, contests in the page). */
    public void getDesignerActivityCompleteList(final int page) {
        // Same offset paging as above, read from "activities"; no next page is reported, so the
        // caller keeps its own page number.
        V2Request.send(apiUrl("design/activities"), V2Request.form("offset", page * 20, "limit", 20), "activities",
                new V2Request.Parser<cn.net.normezo.activity.design.entity.ActivityListItem>() {
                    @Override
                    public cn.net.normezo.activity.design.entity.ActivityListItem parse(org.json.JSONObject o) {
                        return cn.net.normezo.activity.design.entity.ActivityListItem.fromJson(o);
                    }
                }, new V2Request.Done<cn.net.normezo.activity.design.entity.ActivityListItem>() {
                    @Override
                    public void ok(java.util.List<cn.net.normezo.activity.design.entity.ActivityListItem> list, org.json.JSONObject response) {
                        cn.net.normezo.notificationframe.notification.NotificationCenter.INSTANCE
                                .getObserver(cn.net.normezo.notificationframe.callback.activity.GetDesignerActivityCompleteListCallBack.class)
                                .onGetDesignerActivityCompleteListSuc(list, list.size());
                    }

                    @Override
                    public void fail(int code, String desc) {
                        cn.net.normezo.notificationframe.notification.NotificationCenter.INSTANCE
                                .getObserver(cn.net.normezo.notificationframe.callback.activity.GetDesignerActivityCompleteListCallBack.class)
                                .onGetDesignerActivityCompleteListFail(code, desc);
                    }
                });
    }

    // ---- a design contest's screen ----

    /** A design contest's poster, period, rules, state and whether the user has entered it. */
    public void getDesignerActivityInfo(final int actId) {
        // One object, read from "activity"; actId is echoed so the observer knows which contest
        // answered.
        V2Request.send(apiUrl("design/activity/" + actId), V2Request.form(), null, null, new V2Request.Done<Object>() {
            @Override
            public void ok(java.util.List<Object> none, org.json.JSONObject response) {
                cn.net.normezo.notificationframe.notification.NotificationCenter.INSTANCE
                        .getObserver(cn.net.normezo.notificationframe.callback.activity.GetDesignerActivityInfoCallBack.class)
                        .onADesignerActivityInfoSuc(actId, cn.net.normezo.activity.design.entity.DesignerActivityInfo.fromJson(response.optJSONObject("activity")));
            }

            @Override
            public void fail(int code, String desc) {
                cn.net.normezo.notificationframe.notification.NotificationCenter.INSTANCE
                        .getObserver(cn.net.normezo.notificationframe.callback.activity.GetDesignerActivityInfoCallBack.class)
                        .onADesignerActivityInfoFail(code, desc);
            }
        });
    }

    /**
     * The works of a design contest after the work startId (0: from the first), 20 at most;
     * answers (works, the contest's number of works, actId, works in the page).
     */
    public void getActivityItemList(int startId, final int actId) {
        // Paged by cursor: startId is the last work already shown (0 for the start), not an
        // offset.
        V2Request.send(apiUrl("design/activity/works/" + actId), V2Request.form("startId", startId, "limit", 20), "works",
                new V2Request.Parser<cn.net.normezo.activity.design.entity.DesignActivityItem>() {
                    @Override
                    public cn.net.normezo.activity.design.entity.DesignActivityItem parse(org.json.JSONObject o) {
                        return cn.net.normezo.activity.design.entity.DesignActivityItem.fromJson(o);
                    }
                }, new V2Request.Done<cn.net.normezo.activity.design.entity.DesignActivityItem>() {
                    @Override
                    public void ok(java.util.List<cn.net.normezo.activity.design.entity.DesignActivityItem> list, org.json.JSONObject response) {
                        cn.net.normezo.notificationframe.notification.NotificationCenter.INSTANCE
                                .getObserver(cn.net.normezo.notificationframe.callback.activity.GetActivityItemListCallBack.class)
                                .onGetActivityItemListSuc(list, response.optInt("total"), actId, list.size());
                    }

                    @Override
                    public void fail(int code, String desc) {
                        cn.net.normezo.notificationframe.notification.NotificationCenter.INSTANCE
                                .getObserver(cn.net.normezo.notificationframe.callback.activity.GetActivityItemListCallBack.class)
                                .onGetActivityItemListFail(code, desc);
                    }
                });
    }

    /** A vote for a work of a design contest; answers (actId, the work's votes now). */
    public void postDesignerActivityVote(final int actId, int workId) {
        // Only workId goes to the server (in the URL, with an empty form); actId is only passed
        // back to the observer, and the new vote count is 0 when "voteCount" is missing.
        V2Request.send(apiUrl("design/activity/vote/" + workId), V2Request.form(), null, null, new V2Request.Done<Object>() {
            @Override
            public void ok(java.util.List<Object> none, org.json.JSONObject response) {
                cn.net.normezo.notificationframe.notification.NotificationCenter.INSTANCE
                        .getObserver(cn.net.normezo.notificationframe.callback.activity.PostDesignerActivityVoteCallBack.class)
                        .onPostDesignerActivitySuc(actId, response.optInt("voteCount"));
            }

            @Override
            public void fail(int code, String desc) {
                cn.net.normezo.notificationframe.notification.NotificationCenter.INSTANCE
                        .getObserver(cn.net.normezo.notificationframe.callback.activity.PostDesignerActivityVoteCallBack.class)
                        .onPostDesignerActivityVoteFail(code, desc);
            }
        });
    }
}

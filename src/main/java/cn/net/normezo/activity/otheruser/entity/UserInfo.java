/*
 * Gathers three answers about a user in one object: the coin balance and per-state order counts,
 * the zone header filled by parseZone, and the profile filled by parseProfile. The two parsers
 * write some of the same fields (id, image, level, fans and follows), so whichever ran last wins.
 * Fields that only one parser sets keep their earlier values. parseProfile and setUserName keep
 * userName and nickName equal. getProfile returns this object, so the profile header reads these
 * same fields.
 */
package cn.net.normezo.activity.otheruser.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What is known of the logged-in user beyond the stored login: the coin balance and the number
 * of orders per state.
 */
public class UserInfo implements Serializable {
    private int coin;
    /**
     * Starts empty, so getOrderCount answers 0 for every state until counts are set.
     */
    private List<OrderTypeCount> orderTypeCounts = new ArrayList<OrderTypeCount>();

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public List<OrderTypeCount> getOrderTypeCounts() {
        return orderTypeCounts;
    }

    public void setOrderTypeCounts(List<OrderTypeCount> orderTypeCounts) {
        this.orderTypeCounts = orderTypeCounts;
    }

    // ---- the "mine" tab (FragmentNewZone): who, and how many posts, fans, follows, collections ----
    private int userId;
    private String userName = "";
    private String userImg = "";
    private int level;
    private int postCount;
    private int fansCount;
    private int followCount;
    private int collectCount;
    private List<String> titleImages = new ArrayList<String>();

    /** Fills the header fields from the zone answer {id, nickname, img, level, posts, fans, follows, collects, titles[]}. */
    public void parseZone(org.json.JSONObject o) {
        userId = o.optInt("id");
        userName = o.optString("nickname");
        userImg = o.optString("img");
        level = o.optInt("level");
        postCount = o.optInt("posts");
        fansCount = o.optInt("fans");
        followCount = o.optInt("follows");
        collectCount = o.optInt("collects");
        // A fresh list replaces the old titles, so a second parse does not add to them.
        titleImages = new ArrayList<String>();
        org.json.JSONArray t = o.optJSONArray("titles");
        // The null test in the loop condition makes a missing titles array leave the list empty.
        for (int i = 0; t != null && i < t.length(); i++) {
            titleImages.add(t.optString(i));
        }
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /** The user's name (nickname). */
    public void setUserName(String userName) {
        this.userName = userName;
        // Also sets nickName, so getNickName agrees with getUserName after a rename.
        this.nickName = userName;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public int getLevel() {
        return level;
    }

    /** Whether the user may enter a design contest without its guide first: one who has posted before. */
    public boolean canPostDirectly() {
        // postCount comes only from parseZone; parseProfile leaves it as it was.
        return postCount > 0;
    }

    public int getPostCount() {
        return postCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public boolean hasTitles() {
        // False for a null or empty list.
        return titleImages != null && !titleImages.isEmpty();
    }

    public List<String> getTitleImages() {
        return titleImages;
    }

    /** Orders in one state (0 all, 1 waiting payment, 2 waiting receipt), 0 when unknown. */
    public int getOrderCount(int type) {
        // Returns the count of the first entry with this type. With entries (0, 4) and (1, 2),
        // type 1 gives 2 and type 2 gives 0.
        for (OrderTypeCount c : orderTypeCounts) {
            if (c.getType() == type) {
                return c.getCount();
            }
        }
        return 0;
    }

    // ---- a user's profile (NewsProfileActivity): the user info answer ----
    private String nickName = "";
    private String signature = "";
    private boolean followed;
    private boolean official;
    private boolean canFollow;
    private int casketCount;

    /**
     * Fills the profile from the user info answer {id, nickname, img, signature, fansesCount,
     * followsCount, followed, canFollow (not oneself), level, casketCount}.
     */
    public void parseProfile(org.json.JSONObject o) {
        userId = o.optInt("id");
        nickName = o.optString("nickname");
        // userName follows the nickname, so the zone getters read the profile name too.
        userName = nickName;
        userImg = o.optString("img");
        signature = o.optString("signature");
        // The profile answer calls its counts fansesCount and followsCount, unlike the zone
        // answer's fans and follows, but it fills the same fields.
        fansCount = o.optInt("fansesCount");
        followCount = o.optInt("followsCount");
        // optBoolean gives false for a missing key, so followed, official and canFollow default to
        // false.
        followed = o.optBoolean("followed");
        official = o.optBoolean("official");
        canFollow = o.optBoolean("canFollow");
        level = o.optInt("level");
        casketCount = o.optInt("casketCount");
    }

    public int getId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    /** The name the logged-in user gave this user (none kept: null). */
    public String getRemarkName() {
        return null;
    }

    public String getAvatar() {
        return userImg;
    }

    public boolean canFollow() {
        return canFollow;
    }

    /** What the user's casket holds (their wishes). */
    public int getCasketCount() {
        return casketCount;
    }

    public String getSignature() {
        return signature;
    }

    public boolean isOfficial() {
        return official;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    /** What the profile header shows: this user info. */
    public UserInfo getProfile() {
        return this;
    }
}

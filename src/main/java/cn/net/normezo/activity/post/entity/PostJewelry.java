/*
 * Jewelry post detail model holding author, counts, flags, tags, media and reward lists as plain
 * fields, many as strings, and exposing them through PostDetailData. Share, like, collect and uid
 * values are not read from its own fields but delegated to the nested AuthorInfoCustom, each with
 * a fallback when that object is null, so an instance without it still answers every one of those
 * calls. Content text falls back to the nested PostContent, and the image address list is rebuilt
 * from its images on every call.
 */
package cn.net.normezo.activity.post.entity;

import android.text.TextUtils;

import cn.net.normezo.activity.media.PostDetailData;
import cn.net.normezo.activity.media.entity.LuckyMoney;
import cn.net.normezo.activity.otheruser.entity.ContentImages;
import cn.net.normezo.activity.otheruser.entity.PostContent;
import cn.net.normezo.eng.live.Jewelry3Item;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PostJewelry implements PostDetailData ,Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable; changing it breaks
     * their deserialization.
     */
    private static final long serialVersionUID = -4175191410779761956L;
    /**
     * The same reference is returned by getPostLuckyMoney and getLuckyMoneyList, and it may be
     * null.
     */
    private List<LuckyMoney> luckyMoneyList;

    private List<Jewelry3Item> jewelry3ItemList;
    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public List<String> getTagsArray() {
        String str = getTags();
        // Stays null when tags is null or "", so callers get null rather than an empty list.
        List<String> array = null;
        if (str != null && !TextUtils.isEmpty(str)) {
            array = new ArrayList<>();
            // Splits on commas without trimming: "gold,ring" gives [gold, ring], "a, b" gives [a,
            // b] with a leading space, "a,,b" keeps an empty middle entry, and "a,b," gives two
            // entries because String.split drops trailing empty pieces.
            Collections.addAll(array, str.split(","));
        }
        return array;
    }


    @Override
    public List<LuckyMoney> getPostLuckyMoney() {
        return luckyMoneyList;
    }

    @Override
    public List<Jewelry3Item> getJ3Item() {
        return jewelry3ItemList;
    }

    private int readCount;
    private String tags; //标签数组（，格式）
    private String userCard;

    public String getUserCard() {
        return userCard;
    }

    public void setUserCard(String userCard) {
        this.userCard = userCard;
    }


    private int code;
    /**
     * This string is separate from isUserCollected and setUserCollected, which read and write the
     * author object instead.
     */
    private String collected;
    private String followme;
    private String upCount;//点赞数量
    private String content;
    private String isCollocationMaster;
    private String marks;
    private String uped;
    private int jewelryId;
    private String commentsCount;//评论数量
    private int userId;
    private String userNickName;
    private int jewelryType;//类型
    private String followed;
    private String isAdmin;
    private String userIsExpert;
    private int level;
    private String time;
    private String img;
    /**
     * Source of every share, like, collect and uid value exposed through the interface; when null
     * those methods return their fallbacks.
     */
    private AuthorInfoCustom authorInfoCustom;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getFollowed() {
        return followed;
    }

    public void setFollowed(String followed) {
        this.followed = followed;
    }

    public List<Followed> getUpsList() {
        return upsList;
    }

    public void setUpsList(List<Followed> upsList) {
        this.upsList = upsList;
    }

    private String userImg;
    private List<Followed> upsList;
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    /**
     * The stored content is read by getContent as a fallback and by getPostContentList for its
     * images.
     */
    public void setPostContent(PostContent content) {
        this.postContent = content;
    }

    private PostContent postContent;
    public int getJewelryId() {
        return jewelryId;
    }

    public void setJewelryId(int jewelryId) {
        this.jewelryId = jewelryId;
    }



    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getContent() {
        // When content is null or "" and postContent exists, its text is used; with content "x"
        // the nested value is ignored, and with no postContent a null or "" content is returned as
        // is.
        if (TextUtils.isEmpty(content) && postContent != null) {
            return postContent.getContent();
        }
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getUpCount() {
        return upCount;
    }

    public void setUpCount(String upCount) {
        this.upCount = upCount;
    }

    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }



    public String getCollected() {
        return collected;
    }

    public void setCollected(String collected) {
        this.collected = collected;
    }


    public String getFollowme() {
        return followme;
    }

    public void setFollowme(String followme) {
        this.followme = followme;
    }

    public String getIsCollocationMaster() {
        return isCollocationMaster;
    }

    public void setIsCollocationMaster(String isCollocationMaster) {
        this.isCollocationMaster = isCollocationMaster;
    }

    public String getUped() {
        return uped;
    }

    public void setUped(String uped) {
        this.uped = uped;
    }

    public int getJewelryType() {
        return jewelryType;
    }

    public void setJewelryType(int jewelryType) {
        this.jewelryType = jewelryType;
    }

    public String getUserIsExpert() {
        return userIsExpert;
    }

    public void setUserIsExpert(String userIsExpert) {
        this.userIsExpert = userIsExpert;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }



    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(String commentsCount) {
        this.commentsCount = commentsCount;
    }

    public AuthorInfoCustom getAuthorInfoCustom() {
        return authorInfoCustom;
    }

    public void setAuthorInfoCustom(AuthorInfoCustom authorInfoCustom) {
        this.authorInfoCustom = authorInfoCustom;
    }

    @Override
    public String getShareType() {
        // Each share string falls back to "" when the author is null or its value is empty, and
        // the author value is fetched twice per call.
        return authorInfoCustom != null && !TextUtils.isEmpty(authorInfoCustom.getShareType()) ? authorInfoCustom.getShareType() : "";
    }

    @Override
    public String getShareTitle() {
        return authorInfoCustom != null && !TextUtils.isEmpty(authorInfoCustom.getShareTitle()) ? authorInfoCustom.getShareTitle() : "";
    }

    @Override
    public String getShareImg() {
        return authorInfoCustom != null && !TextUtils.isEmpty(authorInfoCustom.getShareImg()) ? authorInfoCustom.getShareImg() : "";
    }

    @Override
    public String getShareDetail() {
        return authorInfoCustom != null && !TextUtils.isEmpty(authorInfoCustom.getShareDetail()) ? authorInfoCustom.getShareDetail() : "";
    }

    @Override
    public int getShareId() {
        // -1 marks a missing share id when there is no author, unlike the 0 fallbacks for counts
        // and uid.
        return authorInfoCustom != null ? authorInfoCustom.getShareId() : -1;
    }

    @Override
    public boolean isUped() {
        // With no author the post reports as not liked.
        return authorInfoCustom != null ? authorInfoCustom.isUped() : false;
    }

    @Override
    public boolean isUserCollected() {
        return authorInfoCustom != null ? authorInfoCustom.isUserCollected() : false;
    }

    @Override
    public int getUserUpsCount() {
        // Zero likes when there is no author.
        return authorInfoCustom != null ? authorInfoCustom.getUserUpsCount() : 0;
    }

    @Override
    public int getUid() {
        // Zero uid when there is no author; the own userId field is not consulted.
        return authorInfoCustom != null ? authorInfoCustom.getUid() : 0;
    }

    public boolean isShowDelete() {
        // Always false, independent of the author's deletePost flag.
        return false;
    }

    @Override
    public void setUserCollected(boolean isCollected) {
        // Silently does nothing without an author, and never touches the collected string field.
        if (authorInfoCustom != null) {
            authorInfoCustom.setCollected(isCollected);
        }
    }

    @Override
    public int getPostReadCount() {
        // Same value as getReadCount, exposed under the interface's name.
        return readCount;
    }

    public String getUserCardText() {
        // Alias for getUserCard.
        return getUserCard();
    }

    public List<String> getPostContentList() {
        // A new list is built on each call and is never null; it is empty when postContent or its
        // image list is missing, and keeps the images' order.
        List<String> titleImgs = new ArrayList<String>();
        if(postContent!=null){
            List<ContentImages> images = postContent.getImagesList();
            if(images!=null){
                for (ContentImages image:images) {
                    titleImgs.add(image.getImageAddr());
                }
            }
        }

        return titleImgs;
    }

    public List<LuckyMoney> getLuckyMoneyList() {
        return luckyMoneyList;
    }

    public void setLuckyMoneyList(List<LuckyMoney> luckyMoneyList) {
        this.luckyMoneyList = luckyMoneyList;
    }

    public List<Jewelry3Item> getJewelry3ItemList() {
        return jewelry3ItemList;
    }

    public void setJewelry3ItemList(List<Jewelry3Item> jewelry3ItemList) {
        this.jewelry3ItemList = jewelry3ItemList;
    }

}

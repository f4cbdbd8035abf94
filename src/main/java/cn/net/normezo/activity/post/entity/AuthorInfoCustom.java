/*
 * Post entity built on PostBase that adds its own content, image list, time, circle, card, post id
 * and read count, and adapts the inherited post fields to the PostDetailData interface used by
 * detail and share code. Several interface methods forward to inherited accessors, while share
 * title and share image turn missing values into empty strings; lucky money and jewelry item lists
 * are not carried by this type.
 */
package cn.net.normezo.activity.post.entity;

import android.text.TextUtils;

import cn.net.normezo.activity.media.PostDetailData;
import cn.net.normezo.activity.media.entity.LuckyMoney;
import cn.net.normezo.activity.otheruser.entity.PostContent;
import cn.net.normezo.eng.live.Jewelry3Item;

import java.io.Serializable;
import java.util.List;

public class AuthorInfoCustom extends PostBase implements PostDetailData ,Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable after compatible edits;
     * changing it makes them fail to deserialize.
     */
    private static final long serialVersionUID = -3726523785870980876L;

    private PostContent postContent;
    /**
     * Backs isShowDelete, so setting this true is what makes the interface report the post as
     * deletable.
     */
    private boolean deletePost;
    private List<String> titleImgs;
    private String time;
    private int circleId;
    private String userCard;
    private int postId;
    private int readCount;

    @Override
    public String getUserCard() {
        return userCard;
    }

    @Override
    public void setUserCard(String userCard) {
        this.userCard = userCard;
    }

    @Override
    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }
    public boolean isDeletePost() {
        return deletePost;
    }

    public void setDeletePost(boolean deletePost) {
        this.deletePost = deletePost;
    }

    public AuthorInfoCustom() {
    }

    /**
     * The userCard and postId1 arguments go only to the PostBase constructor, so getUserCard and
     * getPostId here still return null and 0 until their setters run; time, postContent, circleId
     * and readCount also stay at their defaults.
     */
    public AuthorInfoCustom(int id, String title, String titleImg, String recommend, String likeCount, String saveCount, String nickName,
                            String uid, String pid, int userId, int topicId, String userCard, int postId1, String iconImg, String isEss,
                            String des, int commentCount,List<String> titleImgs) {
        super(id, title, titleImg, recommend, likeCount, saveCount, nickName, uid, pid, userId,topicId,userCard,postId1,iconImg,isEss,des,commentCount);
        this.titleImgs = titleImgs;
    }

    public List<String> getTitleImgs() {
        return titleImgs;
    }

    public void setTitleImgs(List<String> titleImgs) {
        this.titleImgs = titleImgs;
    }

    @Override
    public String getTime() {
        return time;
    }

    @Override
    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String getShareType() {
        // The share type is the inherited post type, unchanged.
        return getType();
    }

    @Override
    public String getShareTitle() {
        // Null postContent or empty content both give "", e.g. content "" returns "" and content
        // "Hello" returns "Hello".
        return postContent != null && !TextUtils.isEmpty(postContent.getContent()) ? postContent.getContent() : "";
    }

    @Override
    public String getShareImg() {
        String str = getImg();
        // A null or empty inherited image becomes "", so callers get a non-null string.
        return TextUtils.isEmpty(str) ? "" : str;
    }

    @Override
    public String getShareDetail() {
        // No share detail is kept for this type, so it is always "".
        return "";
    }

    @Override
    public int getShareId() {
        return getId();
    }

    @Override
    public boolean isUserCollected() {
        return isCollected();
    }

    @Override
    public int getUserUpsCount() {
        return getUpCount();
    }

    @Override
    public int getUid() {
        // The interface uid is the inherited user id.
        return getUserId();
    }

    @Override
    public boolean isShowDelete() {
        return isDeletePost();
    }

    @Override
    public void setUserCollected(boolean isCollected) {
        setCollected(isCollected);
    }
    @Override
    public List<LuckyMoney> getPostLuckyMoney() {
        // Returns null, not an empty list, so callers must null-check before iterating.
        return null;
    }

    @Override
    public int getReadCount() {
        return readCount;
    }
    @Override
    public List<Jewelry3Item> getJ3Item() {
        // Also null; jewelry items belong to PostJewelry, not to this type.
        return null;
    }

    public PostContent getPostContent() {
        return postContent;
    }

    public void setPostContent(PostContent postContent) {
        this.postContent = postContent;
    }

    public int getCircleId() {
        return circleId;
    }

    public void setCircleId(int circleId) {
        this.circleId = circleId;
    }

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }


}

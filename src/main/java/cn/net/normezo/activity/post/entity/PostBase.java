/*
 * Abstract base for post list items: id, type, picture, author id, praise count, praise state and
 * collect state. Only the collect state can be changed from outside. It relies on setUserCard and
 * getReadCount, which it does not define itself.
 */
package cn.net.normezo.activity.post.entity;

import cn.net.normezo.activity.media.PostDetailData;

/**
 * The fields every post of a post list carries: its id, kind, picture, author and the user's
 * praise and collect state.
 */
public abstract class PostBase implements PostDetailData {
    private int id;
    private String type;
    private String img;
    private int userId;
    private int upCount;
    private boolean uped;
    private boolean collected;

    public PostBase() {
    }

    public PostBase(int id, String title, String titleImg, String recommend, String likeCount, String saveCount,
                    String nickName, String uid, String pid, int userId, int topicId, String userCard, int postId,
                    String iconImg, String isEss, String des, int commentCount) {
        // Of all the parameters, only id, titleImg (kept as img), userId and userCard are used;
        // every other field keeps its default.
        this.id = id;
        this.img = titleImg;
        this.userId = userId;
        setUserCard(userCard);
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getImg() {
        return img;
    }

    public int getUserId() {
        return userId;
    }

    public int getUpCount() {
        return upCount;
    }

    public boolean isUped() {
        return uped;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    /**
     * Delegates to getReadCount, which is not defined in this class.
     */
    public int getPostReadCount() {
        return getReadCount();
    }
}

/*
 * The interface through which post detail screens read and update a post: author card, read
 * counts, time, share fields, praise and collect state, author id, delete flag, lucky money and
 * jewellery items.
 */
package cn.net.normezo.activity.media;

import cn.net.normezo.activity.media.entity.LuckyMoney;
import cn.net.normezo.eng.live.Jewelry3Item;

import java.util.List;

/**
 * What a post detail screen shows and shares of a post, whatever kind of post it is.
 */
public interface PostDetailData {
    String getUserCard();

    void setUserCard(String userCard);

    int getReadCount();

    void setReadCount(int readCount);

    /**
     * PostDetailEntity returns both read counts from the same field.
     */
    int getPostReadCount();

    String getTime();

    void setTime(String time);

    String getShareType();

    String getShareTitle();

    String getShareImg();

    String getShareDetail();

    int getShareId();

    boolean isUped();

    boolean isUserCollected();

    void setUserCollected(boolean isCollected);

    int getUserUpsCount();

    int getUid();

    boolean isShowDelete();

    List<LuckyMoney> getPostLuckyMoney();

    List<Jewelry3Item> getJ3Item();
}

/*
 * A serializable holder for the interest type list, passed between activities as an intent extra.
 * isSetting reports whether any type is followed, and updateLikeType marks types as followed from
 * a comma-separated id string.
 */
package cn.net.normezo.activity.plaza.friend.endity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class LikeCustom implements Serializable {
    private static final long serialVersionUID = 9065051430444367381L;
    private List<LikeType> likeList;

    /**
     * 是否进行了兴趣设置
     */
    public boolean isSetting() {
        // A null list, or a list with no followed type, yields false.
        if (likeList != null) {
            for(LikeType likeType : likeList) {
                if (likeType.isFollowed()) {
                    return true;
                }
            }
        }
        return false;
    }

    public List<LikeType> getLikeList() {
        return likeList;
    }

    public void setLikeList(List<LikeType> likeList) {
        this.likeList = likeList;
    }

    /**
     * 为兴趣列表的标签设置是否关注的状态
     * @param followLikeIds 关注的兴趣ID，多个用逗号隔开
     */
    public void updateLikeType(String followLikeIds) {
        // A null or empty string changes nothing. Marking only ever sets followed to true, so
        // types whose ids are absent keep their state.
        if (!TextUtils.isEmpty(followLikeIds)) {
            String[] splitFollowLikeIds = followLikeIds.split(",");
            if (splitFollowLikeIds != null && likeList != null) {
                for(String followLikeId : splitFollowLikeIds) {
                    for (LikeType likeType : likeList) {
                        // Ids are compared as text. For example, "3,7" marks types with ids 3 and
                        // 7, but "3, 7" yields " 7", which matches no id.
                        if (TextUtils.equals(String.valueOf(likeType.getId()), followLikeId)) {
                            likeType.setFollowed(true);
                        }
                    }
                }
            }
        }
    }
}

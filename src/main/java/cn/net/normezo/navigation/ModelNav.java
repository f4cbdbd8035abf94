/*
 * Opens two screens for callers that hold the shared model hub. The experts list is looked up by
 * class name at run time, and a post's detail screen is opened for a result under request 101.
 */
package cn.net.normezo.navigation;

import android.app.Activity;
import android.content.Intent;

import cn.net.normezo.eng.JewelryData;

/**
 * The router the model hub hands out (AppModel.INSTANCE.nav), for the screens that open others
 * through it; it opens them as Navigator does.
 */
public class ModelNav {

    /** The experts (达人) list. */
    public void to2ExpertListAct(Activity activity) {
        activity.startActivity(new Intent().setClassName(activity, "cn.net.normezo.activity.jewelryexpert.NewJewelryExpertActivity"));
    }

    /** A post's page; its collect state comes back as request 101. */
    public void to2PostDetail(Activity activity, JewelryData post, int pid) {
        // This always opens ActivityPostDetails, whatever getPostType returns; the type only
        // travels along as the "postType" extra.
        activity.startActivityForResult(new Intent(activity, cn.net.normezo.activity.post.ActivityPostDetails.class)
                .putExtra("postId", pid).putExtra("postType", post.getPostType()), 101);
    }
}

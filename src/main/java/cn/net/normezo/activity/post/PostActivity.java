/*
 * Post detail screen that fills BasePostActivity's load hooks through the plaza model; the
 * "jewelry" post type selects the jewelry requests.
 */
package cn.net.normezo.activity.post;

import cn.net.normezo.activity.post.base.BasePostActivity;
import cn.net.normezo.activity.post.fragment.JewelryReplyFragment;
import cn.net.normezo.activity.post.fragment.PostReplyFragment;
import cn.net.normezo.model.AppModel;

public class PostActivity extends BasePostActivity {

    @Override
    protected void loadPostContent(int postId, String postType, boolean reload) {
        // Jewelry posts request detail together with the type, and all others request the plain
        // post detail; reload is passed through.
        if ("jewelry".equals(postType))
            AppModel.INSTANCE.plazaModel().requestJewelryDetail(getPostId(), postType, reload);
        else
            AppModel.INSTANCE.plazaModel().requestPostDetail(getPostId(), reload);
    }

    @Override
    protected void loadPost(int pid) {
        AppModel.INSTANCE.plazaModel().requestPostInfo(pid, 0);
    }

    @Override
    protected void loadReplies(int pid, String postType) {
        if ("jewelry".equals(postType)) {
            // Each call makes a new reply bar, gives it the post id and type, and adds it as a
            // header item.
            replyBar = new JewelryReplyFragment();
        } else {
            replyBar = new PostReplyFragment();
        }
        replyBar.setPostId(pid);
        replyBar.setPostType(postType);
        addHeaderItem(replyBar);
    }
}

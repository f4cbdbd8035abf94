/*
 * Shows a brand's comments. newInstance stores the brand id in the arguments, load asks the
 * discovery model for the first page, and the comment callback shows only results for this brand.
 * Rows are plain text, and tapping one opens the writer's home.
 */
package cn.net.normezo.activity.discover;

import android.os.Bundle;

import cn.net.normezo.adapter.ListDataAdapter;
import cn.net.normezo.base.list.BaseDataListFragment;
import cn.net.normezo.eng.post.PostReply;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.notificationframe.callback.comment.GetCommentListCallBack;

import java.util.List;

/** What users said about a brand, newest first; a comment opens its writer's home. */
public class BrandCommentListFragment extends BaseDataListFragment<PostReply> implements GetCommentListCallBack {

    public static BrandCommentListFragment newInstance(int brandId) {
        BrandCommentListFragment f = new BrandCommentListFragment();
        Bundle args = new Bundle();
        args.putInt("brandId", brandId);
        f.setArguments(args);
        return f;
    }

    private int brandId() {
        // -1 when the fragment was built without newInstance.
        return getArguments() == null ? -1 : getArguments().getInt("brandId", -1);
    }

    @Override
    protected ListDataAdapter<PostReply> createAdapter() {
        return new ListDataAdapter<PostReply>() {
            @Override
            protected String label(PostReply item) {
                // A row reads: the user name, a full-width colon and the comment, then the time on
                // a second line.
                return item.getUsername() + "：" + item.getContent() + "\n" + item.getTime();
            }
        };
    }

    @Override
    protected String emptyText() {
        return "还没有人评论这个品牌";
    }

    @Override
    protected void load() {
        // Always page 0; later pages are not requested here.
        AppModel.INSTANCE.discoveryModel().loadBrandComments(brandId(), 0);
    }

    @Override
    protected void onItemClick(PostReply item) {
        Navigator.openUserHome(getActivity(), item.getUserId());
    }

    @Override
    public void onCommentListSuc(int brandId, int page, int pageSize, int pageCount, List<PostReply> list) {
        // Lists for other brands are skipped.
        if (brandId == brandId()) {
            showData(list);
        }
    }

    @Override
    public void onCommentListFail(int code, String msg) {
        // Any comment-list failure shows the failed state, whichever brand it was for.
        showFailed();
    }
}

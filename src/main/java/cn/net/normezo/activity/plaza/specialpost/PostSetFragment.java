/*
 * Shows a post set as a ListView whose header holds the set's picture, title, subtitle and content
 * and whose rows are the set's posts, each with its commodity. onCreateView works out postId,
 * builds the list and its adapter, then calls requestData. Subclasses extend requestData to also
 * ask for the set's detail. Answers come back on the callback methods and are used only when their
 * set id equals postId: posts replace the adapter's contents, and the detail fills the header and
 * goes to the select listener. Failures are ignored, so the list and header keep what they showed
 * before.
 */
package cn.net.normezo.activity.plaza.specialpost;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.otheruser.entity.PostSetDetail;
import cn.net.normezo.base.BaseFragment;
import cn.net.normezo.eng.post.PostWithCommodity;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.plaza.GetPostSetDetailCallback;
import cn.net.normezo.notificationframe.callback.plaza.QueryPostSetWithCommodityListCallback;

import java.util.List;

/**
 * A post set (argument postId, else the screen's postId): its picture, title and introduction as
 * the set's detail answers them, then its posts, each with its commodity. The detail is told to
 * the screen (PostSetSelectListener).
 */
public class PostSetFragment extends BaseFragment implements GetPostSetDetailCallback, QueryPostSetWithCommodityListCallback {

    public interface PostSetSelectListener {
        void onPostSetSelected(PostSetDetail detail);
    }

    /**
     * Protected so subclasses can send the same id with their own requests.
     */
    protected int postId;
    private View header;
    private ArrayAdapter<PostWithCommodity> adapter;
    private PostSetSelectListener postSetSelectListener;

    public void setPostSetSelectListener(PostSetSelectListener postSetSelectListener) {
        this.postSetSelectListener = postSetSelectListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments win whenever they exist, even without a postId key, in which case
        // Bundle.getInt gives 0; the intent's extra also falls back to 0.
        postId = getArguments() != null ? getArguments().getInt("postId") : getActivity().getIntent().getIntExtra("postId", 0);
        ListView list = new ListView(getActivity());
        // A fixed id lets the framework save and restore the list's state, such as its scroll
        // position.
        list.setId(R.id.lv_post_set);
        // Inflated against the list but not attached, so the header gets list layout params; it is
        // added before setAdapter, as older platform versions require.
        header = inflater.inflate(R.layout.header_post_set, list, false);
        list.addHeaderView(header);
        // The layout resource is 0 because getView below inflates its own row and never uses
        // ArrayAdapter's layout.
        adapter = new ArrayAdapter<PostWithCommodity>(getActivity(), 0) {
            @Override
            public View getView(int position, View row, ViewGroup parent) {
                // Recycled rows are reused, so every field below is set on each call to clear
                // values left from an earlier post.
                if (row == null) {
                    row = LayoutInflater.from(getContext()).inflate(R.layout.item_post_set_post, parent, false);
                }
                PostWithCommodity post = getItem(position);
                ((TextView) row.findViewById(R.id.tv_set_post_content)).setText(post.getTitle());
                // Only the first picture is shown; a post without pictures passes an empty string
                // instead of indexing into the empty list.
                ImageLoaderUtil.displayImageWithMode((ImageView) row.findViewById(R.id.iv_set_post_img),
                        post.getImgs().isEmpty() ? "" : post.getImgs().get(0), ImageLoaderUtil.LoadMode.DEFAULT);
                TextView commodity = (TextView) row.findViewById(R.id.tv_set_commodity);
                // A commodityId of 0 means the post has no commodity and the line is hidden; for
                // example, name Coat and price 199 show as "Coat  ¥199".
                commodity.setVisibility(post.getCommodityId() == 0 ? View.GONE : View.VISIBLE);
                commodity.setText(post.getName() + "  ¥" + post.getPrice());
                return row;
            }
        };
        list.setAdapter(adapter);
        // Sent before the list is returned, but after the header exists, so an early detail answer
        // still has a header to fill.
        requestData();
        return list;
    }

    /** The set's posts (the screen asks for the detail). */
    protected void requestData() {
        AppModel.INSTANCE.plazaModel().queryPostSetWithCommodityList(postId);
    }

    /**
     * Fills the header first and then tells the listener, so a listener reading the header sees
     * the new values; subclasses add to this rather than replace it.
     */
    protected void showDetail(PostSetDetail detail) {
        ImageLoaderUtil.displayImageWithMode((ImageView) header.findViewById(R.id.iv_post_set_img), detail.getImageUrl(), ImageLoaderUtil.LoadMode.DEFAULT);
        ((TextView) header.findViewById(R.id.tv_post_set_title)).setText(detail.getTitle());
        ((TextView) header.findViewById(R.id.tv_post_set_subtitle)).setText(detail.getSubTitle());
        ((TextView) header.findViewById(R.id.tv_post_set_content)).setText(detail.getContent());
        if (postSetSelectListener != null) {
            postSetSelectListener.onPostSetSelected(detail);
        }
    }

    @Override
    public void onGetPostSetDetailSuc(int setId, PostSetDetail detail) {
        // Answers for another set are dropped, and so is one that arrives before onCreateView has
        // made the header.
        if (setId == postId && header != null) {
            showDetail(detail);
        }
    }

    @Override
    public void onGetPostSetDetailFail(int setId, int code, String msg) {
    }

    @Override
    public void onQueryPostSetWithCommodityListSuc(int setId, int page, List<PostWithCommodity> posts) {
        // The whole list is replaced, not appended to, and page is ignored, so each answer shows
        // only the posts it carries.
        if (setId == postId) {
            adapter.clear();
            adapter.addAll(posts);
        }
    }

    @Override
    public void onQueryPostSetWithCommodityListFail(int setId, int code, String msg) {
    }
}

/*
 * Lists the posts about a library piece as tappable title rows, with an empty notice when there
 * are none. Each onResume requests the posts for the jewellery_id argument again, so returning to
 * the screen refreshes the list. The success callback rebuilds the rows only for a matching id and
 * only once the view exists.
 */
package cn.net.normezo.activity.jewelry.storehouse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseFragment;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.notificationframe.callback.jewelrystorehouse.GetJewelryPostsCallBack;

import java.util.List;

/** The posts about a library piece (argument jewellery_id); a tap opens the post. */
public class RelevantPostsFragment extends BaseFragment implements GetJewelryPostsCallBack {
    private LinearLayout list;
    private TextView empty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_relevant_posts, container, false);
        list = (LinearLayout) v.findViewById(R.id.ll_relevant_posts);
        empty = (TextView) v.findViewById(R.id.tv_relevant_empty);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppModel.INSTANCE.jewelryStoreHouseModel().getJewelryPosts(getArguments().getInt("jewellery_id"));
    }

    @Override
    public void onGetJewelryPostsSuc(int jewelryId, List<Integer> postIds, List<String> titles) {
        // Ignores results that arrive before the view exists or that belong to another piece.
        if (list == null || jewelryId != getArguments().getInt("jewellery_id")) {
            return;
        }
        // Clears the old rows so a refresh on resume does not pile them up.
        list.removeAllViews();
        // postIds and titles are read at the same index, so titles must have at least as many
        // entries as postIds.
        for (int i = 0; i < postIds.size(); i++) {
            // Copied into a final local so that each row's listener opens its own post.
            final int postId = postIds.get(i);
            TextView row = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_relevant_post, list, false);
            row.setText(titles.get(i));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.openPostDetail(getActivity(), postId, "1");
                }
            });
            list.addView(row);
        }
        // Shown only when the result has no posts; otherwise hidden.
        empty.setVisibility(postIds.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * A failure keeps the rows from the last success.
     */
    @Override
    public void onGetJewelryPostsFail(int jewelryId, String errmsg) {
    }
}

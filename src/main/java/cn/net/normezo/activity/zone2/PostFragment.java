package cn.net.normezo.activity.zone2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.net.normezo.R;
import cn.net.normezo.activity.otheruser.adapter.ProfilePostsAdapter;
import cn.net.normezo.base.BaseFragment;
import cn.net.normezo.eng.JewelryData;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.notificationframe.callback.user.ProfileListCallBack;

import java.util.List;

/**
 * A user's posts, a page at a time as the list is scrolled to its end; a row opens the post.
 */
public class PostFragment extends BaseFragment implements ProfileListCallBack {
    private ProfilePostsAdapter adapter;
    private int userId, page, pageCount = 1;
    private boolean loading;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        adapter = new ProfilePostsAdapter(getActivity(), AppModel.INSTANCE.userModel().isCurrentUser(userId));
        ListView list = new ListView(getActivity());
        list.setId(R.id.user_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JewelryData post = (JewelryData) adapter.getItem(position);
                Navigator.openPostDetail(getActivity(), post.getId(), post.getPostType(), position);
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (total > 0 && first + visible >= total) {
                    loadMore();
                }
            }
        });
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (page == 0) {
            loadMore();
        }
    }

    private void loadMore() {
        if (!loading && page < pageCount) {
            loading = true;
            AppModel.INSTANCE.userModel().getProfileList(userId, page + 1);
        }
    }

    @Override
    public void onProfileListSuc(List<JewelryData> posts, int currentPage, int totalPage, int uid) {
        if (uid != userId) {
            return;
        }
        loading = false;
        if (currentPage == 1) {
            adapter.clearData();
        }
        page = currentPage;
        pageCount = totalPage;
        adapter.addData(posts);
    }

    @Override
    public void onProfileListFail(int uid, String msg) {
        if (uid == userId) {
            loading = false;
        }
    }
}

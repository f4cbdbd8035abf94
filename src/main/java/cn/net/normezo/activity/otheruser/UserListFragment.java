/*
 * Shows a paged list of the users linked to userId: fans or follows, as the subclass's isFans
 * decides. The first resume calls loadData, which starts again from page 1, and scrolling to the
 * list end calls loadMore for the next page. Each answer reaches onPage or onPageFail, and both
 * clear the loading flag. onPage adds the page's users and marks the end when a page is empty. The
 * click handler, the adapter and onPage all use the same users list, so a row's position points to
 * the same JSON object everywhere.
 */
package cn.net.normezo.activity.otheruser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.adapter.ListDataAdapter;
import cn.net.normezo.base.BaseFragment;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.ui.ListEndScrollListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's fans or follows (FansFragment, FollowFriendsFragment): a list of users (avatar,
 * nickname, signature), loaded a page at a time as it is scrolled to its end; a row opens the
 * user's page.
 */
public abstract class UserListFragment extends BaseFragment {
    protected int userId;
    /**
     * The index of the last page shown; 0 means none yet, so the next request asks for page 1.
     */
    private int page;
    /**
     * loading blocks a second request while one is out, since list-end scroll events can repeat.
     * noMore stops requests after an empty page until loadData resets it.
     */
    private boolean loading, noMore;
    private final List<JSONObject> users = new ArrayList<JSONObject>();
    private final UserAdapter adapter = new UserAdapter();

    /** true: the fans; false: the users followed. */
    protected abstract boolean isFans();

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /** Loads the first page again. */
    public void loadData() {
        page = 0;
        noMore = false;
        loadMore();
    }

    private void loadMore() {
        if (!loading && !noMore) {
            loading = true;
            // Asks for page + 1: with pages 1 and 2 shown, page is 2 and the request is for page
            // 3.
            AppModel.INSTANCE.userModel().requestUserList(userId, page + 1, isFans());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        list.setId(R.id.user_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Navigator.openUserPage(getActivity(), users.get(position).optInt("id"));
            }
        });
        list.setOnScrollListener(new ListEndScrollListener() {
            @Override
            protected void onListEnd() {
                loadMore();
            }
        });
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume loads, when nothing is loaded and no request is out; later resumes
        // keep the rows already shown.
        if (page == 0 && !loading) {
            loadData();
        }
    }

    /** A page arrived (for userId): shown under the ones before; an empty page ends the list. */
    protected void onPage(int uid, int pageIndex, List<JSONObject> pageUsers) {
        if (uid != userId) {
            return;
        }
        loading = false;
        // Page 1 starts the list over, so rows from an earlier loadData are dropped before the new
        // ones are added.
        if (pageIndex == 1) {
            users.clear();
        }
        page = pageIndex;
        // Example: page 3 comes back empty, so noMore is set and further scrolls to the end send
        // nothing.
        noMore = pageUsers.isEmpty();
        users.addAll(pageUsers);
        adapter.notifyDataSetChanged();
    }

    protected void onPageFail(int uid) {
        if (uid == userId) {
            loading = false;
        }
    }

    private class UserAdapter extends ListDataAdapter<JSONObject> {
        UserAdapter() {
            // Passes the fragment's users list to the base adapter, so onPage only needs
            // notifyDataSetChanged to show new rows.
            super(0, users);
        }

        @Override
        public long getItemId(int position) {
            return users.get(position).optInt("id");
        }

        @Override
        protected View newRow(ViewGroup parent) {
            return View.inflate(parent.getContext(), R.layout.item_user_list, null);
        }

        @Override
        protected void bindRow(View row, JSONObject u, int position) {
            ((TextView) row.findViewById(R.id.user_list_tv_name)).setText(u.optString("nickname"));
            ((TextView) row.findViewById(R.id.user_list_tv_signature)).setText(u.optString("signature"));
            ImageLoaderUtil.displayUserAvatar(u.optString("img"), (ImageView) row.findViewById(R.id.user_list_iv_img));
        }
    }
}

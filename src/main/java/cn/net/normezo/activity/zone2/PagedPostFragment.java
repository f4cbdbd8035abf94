/*
 * Shows posts in a list that pulls one page at a time from a subclass. onCreateView builds the
 * adapter and the list, onResume asks for page 1 the first time, and scrolling to the end asks for
 * the next page. The subclass answers through onPage or onPageFail, and both clear the loading
 * flag. The fields page, pageCount and loading are shared by these calls and keep at most one
 * request pending.
 */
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
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.ui.ListEndScrollListener;

import java.util.List;

/**
 * A list of posts loaded a page at a time as it is scrolled to its end; a row opens the post.
 * Subclasses ask for a page and hand the answer to onPage / onPageFail.
 */
public abstract class PagedPostFragment extends BaseFragment {
    private ProfilePostsAdapter adapter;
    /**
     * page is the last page shown and stays 0 until the first answer; pageCount starts at 1 so
     * that page 1 may be asked for before any total is known.
     */
    private int page, pageCount = 1;
    private boolean loading;

    /** Whether the posts are the current user's own (the adapter shows their own controls). */
    protected abstract boolean isOwnPosts();

    protected abstract void requestPage(int page);

    /** The view the posts are listed in (a ListView; a subclass may show them otherwise). */
    protected AbsListView createListView() {
        return new ListView(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // isOwnPosts is read here, so whatever it depends on must be set before the view is
        // created.
        adapter = new ProfilePostsAdapter(getActivity(), isOwnPosts());
        AbsListView list = createListView();
        list.setId(R.id.user_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JewelryData post = adapter.getItem(position);
                Navigator.openPostDetail(getActivity(), post.getId(), post.getPostType(), position);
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
        // Because page stays 0 until a first answer arrives, a resume after a failed first request
        // asks again, while the loading flag stops a second request while one is pending.
        if (page == 0) {
            loadMore();
        }
    }

    private void loadMore() {
        // Example: after page 2 of 3 the next call asks for 3; after page 3 the test 3 < 3 fails
        // and nothing more is asked.
        if (!loading && page < pageCount) {
            loading = true;
            requestPage(page + 1);
        }
    }

    protected void onPage(int currentPage, int totalPage, List<JewelryData> posts) {
        loading = false;
        // Page 1 replaces the rows, so a fresh first page is not appended to older ones.
        if (currentPage == 1) {
            adapter.clearData();
        }
        page = currentPage;
        pageCount = totalPage;
        adapter.addData(posts);
    }

    protected void onPageFail() {
        // page is left as it was, so the next scroll to the end asks for the same page again.
        loading = false;
    }
}

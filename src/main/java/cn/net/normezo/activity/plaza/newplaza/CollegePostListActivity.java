/*
 * Shows a paged, pull-to-refresh list of college video posts and keeps each row's collect, praise
 * and follow state in step with async results. pageIndex acts as a cursor rather than a page
 * number: 0 asks for the first page, and after each accepted page it becomes the adapter's last
 * post id, which the next load-more sends. A reply is used only when its page index equals the
 * current cursor. Tapping a row opens that post's detail.
 */
package cn.net.normezo.activity.plaza.newplaza;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.net.normezo.R;
import cn.net.normezo.adapter.CollegePostAdapter;
import cn.net.normezo.base.Base2Activity;
import cn.net.normezo.eng.CollegeVideoPost;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.plaza.AddCollectCallBack;
import cn.net.normezo.notificationframe.callback.plaza.AddPraiseCallBack;
import cn.net.normezo.notificationframe.callback.plaza.DelCollectCallBack;
import cn.net.normezo.notificationframe.callback.plaza.DelPraiseCallBack;
import cn.net.normezo.notificationframe.callback.plaza.GetAllCollegeVideoPostCallback;
import cn.net.normezo.notificationframe.callback.user.DelFollowCallBack;
import cn.net.normezo.notificationframe.callback.user.FollowCallBack;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.ui.pullload.NectarListView;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.ScreenUtil;
import cn.net.normezo.util.ToastUtil;

import com.view.XListView;

import java.util.Date;
import java.util.List;

public class CollegePostListActivity extends Base2Activity implements AddCollectCallBack,
        AddPraiseCallBack, DelCollectCallBack, DelPraiseCallBack,
        GetAllCollegeVideoPostCallback, DelFollowCallBack, FollowCallBack, XListView.IXListViewListener {

    private Title title;
    private NectarListView nectarListView;
    private XListView listView;
    private CollegePostAdapter adapter;
    /**
     * Cursor sent with each query. It is 0 for the first page and the last post id afterwards.
     */
    private int pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_college_post_list);
        // loadData builds the title and list before the first query, so the result callbacks find
        // the views and adapter already in place.
        loadData();
    }

    private void loadData() {
        initTitle();
        initListView();
        AppModel.INSTANCE.plazaModel().queryCollegeVideoPosts(pageIndex);
    }

    /**
     * 初始化Title.
     */
    private void initTitle() {
        title = (Title) findViewById(R.id.view_title);
        title.initTitle(this, getString(R.string.plaza_college_of_collocation));
    }

    private void initListView() {
        nectarListView = (NectarListView) findViewById(R.id.view_listview);
        nectarListView.showLoadingView();
        // Retry from the fail view shows the loading view again and restarts from the first page.
        nectarListView.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nectarListView.showLoadingView();
                onRefresh();
            }
        });
        listView = nectarListView.getListView();
        adapter = new CollegePostAdapter(this);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setXListViewListener(this);
        // The list stays hidden behind the loading view until the first page arrives, where it is
        // made visible.
        listView.setVisibility(View.GONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the list view's own adapter, not the `adapter` field. A
                // null item opens nothing.
                CollegeVideoPost collegeVideoPost = (CollegeVideoPost) parent.getAdapter().getItem(position);
                if (collegeVideoPost != null) {
                    Navigator.openPostDetail(CollegePostListActivity.this, collegeVideoPost.getId(), collegeVideoPost.getPostType());
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting the cursor makes the reply count as page 0, which replaces the data instead of
        // appending to it.
        pageIndex = 0;
        AppModel.INSTANCE.plazaModel().queryCollegeVideoPosts(pageIndex);
    }

    @Override
    public void onLoadMore() {
        // Reuses the cursor set by the last accepted page.
        AppModel.INSTANCE.plazaModel().queryCollegeVideoPosts(pageIndex);
    }

    @Override
    public void onGetAllCollegeVideoPostSuc(int pageIndex, List<CollegeVideoPost> list) {
        // A reply sent with an older cursor is dropped. For example, a load-more sent with cursor
        // 512 that returns after a refresh has reset the cursor to 0 is ignored. A null list is
        // dropped as well, and the refresh and load-more indicators are left running.
        if (pageIndex == this.pageIndex && list != null) {
            if (pageIndex == 0) {
                nectarListView.clearExtView();
                listView.setVisibility(View.VISIBLE);
                listView.setRefreshTime(ScreenUtil.formatDate(new Date(), "MM-dd HH:mm"));
                adapter.setData(list);
            } else {
                adapter.addData(list);
            }
            int size = list.size();
            // With at least two rows the cursor becomes the last post id. With fewer it falls back
            // to 0, so the next load-more asks for the first page again.
            this.pageIndex = (adapter.getCount() >= 2) ? adapter.getLastPostId() : 0;
            // `pageIndex` here is the callback parameter, not the field just updated. A page with
            // fewer than 10 items ends paging: 7 items sets no-more, while 10 items keeps
            // load-more enabled.
            if (size < 10
                    || (pageIndex != 0 && size == 0)) {
                listView.setNomore();
            } else {
                listView.setPullLoadEnable(true);
            }
            listView.stopRefresh();
            listView.stopLoadMore();
        }
    }

    @Override
    public void onGetAllCollegeVideoPostFail(int errorCode, String errorMsg) {
        // With nothing shown, a failure switches to the fail view. Otherwise the rows stay and
        // only the indicators stop.
        if (adapter.getCount() == 0) {
            nectarListView.showFailView();
        } else {
            nectarListView.clearExtView();
            listView.stopRefresh();
            listView.stopLoadMore();
        }
    }

    @Override
    public void onAddCollectSuc(int collectId) {
        // Each success callback passes its id to the adapter so that matching rows update. Collect
        // and praise failures show the server message, while follow failures are silent.
        adapter.onCollectAdded(collectId);
    }

    @Override
    public void onAddCollectFail(int collectId, int errorCode, String errorMsg) {
        ToastUtil.show(getApplicationContext(), errorMsg);
    }

    @Override
    public void onAddPraiseSuc(int praiseId) {
        adapter.onPraiseAdded(praiseId);
    }

    @Override
    public void onAddPraiseFail(int praiseId, int errorCode, String errorMsg) {
        ToastUtil.show(getApplicationContext(), errorMsg);
    }

    @Override
    public void onDelCollectSuc(int collectId) {
        adapter.onCollectDeleted(collectId);
    }

    @Override
    public void onDelCollectFail(int collectId, int errorCode, String errorMsg) {
        ToastUtil.show(getApplicationContext(), errorMsg);
    }

    @Override
    public void onDelPraiseSuc(int praiseId) {
        adapter.onPraiseDeleted(praiseId);
    }

    @Override
    public void onDelPraiseFail(int praiseId, int errorCode, String errorMsg) {
        ToastUtil.show(getApplicationContext(), errorMsg);
    }

    @Override
    public void delFollowSuc(int uid) {
        adapter.onFollowDeleted(uid);
    }

    @Override
    public void delFollowFail(int uid, String errMsg) {
        // ignore
    }

    @Override
    public void followSuc(int uid) {
        adapter.onFollowAdded(uid);
    }

    @Override
    public void followFail(int uid, String errMsg) {
        // ignore
    }
}

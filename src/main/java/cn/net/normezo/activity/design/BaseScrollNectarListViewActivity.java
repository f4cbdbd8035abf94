/*
 * Base screen for a pull-to-refresh list under a title bar that fades in as the list scrolls, with
 * optional header rows and a fixed bottom area. onCreate drives a fixed order: parseIntent,
 * layout, view lookup and listeners (which already trigger loadFirstPage), then initExtraViews and
 * initAdapter. The list's refresh and load-more callbacks set page and call the subclass's
 * loadNextPage, and subclasses report back through showFailView, setListAdapter and the inherited
 * listView. showShareDialog wraps share data in ShareIntentData and hands it to
 * ShareDialogFragment through its arguments Bundle.
 */
package cn.net.normezo.activity.design;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import cn.net.normezo.R;
import cn.net.normezo.activity.common.entity.ShareIntentData;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.share.ShareDialogFragment;
import cn.net.normezo.ui.pullload.NectarListView;
import cn.net.normezo.ui.view.ScrollTitle;

import com.view.XListView;

/**
 * 带滚动标题的列表页基类，支持在头部和底部添加视图
 */
public abstract class BaseScrollNectarListViewActivity extends BaseActivity implements XListView.IXListViewListener {


    /**
     * Same object as this, kept so anonymous listeners in subclasses can pass the activity.
     */
    protected BaseActivity activity;

    protected ScrollTitle scrollTitle;
    protected NectarListView listView;
    protected XListView xListView;

    /*当前页码，或下一次请求时的起始ID*/
    protected int page = 0;

    /** 当前状态：刷新或者加载更多*/
    private enum Status {
        /** 刷新*/
        REFRESH,
        /** 加载更多*/
        LOAD_MORE
    }

    /**
     * post类型
     * @note START_ID 下一次请求传startID，CUR_PAGE 下一次请求传下一页页码
     *
     */
    public enum POST_TYPE {
        /** 下一次请求传startID*/
        START_ID,
        /** 下一次请求传下一页页码*/
        CUR_PAGE}

    private Status status = Status.REFRESH;
    /**
     * postType starts as START_ID and this class never reassigns it, so onRefresh resets page to
     * 0.
     */
    private POST_TYPE postType = POST_TYPE.START_ID;

    private LinearLayout bottomLayout;

    /**
     * Holds the last view passed to addHeaderView; subclasses measure its scroll offset with
     * getViewOffset.
     */
    protected View headerView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        parseIntent(getIntent());
        setContentView(R.layout.base_act_scroll_nectar_list_view);

        // initViews ends in loadFirstPage, so the first load starts before initExtraViews and
        // initAdapter have run; NewDesignActivity's loadFirstPage only sends a request, and its
        // adapter is used later in the callback.
        initViews();
        initExtraViews();
        initAdapter();
    }

    private void initViews() {
        findViews();
        initListeners();
    }

    private void findViews() {
        scrollTitle = (ScrollTitle)findViewById(R.id.scrollTitleView);
        listView = (NectarListView)findViewById(R.id.base_act_nectar_list);
        bottomLayout = (LinearLayout)findViewById(R.id.base_act_bottom_layout);

        initListView();
        initScrollTitle();
    }

    private void initScrollTitle() {
        // The title bar starts fully transparent with its text hidden; a subclass's scroll
        // handling raises the alpha and shows the text.
        scrollTitle.setAlpha(0);
        scrollTitle.setTitleTextVisibility(View.GONE);
        scrollTitle.init(this, "", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTitleClick();
            }
        });
    }

    protected abstract void onTitleClick();

    /**
     * Puts the share data under the "share_intent_info" key, which the dialog reads from its
     * arguments; the fragment's toString() serves as its tag.
     */
    public void showShareDialog(int targetId, String title, String imgUrl, String type) {
        ShareIntentData shareIntentData = new ShareIntentData(targetId,false, false, title,
                imgUrl, type);
        ShareDialogFragment shareDialogFragment = new ShareDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("share_intent_info", shareIntentData);
        shareDialogFragment.setArguments(bundle);
        shareDialogFragment.show(getSupportFragmentManager(), shareDialogFragment.toString());
    }

    private void initListView() {
        xListView = listView.getListView();
        xListView.setXListViewListener(this);
        xListView.setDividerHeight(0);
        // Load-more is on from the start; subclasses switch it off with setNoMore when a page
        // comes back short.
        xListView.setPullLoadEnable(true);

        //显示加载中视图
        listView.showLoadingView();
        //加载失败，点击按钮重试加载
        listView.setReloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示加载中视图
                listView.showLoadingView();
                loadFirstPage();
            }
        });
    }

    private void initListeners() {
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                //有头部控件的情况下，列表移动到头部后位置下标要相应的进行调整
                int adjustPosition = position - xListView.getHeaderViewsCount();
                // With one header row, tapping the first data row arrives as position 1 and is
                // passed on as 0; tapping the header itself gives -1.
                onListItemClick(adapterView, view, adjustPosition, id);
            }
        });
        loadFirstPage();
    }

    @Override
    public void onRefresh() {
        // START_ID paging restarts from id 0 and CUR_PAGE paging from page 1, then the same
        // loadNextPage call fetches the first batch.
        if(this.postType == POST_TYPE.START_ID) {
            page = 0;
        }else {
            page = 1;
        }
        status = Status.REFRESH;
        loadNextPage();
    }

    @Override
    public void onLoadMore() {
        status = Status.LOAD_MORE;
        // page is left as the subclass last set it, so the next batch continues from there.
        loadNextPage();
    }

    protected abstract void initExtraViews();
    protected abstract void initAdapter();

    /**最先调用，保证在initAdapter()之前已从Intent取完需要的参数*/
    protected abstract void parseIntent(Intent intent);

    protected abstract void loadFirstPage();
    protected abstract void loadNextPage();
    protected abstract void onListItemClick(AdapterView<?> adapterView, View view, int position, long id);

    //显示加载失败布局
    protected void showFailView() {
        listView.showFailView();
    }

    public void setListAdapter(ListAdapter adapter) {
        xListView.setAdapter(adapter);
    }

    public void addHeaderView(View headView) {
        headerView = headView;
        xListView.addHeaderView(headView);
    }

    public void addBottomView(View bottomView) {
        bottomLayout.addView(bottomView);
    }

    /** 视图上移出顶部的距离，视图未上移时为0 */
    public int getViewOffset(View view){
        // Example: a header whose top is at -120 px gives 120; a null view gives 0.
        int offset = 0;
        if(view!=null){
            int top = view.getTop();
            if(top <= 0) {
                offset = top;
            }
            offset = Math.abs(offset);
        }
        return offset;
    }

}

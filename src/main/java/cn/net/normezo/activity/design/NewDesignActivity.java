/*
 * Contest detail screen: a header with the contest info, a list of entries below it, and a bottom
 * button bar for posting, sharing or leaving an ended contest. Loading is two-step: loadFirstPage
 * asks for the contest info by actId, and only its success callback fills the header, bottom bar
 * and adapter status and then calls loadNextPage for the entries. Entry pages are keyed by the
 * last item id, which the list callback stores in page. Scrolling fades the inherited title bar in
 * by the header's offset, and a photo-picker result leads on to the posting screen with actId
 * attached.
 */
package cn.net.normezo.activity.design;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import cn.net.normezo.R;
import cn.net.normezo.activity.design.adapter.DesignActivityAdapter;
import cn.net.normezo.activity.design.dialog.PostActivityDialog;
import cn.net.normezo.activity.design.entity.DesignActivityItem;
import cn.net.normezo.activity.design.entity.DesignerActivityInfo;
import cn.net.normezo.activity.design.header.DesignActivityHeaderView;
import cn.net.normezo.activity.otheruser.entity.UserInfo;
import cn.net.normezo.common.Constants;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.notificationframe.callback.activity.GetActivityItemListCallBack;
import cn.net.normezo.notificationframe.callback.activity.GetDesignerActivityInfoCallBack;
import cn.net.normezo.notificationframe.callback.activity.PostDesignerActivityVoteCallBack;
import cn.net.normezo.ui.design.DesignActivityButtonView;
import cn.net.normezo.util.ScreenUtil;
import cn.net.normezo.util.ToastUtil;
import cn.net.normezo.util.login.LoginChecker;

import com.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 大赛详情页
 */
public class NewDesignActivity extends BaseScrollNectarListViewActivity implements
        GetActivityItemListCallBack, GetDesignerActivityInfoCallBack, PostDesignerActivityVoteCallBack,
        DesignActivityButtonView.OnPostClickListener{

    /**
     * Read from the "actId" extra; the entry list callback compares against it to drop results for
     * another contest.
     */
    private int actId;
    /**
     * True when opened from DesignActivityListActivity, which puts isListToActivity; decides
     * whether END returns with finish() or opens the list anew.
     */
    private boolean listToActivity;

    DesignActivityHeaderView header;
    private DesignActivityButtonView bottomButton;
    private DesignerActivityInfo activityInfo;
    private DesignActivityAdapter adapter;

    @Override
    protected void initAdapter() {
        adapter = new DesignActivityAdapter(this);
        setListAdapter(adapter);
    }

    @Override
    protected void onTitleClick() {
        // activityInfo is set only after the info request succeeds; a tap before that does nothing.
        if (activityInfo == null) {
            return;
        }
        showShareDialog(activityInfo.getId(), activityInfo.getTitle(), activityInfo.getImg(), "designeractivity");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each return to this screen re-requests the contest info, whose success callback then
        // calls loadNextPage with the current page value.
        loadFirstPage();
    }

    @Override
    protected void initExtraViews() {
        //大赛详情头部界面
        header = new DesignActivityHeaderView(this);
        addHeaderView(header.getView());
        //底部按钮
        View bottoms = getLayoutInflater().inflate(R.layout.view_design_activity_button_layout, null);
        initBottomButton(bottoms);
        addBottomView(bottoms);
        //注册滚动监听
        xListView.setOnScrollListener(scrollListener);
    }

    private void initBottomButton(View view) {
        bottomButton = (DesignActivityButtonView)view.findViewById(R.id.design_activity_button_view_layout);
        bottomButton.setOnPostClickListener(this);
    }

    @Override
    protected void parseIntent(Intent intent) {
        //未传活动id时默认为-1
        actId = getIntent().getIntExtra("actId", -1);
        listToActivity = getIntent().getBooleanExtra("isListToActivity", false);
    }

    @Override
    protected void loadFirstPage() {
        //大赛详情
        AppModel.INSTANCE.activityModel().getDesignerActivityInfo(actId);
    }

    @Override
    protected void loadNextPage() {
        // page is 0 on first load and after refresh, otherwise the last item id stored by
        // onGetActivityItemListSuc.
        AppModel.INSTANCE.activityModel().getActivityItemList(page, actId);
    }

    @Override
    protected void onListItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }

    @Override
    public void onGetActivityItemListSuc(List<DesignActivityItem> activityWorkList, int pageIndex, int actId, int listSize) {
        //大赛列表
        if (this.actId == actId) {
            if (activityWorkList == null) {
                return;
            }
            int oldSize = adapter.getCount();
            // page 0 means a fresh load, so old rows are dropped and the bottom bar is made
            // visible if it was gone.
            if (this.page == 0) {
                //刷新时先清除原有内容
                if (oldSize > 0) {
                    adapter.clear();
                }
                //显示底部按钮
                if (bottomButton.getVisibility() == View.GONE) {
                    bottomButton.setVisibility(View.VISIBLE);
                }
            }
            if (pageIndex > 0) {
                adapter.addAll(activityWorkList);
            }
            // The next request starts after the adapter's last item id, matching START_ID paging
            // in the base class.
            this.page = adapter.getLastId();
            listView.clearExtView();
            listView.refreshFinish();
            // A batch shorter than 20 items is taken as the last one: 19 entries turn load-more
            // off, 20 keep it on.
            if (activityWorkList.size() < 20) {
                listView.setNoMore();
            } else {
                listView.stopLoadMore();
            }
        }
    }

    @Override
    public void onGetActivityItemListFail(int errorType, String errorMsg) {
    }

    @Override
    public void onADesignerActivityInfoSuc(int actId, DesignerActivityInfo info) {
        // Stored for onTitleClick and the SHARE button.
        this.activityInfo = info;
        scrollTitle.setTitleText(info.getTitle());
        // The header gets the info for every contest status.
        header.setActivityInfo(info);
        //大赛详情底部界面
        bottomButton.initPostNextBottom(info);
        adapter.setActivityStatus(info.getStatus());
        // Entries are requested only now, after the adapter knows the contest status it renders
        // with.
        loadNextPage();
    }

    @Override
    public void onADesignerActivityInfoFail(int errorType, String errorMsg) {
        // Shows the base list's failure view; its retry button calls loadFirstPage again.
        showFailView();
    }

    @Override
    public void onPostClick(Constants.PostButtonType type) {
        switch (type) {
            case POST:
                //未登录
                if (!LoginChecker.isLogin()) {
                    Navigator.toLogin(this);
                    return;
                }
                UserInfo myUserInfo = AppModel.INSTANCE.userModel().getUserInfo();
                if (myUserInfo != null && myUserInfo.canPostDirectly()) {
                    Navigator.toSelectPhotos(activity, 0, 1, 301);
                } else {
                    //弹出引导发表弹框
                    PostActivityDialog postActivityDialog = new PostActivityDialog();
                    postActivityDialog.show(getSupportFragmentManager(), postActivityDialog.toString());
                }
                break;
            case SHARE:
                showShareDialog(activityInfo.getId(), activityInfo.getTitle(), activityInfo.getImg(), "designeractivity");
                break;
            case END:
                // Opened from the list, finishing goes back to it; opened elsewhere, the list
                // screen is started.
                if (listToActivity) {
                    finish();
                }else {
                    Navigator.toDesignActivityList(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPostDesignerActivitySuc(int actId, int voteNum) {
        //投票成功，更新票数
        adapter.updateVoteCount(voteNum);
    }

    @Override
    public void onPostDesignerActivityVoteFail(int errorTye, String errorInfo) {
        //投票失败
        ToastUtil.show(this, errorInfo);
        //处理UI
        adapter.onVoteFail();

    }

    private XListView.OnXScrollListener scrollListener = new XListView.OnXScrollListener() {

        @Override
        public void onXScrolling(View view) {
        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {
        }

        @Override
        public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            // The offset is how far the header has scrolled above the list top, 0 while it is
            // fully visible; it becomes the title bar alpha.
            int offset = getViewOffset(header.getView());
            scrollTitle.setAlpha(offset);
            updateTitleVisibility(offset);
        }
    };

    private void updateTitleVisibility(int offset){
        // The title text appears once status bar height plus title height plus header offset
        // passes the height from ScreenUtil.getHeightByRatio(32,15), and hides again when the sum
        // drops back; the visibility checks skip redundant updates.
        if (ScreenUtil.getStatusBarHeight(this) + scrollTitle.getHeight() + offset > ScreenUtil.getHeightByRatio(32,15)){
            if (scrollTitle.getTitleTextVisibility() == View.GONE){
                scrollTitle.setTitleTextVisibility(View.VISIBLE);
            }
        }else {
            if (scrollTitle.getTitleTextVisibility()== View.VISIBLE){
                scrollTitle.setTitleTextVisibility(View.GONE);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with code 501 or 502 and a fromType extra of 1 are handled; the selected
        // files come in the "list" extra.
        if ((resultCode == 501 || resultCode == 502) &&
                data.getIntExtra("fromType", -1) == 1) {
            ArrayList fileItemList = (ArrayList)data.getSerializableExtra("list");
            int size = fileItemList != null ? fileItemList.size(): 0;
            // An empty or missing list does nothing; otherwise the posting model gets the contest
            // id before the post screen opens, so the post is tied to this contest.
            if (size > 0) {
                AppModel.INSTANCE.postingModel().setActivityId(actId);
                Navigator.toPost(this, true, fileItemList);
            }
        }
    }
}

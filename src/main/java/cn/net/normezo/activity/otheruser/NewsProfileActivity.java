/*
 * Shows one user's profile: a header, a paged list of that user's posts, and follow and message
 * buttons, with a title bar that fades in as the header scrolls away. The user id comes from the
 * intent, and initData requests that user's info. The info result, arriving through the
 * implemented callbacks, picks the adapter, binds the header and only then asks for page one of
 * the posts, whose results fill the adapter and switch load-more on or off. The user-info,
 * post-list and follow success callbacks act only when their uid equals userId, and the page
 * counter, adapter and follow flags are shared among all these callbacks. loadData uses the views
 * and helper that initData creates, so it must run after it; leaving by back or the title's back
 * button sets a result only when the follow state changed.
 */
package cn.net.normezo.activity.otheruser;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.common.entity.ShareIntentData;
import cn.net.normezo.activity.discover.StarSelectDialogFragment;
import cn.net.normezo.activity.discover.StarTipDialogFragment;
import cn.net.normezo.activity.otheruser.adapter.OwnPostsAdapter;
import cn.net.normezo.activity.otheruser.adapter.ProfileAdapter;
import cn.net.normezo.activity.otheruser.adapter.ProfilePostsAdapter;
import cn.net.normezo.activity.otheruser.adapter.listener.ItemActionListener;
import cn.net.normezo.activity.otheruser.entity.UserInfo;
import cn.net.normezo.base.list.BaseFinFragmentActivity;
import cn.net.normezo.eng.JewelryData;
import cn.net.normezo.eng.Star;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.notificationframe.callback.plaza.AddCollectCallBack;
import cn.net.normezo.notificationframe.callback.plaza.AddPraiseCallBack;
import cn.net.normezo.notificationframe.callback.plaza.DelCollectCallBack;
import cn.net.normezo.notificationframe.callback.plaza.DelPraiseCallBack;
import cn.net.normezo.notificationframe.callback.user.DelFollowCallBack;
import cn.net.normezo.notificationframe.callback.user.FollowCallBack;
import cn.net.normezo.notificationframe.callback.user.ProfileListCallBack;
import cn.net.normezo.notificationframe.callback.user.UserInfoCallBack;
import cn.net.normezo.share.ShareDialogFragment;
import cn.net.normezo.ui.pullload.NectarListView;
import cn.net.normezo.ui.view.ScrollTitle;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.ScreenUtil;
import cn.net.normezo.util.ToastUtil;
import cn.net.normezo.util.login.LoginChecker;

import com.view.XListView;
import com.view.XListView.OnXScrollListener;

import java.util.List;

public class NewsProfileActivity extends BaseFinFragmentActivity implements OnClickListener, AddCollectCallBack, AddPraiseCallBack, DelCollectCallBack, DelPraiseCallBack, DelFollowCallBack, FollowCallBack, ProfileListCallBack, UserInfoCallBack {
    /**
     * Profile owner's id from the "userId" extra, 0 when absent; the user-info, post-list and
     * follow success callbacks compare their uid against it.
     */
    private int userId;
    /**
     * Read from the "postId" extra only so finishWithResult can hand it back in the result intent.
     */
    private int postId;
    /**
     * True when the profile is the logged-in user's own; it keeps the bottom follow/message bar
     * from being shown and is passed to both adapters.
     */
    private boolean isMine;

    private ScrollTitle scrollTitle;
    private TextView followButton, msgButton;
    private ProfileHeaderHelper headerHelper;
    private XListView listView;
    private View topView;
    private NectarListView listContainer;

    /**
     * Next page to fetch, starting at 1; onRefresh resets it, onLoadMore raises it, and a failed
     * later page lowers it again.
     */
    private int page = 1;
    /**
     * Turned off for official accounts, which also skips the praise sync in onActivityResult.
     */
    private boolean itemClickable = true;//true:clickable
    /**
     * Null until user info succeeds; the reload listener uses that null to decide whether the info
     * or only the post list must be retried.
     */
    private ProfileAdapter adapter = null;
    private UserInfo userInfo;
    /**
     * originalFollowed is the server state when the info loaded and followed tracks later changes;
     * finishWithResult compares the two.
     */
    private boolean followed, originalFollowed;
    /**
     * Id of the post last opened from the list, so the praise state returned by its detail screen
     * can be applied to the right item.
     */
    private int clickedPostId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFlags();
        setContentView(R.layout.act_newprofile);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        userId = getIntent().getIntExtra("userId", 0);
        postId = getIntent().getIntExtra("postId", 0);
        // A missing or non-positive id only shows a toast; setup continues and info is still
        // requested for that id.
        if (userId <= 0) {
            ToastUtil.show(this.getApplicationContext(), getString(R.string.no_user));
        }

        isMine = AppModel.INSTANCE.userModel().isCurrentUser(userId);

        scrollTitle = (ScrollTitle) findViewById(R.id.scrollTitleView);
        topView = findViewById(R.id.act_profile_topView);
        scrollTitle.setShareVisibility(View.INVISIBLE);
        followButton = (TextView) findViewById(R.id.act_profile_tv_follow);
        msgButton = (TextView) findViewById(R.id.act_profile_tv_msg);
        initListView();

        headerHelper = new ProfileHeaderHelper(this);

        // Starts the chain; the post list is requested only after this info arrives in
        // onUserInfoCallBackSuc.
        AppModel.INSTANCE.userModel().requestUserInfo(userId);
    }

    private void initListView() {
        listContainer = (NectarListView) findViewById(R.id.view_listview);
        listView = listContainer.getListView();
        // Load-more and pull-to-refresh start disabled; onProfileListSuc enables load-more once it
        // knows further pages exist.
        listView.stopLoadMore();
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setOnScrollListener(scrollListener);

        listView.setDivider(null);
        listView.setXListViewListener(refreshListener);
        // Retry from the fail view: with no adapter yet the user info itself failed, so it is
        // requested again; otherwise only the current page of posts is refetched.
        listContainer.setReloadListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter == null) {
                    AppModel.INSTANCE.userModel().requestUserInfo(userId);
                } else {
                    requestProfileList();
                }
            }
        });
        // On each layout pass the header's title offset is compared with the cached bottomOffset
        // and pushed to the title bar only when it changed; updateTitleAlpha also reads that
        // cache.
        scrollTitle.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (bottomOffset != headerHelper.getTitleOffset()) {
                    bottomOffset = headerHelper.getTitleOffset();
                    scrollTitle.setBottomToTop(headerHelper.getTitleOffset());
                }
            }
        });
        listContainer.showLoadingView();

        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickable) {
                    // List positions include the header views added in loadData, so they are
                    // subtracted to index the adapter; with one header, position 3 is item 2.
                    int realPosition = position - listView.getHeaderViewsCount();
                    JewelryData data = adapter.getItem(realPosition);
                    if (data != null) {
                        // Remembered so onActivityResult knows which post the returned praise
                        // state belongs to.
                        clickedPostId = data.getId();
                        openPost(realPosition, data);
                    }
                }
            }
        });
    }

    /**
     * Builds a share payload for the profile itself, tagged "userInfo", and passes it to the share
     * dialog under the "share_intent_info" argument key.
     */
    public void showShareDialog(int postId, String title, String imgUrl) {
        ShareIntentData data = new ShareIntentData(postId, false, false, title, imgUrl, "userInfo");
        data.setSubTitle(getString(R.string.share_profile_designers));
        ShareDialogFragment shareDialogFragment = new ShareDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("share_intent_info", data);
        shareDialogFragment.setArguments(bundle);
        shareDialogFragment.show(getSupportFragmentManager(), shareDialogFragment.toString());
    }

    /**
     * Posts with no type are not opened; the adapter position is passed on to the detail screen.
     */
    private void openPost(int position, JewelryData data) {
        String type = data.getPostType();
        if (type != null) {
            Navigator.openPostDetail(this, data.getId(), type, position);
        }
    }

    private void requestProfileList() {
        AppModel.INSTANCE.userModel().getProfileList(userId, page);
    }

    @Override
    public void loadData() {
        // With a translucent status bar the spacer view is sized to the status bar height;
        // otherwise it is removed from layout.
        if (isTranslucent()) {
            topView.getLayoutParams().height = ScreenUtil.getStatusBarHeight(topView.getContext());
        } else {
            topView.setVisibility(View.GONE);
        }
        // The title starts fully transparent; the scroll listener raises its alpha as the header
        // moves up.
        scrollTitle.setAlpha(0);
        scrollTitle.init(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        }, "", shareListener);
        // The header is added here, before onUserInfoCallBackSuc sets the adapter, which older
        // Android list views require for header views.
        listView.addHeaderView(headerHelper.getHeaderView());
        followButton.setOnClickListener(this);
        msgButton.setOnClickListener(this);
    }

    private void finishWithResult() {
        // A result is set only when the follow state changed during this visit, carrying the new
        // state and the postId this screen was opened with.
        if (followed != originalFollowed) {
            Intent intent = new Intent();
            intent.putExtra("status", followed);
            intent.putExtra("postId", postId);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through finishWithResult so a changed follow state reaches the caller before
        // the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
        }
        return false;
    }

    @Override
    public void onUserInfoCallBackSuc(int uid, UserInfo info) {
        // Replies for another user, or with no info, are ignored.
        if (uid == userId && info != null) {
            userInfo = info;

            String name = info.getNickName();
            // A non-empty remark is appended in parentheses: nickname Ann with remark Boss gives
            // the title "Ann(Boss) ".
            if (info.getRemarkName() != null && !TextUtils.isEmpty(info.getRemarkName())) {
                name = name + "(" + info.getRemarkName() + ") ";
            }
            scrollTitle.setTitleText(name);

            // Official accounts get the own-posts adapter with no action callbacks and item clicks
            // off; other users get the posts adapter wired for share, praise, collect and star
            // actions.
            if (info.isOfficial()) {
                headerHelper.showOfficialStyle();
                itemClickable = false;
                adapter = new OwnPostsAdapter(this.getApplicationContext(), isMine);
            } else {
                ProfilePostsAdapter adp = new ProfilePostsAdapter(this.getApplicationContext(), isMine);
                setupAdapterCallbacks(adp);
                adapter = adp;
            }

            listView.setAdapter(adapter);

            headerHelper.bindData(info.getProfile());
            followButton.setText(info.isFollowed() ? getString(R.string.unfollows) : getString(R.string.follows));
            // Both flags start from the server state, so finishWithResult reports only a change
            // made on this screen.
            originalFollowed = info.isFollowed();
            followed = originalFollowed;

            // The first page is requested only now, because onProfileListSuc uses the adapter and
            // assumes it is set.
            requestProfileList();
            listContainer.clearExtView();
        }

    }

    private void setupAdapterCallbacks(ProfilePostsAdapter adp) {
        // Every action except share first checks login and opens the login screen instead when
        // logged out.
        adp.setItemActionListener(new ItemActionListener() {
            @Override
            public void onShare(JewelryData jewelryData) {
                ShareDialogFragment shareFragment = new ShareDialogFragment();
                ShareIntentData shareIntentInfo = new ShareIntentData();
                shareIntentInfo.setId(jewelryData.getId());
                shareIntentInfo.setTitle(jewelryData.getContent());
                shareIntentInfo.setImg(jewelryData.getImg());
                shareIntentInfo.setType(jewelryData.getPostType());
                Bundle bundle = new Bundle();
                bundle.putSerializable("share_intent_info", shareIntentInfo);
                shareFragment.setArguments(bundle);
                shareFragment.show(getSupportFragmentManager(), shareFragment.toString());
            }

            @Override
            public void onPraise(JewelryData jewelryData) {
                if (!LoginChecker.isLoggedIn()) {
                    Navigator.openLogin(NewsProfileActivity.this);
                } else {
                    // Toggles the praise: an already praised post is unpraised, otherwise praised;
                    // the adapter changes only when the matching success callback arrives.
                    if (ScreenUtil.isChecked(jewelryData.getUped())) {
                        AppModel.INSTANCE.plazaModel().delPraise(jewelryData.getId());
                    } else {
                        AppModel.INSTANCE.plazaModel().addPraise(jewelryData.getId());
                    }
                }
            }

            @Override
            public void onCollect(JewelryData jewelryData) {
                if (!LoginChecker.isLoggedIn()) {
                    Navigator.openLogin(NewsProfileActivity.this);
                } else {
                    // Same toggle for collecting, with the adapter updated later by the collect
                    // success callbacks.
                    if (ScreenUtil.isChecked(jewelryData.getCollected())) {
                        AppModel.INSTANCE.plazaModel().delCollect(jewelryData.getId());
                    } else {
                        AppModel.INSTANCE.plazaModel().addCollect(jewelryData.getId());
                    }
                }
            }

            @Override
            public void onStarClick(JewelryData jewelryData, final Star star) {
                if (!LoginChecker.isLoggedIn()) {
                    Navigator.openLogin(NewsProfileActivity.this);
                } else {
                    StarSelectDialogFragment dialogFragment = new StarSelectDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("star", star);
                    dialogFragment.setArguments(bundle);
                    // Once a star is chosen in the select dialog, a tip dialog is shown after it.
                    dialogFragment.setOnStarSelectedListener(new StarSelectDialogFragment.OnStarSelectedListener() {
                        @Override
                        public void onStarSelected() {
                            StarTipDialogFragment starTipDialogFragment = new StarTipDialogFragment();
                            starTipDialogFragment.show(NewsProfileActivity.this.getSupportFragmentManager(), starTipDialogFragment.toString());
                        }
                    });
                    dialogFragment.show(NewsProfileActivity.this.getSupportFragmentManager(), dialogFragment.toString());
                }
            }
        });
    }

    @Override
    public void onUserInfoCallBackFail(int uid, String msg) {
        // The user info failed, so the whole screen shows the fail view; its reload retries the
        // info because the adapter is still null.
        listContainer.showFailView();
    }

    /**
     * Last title offset taken from the header by the layout listener; 0 until the first layout
     * pass.
     */
    int bottomOffset = 0;// 顶部距离

    private XListView.IXListViewListener refreshListener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            // Restarts from page 1; onProfileListSuc clears the adapter whenever page is 1.
            page = 1;
            AppModel.INSTANCE.userModel().getProfileList(userId, page);
        }

        @Override
        public void onLoadMore() {
            // The page is raised before the request, and onProfileListFail lowers it again if it
            // fails, so a later load-more asks for the same page.
            page++;
            AppModel.INSTANCE.userModel().getProfileList(userId, page);
        }
    };

    private OnClickListener shareListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Sharing does nothing until user info has loaded; the profile is shared by user id,
            // nickname and avatar.
            if (userInfo != null) {
                showShareDialog(userInfo.getId(), userInfo.getNickName(), userInfo.getAvatar());
            }
        }
    };

    private OnScrollListener scrollListener = new OnXScrollListener() {
        @Override
        public void onXScrolling(View view) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Header scroll distance capped at 255, used directly as the alpha of the title and of
            // the status bar spacer's background.
            int alphaPix = getHeaderOffset();
            scrollTitle.setAlpha(alphaPix);
            if (topView != null && topView.getVisibility() == View.VISIBLE) {
                topView.getBackground().setAlpha(alphaPix);
            }
            updateTitleAlpha();
        }
    };

    private void updateTitleAlpha() {
        int statusBarHeight = 0; // statusbar height
        if (isTranslucent()) {
            statusBarHeight = ScreenUtil.getStatusBarHeight(this);
        }
        // Height the header can scroll before the title bar covers it: header height minus status
        // bar and title bar heights.
        float bottomHeightMax = headerHelper.getHeaderHeight() - statusBarHeight - scrollTitle.getHeight();
        // Threshold grion adds a third of the cached title offset; with header 600, status bar 60,
        // title 120 and offset 90, grion is 420 + 30 = 450.
        float grion = bottomHeightMax + (bottomOffset / 3f);
        int top = Math.abs(headerHelper.getHeaderView().getTop());
        boolean isTitle = false;
        // The title text counts as visible only once the header has scrolled up by at least grion.
        if (headerHelper.getHeaderView().getTop() <= 0) {
            if (Math.abs(headerHelper.getHeaderView().getTop()) >= grion) {// 有效区间
                isTitle = true;
            }
        }

        // Distance scrolled past the threshold, clamped to the range 0 to grion.
        float movePoints = top - grion;
        if (movePoints <= 0f) {
            movePoints = 0f;
        } else if (movePoints > grion) {
            movePoints = grion;
        }

        // 动画逻辑
        float animProgress = movePoints * 1f / grion;
        // With grion 450 and the header scrolled 600, movePoints is 150 and progress one third, so
        // alpha is 150 + (450 - 150) / 3 = 250.
        Float alpha = interpolate(animProgress, movePoints, grion);
        scrollTitle.setTitleVisibility(isTitle, alpha); // 是否显示Title

    }

    /**
     * 平滑运行
     *
     * @param progress 进度
     * @param start    开始数值
     * @param end      结束数值
     * @return floatvalue
     */
    public Float interpolate(float progress, Number start, Number end) {
        // Linear blend: progress 0 gives start and 1 gives end; progress 0.5 from 100 to 300 gives
        // 200.
        float startFloat = start.floatValue();
        return startFloat + progress * (end.floatValue() - startFloat);
    }

    /**
     * Returns how far the header has scrolled above the list top as 0 to 255; a missing header or
     * one at or below the top gives 0.
     */
    public int getHeaderOffset() {
        View childView = headerHelper.getHeaderView();
        int alphaProgress = 0;
        if (childView != null) {
            int top = childView.getTop();
            if (top > 0) {
                top = 0;
            }
            alphaProgress = Math.abs(top);
            if (alphaProgress > 255) {
                alphaProgress = 255; // 255不透明
            }
        }
        return alphaProgress;
    }


    @Override
    public void onProfileListSuc(List<JewelryData> listdata, int currentPage, int totalPage, int uid) {
        // The refresh state and overlay views are cleared before the uid check, so even a reply
        // for another user ends them.
        listContainer.refreshFinish();
        listContainer.clearExtView();
        if (userId == uid) {
            // On the first page old items are dropped, and the share button and, for other users,
            // the bottom bar are shown.
            if (page == 1) {
                if (adapter.getCount() > 0) {
                    adapter.clearData();
                }
                if (scrollTitle.getShareVisibility() != View.VISIBLE) {
                    scrollTitle.setShareVisibility(View.VISIBLE);
                }
                if (!isMine) {
                    findViewById(R.id.act_profile_bottom_layout).setVisibility(View.VISIBLE);
                }
            }
            adapter.addData(listdata);

            // No items at all marks the header empty and stops loading more; reaching totalPage
            // shows no-more; otherwise load-more is enabled, so page 2 of 2 disables it.
            if (adapter.getCount() == 0) {
                headerHelper.setEmpty(true);
                listContainer.stopLoadMore();
                listView.setPullLoadEnable(false);
            } else if (page == totalPage) {
                listContainer.setNoMore();
                listView.setPullLoadEnable(false);
            } else {
                listView.setPullLoadEnable(true);
            }
        }
    }

    @Override
    public void onProfileListFail(int uid, String msg) {
        // With no items shown the failure replaces the list with the fail view; otherwise only
        // load-more stops and a raised page is lowered, so a failed page 3 sets page back to 2.
        if (adapter != null && adapter.getCount() < 1) {
            listContainer.refreshFinish();
            listContainer.showFailView();
        } else {
            listContainer.stopLoadMore();
            if (page > 1) {
                page--;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons need a logged-in user; a tap while logged out opens the login screen.
        if (id == R.id.act_profile_tv_follow || id == R.id.act_profile_tv_msg) {
            if (!LoginChecker.isLoggedIn()) {
                Navigator.openLogin(this);
            } else {
                if (id == R.id.act_profile_tv_follow) {
                    toggleFollow();
                } else if (id == R.id.act_profile_tv_msg) {
                    // The chat opens with the name the user model returns for this id.
                    String receiverName = AppModel.INSTANCE.userModel().getUserName(userId);
                    Navigator.openChat(this, userId, receiverName);
                }
            }
        }
    }

    private void toggleFollow() {
        // Unfollowing asks for confirmation first, following is sent at once; the button text
        // changes only in the success callbacks.
        if (userInfo.isFollowed()) {
            DialogUtil.INSTANCE.showCustomDialog(this, getString(R.string.sure_no_follow_ta), true, new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    DialogUtil.INSTANCE.dismissDialog();
                    AppModel.INSTANCE.userModel().delFollow(userId);
                }
            });
        } else {
            AppModel.INSTANCE.userModel().follow(userId);
        }
    }

    @Override
    public void followSuc(int uid) {
        if (uid == userId) {
            updateFollowState(true);
        }
    }

    @Override
    public void followFail(int uid, String msg) {
    }

    @Override
    public void delFollowSuc(int uid) {
        if (uid == userId) {
            updateFollowState(false);
        }
    }

    @Override
    public void delFollowFail(int uid, String msg) {
    }

    /**
     * Keeps followed, userInfo and the button text in step; followed is what finishWithResult
     * compares on exit.
     */
    public void updateFollowState(boolean status) {
        followed = status;
        userInfo.setFollowed(status);
        followButton.setText(userInfo.isFollowed() ? getString(R.string.unfollows) : getString(R.string.follows));
    }


    /**
     * Praise and collect results update the matching adapter item by post id; their failure
     * callbacks leave the list unchanged.
     */
    @Override
    public void onDelPraiseSuc(int postId) {
        if (adapter != null) {
            adapter.removePraise(postId);
        }
    }

    @Override
    public void onDelPraiseFail(int statusCode, int postId, String msg) {
    }

    @Override
    public void onAddPraiseSuc(int postId) {
        if (adapter != null) {
            adapter.addPraise(postId);
        }
    }

    @Override
    public void onAddPraiseFail(int statusCode, int postId, String msg) {
    }

    @Override
    public void onDelCollectSuc(int postId) {
        if (adapter != null) {
            adapter.removeCollect(postId);
        }
    }

    @Override
    public void onDelCollectFail(int statusCode, int postId, String msg) {
    }

    @Override
    public void onAddCollectSuc(int postId) {
        if (adapter != null) {
            adapter.addCollect(postId);
        }
    }

    @Override
    public void onAddCollectFail(int statusCode, int postId, String msg) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies the praise state from the "uped" extra to the post last opened; skipped for
        // official accounts, whose items cannot be opened.
        if (resultCode == RESULT_OK && data != null && itemClickable && adapter != null) {
            boolean uped = data.getBooleanExtra("uped", false);
            if (uped) {
                adapter.addPraise(clickedPostId);
            } else {
                adapter.removePraise(clickedPostId);
            }
        }
    }
}

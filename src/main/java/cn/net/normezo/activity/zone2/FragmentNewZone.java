package cn.net.normezo.activity.zone2;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.album.entity.ScanImgInfo;
import cn.net.normezo.activity.otheruser.entity.UserInfo;
import cn.net.normezo.activity.zone2.widget.ZoneBannerView;
import cn.net.normezo.base.BaseFragment;
import cn.net.normezo.dialog.AfterCallDialog;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.model.UploadModel;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.notificationframe.callback.AppConstantCallBack;
import cn.net.normezo.notificationframe.callback.casket.UploadImageCallBack;
import cn.net.normezo.notificationframe.callback.mall.ShoppingCartCountCallBack;
import cn.net.normezo.notificationframe.callback.user.UnreadMsgCallBack;
import cn.net.normezo.notificationframe.callback.user.UpdateImgCallBack;
import cn.net.normezo.notificationframe.callback.user.UserInfoCallBack;
import cn.net.normezo.ui.VisualScrollView;
import cn.net.normezo.ui.view.UserSettingTabView;
import cn.net.normezo.util.ScreenUtil;
import cn.net.normezo.util.ToastUtil;
import cn.net.normezo.util.login.LoginChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile screen: header with avatar and counters, order shortcuts, message badge and mall panel.
 * It receives user, upload, avatar, cart, unread and app-constant results through the implemented
 * callback interfaces.
 */
public class FragmentNewZone extends BaseFragment implements AppConstantCallBack, UploadImageCallBack, ShoppingCartCountCallBack, UnreadMsgCallBack, UpdateImgCallBack, UserInfoCallBack {
    private OrderModeReceiver orderModeReceiver;
    private View rootView;
    /**
     * Declared but not read anywhere in this class.
     */
    public final long refreshInterval = 1000l;
    /**
     * Passed with secondMode to the image picker as the two mode arguments.
     */
    private final int firstMode = 1;
    private final int secondMode = 2;

    private View topTitleView;
    private String headImageUrl;
    private ImageView userImg;
    private FrameLayout bottomContainer;
    private ImageView moreImage;
    private LinearLayout mallInfoLayout;
    private TextView userNameText;
    private View userInfoView;
    private Button loginOrSignButton;
    private View allOrderView;
    private View waitingPayView;
    private View waitingReceiveView;
    private TextView allOrderCount;
    private TextView waitingPayCount;
    private TextView waitingReceiveCount;
    private ZoneBannerView bottomMallPanel;
    private int avatarSize;

    private String phoneNumber;

    private VisualScrollView scrollView;
    private LinearLayout titleTabLayout;
    private ImageView levelImage;
    private UserSettingTabView postsView;
    private UserSettingTabView fansView;
    private UserSettingTabView followView;
    private UserSettingTabView collectView;

    private RelativeLayout msgListLayout;
    private ImageView msgListIcon;
    private TextView msgCountText;

    private String pendingImagePath;
    /**
     * Status bar height in pixels. Header height and top margins add it so content starts below
     * the status bar.
     */
    private int topInset = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Read before setupHeader, which adds it to the header height and margins.
        topInset = ScreenUtil.getStatusBarHeight(getActivity());
        rootView = inflater.inflate(R.layout.fragment_new_zone2, container, false);
        setupHeader();
        // Registered here and unregistered in onDestroy, so the receiver lives from view creation
        // to fragment destruction.
        registerOrderReceiver();
        // 120dp in pixels, used as both width and height when loading the new avatar; at density
        // 3.0 it is 360px.
        avatarSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
        AppModel.INSTANCE.userModel().initZone();
        return rootView;
    }

    /** Asks for the unread letters' count; onUnreadMsgSuc shows it on the message badge. */
    private void refreshUnreadCount() {
        AppModel.INSTANCE.messageModel().requestUnreadCount();
    }

    private void registerOrderReceiver() {
        orderModeReceiver = new OrderModeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("nectar.myOrderMode");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(orderModeReceiver, intentFilter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logged-out users get no request; updateLoginState shows the login button instead.
        if (LoginChecker.isLoggedIn()) {
            loadUserData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Login state can change on other screens, so the header is switched back on every resume.
        updateLoginState();
        refreshPageState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(orderModeReceiver);
    }

    private void loadUserData() {
        AppModel.INSTANCE.userModel().loadUserInfo();
    }

    @Override
    public void refresh() {
        super.refresh();
        refreshPageState();
    }

    /**
     * A broadcast sets the need-refresh flag; in that case the full user info is refetched by id.
     * Otherwise a plain reload is done only when resumed.
     */
    private void refreshPageState() {
        if (!LoginChecker.isLoggedIn()) {
            return;
        }
        if (AppModel.INSTANCE.userModel().isNeedRefresh()) {
            int userId = AppModel.INSTANCE.userModel().getLoginUser().getUserId();
            AppModel.INSTANCE.userModel().refreshUserInfo(userId);
        } else {
            if (isResumed()) {
                loadUserData();
            }
        }
        // refresh() can run while the fragment is not resumed; view updates and the cart request
        // are limited to the resumed state.
        if (isResumed()) {
            refreshUnreadCount();
            AppModel.INSTANCE.mallModel().requestCartCount(false);
        }
    }

    private void setupHeader() {
        bindViews();
        scrollView = (VisualScrollView) rootView.findViewById(R.id.sv_zone);
        scrollView.setOnMoveHeaderViewListener(scrollListener);
        final RelativeLayout headerLayout = (RelativeLayout) rootView.findViewById(R.id.user_Info_headerView);
        final ImageView headerBgImage = (ImageView) rootView.findViewById(R.id.user_Info_headerView_bj);
        // The header and its background share the same height: 255dp plus the status bar, which
        // setViewSize applies only because it is non-zero.
        setViewSize(headerLayout, ScreenUtil.dpToPx(getActivity(), 255.0F) + topInset, 0);
        setViewSize(headerBgImage, ScreenUtil.dpToPx(getActivity(), 255.0F) + topInset, 0);
        // setRelativeMargins changes nothing when top is 0, so with no status bar inset this call
        // leaves the margins as they are.
        setRelativeMargins(topTitleView, topInset, 0, 0, 0);
        setLinearMargins(userImg, ScreenUtil.dpToPx(getActivity(), 28.0F) + topInset, 0, ScreenUtil.dpToPx(getActivity(), 10.0F), 0);
        // The parallax views need their measured size, so they are handed over after the first
        // layout pass. The listener then removes itself, so this runs only once.
        headerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                scrollView.setParallaxImageView(headerLayout, userImg, headerBgImage);
                // Before API 16 only the older, deprecated remove method exists; hence the NewApi
                // suppression.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    headerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    headerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    private void bindViews() {
        topTitleView = rootView.findViewById(R.id.rl_top_title);
        userImg = (ImageView) rootView.findViewById(R.id.iv_user_img);
        bottomContainer = (FrameLayout) rootView.findViewById(R.id.fl_bottom_container);
        moreImage = (ImageView) rootView.findViewById(R.id.iv_more);
        mallInfoLayout = (LinearLayout) rootView.findViewById(R.id.ll_bottom_mall_info);
        userNameText = (TextView) rootView.findViewById(R.id.tv_user_name);
        userInfoView = rootView.findViewById(R.id.rl_user_info_);
        loginOrSignButton = (Button) rootView.findViewById(R.id.btn_login_or_sign);
        allOrderView = rootView.findViewById(R.id.view_all_order);
        waitingPayView = rootView.findViewById(R.id.view_waiting_pay);
        waitingReceiveView = rootView.findViewById(R.id.view_waiting_receive);
        // The mall panel is built in code and added to the container rather than inflated from the
        // layout.
        bottomMallPanel = new ZoneBannerView(getActivity());
        bottomContainer.addView(bottomMallPanel.getView());

        ImageView imgIcon_allOrder = findIconView(allOrderView);
        TextView name_allOrder = findNameView(allOrderView);
        imgIcon_allOrder.setImageResource(R.drawable.zone_all_order);
        name_allOrder.setText(getString(R.string.zone_all_order));
        allOrderCount = findCountView(allOrderView);

        ImageView imgIcon_waitingPay = findIconView(waitingPayView);
        TextView name_waitingPay = findNameView(waitingPayView);
        imgIcon_waitingPay.setImageResource(R.drawable.zone_all_waiting_pay);
        name_waitingPay.setText(getString(R.string.zone_all_waiting_pay));
        waitingPayCount = findCountView(waitingPayView);

        ImageView imgIcon_waitingReceive = findIconView(waitingReceiveView);
        TextView nameText_waitingReceive = findNameView(waitingReceiveView);
        imgIcon_waitingReceive.setImageResource(R.drawable.zone_all_waiting_receive);
        nameText_waitingReceive.setText(getString(R.string.zone_all_waiting_receive));
        waitingReceiveCount = findCountView(waitingReceiveView);
        // Badges stay hidden until bindUserInfo finds a count above zero.
        allOrderCount.setVisibility(View.GONE);
        waitingPayCount.setVisibility(View.GONE);
        waitingReceiveCount.setVisibility(View.GONE);
        moreImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens until onAppConstantSuc has supplied a non-empty phone number.
                if (!TextUtils.isEmpty(phoneNumber)) {
                    CallDialogFragment callDialogFragment = new CallDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("phoneNumber", phoneNumber);
                    callDialogFragment.setArguments(bundle);
                    callDialogFragment.setOnCallListener(new CallDialogFragment.OnCallListener() {
                        @Override
                        public void onCall(String phone) {
                            AfterCallDialog dialog = new AfterCallDialog();
                            // The after-call dialog uses the child manager while the call dialog
                            // uses the fragment manager.
                            dialog.show(getChildFragmentManager(), dialog.toString());
                        }
                    });
                    callDialogFragment.show(getFragmentManager(), callDialogFragment.toString());
                }
            }
        });

        titleTabLayout = (LinearLayout) rootView.findViewById(R.id.header_profile_user_title_tab_layout);
        levelImage = (ImageView) rootView.findViewById(R.id.iv_level);

        postsView = (UserSettingTabView) rootView.findViewById(R.id.user_info_posts_view);
        fansView = (UserSettingTabView) rootView.findViewById(R.id.user_info_fans_view);
        followView = (UserSettingTabView) rootView.findViewById(R.id.user_info_follow_view);
        collectView = (UserSettingTabView) rootView.findViewById(R.id.user_info_collect_view);

        msgListLayout = (RelativeLayout) rootView.findViewById(R.id.setting_layout_to_msg_list);
        msgListIcon = (ImageView) rootView.findViewById(R.id.setting_iv_to_msg_list);
        msgCountText = (TextView) rootView.findViewById(R.id.setting_tv_show_msg_count);


        // Needs every view above to be bound, because the logged-out branch writes to the
        // counters, badges and mall panel.
        updateLoginState();

        loginOrSignButton.setOnClickListener(clickListener);
        allOrderView.setOnClickListener(clickListener);
        waitingPayView.setOnClickListener(clickListener);
        waitingReceiveView.setOnClickListener(clickListener);
        userImg.setOnClickListener(clickListener);
        levelImage.setOnClickListener(clickListener);

        postsView.setOnClickListener(clickListener);
        fansView.setOnClickListener(clickListener);
        followView.setOnClickListener(clickListener);
        collectView.setOnClickListener(clickListener);

        msgListLayout.setOnClickListener(clickListener);
        msgListIcon.setOnClickListener(clickListener);
        msgCountText.setOnClickListener(clickListener);
    }

    private void updateLoginState() {
        if (LoginChecker.isLoggedIn()) {
            loginOrSignButton.setText(getString(R.string.sign_in_));
            //已登录,隐藏按钮
            loginOrSignButton.setVisibility(View.GONE);
            userInfoView.setVisibility(View.VISIBLE);
        } else {
            loginOrSignButton.setVisibility(View.VISIBLE);
            loginOrSignButton.setText(getString(R.string.login_in));
            userInfoView.setVisibility(View.GONE);
            // Counters are blanked on logout so no earlier user's numbers remain on screen.
            postsView.setCount("");
            fansView.setCount("");
            followView.setCount("");
            collectView.setCount("");
            userImg.setImageResource(R.drawable.ic_default_userimg);
            allOrderCount.setVisibility(View.GONE);
            waitingPayCount.setVisibility(View.GONE);
            waitingReceiveCount.setVisibility(View.GONE);
            bottomMallPanel.clear();
        }
    }

    private VisualScrollView.HeaderMoveListener scrollListener = new VisualScrollView.HeaderMoveListener() {
        @Override
        public void onHeaderScroll(int parallaxValue, int currentY, float scale) {
            // Moves the title bar up by the scroll offset. At offset 0 the margin helper makes no
            // change.
            setRelativeMargins(topTitleView, -currentY, 0, 0, 0);
            scrollView.setScale(loginOrSignButton, scale);
            scrollView.setScale(userNameText, scale);
        }

        @Override
        public void onHeightChanged(int baseHeight, float scale) {
            // Puts the title bar and avatar margins back to their layout-time values when the
            // header height resets.
            setRelativeMargins(topTitleView, topInset, 0, 0, 0);
            setLinearMargins(userImg, ScreenUtil.dpToPx(getActivity(), 28.0F) + topInset, 0, ScreenUtil.dpToPx(getActivity(), 10.0F), 0);
            scrollView.setScale(loginOrSignButton, scale);
            scrollView.setScale(userNameText, scale);
        }
    };

    public ImageView findIconView(View v) {
        return (ImageView) v.findViewById(R.id.iv_icon);
    }

    public TextView findNameView(View v) {
        return (TextView) v.findViewById(R.id.tv_name__);
    }

    public TextView findCountView(View v) {
        return (TextView) v.findViewById(R.id.tv_num__);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            //以下是不用登陆就可以操作的
            if (viewId == R.id.btn_login_or_sign) {
                if (LoginChecker.isLoggedIn()) {
                    Navigator.openSignIn(getActivity());
                } else {
                    Navigator.openLogin(getActivity());
                }
                return;
            }

            // Every other target needs a logged-in user.
            if (!LoginChecker.isLoggedIn()) {//没有登陆，跳转到登陆
                Navigator.openLogin(getActivity());
                return;
            }

            if (viewId == R.id.view_all_order) {//全部订单
                // The order list index matches the status passed to getOrderCount in bindUserInfo:
                // 0 is all orders, 1 is waiting pay, 2 is waiting receive.
                Navigator.openOrderList(getActivity(), 0);
            } else if (viewId == R.id.view_waiting_pay) {
                Navigator.openOrderList(getActivity(), 1);
            } else if (viewId == R.id.view_waiting_receive) {
                Navigator.openOrderList(getActivity(), 2);
            } else if (viewId == R.id.iv_user_img) {
                Navigator.openImagePicker(FragmentNewZone.this, firstMode, secondMode, 1);
            } else if (viewId == R.id.tv_user_name) {
                // The user name view has no click listener set in bindViews, so this branch does
                // not run from this screen.
                Navigator.openUserPage(getActivity(), -1);
            } else if (viewId == R.id.iv_level) {
                Navigator.openLevel(getActivity());
            } else if (viewId == R.id.user_info_posts_view) {
                Navigator.openMyPosts(getActivity(), LoginChecker.getUserId());
            } else if (viewId == R.id.user_info_fans_view) {
                Navigator.openMyFans(getActivity(), LoginChecker.getUserId());
            } else if (viewId == R.id.user_info_follow_view) {
                Navigator.openFollowOrCollect(getActivity(), LoginChecker.getUserId(), true);
            } else if (viewId == R.id.user_info_collect_view) {
                Navigator.openFollowOrCollect(getActivity(), LoginChecker.getUserId(), false);
            } else if (viewId == R.id.setting_layout_to_msg_list || viewId == R.id.setting_iv_to_msg_list || viewId == R.id.setting_tv_show_msg_count) {
                Navigator.openMessages(getActivity());
            }
        }
    };

    @Override
    public void onUserInfoCallBackSuc(int userId, UserInfo userInfo) {
        // Results for other user ids are ignored. The need-refresh flag clears only when the
        // logged-in user's data arrives.
        if (userId == LoginChecker.getUserId()) {
            bindUserInfo(userInfo);
            AppModel.INSTANCE.userModel().setNeedRefresh(false);
        }
    }

    private void bindUserInfo(UserInfo userInfo) {
        // Runs first so the login views match the current state before user data is written.
        updateLoginState();
        userNameText.setText(userInfo.getUserName());
        ImageLoaderUtil.displayUserAvatar(userInfo.getUserImg(), userImg);
        bindTabs(userInfo);

        bottomMallPanel.setUserInfo(userInfo);

        // A badge is shown only for a positive count; zero or a negative count hides it.
        int allOrderCount_ = userInfo.getOrderCount(0);
        if (allOrderCount_ > 0) {
            allOrderCount.setVisibility(View.VISIBLE);
            setBadgeCount(allOrderCount, allOrderCount_);
        } else {
            allOrderCount.setVisibility(View.GONE);
        }
        int waitingPayCount_ = userInfo.getOrderCount(1);
        if (waitingPayCount_ > 0) {
            waitingPayCount.setVisibility(View.VISIBLE);
            setBadgeCount(waitingPayCount, waitingPayCount_);
        } else {
            waitingPayCount.setVisibility(View.GONE);
        }
        int waitingReceiveCount_ = userInfo.getOrderCount(2);
        if (waitingReceiveCount_ > 0) {
            waitingReceiveCount.setVisibility(View.VISIBLE);
            setBadgeCount(waitingReceiveCount, waitingReceiveCount_);
        } else {
            waitingReceiveCount.setVisibility(View.GONE);
        }

        postsView.setCount(""+userInfo.getPostCount());
        fansView.setCount(""+userInfo.getFansCount());
        followView.setCount(""+userInfo.getFollowCount());
        collectView.setCount(""+userInfo.getCollectCount());
    }

    private void bindTabs(UserInfo user) {
        boolean hasTabs = user.hasTitles();
        // Old title images are removed so each bind starts from an empty row.
        if (titleTabLayout.getChildCount() > 0) {
            titleTabLayout.removeAllViews();
        }
        // Title images and the level icon are exclusive: the level icon shows only when the user
        // has no titles.
        if (hasTabs) {
            List<String> list = user.getTitleImages();
            if (list != null && list.size() > 0) {
                for (String s : list) {
                    ImageView iv = new ImageView(getActivity());
                    ImageLoaderUtil.loadImageWithMode(iv, s, ImageLoaderUtil.LoadMode.DEFAULT);
                    titleTabLayout.addView(iv);
                }
            }
            if (levelImage.getVisibility() == View.VISIBLE) {
                levelImage.setVisibility(View.GONE);
            }
        } else {
            levelImage.setVisibility(View.VISIBLE);
            levelImage.setImageDrawable(ScreenUtil.getLevelDrawable(getActivity(), user.getLevel()));
        }
    }

    /**
     * Counts 1 to 99 are shown as numbers at 10sp; 100 or more show the overflow string at 8sp; 0
     * or less leaves the badge invisible, taking up space.
     */
    public void setBadgeCount(TextView badgeCount, int count) {
        badgeCount.setVisibility(View.VISIBLE);
        if (count <= 0) {
            badgeCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            badgeCount.setVisibility(View.INVISIBLE);
        } else if (count < 100) {
            badgeCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            badgeCount.setText(String.valueOf(count));
        } else {
            badgeCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            badgeCount.setText(getString(R.string.msg_count_over));
        }
    }

    @Override
    public void onUserInfoCallBackFail(int status, String msg) {}

    @Override
    public void onUploadImgFinish(String filePath, String fileUrl, int type) {
        // The URL of the uploaded file, not the local path, is sent as the new avatar.
        uploadAvatar(fileUrl);
    }

    @Override
    public void onUploadImgFail(String filePath, int type) {
        // Only a failure for the image picked here shows a toast; other uploads fail silently on
        // this screen.
        if (TextUtils.equals(filePath, pendingImagePath)) {
            ToastUtil.show(getActivity().getApplication(), getString(R.string.update_head_fail));
        }
    }

    @Override
    public void onUploadImgProgress(String filePath, int type, int progress) {}

    @Override
    public void onUpdateImgSuc(String img) {
        headImageUrl = img;
        // Loaded at avatarSize on both sides, e.g. 360x360px at density 3.0.
        ImageLoaderUtil.displayResized(userImg, headImageUrl, avatarSize, avatarSize, ImageLoaderUtil.LoadMode.PORTRAIT);
    }

    @Override
    public void onUpdateImgFail(String img) {
        // The toast shows only when the failed image is the one last stored by onUpdateImgSuc.
        if (TextUtils.equals(img, headImageUrl)) {
            ToastUtil.show(getActivity().getApplication(), getString(R.string.update_head_fail));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 0 means nothing was returned.
        if (resultCode == 0) {
            return;
        } else {
            // Codes 501 and 502 come from the picker. The first image's path is kept so
            // onUploadImgFail can match it, then it goes to cropping.
            if (resultCode == 502 || resultCode == 501) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    if (bundle.getSerializable("list") != null) {
                        ArrayList<ScanImgInfo> list = (ArrayList<ScanImgInfo>) bundle.getSerializable("list");
                        if (list.size() > 0) {
                            String path = list.get(0).getImgPath();
                            pendingImagePath = path;
                            Navigator.openImageCrop(FragmentNewZone.this, path);
                        }
                    }
                }
            }
            // Code 208 comes back from cropping. The first selected image is uploaded as a
            // user-type image.
            if (208 == resultCode) {
                ArrayList<String> selectList = data.getStringArrayListExtra("selectedImages");
                String imgPath = selectList.get(0);
                AppModel.INSTANCE.uploadModel().uploadImage(imgPath, 0, UploadModel.OssTypes.USER);
            }
        }
    }

    /**
     * 更新我的消息未读消息数量
     */
    private void updateMsgBadge(int unreadCount) {
        if (unreadCount > 0) {
            msgCountText.setVisibility(View.VISIBLE);
            // Counts above 99 show the overflow string, e.g. 150 shows the overflow string and 42
            // shows "42".
            String showCount = unreadCount > 99 ? getString(R.string.msg_count_over) : "" + unreadCount;
            msgCountText.setText(showCount);
            // The count text and the plain icon take turns: only one is visible at a time.
            msgListIcon.setVisibility(View.GONE);
        } else {
            msgCountText.setVisibility(View.GONE);
            msgListIcon.setVisibility(View.VISIBLE);
        }
    }

    private void uploadAvatar(String filePath) {
        AppModel.INSTANCE.userModel().updateUserImage(filePath);
    }

    @Override
    public void onUnreadMsgSuc(int count) {
        updateMsgBadge(count);
    }

    @Override
    public void onUnreadMsgFail(int status, String msg) {}

    @Override
    public void onCartCountSuc(int count, double price) {}

    @Override
    public void onCartCountFail(int status, String msg) {}

    @Override
    public void onAppConstantSuc(String phoneNumber_) {
        phoneNumber = phoneNumber_;
    }

    @Override
    public void onAppConstantFail(int status, String msg) {}

    /**
     * Any "nectar.myOrderMode" broadcast only marks user data as stale; the actual refresh happens
     * on the next refreshPageState.
     */
    public static class OrderModeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            AppModel.INSTANCE.userModel().setNeedRefresh(true);
        }
    }

    /**
     * Every margin, including left, bottom and right, is written only when top is non-zero. A zero
     * top leaves all four margins unchanged. The view must have RelativeLayout params.
     */
    private void setRelativeMargins(View v, int top, int left, int bottom, int right) {
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
        if (top != 0) {
            relativeParams.topMargin = top;
        }
        if (top != 0) {
            relativeParams.leftMargin = left;
        }
        if (top != 0) {
            relativeParams.bottomMargin = bottom;
        }
        if (top != 0) {
            relativeParams.rightMargin = right;
        }
        v.requestLayout();
    }

    /**
     * Same rule as setRelativeMargins, for views inside a LinearLayout.
     */
    private void setLinearMargins(View v, int top, int left, int bottom, int right) {
        LinearLayout.LayoutParams relativeParams = (LinearLayout.LayoutParams) v.getLayoutParams();
        if (top != 0) {
            relativeParams.topMargin = top;
        }
        if (top != 0) {
            relativeParams.leftMargin = left;
        }
        if (top != 0) {
            relativeParams.bottomMargin = bottom;
        }
        if (top != 0) {
            relativeParams.rightMargin = right;
        }
        v.requestLayout();
    }

    /**
     * A zero argument keeps that dimension as it is, so 0 cannot be used to set a size of zero.
     */
    public static void setViewSize(View view, int height, int width) {
        ViewGroup.LayoutParams relativeParams = view.getLayoutParams();
        if (height != 0) {
            relativeParams.height = height;
        }
        if (width != 0) {
            relativeParams.width = width;
        }
        view.requestLayout();
    }
}

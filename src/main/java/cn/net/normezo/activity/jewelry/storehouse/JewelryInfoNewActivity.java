/*
 * Shows the detail page for one jewelry item whose id arrives in the intent extra "jewellery_id".
 * onCreate builds the fading title bar, the bottom purchase bar and three child fragments for
 * media, attributes and related posts, each given the same id. onStart asks the jewelry
 * store-house model for the item's data every time the screen becomes visible. The loaded
 * JewelryInfo arrives in onGetJewelryInfoSuc, is kept in jewelryInfo and is passed to the bottom
 * bar; the share and platform actions read that field and do nothing until it is set. Wish-note
 * requests go through the mall model and report back through onAddWishSuc or onAddWishFail.
 */
package cn.net.normezo.activity.jewelry.storehouse;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.net.normezo.R;
import cn.net.normezo.activity.common.entity.ShareIntentData;
import cn.net.normezo.activity.mall2.detail.ObservableScrollView;
import cn.net.normezo.activity.mall2.detail.ScrollViewListener;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.eng.JewelryInfo;
import cn.net.normezo.eng.ThirdPartProduct;
import cn.net.normezo.share.ShareDialogFragment;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.jewelrystorehouse.GetJewelryInfoCallBack;
import cn.net.normezo.notificationframe.callback.mall.AddWishForCommodityCallBack;
import cn.net.normezo.ui.AccessoriesBottomPurchasesView;
import cn.net.normezo.ui.view.ScrollTitle;
import cn.net.normezo.util.ToastUtil;
import cn.net.normezo.util.ScreenUtil;
import cn.net.normezo.util.login.LoginChecker;

import java.util.List;

public class JewelryInfoNewActivity extends BaseActivity implements ScrollViewListener, GetJewelryInfoCallBack, AddWishForCommodityCallBack {

    private ScrollTitle scrollTitle;
    private AccessoriesBottomPurchasesView bottomPurchasesView;//底部 给每个的布局

    private JewelryImgVideoFragment imgVideoFragment;
    private RelevantPostsFragment relevantPostsFragment;
    private JewelryAttributesFragment attributesFragment;

    private int jewelryId;//当前首饰的id
    /**
     * Null until the first matching load succeeds; share() and the platform button check it before
     * use.
     */
    private JewelryInfo jewelryInfo;//当前首饰的详细数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jewelry_info_new);
        // Falls back to -1 when the launching intent has no "jewellery_id" extra, and that -1 is
        // then passed on to the fragments and the load request.
        jewelryId = getIntent().getIntExtra("jewellery_id", -1);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not just the first, so coming back from another screen reloads the
        // item.
        loadJewelryInfo();
    }

    private void initViews() {
        initScrollTitle();
        initBottomView();
        initContent();
    }


    private void initScrollTitle() {
        scrollTitle = (ScrollTitle) findViewById(R.id.scrollTitleView);
        scrollTitle.init(this, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        scrollTitle.setInitDrawable(R.drawable.ic_backup_circle_gray_bg, R.drawable.ic_share_circle_gray_bg);
        // The title bar starts fully transparent; onScrollChanged raises its alpha as the page
        // scrolls.
        scrollTitle.setAlpha(0);
    }

    private void share() {
        // Before the info has loaded, tapping share does nothing.
        if (jewelryInfo != null) {
            String imgUrl = "";
            List<String> imgs = jewelryInfo.getImgList();
            // The first image becomes the share picture; with no images an empty string is sent.
            if (imgs != null && imgs.size() > 0) {
                imgUrl = imgs.get(0);
            }
            ShareIntentData data = new ShareIntentData(jewelryId, false, false,
                    jewelryInfo.getTitle(), imgUrl, "jewelry3");
            data.setSubTitle("");
            data.setShowDelete(false);

            ShareDialogFragment fragment = new ShareDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("share_intent_info", data);
            fragment.setArguments(bundle);
            fragment.show(getSupportFragmentManager(), fragment.toString());
        }
    }

    //底部购买
    private void initBottomView() {
        this.bottomPurchasesView = (AccessoriesBottomPurchasesView) findViewById(R.id.accessoriesBottomView);
    }

    private void initContent() {
        //底部View
        bottomPurchasesView.setOnShareClickListener(new AccessoriesBottomPurchasesView.OnShareClickListener() {
            @Override
            public void onShare() {
                share();
            }
        });
        bottomPurchasesView.setOnWishNoteClickListener(new AccessoriesBottomPurchasesView.OnWishNoteClickListener() {
            @Override
            public void onWishNoteClick() {
                // Logged-out users are sent to login instead; the result of a wish request comes
                // back through onAddWishSuc or onAddWishFail.
                if (!LoginChecker.isLogin()) {
                    Navigator.startLoginActivity(JewelryInfoNewActivity.this);
                } else {
                    AppModel.INSTANCE.mallModel().addWishForCommodity(jewelryId);
                }
            }
        });
        bottomPurchasesView.setOnPlatformClickListener(new AccessoriesBottomPurchasesView.OnPlatformClickListener() {
            @Override
            public void onPlatformClick(String platformName, String url) {
                if(jewelryInfo!=null) {
                    String imgUrl = "";
                    List<String> imgs = jewelryInfo.getImgList();
                    if (imgs != null && imgs.size() > 0) {
                        imgUrl = imgs.get(0);
                    }

                    ShareIntentData data = new ShareIntentData(jewelryInfo.getJewelryId(), false, false,
                            jewelryInfo.getTitle(), imgUrl, "jewelry3");
                    data.setSubTitle("");
                    data.setShowDelete(false);

                    // The statistics record and the web page both use the platform record of the
                    // loaded info; if that record is null, the tap has no effect.
                    ThirdPartProduct info = jewelryInfo.getPlatformInfo();
                    if(info!=null){
                        AppModel.INSTANCE.statisticsModel().statPlatformClick(jewelryId, info.getPlatformName(), info.getLink());
                        Navigator.startMallWebViewActivity(JewelryInfoNewActivity.this,info.getLink(),data);
                    }
                }
            }
        });
        bottomPurchasesView.setOnNormezoCommodityClickListener(new AccessoriesBottomPurchasesView.OnNormezoCommodityClickListener() {
            @Override
            public void onCommodityClick(int commodityId) {
                Navigator.startCommodityDetailActivity(JewelryInfoNewActivity.this,commodityId);
            }
        });


        //图，视频
        Bundle bundleImg = new Bundle();
        bundleImg.putInt("jewellery_id", jewelryId);
        imgVideoFragment = new JewelryImgVideoFragment();
        imgVideoFragment.setArguments(bundleImg);
        addFragment(imgVideoFragment, R.id.layoutImgAndVideo);
        FrameLayout layout = (FrameLayout) findViewById(R.id.layoutImgAndVideo);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)layout.getLayoutParams();
        // Sets the height equal to the screen width so the media area is square, e.g. 1080 px wide
        // and 1080 px high.
        layoutParams.height = ScreenUtil.getScreenWidth();


        //属性
        Bundle bundleAttrs = new Bundle();
        bundleAttrs.putInt("jewellery_id", jewelryId);
        attributesFragment = new JewelryAttributesFragment();
        attributesFragment.setArguments(bundleAttrs);
        addFragment(attributesFragment, R.id.layoutJewelryAttributes);


        //相关贴子
        Bundle bundle = new Bundle();
        bundle.putInt("jewellery_id", jewelryId);
        relevantPostsFragment = new RelevantPostsFragment();
        relevantPostsFragment.setArguments(bundle);
        addFragment(relevantPostsFragment, R.id.layoutRelevantPosts);

        //滑动监听
        ObservableScrollView scrollView = (ObservableScrollView) findViewById(R.id.scrollView);
        scrollView.setScrollViewListener(this);
    }


    private void loadJewelryInfo() {
        //加载首饰详细数据
        AppModel.INSTANCE.jewelryStoreHouseModel().getJewelryInfo(jewelryId);
    }

    @Override
    public void onGetJewelryInfoSuc(JewelryInfo info) {
        // Drops null results and results for any other jewelry id, so a response for a different
        // item does not overwrite this screen.
        if (info == null || info.getJewelryId() != jewelryId) return;
        jewelryInfo = info;
        // The placeholder price "暂无" is expanded in place to "暂无价格" before the bottom bar shows
        // it.
        if (jewelryInfo.getPrice().equals("暂无")) {
            jewelryInfo.setPrice("暂无价格");
        }
        bottomPurchasesView.init(info);
    }

    @Override
    public void onGetJewelryInfoFail(int errCode, String errMsg) {
        // Shows the error message it receives; jewelryInfo and the bottom bar keep whatever they
        // already had.
        ToastUtil.show(getApplicationContext(), errMsg);
    }


    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
        // The scroll offset becomes the title alpha, capped at 255: y = 100 gives alpha 100, and y
        // = 400 gives 255.
        if (y < 255) {
            scrollTitle.setAlpha(y);
        } else {
            scrollTitle.setAlpha(255);
        }
    }

    @Override
    public void onAddWishSuc(int i) {
        ToastUtil.show(this, getString(R.string.has_been_in_wish_note));
        // Marks the bottom bar as already in the wish note.
        bottomPurchasesView.setIsWishNote(true);
    }

    @Override
    public void onAddWishFail(String msg) {
        ToastUtil.show(this, getString(R.string.add_wish_fail));
    }
}

/*
 * Shows a grid of share targets and sends a post, or a recommendation of the app, to the chosen
 * one through ShareSDK, the Sina Weibo SDK or the Tencent QQ SDKs. onCreate first reads the intent
 * extras and creates the SDK objects in init. It then fills the shared title, content, link and
 * image fields, builds the grid list in initData, and routes each tap by its item key. For a post,
 * the image arrives later through GetShareImgHandler, and taps on share targets are refused until
 * shareImageURL is set. Result listeners show a toast, then either finish on success or only
 * dismiss the progress dialog.
 */
package cn.net.normezo.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.util.AndroidUtil;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.SysApplication;
import cn.net.normezo.util.ToastUtil;
import cn.net.normezo.util.Util;
import cn.net.normezo.util.cache.CacheUtil;
import cn.net.normezo.util.thirdpartlogin.QQ;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.sina.weibo.sdk.utils.LogUtil;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every successful share ends in finish(), whose override dismisses the progress dialog opened by
 * the grid click handler.
 */
public class ShareActivity extends Activity {

    private static final String TAG = ShareActivity.class.getSimpleName();

    /**
     * Keys 1 to 6 are share targets and form the contiguous range the click handler tests. Keys
     * 101 and 102 fall outside it, so collect and report skip the progress dialog and the image
     * check.
     */
    private static final int SHARE_PYQ     = 1;
    private static final int SHARE_WX      = 2;
    private static final int SHARE_WEIBO   = 3;
    private static final int SHARE_QQ      = 4;
    private static final int SHARE_QQWB    = 5;
    private static final int SHARE_QQZONE  = 6;
    private static final int SHARE_COLLECT = 101;
    private static final int SHARE_REPORT  = 102;

    /**
     * Toast texts used by every result listener; the ShareSDK listener appends "!" to the cancel
     * and error texts.
     */
    private static final String MSG_SHARE_SUCCESSED = "分享成功";
    private static final String MSG_CANCEL_SHARE = "取消分享";
    private static final String MSG_ONERROR = "出错了";

    // QQ空间分享
    private Tencent tencent;

    private GridView gridView;
    private List<Map<String, Object>> list;
    /**
     * Key of the most recently tapped grid item, parsed from the item map's "key" entry.
     */
    private int key = 0;

    /**
     * Only the Sina Weibo upload reads this bitmap; the other targets use shareImageURL.
     */
    private Bitmap shareBitmap;
    private String shareImageURL;
    private String shareTitle;
    private String shareTargetURL;
    private String shareContent;

    /**
     * Both handlers are built in init with the Looper of the thread running onCreate, so messages
     * posted from SDK callbacks are handled there.
     */
    private Handler showMsgHandler;
    private Handler getShareImgHandler;
    
    

    /**
     * mWeiboAuth is created once in init, while a new mSsoHandler is made on each Weibo tap. It is
     * kept in a field so onActivityResult can pass the SSO result back to it.
     */
    private Oauth2AccessToken mAccessToken;
    private SsoHandler mSsoHandler;
    private WeiboAuth mWeiboAuth;

    private String postTitle;
    private String postImg;
    // 是否需要显示收藏、举报
    private int isExtra;
    /**
     * Compared with "N" in initData: "N" means not yet collected or not yet reported.
     */
    private String collected;
    private String reported;
    /**
     * Zero, the default when the extra is absent, selects the app-recommendation content instead
     * of a post.
     */
    private int postId;

    // 默认的分享地址
    private static final String DEFAULT_SHARE_TARGET_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=cn.net.normezo";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before setContentView adds the content, or
        // Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share);
        
        // Registered in the application's activity set; onDestroy removes it again.
        SysApplication.getInstance().addActivity(this);
        
        // 实例化
        this.init();


        
        // 设置分享内容
        if (this.postId != 0) {
            // The post link ends with the id and a slash, so postId 42 gives a path ending in
            // /42/. shareContent then embeds this link, which the QQ zone case later strips from
            // its summary.
            shareTargetURL = "http://share-host.example/web/post/detail/" + this.postId + "/";
            shareTitle = this.postTitle;
            shareContent = this.postTitle + " " + this.shareTargetURL
                    + " ，了解更多内容，请关注http://a.app.qq.com/o/simple.jsp?pkgname=cn.net.normezo （分享自花蜜手机客户端）";
            
            // Runs after init because it needs getShareImgHandler. The 150 by 150 image arrives
            // asynchronously, and shareImageURL stays null until the handler stores it.
            CacheUtil.getCachedImg(this, this.postImg, 150, 150, this.getShareImgHandler);
        } else {
            // With no post, both image fields are set at once, so share taps are accepted
            // immediately.
            shareTargetURL = DEFAULT_SHARE_TARGET_URL;
            shareTitle = "这个应用很好用,推荐给大家!";
            shareContent = "这个应用很好用,推荐给大家! "
                    + "http://a.app.qq.com/o/simple.jsp?pkgname=cn.net.normezo"
                    + " " +
                    "了解更多精彩内容，请关注 " + "http://a.app.qq.com/o/simple.jsp?pkgname=cn.net.normezo" + " （分享自花蜜手机客户端）";
            this.shareBitmap = Util.readBitMap(this, R.drawable.ic_launcher);
            this.shareImageURL = "http://share-host.example/web/common/getImg/?img=nectar/common/nectar.png";
        }
        // 实例化列表
        this.initData();
        
        // The adapter is given the same list object initData built, including its null padding
        // entries.
        gridView = (GridView) this.findViewById(R.id.shareGrid);
        ShareAdapter adapter = new ShareAdapter(list);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Padding cells return null here, so the data != null check makes taps on them do
                // nothing.
                Map<String, Object> data = (HashMap<String, Object>) parent.getAdapter().getItem(position);
                if (data != null) {
                    Log.d(TAG, "分享数据" + data.toString());
                    // The key was stored as an Integer, so toString and parseInt turn it back into
                    // an int.
                    key = Integer.parseInt(data.get("key").toString());
                    
                    // 分享
                    if (key >= SHARE_PYQ && key <= SHARE_QQZONE) {
                        // Shown only for share targets; listeners or finish() dismiss it. It is
                        // closed at once if the image is not ready yet.
                        DialogUtil.showProgressDialog(ShareActivity.this, "正在分享，请稍候");

                        // 等待分享图片加载完成
                        if (shareImageURL == null) {
                            DialogUtil.dismissDialog();
                            ToastUtil.showMessage(ShareActivity.this, "图片加载中，请稍候");
                            return;
                        }
                    }

                    switch (key) {
                        case SHARE_PYQ:
                            // Unlike the WeChat friend case, the Moments title is the full
                            // shareContent rather than shareTitle.
                            Platform platformPYQ = ShareSDK.getPlatform(ShareActivity.this, WechatMoments.NAME);
                            platformPYQ.setPlatformActionListener(new BaseShareSDKPlatformActionListener());
                            WechatMoments.ShareParams pyqParams = new WechatMoments.ShareParams();
                            pyqParams.setTitle(shareContent);
                            // 分享链接地址
                            pyqParams.setUrl(shareTargetURL);
                            if (!TextUtils.isEmpty(shareImageURL) && shareImageURL.startsWith("http://")) {
                                pyqParams.setImageUrl(shareImageURL);
                            } else {
                                pyqParams.setImagePath(shareImageURL);
                            }
                            pyqParams.setShareType(4);
                            platformPYQ.share(pyqParams);
                            break;
                        case SHARE_WX:
                            Platform platformWX = ShareSDK.getPlatform(ShareActivity.this, Wechat.NAME);
                            platformWX.setPlatformActionListener(new BaseShareSDKPlatformActionListener());
                            Wechat.ShareParams wxParams = new Wechat.ShareParams();
                            wxParams.setTitle(shareTitle);
                            wxParams.setText(shareContent);
                            if (!TextUtils.isEmpty(shareImageURL) && shareImageURL.startsWith("http://")) {
                                wxParams.setImageUrl(shareImageURL);
                            } else {
                                wxParams.setImagePath(shareImageURL);
                            }
                            wxParams.setUrl(shareTargetURL);
                            wxParams.setShareType(4);
                            platformWX.share(wxParams);
                            break;
                        case SHARE_WEIBO:
                            // Publishing happens in MyWeiboAuthListener.onComplete after
                            // authorization succeeds. The SSO result reaches this handler through
                            // onActivityResult.
                            mSsoHandler = new SsoHandler(ShareActivity.this, mWeiboAuth);
                            mSsoHandler.authorize(new MyWeiboAuthListener());
                            break;
                        case SHARE_QQ:
                            // Keys are the names the QQ share API reads; cflag hides the QQ zone
                            // option in the QQ share screen.
                            final Bundle qqParams = new Bundle();
                            qqParams.putString("title", shareTitle);// 标题
                            qqParams.putString("targetUrl", shareTargetURL);// 链接
                            qqParams.putString("imageUrl", shareImageURL);// 图片地址
                            qqParams.putString("summary", shareContent);// 推荐语
                            qqParams.putString("appName", getString(R.string.app_name));// 应用名字
                            qqParams.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                            qqParams.putInt("cflag", QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);// 隐藏分享到QQ空间的选项
                            // The call runs on a new thread; outcomes come back through
                            // IUiListenerForQQAndQZone.
                            doShareToQQ(qqParams);
                            break;
                        case SHARE_QQZONE:
                            // 分享到QQ空间
                            Bundle qzoneParams = new Bundle();
                            qzoneParams.putInt("req_type", 1);
                            qzoneParams.putString("title", shareTitle);
                            // Runs replaceAll on shareContent with the target link and then the
                            // default link as patterns, each replaced by empty text. The link
                            // itself is sent separately as targetUrl.
                            qzoneParams.putString("summary",
                                    shareContent.replaceAll(shareTargetURL, "").replaceAll(DEFAULT_SHARE_TARGET_URL, ""));
                            qzoneParams.putString("targetUrl", shareTargetURL);
                            ArrayList<String> imgs = new ArrayList<String>();
                            // The zone API takes a list of images; this list holds the single
                            // shareImageURL.
                            imgs.add(shareImageURL);
                            qzoneParams.putStringArrayList("imageUrl", imgs);
                            Log.d(TAG, AndroidUtil.printBundle(qzoneParams));
                            doShareToQzone(qzoneParams);
                            break;
                        case SHARE_QQWB:
                            // Needs two callbacks. authorize() first reports ACTION_AUTHORIZING,
                            // which starts the share below. The share then reports ACTION_SHARE,
                            // which only the inherited onComplete handles, showing the toast and
                            // finishing.
                            Platform platformQQWB = ShareSDK.getPlatform(ShareActivity.this, TencentWeibo.NAME);
                            platformQQWB.setPlatformActionListener(new BaseShareSDKPlatformActionListener(){
                                @Override
                                public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                                    super.onComplete(platform, action, res);
                                    if (action == Platform.ACTION_AUTHORIZING) {
                                        TencentWeibo.ShareParams qqwbParams = new TencentWeibo.ShareParams();
                                        qqwbParams.setText(shareContent);
                                        if (!TextUtils.isEmpty(shareImageURL) && shareImageURL.startsWith("http://")) {
                                            qqwbParams.setImageUrl(shareImageURL);
                                        } else {
                                            qqwbParams.setImagePath(shareImageURL);
                                        }
                                        platformQQWB.share(qqwbParams);
                                    }
                                }
                            });
                            platformQQWB.authorize();
                            break;
                        case SHARE_COLLECT:
                        case SHARE_REPORT:
                            // The broadcast action is TAG, the simple class name, and "result"
                            // carries 101 or 102 so the receiver can tell collect from report. The
                            // activity closes right after.
                            Intent intent = new Intent(TAG);
                            intent.putExtra("result", key);
                            sendBroadcast(intent);
                            finish();
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        // Cancelling closes the activity without any broadcast.
        this.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShareActivity.this.finish();
            }
        });
        
        // A tap on the root layout also closes the activity.
        findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                ShareActivity.this.finish();
            }
        });

    }

    @Override
    public void onDestroy() {
        // 从集合里面移除
        SysApplication.getInstance().removeActivity(this);
        // Pairs with the addActivity call in onCreate.
        super.onDestroy();
    }

    /**
     * Must run before anything else in onCreate. The SDK objects, intent fields and handlers it
     * sets are read by the content setup, initData and the click handler.
     */
    private void init() {
        // 微信/朋友圈
        ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");

        // 新浪微博
        mWeiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY", "http://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

        // QQ
        if (QQ.mQQAuth == null)// 没有QQ的登陆token,初始化token
            QQ.mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", this);
        // QQ.mQQAuth is a static field on QQ, shared with the rest of the app. It is created above
        // only when absent, so an existing QQ token is reused here.
        mQQShare = new QQShare(this, QQ.mQQAuth.getQQToken()); // 创建QQ的分享实例
        // This instance serves only the QQ zone share; the QQ friend share goes through mQQShare.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", ShareActivity.this);

        // 是否需要显示举报，收藏入口
        this.isExtra = getIntent().getIntExtra("extra", 0);
        // When the "extra" int is nonzero, callers must also pass "collected" and "reported",
        // because initData calls equals on both strings.
        this.reported = getIntent().getStringExtra("reported");
        this.collected = getIntent().getStringExtra("collected");

        this.postTitle = getIntent().getStringExtra("postTitle");
        this.postImg = getIntent().getStringExtra("postImg");
        // Decides the content branch in onCreate and the icon reload in MyWeiboAuthListener.
        this.postId = getIntent().getIntExtra("postId", 0);

        // The handlers hold the activity only weakly, so a pending message does not keep a
        // finished activity alive.
        this.showMsgHandler = new ShowMsgHandler(this);
        this.getShareImgHandler = new GetShareImgHandler(this);

    }

    /**
     * Builds six fixed targets, then optional collect and report entries, then pads with nulls to
     * a multiple of three. With extra 0 there are 6 items and mod is 0, so nothing is added. With
     * extra set and reported "Y" there are 7 items, mod is 1, and two nulls are added for 9 cells.
     */
    private void initData() {
        list = new ArrayList<Map<String, Object>>();
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("key", SHARE_PYQ);
        item.put("icon", R.drawable.ic_share_pyq);
        item.put("name", "朋友圈");
        list.add(item);

        item = new HashMap<String, Object>();
        item.put("key", SHARE_WX);
        item.put("icon", R.drawable.ic_share_wx);
        item.put("name", "微信");
        list.add(item);

        item = new HashMap<String, Object>();
        item.put("key", SHARE_WEIBO);
        item.put("icon", R.drawable.ic_share_weibo);
        item.put("name", "新浪微博");
        list.add(item);

        item = new HashMap<String, Object>();
        item.put("key", SHARE_QQ);
        item.put("icon", R.drawable.ic_share_qq);
        item.put("name", "QQ");
        list.add(item);

        item = new HashMap<String, Object>();
        item.put("key", SHARE_QQWB);
        item.put("icon", R.drawable.ic_share_qqwb);
        item.put("name", "腾讯微博");
        list.add(item);

        item = new HashMap<String, Object>();
        item.put("key", SHARE_QQZONE);
        item.put("icon", R.drawable.ic_share_qqzone);
        item.put("name", "QQ空间");
        list.add(item);

        if (isExtra != 0) {
            item = new HashMap<String, Object>();
            item.put("key", SHARE_COLLECT);
            // 收藏
            if (collected.equals("N")) {
                // Both branches use the same icon; only the label changes with the collected flag.
                item.put("icon", R.drawable.ic_share_collect);
                item.put("name", "收藏");
            } else {// 取消收藏
                item.put("icon", R.drawable.ic_share_collect);
                item.put("name", "取消收藏");
            }
            list.add(item);

            // 举报过，不能再次举报
            if (reported.equals("N")) {
                item = new HashMap<String, Object>();
                item.put("key", SHARE_REPORT);
                item.put("icon", R.drawable.ic_share_report);
                item.put("name", "举报");
                list.add(item);
            }
        }
        // Nulls fill the last grid row; the adapter draws them blank and the click handler ignores
        // them.
        int mod = list.size() % 3;
        if (mod != 0) {
            for (int i = 0; i < 3 - mod; i++) {
                list.add(null);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // mSsoHandler is null until a Weibo tap, so the SSO result is forwarded only after that.
        super.onActivityResult(requestCode, resultCode, data);
        // SSO 授权回调
        if (mSsoHandler != null)
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        // 取消显示正在分享过程的等待
        DialogUtil.dismissDialog();
        super.finish();
    }

    // 分享到qq的类
    private QQShare mQQShare = null;
    /**
     * Shared by the QQ friend and QQ zone shares. Success closes the activity, while cancel and
     * error only close the dialog so another target can be tried.
     */
    private IUiListener IUiListenerForQQAndQZone = new IUiListener() {

        @Override
        public void onCancel() {
            ToastUtil.showMessage(ShareActivity.this, MSG_CANCEL_SHARE);
            DialogUtil.dismissDialog();
        }

        @Override
        public void onComplete(Object response) {
            ToastUtil.showMessage(ShareActivity.this, MSG_SHARE_SUCCESSED);
            ShareActivity.this.finish();
        }

        @Override
        public void onError(UiError e) {
            // Appends the SDK's error code, message and detail to the generic error text.
            ToastUtil.showMessage(ShareActivity.this, MSG_ONERROR + "," + e.errorCode + "," + e.errorMessage + "," + e.errorDetail);
            DialogUtil.dismissDialog();
            Log.e(TAG, e.errorDetail);
        }

    };

    /**
     * 分享到qq
     */
    private void doShareToQQ(final Bundle params) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // mQQShare is assigned in init before any tap can reach this call.
                mQQShare.shareToQQ(ShareActivity.this, params, IUiListenerForQQAndQZone);
            }
        }).start();
    }

    // qq空间
    private void doShareToQzone(final Bundle params) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Uses the Tencent instance from init rather than mQQShare.
                tencent.shareToQzone(ShareActivity.this, params, IUiListenerForQQAndQZone);
            }
        }).start();
    }

    // 新浪微博发布结果回调
    private RequestListener weiboRequestListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            // An empty response produces no toast and leaves the progress dialog open.
            if (!TextUtils.isEmpty(response)) {
                LogUtil.i(TAG, response);
                // A response starting with the created_at key is taken as the published status
                // JSON. Any other text is shown to the user unchanged.
                if (response.startsWith("{\"created_at\"")) {
                    // 调用成功，返回发布的微博json串
                    ToastUtil.showMessage(ShareActivity.this, MSG_SHARE_SUCCESSED);
                    ShareActivity.this.finish();
                } else { // 调用失败，显示返回的错误信息
                    ToastUtil.showMessage(ShareActivity.this, response);
                    DialogUtil.dismissDialog();
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            ToastUtil.showMessage(ShareActivity.this, MSG_ONERROR);
            DialogUtil.dismissDialog();
            Log.e(TAG, e.getMessage(), e);
        }
    };

    private class MyWeiboAuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {

                StatusesAPI mStatusesAPI = new StatusesAPI(mAccessToken);

                // 推荐应用分享时使用应用图标作为图片
                if (postId == 0) {
                    shareBitmap = ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.ic_launcher);
                }
                // 发布带图片的微博
                mStatusesAPI.upload(shareContent, shareBitmap, null, null, weiboRequestListener);

            } else {
                // 当您注册的应用程序签名不正确时，就会收到 Code，请确保签名正确
                String code = values.getString("code");
                // The code value is shown so a failed authorization can be diagnosed from the
                // toast.
                ToastUtil.showMessage(ShareActivity.this, "授权失败,code=" + code);
            }
        }

        @Override
        public void onCancel() {
            ToastUtil.showMessage(ShareActivity.this, MSG_CANCEL_SHARE);
            DialogUtil.dismissDialog();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            ToastUtil.showMessage(ShareActivity.this, MSG_ONERROR);
            DialogUtil.dismissDialog();
            Log.e(TAG, e.getMessage(), e);
        }
    }


    /**
     * 显示ShareSDK分享结果消息的Handler
     * 
     */
    private static class ShowMsgHandler extends Handler {

        /**
         * Weak so that a message posted after the activity is collected does not keep it alive.
         */
        WeakReference<ShareActivity> mActivity;

        ShowMsgHandler(ShareActivity activity) {
            mActivity = new WeakReference<ShareActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Uses the application context, so the toast still shows after the activity has
            // finished.
            ToastUtil.showMessage(mActivity.get().getApplicationContext(), msg.obj.toString());
        }
    };

    /**
     * 获取分享图片的Handler
     * 
     */
    private static class GetShareImgHandler extends Handler {
        WeakReference<ShareActivity> mActivity;

        public GetShareImgHandler(ShareActivity activity) {
            mActivity = new WeakReference<ShareActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only messages with what 1006 are handled; any other code falls through untouched.
            switch (msg.what) {
                // 获取图片完成
                case 1006:
                    // If the activity is gone, the result is dropped.
                    if (mActivity.get() == null) {
                        break;
                    }
                    String msgObj = (String) msg.obj;
                    // A non-empty string becomes both the decoded bitmap and shareImageURL. An
                    // empty one falls back to the launcher icon and the default image link, the
                    // same values used by the no-post branch of onCreate.
                    if (!TextUtils.isEmpty(msgObj)) {
                        mActivity.get().shareBitmap = Util.readBitMap(mActivity.get(), msgObj);
                        mActivity.get().shareImageURL = msgObj;
                    } else {
                        mActivity.get().shareBitmap = Util.readBitMap(mActivity.get(), R.drawable.ic_launcher);
                        mActivity.get().shareImageURL = "http://share-host.example/web/common/getImg/?img=nectar/common/nectar.png";
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * ShareSDK分享时候的结果进行回调处理
     *
     */
    private class BaseShareSDKPlatformActionListener implements PlatformActionListener{
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            // Only ACTION_SHARE counts as success. The authorization completion in the Tencent
            // Weibo flow passes through here without toasting or finishing.
            if (action == Platform.ACTION_SHARE) {
                Message msg = showMsgHandler.obtainMessage();
                msg.what = action;
                msg.obj = MSG_SHARE_SUCCESSED;
                showMsgHandler.sendMessage(msg);
                ShareActivity.this.finish();
            }
        }

        @Override
        public void onError(Platform platform, int action, Throwable t) {
            // Errors and cancels go through showMsgHandler, which shows the toast on the handler's
            // thread, and then only dismiss the dialog.
            Message msg = showMsgHandler.obtainMessage();
            msg.what = action;
            msg.obj = MSG_ONERROR + "!";
            showMsgHandler.sendMessage(msg);
            Log.e(TAG, t.getMessage(), t);
            DialogUtil.dismissDialog();
        }

        @Override
        public void onCancel(Platform platform, int action) {
            Message msg = showMsgHandler.obtainMessage();
            msg.what = action;
            msg.obj = MSG_CANCEL_SHARE + "!";
            showMsgHandler.sendMessage(msg);
            DialogUtil.dismissDialog();
        }
    }

    /**
     * Binds the padded item list to grid cells; a null entry renders as an unfilled cell.
     */
    class ShareAdapter extends BaseAdapter {

        private List<Map<String, Object>> listDatas;

        public ShareAdapter(List<Map<String, Object>> listDatas) {
            this.listDatas = listDatas;
        }

        @Override
        public int getCount() {
            // The count includes the null padding entries, keeping the grid's last row full.
            return listDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return listDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids; nothing in the click handler reads them.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Reuses a recycled cell and its ViewHolder when one is given, avoiding a new inflate
            // and findViewById calls.
            if (convertView == null) { // if it's not recycled, initialize some attributes
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_share_content, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Map<String, Object> data = this.listDatas.get(position);
            if (data != null) {
                // Icon ids were stored as Integer objects, so toString and parseInt recover the
                // resource id.
                holder.icon.setImageResource(Integer.parseInt(data.get("icon").toString()));
                holder.name.setText(data.get("name").toString());
            }
            return convertView;
        }

        /**
         * Caches the cell's two views in the view tag for reuse.
         */
        final class ViewHolder {
            public ImageView icon;
            public TextView name;
        }

    }
}

/*
 * Shows one jewelry post: a header with its content, a list of replies, praise and wish buttons,
 * and an embedded JewelryCardInputFragment for writing comments. onCreate reads the post id from
 * the intent, shows a loading view and requests both the content and the first page of replies.
 * Results arrive through the callback methods, and each of them except onDelPraiseFail acts only
 * when the reported id equals this post's id. The header view keeps the loaded JewelryContent,
 * which sharing and the praise button read later. An IME listener switches between the operation
 * bar and the input fragment's bottom bar as the keyboard opens and closes.
 */
package cn.net.normezo.activity.jewelrycasket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.common.entity.ShareIntentData;
import cn.net.normezo.activity.media.comment.EmptyListAdapter;
import cn.net.normezo.activity.media.comment.PostReplyListener;
import cn.net.normezo.activity.media.frag.view.FooterView;
import cn.net.normezo.base.Base2Activity;
import cn.net.normezo.emo.view.ImeAwareRelativeLayout;
import cn.net.normezo.eng.post.JewelryContent;
import cn.net.normezo.eng.post.PostReply;
import cn.net.normezo.share.ShareDialogFragment;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.plaza.AddPraiseCallBack;
import cn.net.normezo.notificationframe.callback.plaza.DelPraiseCallBack;
import cn.net.normezo.notificationframe.callback.post.AddWishCallBack;
import cn.net.normezo.notificationframe.callback.post.DeleteJewelryCardCallBack;
import cn.net.normezo.notificationframe.callback.post.JewelryCommentCallback;
import cn.net.normezo.notificationframe.callback.post.JewelryContentCallBack;
import cn.net.normezo.notificationframe.callback.post.JewelryReplyListCallBack;
import cn.net.normezo.notificationframe.callback.post.ShareToNectarCallback;
import cn.net.normezo.ui.LoadEmptyFailView;
import cn.net.normezo.util.AnimUtil;
import cn.net.normezo.util.ToastUtil;

import java.util.List;

/**
 * 新版珠宝贴详情
 */
public class JewelryCardNewActivity extends Base2Activity implements  AddPraiseCallBack, DelPraiseCallBack, AddWishCallBack, DeleteJewelryCardCallBack, JewelryCommentCallback ,JewelryContentCallBack,JewelryReplyListCallBack,ShareToNectarCallback {
    private ListView listView;
    private FooterView footerView;
    private JewelryHeaderView jewelryHeaderView;
    private LoadEmptyFailView loadFailView;
    private EmptyListAdapter replyAdapter;
    /**
     * Read from the "jewelryId" intent extra, defaulting to 0, and passed to the header and the
     * input fragment.
     */
    private int jewelryId;
    private Button praiseButton;
    private Button wishButton;
    private JewelryCardInputFragment inputFragment;
    private ImeAwareRelativeLayout imeRootLayout;
    private View operationBar;


    /**
     * Size of the reply page; onCreate requests the first page with lastId 0.
     */
    private final int pageSize = 20;
    /**
     * Praise type passed to both addPraise and deletePraise.
     */
    private int praiseType = 6;//珠宝赞

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_jewelry_card);
        jewelryId = getIntent().getIntExtra("jewelryId",0);
        initViews();
        // The loading view stays up until onJewelryContentSuc removes it or onJewelryContentFail
        // replaces it.
        loadFailView.showLoadingView();
        AppModel.INSTANCE.jewelryCardModel().loadJewelryContent(jewelryId);
        // Content and replies are requested independently; either may return first.
        AppModel.INSTANCE.jewelryCardModel().loadReplyList(jewelryId,0, pageSize);
    }

    private void initViews(){
        initTopButtons();
        listView = (ListView) findViewById(R.id.lv_jewelry_comment);
        jewelryHeaderView = new JewelryHeaderView(this, jewelryId);
        View headerView = jewelryHeaderView.getView();
        // Header and footer are added before setAdapter, the order older ListView versions
        // require.
        listView.addHeaderView(headerView);
        initFooter();
        listView.addFooterView(footerView.getView());

        loadFailView = (LoadEmptyFailView) findViewById(R.id.view_loadinglayout);
        loadFailView.setVisibility(View.GONE);
        loadFailView.init(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads only the post content, not the replies.
                AppModel.INSTANCE.jewelryCardModel().loadJewelryContent(jewelryId);
            }
        }, getString(R.string.load_data_fail_try_again));

        replyAdapter = new EmptyListAdapter(this);
        listView.setAdapter(replyAdapter);

        praiseButton = (Button) findViewById(R.id.btn_praise);
        wishButton = (Button) findViewById(R.id.btn_wish);
        praiseButton.setOnClickListener(clickListener);
        wishButton.setOnClickListener(clickListener);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.fragment_jewelry_card_input);

        // The input fragment is declared in the layout under this id, and it must be told the post
        // id so its comment callbacks match.
        inputFragment = (JewelryCardInputFragment) fragment;
        inputFragment.setJewelryId(jewelryId);
        imeRootLayout = (ImeAwareRelativeLayout) findViewById(R.id.ime_activity_root);
        // The listener reads operationBar only when it fires, and operationBar is assigned a few
        // lines below, before any keyboard change can occur.
        imeRootLayout.setImeListener(new ImeAwareRelativeLayout.ImeListener() {
            @Override
            public void onImeShow() {
                inputFragment.showBottomBar();
                operationBar.setVisibility(View.GONE);
            }

            @Override
            public void onImeHide() {
                // The keyboard also closes when the emoticon panel opens, so the operation bar
                // stays hidden in that case.
                if(inputFragment.isEmoticonShowing()){
                    operationBar.setVisibility(View.GONE);
                }else{
                    operationBar.setVisibility(View.VISIBLE);
                }
                inputFragment.updateBottomBar();
            }
        });

        // Initial sync: no panel is shown yet, so the input bottom bar starts hidden.
        inputFragment.updateBottomBar();

        operationBar = findViewById(R.id.ll_operation);
        Button leaveMsgBtn = (Button) findViewById(R.id.btn_leave);
        leaveMsgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputFragment.showKeyboard();
                // The operation bar is hidden at once rather than waiting for onImeShow.
                operationBar.setVisibility(View.GONE);
            }
        });

        replyAdapter.setPostReplyListener(new PostReplyListener() {
            @Override
            public void onReply(PostReply reply) {
                // Tapping reply on a list item points the input at that reply and opens the
                // keyboard.
                inputFragment.setReplyTo(reply);
            }
        });
    }

    private void initTopButtons(){
        View backButton = findViewById(R.id.iv_backup);
        backButton.setOnClickListener(clickListener);
        ImageButton shareButton = (ImageButton) findViewById(R.id.ib_share);
        shareButton.setOnClickListener(clickListener);
        ImageView moreButton = (ImageView) findViewById(R.id.iv_more);
        moreButton.setOnClickListener(clickListener);
    }

    private void initFooter() {
        footerView = new FooterView(getApplicationContext());
        footerView.setListener(new FooterView.FooterViewListener() {
            @Override
            public void onLoadMore() {
            }

            @Override
            public void onRetry() {
            }
        });
    }

    /**
     * Sets the heart icon from isUped and hides the wish button once wished, then stores the
     * content in the header for later praise and share actions.
     */
    public void refreshContent(JewelryContent jewelryContent){
        if(jewelryContent.isUped()){
            praiseButton.setCompoundDrawablesWithIntrinsicBounds(getApplication().getResources().getDrawable(R.drawable.ic_love_select), null, null, null);
        }else{
            praiseButton.setCompoundDrawablesWithIntrinsicBounds(getApplication().getResources().getDrawable(R.drawable.ic_love_unselect), null, null, null);
        }


        if(jewelryContent.isWished()){
            wishButton.setVisibility(View.GONE);
        }else{
            wishButton.setVisibility(View.VISIBLE);
        }
        jewelryHeaderView.setContent(jewelryContent);
    }


    private void shareJewelry() {
        JewelryContent content = jewelryHeaderView.getContent();
        // Sharing does nothing until the content has loaded.
        if (content == null) {
            return;
        }
        ShareIntentData shareData = new ShareIntentData(jewelryId,false,false,content.getStory(),content.getFirstImg(),"jewelrycontent");
        ShareDialogFragment shareDialogFragment = new ShareDialogFragment();
        Bundle shareBundle = new Bundle();
        shareBundle.putSerializable("share_intent_info", shareData);
        shareDialogFragment.setArguments(shareBundle);
        shareDialogFragment.show(getSupportFragmentManager(), shareDialogFragment.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // An edited story comes back under request 1108; only a RESULT_OK result with data
            // replaces the header's story text.
            case 1108:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String story = data.getStringExtra("text");
                    jewelryHeaderView.setStory(story);
                }
                break;
            default:
                break;
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vid = v.getId();
            if (vid == R.id.iv_backup) {
                finish();
            }else if(vid == R.id.ib_share) {
                shareJewelry();
            }else if(vid == R.id.iv_more) {
                JewelryMoreDialog jewelryMoreDialog = new JewelryMoreDialog();
                Bundle bundle = new Bundle();
                bundle.putInt("jewelry_id", jewelryId);
                jewelryMoreDialog.setArguments(bundle);
                jewelryMoreDialog.show(getSupportFragmentManager(), jewelryMoreDialog.toString());
            }else if (vid == R.id.btn_praise) {
                JewelryContent jewelryContent = jewelryHeaderView.getContent();
                if (jewelryContent != null) {
                    // The loaded content's uped flag picks between delete and add; before the
                    // content loads, the tap does nothing.
                    if (jewelryContent.isUped()) {
                        AppModel.INSTANCE.plazaModel().deletePraise(jewelryId,praiseType);
                    } else {
                        AppModel.INSTANCE.plazaModel().addPraise(jewelryId,praiseType);
                    }
                }
            } else if (vid == R.id.btn_wish) {
                AppModel.INSTANCE.jewelryCardModel().addWish(jewelryId);
            }
        }
    };

    @Override
    public void onJewelryReplyListSuc(int jewelryId, int lastId, List<PostReply> replyArrayList) {
        if (jewelryId == this.jewelryId) {
            // Replaces the adapter's replies with the first page.
            replyAdapter.setReplies(replyArrayList);
        }
    }

    @Override
    public void onJewelryReplyListFail(int jewelryId, int errorCode, int lastId, String errorInfo) {
        if(jewelryId == this.jewelryId){

        }
    }

    @Override
    public void onJewelryContentSuc(int jewelryId, JewelryContent jewelryContent) {
        if (jewelryId == this.jewelryId) {
            refreshContent(jewelryContent);
            // Clears the loading view once the content is shown.
            loadFailView.removeAllViews();
        }
    }

    @Override
    public void onJewelryContentFail(int jewelryId, String errorInfo) {
        if (jewelryId == this.jewelryId) {
            // The empty view carries the retry listener set in initViews.
            loadFailView.showEmptyView();
        }
    }

    @Override
    public void onAddPraiseSuc(int praiseId) {
        // The reported praise id is compared with the post id.
        if (jewelryId == praiseId) {
            praiseButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_love_select), null, null, null);
            JewelryContent jewelryContent = jewelryHeaderView.getContent();
            int count = 0;
            if (jewelryContent != null) {
                count = jewelryContent.getUpCount();
                jewelryContent.setUped(true);
            }
            // The shown count is the loaded upCount plus one: upCount 4 shows 5, and with no
            // content loaded it shows 1. Only the uped flag is written back to the content.
            count ++;
            praiseButton.setText(String.valueOf(count));
            TextView textView = (TextView) findViewById(R.id.tv_anim);
            // Floats a "+1" from the tv_anim view next to the praise button.
            AnimUtil.showFloatText(getApplicationContext(), textView, "+1", praiseButton);
        }
    }


    @Override
    public void onAddPraiseFail(int praiseId, int errorCode, String errorInfo) {
        if (jewelryId == praiseId) {
            ToastUtil.show(getApplication(), errorInfo);
        }
    }

    @Override
    public void onDelPraiseSuc(int delId) {
        if (jewelryId == delId) {
            praiseButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_love_unselect), null, null, null);
            JewelryContent jewelryContent = jewelryHeaderView.getContent();
            int count = 0;
            if (jewelryContent != null) {
                count = jewelryContent.getUpCount();
                jewelryContent.setUped(false);
            }
            // Mirror of the add case: upCount 4 shows 3, with "-1" floated.
            count -- ;
            praiseButton.setText(String.valueOf(count));
            TextView textView = (TextView) findViewById(R.id.tv_anim);
            AnimUtil.showFloatText(getApplicationContext(),textView, "-1", praiseButton);
        }
    }

    @Override
    public void onDelPraiseFail(int delId, int errorCode, String errorInfo) {
        // Shows the error without comparing delId to this post.
        ToastUtil.show(getApplication(), errorInfo);
    }

    @Override
    public void addWishSuc(int jewelryId) {
        if (this.jewelryId == jewelryId) {
            ToastUtil.show(getApplicationContext(), getString(R.string.add_wish_suc));
            // The header is marked wished and the wish button hidden, the same state
            // refreshContent gives a wished post.
            jewelryHeaderView.setWished(true);
            this.wishButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void addWishFail(int jewelryId, String errorInfo) {
        if (this.jewelryId == jewelryId) {
            ToastUtil.show(getApplicationContext(), errorInfo);
            // Failure shows the wish button again so the user can retry.
            jewelryHeaderView.setWished(false);
            this.wishButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void jewelryCommentSuc(int jewelryId, PostReply data) {
        if (jewelryId == this.jewelryId) {
            // Appends the new reply; the input fragment clears itself in its own
            // jewelryCommentSuc.
            replyAdapter.addReply(data);
            ToastUtil.show(getApplicationContext(), getString(R.string.jewelry_reply_suc));
        }
    }

    @Override
    public void jewelryCommentFail(int jewelryId) {
        if (jewelryId == this.jewelryId) {
            ToastUtil.show(getApplicationContext(), getString(R.string.jewelry_reply_fail));
        }
    }

    @Override
    public void shareToNectarSuc(int jewelryId) {
        if(jewelryId == this.jewelryId){
            ToastUtil.show(getApplicationContext(), getString(R.string.share_to_nectar_suc));
        }
    }

    @Override
    public void shareToNectarFail(int jewelryId) {
        if(jewelryId == this.jewelryId){
            ToastUtil.show(getApplicationContext(), getString(R.string.share_to_nectar_fail));
        }
    }

    @Override
    public void onDeleteJewelryCardSuc(int jewelryId) {
        if (this.jewelryId == jewelryId) {
            // Deletion of this post closes the screen.
            finish();
        }
    }

    @Override
    public void onDeleteJewelryCardFail(int jewelryId) {
        if (this.jewelryId == jewelryId) {
            ToastUtil.show(getApplicationContext(), getString(R.string.delete_jewelry_fail));
        }
    }
}

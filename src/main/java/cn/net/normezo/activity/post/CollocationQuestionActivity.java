/*
 * Screen for asking a collocation question with text, images and an optional related post.
 * onCreate builds the views and asks the posting model for the question count.
 * onGetQuestionCountSuc then either shows a PostStyleFragment (count below 1) or reveals the
 * editor and wires the back and submit title buttons. Submitting checks the text and images, then
 * sends the category, a label cut from the text, image data and the related post id through
 * createCollocationPost. The result arrives in onCreateCollocationPostSuc or
 * onCreateCollocationPostFail.
 */
package cn.net.normezo.activity.post;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.normezo.R;
import cn.net.normezo.activity.collocation.PostStyleFragment;
import cn.net.normezo.activity.post.entity.AskPostItem;
import cn.net.normezo.activity.reg.PreViewInfo;
import cn.net.normezo.emo.EmoticonUtil;
import cn.net.normezo.emo.filter.EmojiLengthFilter;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.notificationframe.callback.collocation.CreateCollocationPostCallBack;
import cn.net.normezo.notificationframe.callback.post.GetQuestionCountCallBack;
import cn.net.normezo.ui.LoadEmptyFailView;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.ToastUtil;

import java.util.ArrayList;

public class CollocationQuestionActivity extends BaseCreatePostActivity implements CreateCollocationPostCallBack, GetQuestionCountCallBack {
    // category id sent with every collocation question
    private int categoryId = 18;
    private ScrollView scrollView;
    /**
     * Related post read from the "postItem" intent extra; null when none was passed or after the
     * user deletes it.
     */
    private AskPostItem postItem = null;
    private int parentPostId = 0;
    /**
     * Assigned only when a related post exists, which is also the only case where the long-click
     * listener that reads it is installed.
     */
    private ImageButton deleteButton;
    private LinearLayout relatedPostLayout;
    /**
     * Covers the screen until the question count arrives; its retry click repeats the count
     * request.
     */
    private LoadEmptyFailView loadView;

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and the layout so the soft keyboard starts hidden when the
        // window appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collocation_question);
        setupViews();
        // The answer comes back through onGetQuestionCountSuc or onGetQuestionCountFail;
        // setupViews has already assigned scrollView and loadView, which those callbacks use.
        AppModel.INSTANCE.postingModel().requestQuestionCount();
    }

    private void setupViews() {
        initTitle();
        // initInputViews must run before initRelatedPost because it assigns relatedPostLayout,
        // which initRelatedPost shows and hooks.
        initInputViews();
        initBaseViews();
        initRelatedPost();
        loadView = (LoadEmptyFailView) findViewById(R.id.collocation_load);
        loadView.init(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppModel.INSTANCE.postingModel().requestQuestionCount();
            }
        }, getString(R.string.load_data_fail));
        // Stays up until a count callback hides it or switches it to the failed view.
        loadView.showLoadingView();
        scrollView = (ScrollView) findViewById(R.id.scrollView);
    }

    private void initBaseViews() {
        initData();
        uploadPendingImages();
    }

    private void initInputViews() {
        gridView = (GridView) findViewById(R.id.gridView);
        relatedPostLayout = (LinearLayout) findViewById(R.id.related_post_layout);
        postAdapter = new PostImageAdapter(getApplicationContext());
        contentEdit = (EditText) findViewById(R.id.post_content);
        contentEdit.setHint(getString(R.string.input_ask_collocation_questin));
        // Caps the question text at 1000, as counted by EmojiLengthFilter.
        contentEdit.setFilters(new InputFilter[]{new EmojiLengthFilter(1000)});
        postAdapter.setPostImageListener(new PostImageAdapter.PostImageListener() {
            @Override
            public void onRetryUpload(int index) {
                retryFailedUpload(index);
            }

            @Override
            public void onItemClick(String type, int position) {
                // The "addImg" entry opens the image selector with the number of images already
                // held; any other entry opens a preview of all adapter items starting at the
                // tapped position.
                if (type.equals("addImg")) {
                    Navigator.toImageSelector(CollocationQuestionActivity.this, postAdapter.getImageCount(), 1, 100);
                } else {
                    ArrayList<PreViewInfo> imgList = AppModel.INSTANCE.postingModel().toPreViewInfoList(postAdapter.getPostDataList());
                    Navigator.toImagePreview(CollocationQuestionActivity.this, 1, imgList, position);
                }
            }
        });
        gridView.setAdapter(postAdapter);
    }

    private void initRelatedPost() {
        // Without the extra no delete button or long-click handling is set up, and the block keeps
        // its layout visibility.
        postItem = (AskPostItem) getIntent().getSerializableExtra("postItem");
        if (postItem != null) {
            relatedPostLayout.setVisibility(View.VISIBLE);
            relatedPostLayout.setOnLongClickListener(relatedLongClickListener);
            TextView contentText = (TextView) findViewById(R.id.post_item_tv_text);
            ImageView img = (ImageView) findViewById(R.id.post_item_iv);
            deleteButton = (ImageButton) findViewById(R.id.post_item_ibt_delete_item);
            EmoticonUtil.initEmoticonView(contentText);
            contentText.setText(postItem.getContent());
            ImageLoaderUtil.displayImageWithMode(img, postItem.getImg(), ImageLoaderUtil.LoadMode.DEFAULT);
            deleteButton.setOnClickListener(deleteClickListener);
        }
    }

    private OnClickListener deleteClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            postItem = null;
            relatedPostLayout.setVisibility(View.GONE);
        }
    };

    private OnLongClickListener relatedLongClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Shows the delete button only when the block is visible and the button is hidden, and
            // otherwise hides it. Returning true consumes the long press.
            if (relatedPostLayout.getVisibility() == View.VISIBLE && deleteButton.getVisibility() == View.GONE)
                deleteButton.setVisibility(View.VISIBLE);
            else deleteButton.setVisibility(View.GONE);
            return true;
        }
    };

    private void initTitle() {
        titleView = (Title) findViewById(R.id.view_title);
        titleView.initTitle(this);
        titleView.setTitleText(getString(R.string.collocation_question));
    }

    @Override
    public void onCreateCollocationPostSuc(int postId) {
        DialogUtil.INSTANCE.dismissDialog();
        // Home is started before detail, so the new post's detail opens last; the editor then
        // closes.
        Navigator.toCollocationHome(this);
        Navigator.toCollocationDetail(this, postId);
        finish();
    }

    @Override
    public void onCreateCollocationPostFail(int errCode, String errMsg) {
        DialogUtil.INSTANCE.dismissDialog();
        ToastUtil.show(getApplicationContext(), getString(R.string.post_fail_suggest_post_again));
    }

    public void submitPost(String content) {
        String labelText;
        // Text of at most 50 characters becomes the label whole; longer text is cut to a prefix.
        // buildPostContent combines text, label and adapter data into the value sent as
        // displayImage.
        if (content.length() <= 50) labelText = content;
        else
            labelText = content.substring(0, 50 - 1);
        ArrayList<PostData> postList = postAdapter.getPostDataList();
        String displayImage = AppModel.INSTANCE.postingModel().buildPostContent(content, labelText, postList);
        // Reads the first adapter item; the submit listener only calls this with at least two
        // adapter items.
        String originalImage = postList.get(0).getFileName();
        // parentPostId goes back to 0 once the related post has been removed, so no older id is
        // sent.
        parentPostId = postItem != null ? postItem.getPid() : 0;
        // The dialog stays up until either create callback dismisses it.
        DialogUtil.INSTANCE.showProgressDialog(this, getString(R.string.posting_waiting));
        AppModel.INSTANCE.postingModel().createCollocationPost(categoryId, labelText, displayImage, originalImage, parentPostId);
    }

    private OnClickListener submitClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Trimming makes whitespace-only text count as empty. Checks run in order (text,
            // finished uploads, at least two adapter items), and the first failure shows a centred
            // toast and stops.
            String content = contentEdit.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtil.show(getApplicationContext(), getString(R.string.input_ask_content),
                        Toast.LENGTH_SHORT, Gravity.CENTER);
            } else if (!postAdapter.isAllUploaded()) {
                ToastUtil.show(getApplicationContext(), getString(R.string.img_no_upload_suc_yet),
                        Toast.LENGTH_SHORT, Gravity.CENTER);
            } else if (postAdapter.getCount() < 2) {
                ToastUtil.show(getApplicationContext(), getString(R.string.please_select_img),
                        Toast.LENGTH_SHORT, Gravity.CENTER);
            } else {
                submitPost(content);
            }
        }
    };

    @Override
    public void onGetQuestionCountSuc(int errCode, int askCount) {
        titleView.setAskCount(askCount);
        // When askCount is below 1, only the style fragment appears: the scroll view stays hidden
        // and no submit button is set, so onKeyDown closes the screen on any key.
        if (askCount < 1) {
            addFragment(new PostStyleFragment(), R.id.post_frt);
        } else {
            titleView.setLeftButtonOnClick(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmExit();
                }
            });
            titleView.setNextListener(getString(R.string.submit_post), submitClickListener);
            scrollView.setVisibility(View.VISIBLE);
        }
        // Runs on both branches so the loading cover is removed either way.
        loadView.hideAllView();
    }

    @Override
    public void onGetQuestionCountFail(int errCode, String errMsg) {
        loadView.showFailedView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the editor is hidden (loading, failed, or style fragment shown), any key closes
        // the screen and is consumed; once it is visible, keys get the default handling.
        if (scrollView.getVisibility() == View.VISIBLE) return super.onKeyDown(keyCode, event);
        else finish();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 203 from a child screen redraws the add-image entry.
        if (203 == resultCode) {
            refreshAddButton();
        }
    }
}

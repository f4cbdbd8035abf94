/*
 * Builds a video post from the video path passed in the intent. A worker thread makes a thumbnail
 * and reads the duration, then the handler shows the result as the single grid item and starts the
 * uploads. The video is uploaded first and its thumbnail after it; the callbacks record videoKey
 * and coverImageUrl and report progress on item 0. Topic labels live in topicMarks, whose
 * placeholder entry opens the topic picker; the picker is never offered once the user holds 10
 * topics. Submitting checks the text, its length and the upload state, then sends the post and
 * waits for the success or failure callback.
 */
package cn.net.normezo.media.post;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import cn.net.normezo.R;
import cn.net.normezo.activity.post.BaseCreatePostActivity;
import cn.net.normezo.activity.post.PostData;
import cn.net.normezo.activity.post.PostImageAdapter;
import cn.net.normezo.activity.post.fragment.EmcInputFragment;
import cn.net.normezo.emo.EmoticonSelectListener;
import cn.net.normezo.emo.EmoticonUtil;
import cn.net.normezo.emo.filter.EmojiLengthFilter;
import cn.net.normezo.emo.emoticon.Emoticon2;
import cn.net.normezo.emo.view.ImeAwareRelativeLayout;
import cn.net.normezo.eng.topic.TopicMark;
import cn.net.normezo.media.MediaUtil;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.model.UploadModel;
import cn.net.normezo.notificationframe.callback.casket.AddVideoPostCallBack;
import cn.net.normezo.notificationframe.callback.casket.UploadVideoCallBack;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.ui.label.LabelGroupView;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.ScreenUtil;
import cn.net.normezo.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加视频日志页面
 */


public class AddVideoPostActivity extends BaseCreatePostActivity implements AddVideoPostCallBack, UploadVideoCallBack {

    private EmcInputFragment emcInputFragment;
    private LabelGroupView topicLabelGroup;
    private List<TopicMark> topicMarks;
    private String tagLabel;

    private PostData postData;
    private String coverImageUrl;
    private String videoKey;
    private int videoDuration;
    /**
     * This is the message code the worker thread sends to the handler once postData is filled in.
     * The content limit matches the EmojiLengthFilter(1000) set on the text field.
     */
    private final int videoParsedMessage = 1008611;
    private final int maxContentLength = 1000;

    /**
     * Holds the video path recorded when the video upload finishes. The cover image callbacks
     * report their result on this path, so the single grid item shows the combined state of both
     * uploads.
     */
    private String uploadedVideoName = null;

    /**
     * Created with no Looper, so it runs on the thread that builds the activity, which is the main
     * thread. The adapter is therefore updated on the main thread even though postData is built on
     * a worker.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case videoParsedMessage:
                    ArrayList<PostData> datas = new ArrayList<PostData>();
                    datas.add(postData);
                    postAdapter.setData(datas);
                    if (postData != null) {
                        String imgPath = postData.img;
                        uploadCoverImage(imgPath);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_video_post);
        tagLabel = getString(R.string.tags);
        // Runs before the views exist. This works because its result comes back as a handler
        // message, which the main thread handles only after onCreate returns and postAdapter is
        // set.
        parseVideoInfo();
        initContentViews();
        // Needs topicLabelGroup, which initContentViews looks up.
        initTopicMarks();
    }

    private void initTitleBar() {
        titleView = (Title) findViewById(R.id.view_title);
        titleView.setBackUpListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmExit();
            }
        });
        titleView.setTitleText(getString(R.string.add_video_post));
        titleView.setNextListener(getString(R.string.submit_post), submitClickListener);
    }

    private void initContentViews() {
        initTitleBar();
        contentEdit = (EditText) findViewById(R.id.post_content);
        contentEdit.setHint(getString(R.string.input_video_post));
        // Caps input at 1000 by EmojiLengthFilter's own measure. The submit check also compares
        // the plain string length with maxContentLength.
        contentEdit.setFilters(new InputFilter[]{new EmojiLengthFilter(1000)});

        EmoticonUtil.setupEditText(contentEdit);
        gridView = (GridView) findViewById(R.id.gv_post_img);
        //创建适配器对象
        postAdapter = new PostImageAdapter(this, true);
        postAdapter.setPostImageListener(new PostImageAdapter.PostImageListener() {
            @Override
            public void onReupload(int index) {
                //重新上传
                if (postData != null && !TextUtils.isEmpty(postData.img)) {
                    // A retry restarts from uploadCoverImage. That method skips the video if the
                    // upload model already has it, and then uploads only the thumbnail.
                    String imgPath = postData.img;
                    uploadCoverImage(imgPath);
                }
            }

            @Override
            public void onItemClick(String imgPath, int type) {
                if (postData != null && !TextUtils.isEmpty(postData.img)) {
                    // postData.img holds the video path, so the preview plays the video rather
                    // than the thumbnail.
                    String selectImgUrl = postData.img;
                    Navigator.openVideoPreview(AddVideoPostActivity.this, selectImgUrl);
                }
            }
        });
        gridView.setAdapter(postAdapter);

        //话题标签
        topicLabelGroup = (LabelGroupView) findViewById(R.id.lgv_topic);
        topicLabelGroup.setLabelViewClickListener(new LabelGroupView.LabelClickListener() {
            @Override
            public void onLabelClick(final TopicMark label) {
                // ADD_MARK_INDEX marks the "add topic" placeholder label. The user may hold 10 topics in
                // total, so the picker is asked for only the remaining slots.
                if (label.getMarkId() == TopicMark.ADD_MARK_INDEX) {
                    // Example: two topics plus the placeholder give a count of 2, so the picker
                    // may return up to 8 more.
                    int userTagNum = countUserTopics();
                    if (10 > userTagNum) {
                        Navigator.selectTopicMarks(AddVideoPostActivity.this, 10 - userTagNum);
                    } else {
                        ToastUtil.show(getApplicationContext(), getString(R.string.tag_num_over));
                    }
                } else {
                    // Tapping any real label asks for confirmation before the label is removed.
                    DialogUtil.INSTANCE.showCustomDialog(AddVideoPostActivity.this, getString(R.string.sure_to_delete_mark), null, null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtil.INSTANCE.dismissDialog();
                                    removeTopicMark(label);
                                }
                            }, true, null, null);
                }
            }
        });
        initEmoticonInput();
    }

    private void uploadCoverImage(String imgPath) {
        // If the video at this path is already uploaded, item 0 is marked complete and the
        // thumbnail is uploaded unless a cover key already exists. Otherwise the video upload
        // starts, and onUploadVideoFinish uploads the thumbnail afterwards.
        if (AppModel.INSTANCE.uploadModel().isUploaded(imgPath)) {
            // Progress 100 shows the item as done; the failure callbacks below pass -1 instead.
            updateImageProgress(imgPath, "", 100, 0);
            postAdapter.setUploadedPath(0, imgPath);
            if (TextUtils.isEmpty(coverImageUrl) && postData != null) {
                AppModel.INSTANCE.uploadModel().uploadImage(postData.tmpImg, 0, UploadModel.OssTypes.POST);
            }
        } else {
            AppModel.INSTANCE.uploadModel().uploadVideo(postData.img, UploadModel.OssTypes.POST);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void confirmExit() {
        DialogUtil.INSTANCE.showCustomDialog(AddVideoPostActivity.this, getString(R.string.sure_to_give_up_editing), null, null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.INSTANCE.dismissDialog();
                        Navigator.exitPosting(AddVideoPostActivity.this);
                        finish();
                    }
                }, true, null, null);
    }

    public View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The checks run in order: text present, text within maxContentLength, cover key
            // received, every adapter item uploaded. The first check that fails shows its toast,
            // and the post is not sent.
            if (TextUtils.isEmpty(contentEdit.getText())) {
                ToastUtil.show(getApplicationContext(), getString(R.string.please_input_content), Toast.LENGTH_SHORT, Gravity.CENTER);
            } else if (contentEdit.getText().toString().length() > maxContentLength) {
                ToastUtil.show(AddVideoPostActivity.this, String.format(getString(R.string.content_over_max), String.valueOf(maxContentLength)), Toast.LENGTH_SHORT, Gravity.CENTER);
            } else if (TextUtils.isEmpty(coverImageUrl)) {
                ToastUtil.show(AddVideoPostActivity.this, getString(R.string.img_uploading_no_finish), Toast.LENGTH_SHORT, Gravity.CENTER);
            } else if (!postAdapter.isAllUploaded()) {
                ToastUtil.show(getApplicationContext(), getString(R.string.media_upload_no_finish), Toast.LENGTH_SHORT, Gravity.CENTER);
            } else {
                //提交服务器
                clearCachedFiles();
            }
        }
    };

    /**
     * Counts user topics as the list size, minus one when a placeholder is found while scanning
     * from the end. For [A, B, placeholder] it returns 2, and a null list gives 0.
     */
    public int countUserTopics() {
        int result = 0;
        if (topicMarks != null) {
            result = topicMarks.size();
            int addTopicMarkIndex = -1;
            for (int i = result - 1; i >= 0; i--) {
                TopicMark topicMark = topicMarks.get(i);
                if (topicMark.isAddMark()) {
                    addTopicMarkIndex = i;
                    break;
                }
            }
            result = (addTopicMarkIndex != -1 ? result - 1 : result);
        }
        return result;
    }

    private void initTopicMarks() {
        topicMarks = new ArrayList<>();
        // The list starts with only the placeholder, labelled with the tags string.
        topicMarks.add(new TopicMark(TopicMark.ADD_MARK_INDEX, tagLabel));
        topicLabelGroup.setTopicMarkList(topicMarks);
    }

    private void initEmoticonInput() {
        emcInputFragment = (EmcInputFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_emc_input);
        emcInputFragment.setEmoListener(new EmoticonSelectListener() {
            @Override
            public void onEmoticonSelected(Emoticon2 iconEmoticon) {
                // Inserts at the cursor when the cursor lies inside the text. A cursor at the end,
                // or -1 when there is no cursor, falls through to append.
                int curPos = contentEdit.getSelectionStart();
                Editable editable = contentEdit.getEditableText();
                if (editable != null) {
                    if (curPos >= 0 && curPos < editable.length()) {
                        editable.insert(curPos, iconEmoticon.getDisplayText());
                    } else {
                        editable.append(iconEmoticon.getDisplayText());
                    }
                }
            }
        });

        contentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getActionMasked()) {
                    // A tap on the text field clears the emoticon input. Returning false still
                    // lets the EditText handle the touch itself.
                    case MotionEvent.ACTION_DOWN:
                        emcInputFragment.clearEmoInput();
                        break;
                }
                return false;
            }
        });
        final ImeAwareRelativeLayout layout = (ImeAwareRelativeLayout) findViewById(R.id.ime_activity_root);
        // The emoticon panel is shown and hidden together with the soft keyboard.
        layout.setImeListener(new ImeAwareRelativeLayout.ImeListener() {
            @Override
            public void onImeShown() {
                emcInputFragment.showEmcView();
            }

            @Override
            public void onImeHidden() {
                emcInputFragment.hideEmcView();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 211 carrying a label_list extra is merged into the topics; all other
        // results are ignored.
        if (resultCode == 211 && data != null) {
            List<TopicMark> list = (List<TopicMark>) data.getSerializableExtra("label_list");
            mergeTopicMarks(list);
        }
    }

    @Override
    public void onUploadVideoFinish(String videoPath, String videoKey) {
        // The video key is kept for the post. uploadedVideoName lets the later thumbnail callbacks
        // update this same item.
        this.videoKey = videoKey;
        updateImageProgress(videoPath, "", 100, 0);
        postAdapter.setUploadedPath(0, videoPath);
        this.uploadedVideoName = videoPath;
        //上传完视频,紧接着上传图片
        AppModel.INSTANCE.uploadModel().uploadImage(postData.tmpImg, 0, UploadModel.OssTypes.POST);
    }

    @Override
    public void onUploadVideoFail(String videoPath) {
        updateImageProgress(videoPath, "", -1, 0);
    }

    @Override
    public void onUploadVideoProgress(String videoPath, int progress) {
        updateImageProgress(videoPath, "", progress, 0);
    }

    @Override
    public void onUploadImgFinish(String imgPath, String imgKey, int tag) {
        // Image callbacks are matched on the thumbnail path, so callbacks for unrelated uploads
        // are ignored; the tag argument is not used.
        if (postData != null && TextUtils.equals(imgPath, postData.tmpImg)) {
            // Storing this key is what lets the submit button pass its cover check.
            this.coverImageUrl = imgKey;
            updateImageProgress(uploadedVideoName, "", 100, 0);
        }
    }

    @Override
    public void onUploadImgFail(String imgPath, int tag) {
        if (postData != null && TextUtils.equals(imgPath, postData.tmpImg)) {
            updateImageProgress(uploadedVideoName, "", -1, 0);
        }
    }

    @Override
    public void onUploadImgProgress(String imgPath, int progress, int tag) {

    }

    /**
     * Sends the post. The comma-joined topics, text, cover key, video key and duration in seconds
     * go to the posting model while a progress dialog shows. The result returns through
     * onAddVideoPostingSuc or onAddVideoPostingFail.
     */
    public void clearCachedFiles() {
        String topicNames = buildTopicNames();
        String contents = contentEdit.getText().toString();
        String coverImageUrl = this.coverImageUrl;
        int videoDuration = this.videoDuration;
        DialogUtil.INSTANCE.showProgressDialog(AddVideoPostActivity.this, getString(R.string.posting_waiting));
        AppModel.INSTANCE.postingModel().addVideoPost(coverImageUrl, videoKey, topicNames, contents, videoDuration);
    }

    @Override
    public void onAddVideoPostingSuc(int tag) {
        // On success the posting flow is left and this screen is closed. On failure the screen
        // stays open, so the user can submit again.
        DialogUtil.INSTANCE.dismissDialog();
        ToastUtil.show(AddVideoPostActivity.this, getString(R.string.add_video_post_suc), Toast.LENGTH_SHORT, Gravity.CENTER);
        Navigator.exitPosting(AddVideoPostActivity.this);
        this.finish();
    }

    @Override
    public void onAddVideoPostingFail(int tag, String error) {
        DialogUtil.INSTANCE.dismissDialog();
        // The error text is appended directly after the failure message.
        ToastUtil.show(AddVideoPostActivity.this, getString(R.string.add_video_post_fail) + error, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    /**
     * Joins the real topic names with commas and drops the trailing comma. [Cats, Dogs,
     * placeholder] gives Cats,Dogs, and a list holding only the placeholder gives an empty string.
     */
    private String buildTopicNames() {
        StringBuffer topicNames = new StringBuffer();
        if (topicMarks != null) {
            for (TopicMark topicMark : topicMarks) {
                if (!topicMark.isAddMark()) {
                    topicNames.append(topicMark.getMarkName()).append(",");
                }
            }
        }
        String tmpTopicNames = topicNames.toString();
        if (tmpTopicNames.endsWith(",")) {
            tmpTopicNames = tmpTopicNames.substring(0, tmpTopicNames.length() - 1);
        }
        return tmpTopicNames;
    }

    private void parseVideoInfo() {
        // Keeps thumbnail creation, scaling and the duration read off the main thread. The worker
        // then only posts a message, leaving all UI work to the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String videoPath = getIntent().getStringExtra("add_video_path");
                String imgPath = MediaUtil.createVideoThumbnail(videoPath);
                String newImgPath = ScreenUtil.scaleImage(imgPath);
                // Falls back to the unscaled thumbnail when scaling returns an empty path.
                imgPath = TextUtils.isEmpty(newImgPath) ? imgPath : newImgPath;
                postData = new PostData();
                postData.img = videoPath;
                postData.tmpImg = imgPath;
                int videoDuration = MediaUtil.getVideoDuration(videoPath);
                // Divided by 1000 with integer truncation, so 65432 becomes 65. This is the value
                // addVideoPost receives.
                AddVideoPostActivity.this.videoDuration = videoDuration / 1000;
                handler.sendEmptyMessage(videoParsedMessage);
            }
        }).start();
    }

    /**
     * After the label is removed, a list with fewer than 10 entries whose last entry is not the
     * placeholder gets a new placeholder appended, so the add label shows again.
     */
    private void removeTopicMark(TopicMark topicMark) {
        topicMarks.remove(topicMark);
        int size = topicMarks.size();
        if (size < 10) {
            if (!topicMarks.get(size - 1).isAddMark()) {
                //添加 add mark
                topicMarks.add(new TopicMark(TopicMark.ADD_MARK_INDEX, tagLabel));
            }
        }
        topicLabelGroup.setTopicMarkList(topicMarks);
    }

    /**
     * Drops any picked label whose name equals an existing entry's name, the placeholder included,
     * and inserts the rest just before the placeholder. With [A, placeholder] and picks [A, B],
     * the result is [A, B, placeholder]. If no placeholder is found, nothing is added. The passed
     * list itself is modified.
     */
    private void mergeTopicMarks(List<TopicMark> list) {
        int size = topicMarks.size();
        ArrayList<TopicMark> duplicateElement = new ArrayList<TopicMark>();
        int addTopicMarkIndex = -1;
        // The loop does not stop at the placeholder, so if there are several, the lowest index is
        // kept.
        for (int i = size - 1; i >= 0; i--) {
            TopicMark topicMark = topicMarks.get(i);
            if (topicMark.isAddMark()) {
                addTopicMarkIndex = i;
            }
            for (int j = list.size() - 1; j >= 0; j--) {
                TopicMark tmp = list.get(j);
                if (TextUtils.equals(topicMark.getMarkName(), tmp.getMarkName())) {
                    duplicateElement.add(tmp);
                }
            }
        }
        list.removeAll(duplicateElement);
        if (addTopicMarkIndex != -1) {
            topicMarks.addAll(addTopicMarkIndex, list);
        }
        topicLabelGroup.setTopicMarkList(topicMarks);
    }
}

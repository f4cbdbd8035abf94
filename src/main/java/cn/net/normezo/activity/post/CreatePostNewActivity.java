/*
 * Screen for writing a jewelry post with text, emoticons, images and topic marks. onCreate builds
 * the views and seeds the mark list with a placeholder add entry. It then either uploads pending
 * images or, when opened with "from_photo", sends the chosen images to the beautify screen first.
 * Results from the selector, beautify, preview and mark-picking screens come back through
 * onActivityResult and are told apart by result code. Submitting validates the form and joins the
 * marks into a comma list for the inherited submitPost; onAddPostingSuc then builds a JewelryData
 * and routes to the main, topic or action-topic screen.
 */
package cn.net.normezo.activity.post;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import cn.net.normezo.ActivityMain;
import cn.net.normezo.R;
import cn.net.normezo.activity.post.fragment.EmcInputFragment;
import cn.net.normezo.activity.topic.actiontopic.entity.ActionTopicItem;
import cn.net.normezo.emo.EmoticonSelectListener;
import cn.net.normezo.emo.EmoticonUtil;
import cn.net.normezo.emo.emoticon.Emoticon2;
import cn.net.normezo.emo.filter.EmojiLengthFilter;
import cn.net.normezo.emo.view.ImeAwareRelativeLayout;
import cn.net.normezo.eng.JewelryData;
import cn.net.normezo.eng.topic.TopicMark;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.model.UploadModel;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.notificationframe.callback.casket.AddPostingCallBack;
import cn.net.normezo.ui.label.LabelGroupView;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.ScreenUtil;
import cn.net.normezo.util.ToastUtil;
import cn.net.normezo.util.login.LoginChecker;

import java.util.ArrayList;
import java.util.List;

public class CreatePostNewActivity extends BaseCreatePostActivity implements AddPostingCallBack {

    // VIEWS
    private EmcInputFragment emcInputFragment;
    private LabelGroupView labelGroup;

    // 标签列表
    private List<TopicMark> topicMarks;
    /**
     * Display name of the placeholder mark, taken from the tags string and reused when
     * removeTopicMark restores the placeholder.
     */
    private String addMarkName;


    /**
     * Checked again on submit, and given to EmojiLengthFilter as the input limit.
     */
    public final int maxContentLength = 1000;

    /**
     * Images held while the selector is open; a 204 result puts them back into the adapter.
     */
    private ArrayList<PostData> savedImages = null;
    /**
     * Stays MAIN until the add-image entry is tapped; a 204 result finishes the screen only while
     * it is still MAIN.
     */
    private TYPE type = TYPE.MAIN;     // create_post from which view

    private enum TYPE {MAIN, POST, TOPIC}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_post);

        addMarkName = getString(R.string.tags);

        initViews();
        initTopicMarks();
        initData();

        // From a photo flow the images go to beautify before any upload; its 302 result later
        // reaches setImages, which starts the upload.
        if (getIntent().getBooleanExtra("from_photo", false) == false) {
            uploadPendingImages();
        }
        else {
            if (postAdapter.getCount() > 0) {
                Navigator.toBeautify(this, postAdapter.getSelectedImages());
            }
        }
    }

    private void initTopicMarks() {
        topicMarks = new ArrayList<>();
        // ADD_MARK_INDEX marks the placeholder label that opens the tag picker
        topicMarks.add(new TopicMark(TopicMark.ADD_MARK_INDEX, addMarkName));
        // The placeholder starts as the only entry, and every later insert goes in front of it, so
        // it stays last.
        labelGroup.setTopicMarkList(topicMarks);
    }

    @Override
    public void finish() {
        super.finish();
        // Both ids are cleared so the posting model does not keep this screen's topic after it
        // closes; onDestroy clears the topic id again.
        AppModel.INSTANCE.postingModel().setTopicId(-1);
        AppModel.INSTANCE.postingModel().setActionTopicId(-1);
    }

    private void initViews() {
        initTitle();

        contentEdit = (EditText) findViewById(R.id.post_content);
        contentEdit.setHint(getString(R.string.input_jewelry_story));
        contentEdit.setFilters(new InputFilter[] {new EmojiLengthFilter(maxContentLength)});
        EmoticonUtil.initEmoticonView(contentEdit);

        gridView = (GridView) findViewById(R.id.gv_post_img);
        postAdapter = new PostImageAdapter(getApplicationContext());
        postAdapter.setPostImageListener(new PostImageAdapter.PostImageListener() {
            @Override
            public void onRetryUpload(int index) {
                retryFailedUpload(index);
            }

            @Override
            public void onItemClick(String type, int position) {
                if (type.equals("addImg")) {
                    // Current images are saved before the selector opens because a 204 return adds
                    // them back.
                    if (postAdapter.getImageCount() > 0) {
                        savedImages = postAdapter.getPostDataList();
                    }
                    Navigator.toImageSelector(CreatePostNewActivity.this, imageCount, 1, 100);
                    // Records that the screen was left for image picking, so a 204 return restores
                    // the images instead of finishing.
                    CreatePostNewActivity.this.type = TYPE.POST;
                }
                else {
                    Navigator.toImagePreview(CreatePostNewActivity.this, 1,
                            AppModel.INSTANCE.postingModel().toPreViewInfoList(postAdapter.getPostDataList()), position);
                }
            }
        });
        gridView.setAdapter(postAdapter);

        labelGroup = (LabelGroupView) findViewById(R.id.lgv_topic);
        labelGroup.setLabelViewClickListener(new LabelGroupView.LabelClickListener() {
            @Override
            public void onLabelClick(final TopicMark topicMark) {
                // Tapping the placeholder opens the picker with the remaining room out of 10 (3
                // marks allow 7 more), and at 10 a toast refuses. Tapping any other mark asks for
                // confirmation and removes it on OK.
                if (TopicMark.ADD_MARK_INDEX == topicMark.getMarkId()) {
                    int topicMarkCount = getTopicMarkCount();
                    if (10 > topicMarkCount) {
                        Navigator.toTopicMarkSelect(CreatePostNewActivity.this, 10 - topicMarkCount);
                    }
                    else {
                        ToastUtil.show(getApplicationContext(), getString(R.string.tag_num_over));
                    }
                }
                else {
                    DialogUtil.INSTANCE.showCustomDialog(CreatePostNewActivity.this, getString(R.string.sure_to_delete_mark),
                            null, null, new OnClickListener(){

                                @Override
                                public void onClick(View v) {
                                    DialogUtil.INSTANCE.dismissDialog();
                                    removeTopicMark(topicMark);
                                }
                            }, true, null, null);
                }
            }
        });

        initEmcInput();
    }

    private void initEmcInput() {
        emcInputFragment = (EmcInputFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_emc_input);
        emcInputFragment.setEmoListener(new EmoticonSelectListener() {
            @Override
            public void onEmoticonSelected(Emoticon2 emoticon) {
                // Inserts at the cursor; a selection of -1 or one at the end appends instead, e.g.
                // cursor 5 in "hello" appends.
                int index = contentEdit.getSelectionStart();
                Editable editable = contentEdit.getEditableText();
                if (editable != null) {
                    if (index < 0 || index >= editable.length()) {
                        editable.append(emoticon.getText());
                    } else {
                        editable.insert(index, emoticon.getText());
                    }
                }
            }
        });
        contentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    // A touch-down on the text closes the emoticon input; returning false lets the
                    // EditText still handle the touch.
                    emcInputFragment.clearEmoInput();
                }
                return false;
            }
        });
        ImeAwareRelativeLayout rootView = (ImeAwareRelativeLayout) findViewById(R.id.ime_activity_root);
        rootView.setImeListener(new ImeAwareRelativeLayout.ImeListener() {
            @Override
            public void onImeClosed() {
                // Panel and keyboard take turns: the emoticon panel shows when the keyboard closes
                // and hides when it opens.
                emcInputFragment.showEmcView();
            }

            @Override
            public void onImeOpened() {
                emcInputFragment.hideEmcView();
            }
        });
    }

    private void initTitle() {
        titleView = (Title) findViewById(R.id.view_title);
        titleView.setBackUpListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
        titleView.setTitleText(getString(R.string.create_post));
        titleView.setNextListener(getString(R.string.submit_post), postClickListener);
    }

    @Override
    protected void handleImageResult(Intent data) {
        // mergeSelectedImages returns the position at which the beautify preview opens.
        int position = mergeSelectedImages(data);
        Navigator.toBeautifyPreview(this, postAdapter.getPostDataList(), position);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 208) {
            // 208 puts the returned image into the first slot and reopens the preview; 209 only
            // reopens it. Both then cut the grid back to the add entry.
            ArrayList<String> imgList = data.getStringArrayListExtra("selectedImages");
            replaceFirstImage(imgList.get(0));
        }
        else if (resultCode == 209) {
            // The preview gets its own list object (ArrayList.clone), taken before
            // refreshImageGrid empties the adapter.
            openImagePreview(((ArrayList<PostData>) postAdapter.getPostDataList().clone()), 0);
            refreshImageGrid();
        }
        else if (resultCode == 302) {
            setImages(getBeautifiedImages(data));
        }
        else if (resultCode == 204) {
            // For 204, a screen still in MAIN closes; otherwise the saved images return and
            // uploads resume.
            if (type == TYPE.MAIN) {
                finish();
            }
            else {
                if (savedImages != null && savedImages.size() > 0) {
                    postAdapter.addAll(savedImages);
                    savedImages = null;
                }
                uploadPendingImages();
            }
        }
        else if (resultCode == 203) {
            refreshAddButton();
        }
        else if (resultCode == 210) {
            if (data != null) {
                // 210 adds one picked mark and 211 merges a list; both are ignored when no intent
                // comes back.
                String markName = data.getStringExtra("label_name");
                addTopicMark(data.getIntExtra("label_id", 0), markName);
            }
        }
        else if(resultCode == 211) {
            if (data != null) {
                List<TopicMark> markList = (List<TopicMark>) data.getSerializableExtra("label_list");
                mergeTopicMarks(markList);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void replaceFirstImage(String starImg) {
        if (postAdapter.getCount() > 0) {
            // Only the img field of the first item changes; its other fields stay as they were.
            postAdapter.getItem(0).img = starImg;
        }
        openImagePreview(((ArrayList<PostData>) postAdapter.getPostDataList().clone()), 0);
        refreshImageGrid();
    }

    private void openImagePreview(ArrayList<PostData> imgs, int position) {
        boolean isOpenPreview = false;
        if (imgs != null) {
            // A list holding only the "addImg" entry opens no preview; one real image, or any two
            // items, does.
            if (imgs.size() >= 2)
                isOpenPreview = true;
            else if (imgs.size() == 1 && !"addImg".equals(imgs.get(0).img))
                isOpenPreview = true;
        }
        if (isOpenPreview) {
            Navigator.toBeautifyPreview(this, imgs, position);
        }
    }

    private void refreshImageGrid() {
        postAdapter.clear();
        postAdapter.add(createAddButtonData());
    }
    @SuppressWarnings("unchecked")
    private ArrayList<PostData> getBeautifiedImages(Intent data) {
        Bundle b = data.getExtras();
        // Returns null when the intent carries no extras.
        return b != null ? (ArrayList<PostData>) b.getSerializable("BEAUTIFY_IMG_RESULT_LIST_2") : null;
    }

    /**
     * add topic mark in front of the placeholder mark
     */
    private void addTopicMark(int markID, String markName) {
        TopicMark topicMark = new TopicMark(markID, markName);
        int currentSize = topicMarks.size();
        int addMarkId = -1;
        // Scans from the end for the placeholder and inserts at its index, shifting it right: [a,
        // +] becomes [a, new, +]. Without a placeholder the mark is not added, but the view is
        // still refreshed.
        for (int i = currentSize -1;i>=0;i--) {
            TopicMark temp = topicMarks.get(i);
            if (temp.isAddMark()) {
                addMarkId = i;
                break;
            }
        }

        if (addMarkId != -1) {
            topicMarks.add(addMarkId, topicMark);
        }

        labelGroup.setTopicMarkList(topicMarks);
    }

    public int getTopicMarkCount() {
        // Counts real marks as the size minus one when a placeholder is found, e.g. [a, b, +]
        // gives 2; gives 0 before the list exists.
        if (topicMarks != null) {
            int currentSize = topicMarks.size();
            int addMarkId = -1;
            for (int i = currentSize - 1; i >= 0; i--) {
                TopicMark currTopic = topicMarks.get(i);
                if (currTopic.isAddMark()) {
                    addMarkId = i;
                    break;
                }

            }
            if (addMarkId != -1) return currentSize - 1;
            return currentSize;
        }
        else return 0;
    }

    /**
     * Add original mark, and add user selected mark which are not duplicated
     * @param userSelectedMarks    user selected mark
     */
    private void mergeTopicMarks(List<TopicMark> userSelectedMarks) {
        int currentSize = topicMarks.size();
        List<TopicMark> duplicatedMarks = new ArrayList<>();
        int addMarkId = -1;
        // Every current entry, the placeholder included, is compared by name with every picked
        // mark. Matches are removed from the passed list in place. With no break, addMarkId ends
        // at the lowest placeholder index.
        for (int i = currentSize -1;i>=0;i--) {
            TopicMark currTopic = topicMarks.get(i);
            if (currTopic.isAddMark()) {
                addMarkId = i;
            }

            for (int j=userSelectedMarks.size()-1; j>=0; j--) {
                TopicMark temp = userSelectedMarks.get(j);
                if (TextUtils.equals(currTopic.getMarkName(), temp.getMarkName())) {
                    duplicatedMarks.add(temp);
                }
            }
        }
        userSelectedMarks.removeAll(duplicatedMarks);
        if (addMarkId != -1) {
            // Remaining picked marks go in front of the placeholder in their own order: current
            // [a, +] with picked [a, b] gives [a, b, +].
            topicMarks.addAll(addMarkId, userSelectedMarks);
        }
        labelGroup.setTopicMarkList(topicMarks);
    }

    /**
     * remove topic mark
     */
    private void removeTopicMark(TopicMark topicMark) {
        topicMarks.remove(topicMark);
        int currentSize = topicMarks.size();
        // If fewer than 10 entries remain and the last one is not the placeholder, a new
        // placeholder is appended so marks can be added again.
        if (currentSize < 10 && !topicMarks.get(currentSize -1).isAddMark())
            topicMarks.add(new TopicMark(TopicMark.ADD_MARK_INDEX, addMarkName));

        labelGroup.setTopicMarkList(topicMarks);
    }

    private void setImages(ArrayList<PostData> imgs) {
        postAdapter.clear();
        if (imgs == null) {
            // imageCount follows the new list size, or 0 when the list is null.
            imageCount = 0;
        }
        else {
            imageCount = imgs.size();
        }
        postAdapter.addAll(imgs);
        // Keeps the add entry last: one found elsewhere is moved to the end, and a missing one is
        // appended only while there are fewer than 6 images.
        int position = postAdapter.getAddButtonPosition();
        if (position != -1) {
            if (position != (postAdapter.getImageCount() - 1)) {
                postAdapter.remove(position);
                postAdapter.add(createAddButtonData());
            }
        }
        else if (postAdapter.getImageCount() < 6) {
            postAdapter.add(createAddButtonData());
        }
        // Uploads start 500 ms later, on a Handler tied to the calling thread's looper, after the
        // adapter has been rebuilt.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                uploadPendingImages();
            }
        }, 500L);
    }

    @Override
    protected void startUpload(int position) {
        PostData data = postAdapter.getItem(position);
        // The add entry has no file to send, so it is skipped; the position goes along with the
        // upload.
        if (!TextUtils.equals(data.img, "addImg")) {
            AppModel.INSTANCE.uploadModel().upload(data.img, position, UploadModel.OssTypes.CASKET);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppModel.INSTANCE.postingModel().setTopicId(-1);
    }


    @Override
    public void submitPost() {
        // Puts the joined mark names into the inherited topicName before the base submit runs.
        topicName = buildMarkNames();
        super.submitPost();
    }

    private String buildMarkNames() {
        // Joins real mark names with commas and drops the trailing comma: [red, gold, +] gives
        // "red,gold", and no marks give an empty result.
        StringBuffer markNames = new StringBuffer();
        if (topicMarks != null) {
            for (TopicMark topic:topicMarks) {
                if (topic.isAddMark()) continue;
                else markNames.append(topic.getMarkName()).append(",");
            }
        }
        String result = markNames.toString();
        if (result.endsWith(",")) result = result.substring(0, result.length()-1);
        return result;
    }

    @Override
    public void onAddPostingSuc(int jewelryId) {
        DialogUtil.INSTANCE.dismissDialog();
        // publishJewelry runs before finish, while the text field and adapter still hold the
        // submitted post.
        publishJewelry(jewelryId);
        finish();
    }

    @Override
    public void onAddPostingFail(int errCode, String errMsg) {
        DialogUtil.INSTANCE.dismissDialog();
        // Shows the server's message as is; the form stays open for another try.
        ToastUtil.show(getApplicationContext(), errMsg);
    }

    public OnClickListener postClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Checks run in order (text present, length within the limit, every upload done, at
            // least one image), and the first failure shows a centred toast.
            if (TextUtils.isEmpty(contentEdit.getText())) {
                ToastUtil.show(getApplicationContext(), getString(R.string.please_input_content),
                        Toast.LENGTH_SHORT, Gravity.CENTER);
            } else if (contentEdit.getText().toString().length() > maxContentLength) {
                ToastUtil.show(CreatePostNewActivity.this,  String.format(getString(R.string.content_over_max),
                		String.valueOf(maxContentLength)),Toast.LENGTH_SHORT,Gravity.CENTER);
            } else if (!postAdapter.isAllUploaded()) {
                ToastUtil.show(getApplicationContext(), getString(R.string.img_upload_no_finish),
                        Toast.LENGTH_SHORT, Gravity.CENTER);
            } else if (postAdapter.getImageCount() < 1) {
                ToastUtil.show(getApplicationContext(), getString(R.string.add_pic_first),
                        Toast.LENGTH_SHORT, Gravity.CENTER);
            } else {
                submitPost();
            }
        }
    };

    private void publishJewelry(int jewelryId) {
        // The new JewelryData uses the untrimmed text and the adapter's image URLs.
        String content = contentEdit.getText().toString();
        JewelryData newJewelry = new JewelryData();
        newJewelry.setId(jewelryId);
        newJewelry.setUserId(LoginChecker.getUserId());
        newJewelry.setJewelryType(postType);
        newJewelry.setContent(content);
        newJewelry.setUserNickName(LoginChecker.getNickName());
        newJewelry.setUserImg(LoginChecker.getUserImg());
        newJewelry.setMarks(postText);
        newJewelry.setTime(ScreenUtil.getCurrentTime());
        newJewelry.setImg(postAdapter.getImageUrls());
        newJewelry.setPostType("jewelry");
        boolean isAddActionTopic = AppModel.INSTANCE.postingModel().isAddActionTopic();
        // Routes only when the posting model reports no pending count. A topic post just closes, a
        // plain post opens ActivityMain with the post in "my_new_post", and an action-topic post
        // is added to the activity model before its action topic opens.
        if (AppModel.INSTANCE.postingModel().getPendingCount() <= 0) {
            if (topicId > 0) {
                finish();
            }
            else if (!isAddActionTopic) {
                Intent intent = new Intent(CreatePostNewActivity.this, ActivityMain.class);
                intent.putExtra("my_new_post", newJewelry);
                startActivity(intent);
            }
            else {
                ActionTopicItem newActionTopic = new ActionTopicItem(0, jewelryId, content,
                        postAdapter.getImageUrls(), "jewelry", "0", "0");
                AppModel.INSTANCE.activityModel().addActionTopicItem(newActionTopic);
                Navigator.toActionTopic(this, AppModel.INSTANCE.activityModel().getActivityId());
            }
        }
    }
}

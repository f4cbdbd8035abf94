/*
 * Base screen for composing a post with text and a grid of images held in postAdapter as PostData.
 * An item whose img is "addImg" is the add button, appended only while fewer than 6 images are
 * present. Images picked in another screen return through onActivityResult, are merged into the
 * grid and are then uploaded in a chain driven by the upload callbacks. submitPost joins the image
 * fields into comma-separated strings and hands them, with the text, to the posting model. finish
 * resets the shared topic id and deletes cached files in the background, and onDestroy clears the
 * upload records.
 */
package cn.net.normezo.activity.post;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import cn.net.normezo.R;
import cn.net.normezo.activity.album.entity.ScanImgInfo;
import cn.net.normezo.activity.reg.PreViewInfo;
import cn.net.normezo.base.Base2Activity;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.model.UploadModel;
import cn.net.normezo.notificationframe.callback.casket.UploadImageCallBack;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.FileUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 发布帖子的基础类
 */
public class BaseCreatePostActivity extends Base2Activity implements UploadImageCallBack {
    protected PostImageAdapter postAdapter;
    protected GridView gridView;
    protected Title titleView;
    protected EditText contentEdit;
    protected String postText;
    protected String topicName;
    protected int topicId;
    private final String logTag = "BaseCreatePostActivity";
    protected final int baseRequestCode = 1000;
    public final int maxSelectCount = 10;
    /**
     * Count of real images in the grid, not counting the add button; initData, mergeSelectedImages
     * and removeDeletedImages keep it in step, and it never drops below 0.
     */
    protected int imageCount = 0;
    protected int postType = -1;


    /**
     * Needs postAdapter set before it runs. The intent's image list becomes grid items, with the
     * add button appended when there are fewer than 6 images. A positive TOPIC_ID is stored in the
     * posting model; otherwise the model's current topic id is used, which finish resets to -1.
     */
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ArrayList list = (ArrayList) bundle.getSerializable("list");
            ArrayList<PostData> dataList = AppModel.INSTANCE.postingModel().toPostDataList(list);
            imageCount = dataList.size();
            if (imageCount < 6) {
                dataList.add(createAddButtonData());
            }
            postAdapter.setItems(dataList);
        }
        topicId = getIntent().getIntExtra("TOPIC_ID", -1);
        if (topicId > 0) {
            AppModel.INSTANCE.postingModel().setTopicId(topicId);
        } else {
            topicId = AppModel.INSTANCE.postingModel().getTopicId();
        }
    }

    /**
     * Keeps the add button last: if it is found elsewhere it is moved to the end, and if it is
     * absent it is added only while the adapter holds fewer than 6 items. Example: [a, add, b]
     * becomes [a, b, add].
     */
    public void refreshAddButton() {
        int index = postAdapter.findAddButtonPosition();
        if (index != -1) {
            if (index != postAdapter.getItemCount() - 1) {
                postAdapter.removeItemAt(index);
                postAdapter.addItem(createAddButtonData());
            }
        } else if (postAdapter.getItemCount() < 6) {
            postAdapter.addItem(createAddButtonData());
        }
    }

    /**
     * Turns picked photos into new grid items, each with index -10 and the photo path as img;
     * returns an empty list when the intent carries no list.
     */
    protected ArrayList<PostData> extractPostData(Intent intent) {
        Bundle resultBundle = intent.getExtras();
        ArrayList<PostData> info = new ArrayList<>();
        if (resultBundle != null
                && resultBundle.getSerializable("list") != null) {
            @SuppressWarnings("unchecked")
            ArrayList<ScanImgInfo> photos = (ArrayList<ScanImgInfo>) resultBundle
                    .getSerializable("list");

            if (photos != null) {
                for (ScanImgInfo element : photos) {
                    PostData data = new PostData();
                    String imgId = element.getImgId();
                    // Only all-digit ids are parsed, so parseInt is never given letters or empty
                    // text; other items keep the default imgId.
                    if (!TextUtils.isEmpty(imgId) && imgId.matches("[0-9]+")) {
                        int myNum = Integer.parseInt(element.getImgId());
                        data.imgId = myNum;
                    }
                    data.index = -10;
                    data.img = element.getImgPath();
                    info.add(data);
                }
            }
        }
        return info;
    }

    protected void mergeImages(ArrayList<PostData> selectedImages, ArrayList<PostData> images) {
        if (selectedImages != null) {
            images.addAll(selectedImages);
        }
        ensureAddButton(images);
    }

    /**
     * Returns the position of the last add-button item, or -1 if there is none; the loop does not
     * stop at the first match.
     */
    protected int findAddButtonIndex(ArrayList<PostData> result) {
        int index = -1;
        for (int i = 0; i < result.size(); i++) {
            PostData data = result.get(i);
            if (data != null && "addImg".equals(data.img)) {
                index = i;
            }
        }
        return index;
    }

    protected PostData createAddButtonData() {
        PostData addImage = new PostData();
        addImage.index = 0;
        addImage.img = "addImg";
        return addImage;
    }

    /**
     * Removes the add button, then appends it again only if fewer than 6 items remain, so it
     * always ends up last. Example: 6 images plus the button gives 6 images and no button.
     */
    protected void ensureAddButton(ArrayList<PostData> images) {
        int index = findAddButtonIndex(images);
        if (index != -1) {
            images.remove(index);
        }
        if (images.size() < 6) {
            images.add(createAddButtonData());
        }
    }

    /**
     * Only the confirm button of the dialog dismisses it and finishes the activity.
     */
    protected void confirmExit() {
        DialogUtil.INSTANCE.showCustomDialog(BaseCreatePostActivity.this, getString(R.string.sure_to_give_up_editing), null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.INSTANCE.dismissDialog();
                finish();
            }
        }, true, null, null);
    }

    /**
     * The buffers passed to buildPostContent are read afterwards and sent as comma-joined strings.
     * Any trailing comma is cut first, so "u1,u2," becomes "u1,u2". The progress dialog is shown
     * before the request is sent.
     */
    public void submitPost() {
        String imagePath = postAdapter.getImagePaths();
        StringBuffer imgUrl = new StringBuffer("");
        StringBuffer imgIds = new StringBuffer("");
        StringBuffer imgIndexStr = new StringBuffer("");
        StringBuffer imageSizeStr = new StringBuffer("");
        postText = "";
        String postContent = contentEdit.getText().toString();
        postText = AppModel.INSTANCE.postingModel().buildPostContent(postAdapter.getItems(), imgUrl,
                imgIds, imgIndexStr, imageSizeStr, postText);

        DialogUtil.INSTANCE.showProgressDialog(this, getString(R.string.posting_waiting));

        String urls = imgUrl.toString();
        String ids = imgIds.toString();
        String indexs = imgIndexStr.toString();
        String sizes = imageSizeStr.toString();

        if (urls.endsWith(",")) {
            urls = urls.substring(0, urls.length() - 1);
        }
        if (ids.endsWith(",")) {
            ids = ids.substring(0, ids.length() - 1);
        }
        if (indexs.endsWith(",")) {
            indexs = indexs.substring(0, indexs.length() - 1);
        }
        if (sizes.endsWith(",")) {
            sizes = sizes.substring(0, sizes.length() - 1);
        }
        AppModel.INSTANCE.postingModel().submitPostData(postText, postType, postContent, imagePath, urls, ids, indexs, sizes, topicName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code, not the request code, picks the action: 501 or 502 merges and uploads
        // newly picked images, and 203 removes images deleted in preview.
        if (502 == resultCode || 501 == resultCode) {
            handleImageResult(data);
        } else if (203 == resultCode) {
            removeDeletedImages(data);
        }
    }

    protected void handleImageResult(Intent data) {
        mergeSelectedImages(data);
        uploadPendingImages();
    }

    /**
     * Works on a clone of the adapter list, appends the picks, moves the add button back to the
     * end and then replaces the adapter items; returns the real image count from before. Example:
     * [a, b, add] plus [c] becomes [a, b, add, c], then [a, b, c, add], with preCount 2 and
     * imageCount 3.
     */
    protected int mergeSelectedImages(Intent data) {
        int preCount = 0;
        ArrayList<PostData> selectedImages = extractPostData(data);
        if (selectedImages != null && postAdapter != null) {
            ArrayList<PostData> images = postAdapter.getItems();
            ArrayList<PostData> mergedImages = new ArrayList<>();
            if (images != null) {
                mergedImages = (ArrayList<PostData>) images.clone();
            }
            preCount = mergedImages.size();
            int index = findAddButtonIndex(mergedImages);
            if (index != -1) {
                preCount = preCount - 1;
            }
            mergeImages(selectedImages, mergedImages);
            imageCount = mergedImages.size();
            index = findAddButtonIndex(mergedImages);
            if (mergedImages.size() > 0 && index != -1) {
                imageCount = mergedImages.size() - 1;
            }
            postAdapter.setItems(mergedImages);
        }
        return preCount;
    }

    /**
     * Removes every grid item whose path matches an entry in delete_list, except the add button.
     * The adapter's own list is edited in place and then the adapter is notified; imageCount drops
     * by the number removed, floored at 0.
     */
    protected void removeDeletedImages(Intent data) {
        @SuppressWarnings("unchecked")
        ArrayList<PreViewInfo> delList = (ArrayList<PreViewInfo>) data.getSerializableExtra("delete_list");
        if (delList != null) {
            ArrayList<PostData> datas = postAdapter.getItems();
            ArrayList<PostData> delDatas = new ArrayList<>();
            for (PostData item : datas) {
                for (PreViewInfo delItem : delList) {
                    if (TextUtils.equals(item.img, delItem.getImg())) {
                        if (!TextUtils.equals(item.img, "addImg")) {
                            delDatas.add(item);
                            break;
                        }
                    }
                }
            }
            datas.removeAll(delDatas);
            postAdapter.notifyDataSetChanged();
            imageCount = imageCount - delDatas.size();
            if (imageCount < 0) {
                imageCount = 0;
            }
        }
    }

    /**
     * Uploads one image at a time: it starts the first item that has not failed (UPLOAD_FAIL) and is not
     * finished, and each finish or fail callback calls this again for the next.
     */
    protected void uploadPendingImages() {
        for (int position = 0; position < postAdapter.getCount(); ++position) {
            PostData item = postAdapter.getItem(position);
            // Items with progress of 1 or more are in progress or done and are skipped, and the
            // add button is never uploaded.
            if (!item.img.equals("addImg") && item.progress != PostData.UPLOAD_FAIL && item.progress < 1) {
                uploadImageAt(position);
                break;
            }
        }
    }

    /**
     * An image the upload model already has is marked 100 at once, and the next position is tried
     * recursively. Otherwise a real upload starts, and its callbacks continue the chain; a null
     * item ends it.
     */
    protected void uploadImageAt(int position) {
        PostData item = postAdapter.getItem(position);
        if (item != null) {
            String img = item.img;
            if (AppModel.INSTANCE.uploadModel().isUploaded(img)) {
                updateImageProgress(img, "", 100, position);
                postAdapter.setItemImage(position, img);
                uploadImageAt(position + 1);
            } else {
                startUpload(position);
            }
        }
    }

    /**
     * The add button is ignored here, so it is never sent to the upload model.
     */
    protected void startUpload(int position) {
        PostData item = postAdapter.getItem(position);
        if (!TextUtils.equals(item.img, "addImg")) {
            AppModel.INSTANCE.uploadModel().uploadImage(item.img, position, UploadModel.OssTypes.POST);
        }
    }

    /**
     * Finds the grid position by image path and passes that child view to the adapter, so only
     * that cell is refreshed.
     */
    protected void updateImageProgress(String img, String imgUrl, int progress, int position) {
        int index = postAdapter.indexOfImage(img);
        if (index == -1 && index == postAdapter.getCount() - 1) {
            postAdapter.notifyDataSetChanged();
        } else {
            View view = gridView.getChildAt(index);
            postAdapter.updateItemProgress(progress, img, imgUrl, index, view);
        }
    }

    /**
     * Only failed items (progress UPLOAD_FAIL) are reset to 0 and uploaded again.
     */
    protected void retryFailedUpload(int position) {
        PostData item = postAdapter.getItem(position);
        if (item != null && item.progress == PostData.UPLOAD_FAIL) {
            item.progress = 0;
            uploadImageAt(position);
        }
    }

    @Override
    public void onUploadImgFinish(String img, String imgUrl, int position) {
        updateImageProgress(img, imgUrl, 100, position);
        uploadPendingImages();
    }


    @Override
    public void onUploadImgFail(String img, int position) {
        updateImageProgress(img, "", PostData.UPLOAD_FAIL, position);
        uploadPendingImages();
    }

    @Override
    public void onUploadImgProgress(String img, int position, int progress) {
        // Progress values above 100 are ignored.
        if (progress <= 100) {
            updateImageProgress(img, "", progress, position);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press, not auto-repeat, opens the confirmation, and the key is consumed
        // so the screen does not close directly.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // The shared topic id is reset so the next post screen does not inherit it.
        super.finish();
        AppModel.INSTANCE.postingModel().setTopicId(-1);
        clearCachedFiles();
    }

    private void clearCachedFiles() {
        // Deletion runs on its own thread so finish is not blocked; only plain files directly
        // inside the cache dir are deleted, and subfolders are left alone.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String cachePath = FileUtil.getCacheDir();
                File fileCache = new File(cachePath);
                if (fileCache.exists()) {
                    for (File file : fileCache.listFiles()) {
                        if (file.isFile()) {
                            file.delete();
                        }
                    }
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Clearing the upload records means isUploaded no longer reports these images, so a later
        // screen uploads them again.
        super.onDestroy();
        AppModel.INSTANCE.uploadModel().clearUploadRecords();
        AppModel.INSTANCE.uploadModel().clearCompressedFiles();
    }
}

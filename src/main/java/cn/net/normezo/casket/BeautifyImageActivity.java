/*
 * Hosts an image-editing screen for a list of post images. A title gallery selects the image, and
 * a canvas container stacks sticker and label views over an ImageDrawView. A bottom gallery
 * browses sticker resources. Labels (Mark objects) are stored per image source path in
 * marksByPath, while labels added since the last save wait in pendingMarks. Saving captures the
 * container to JPEG files, replaces the item's paths and re-keys its marks under the new path.
 * Images load asynchronously: each source is compressed, then decoded on the main looper. The
 * screen finishes with result code 302 and a PostData list under "BEAUTIFY_IMG_RESULT_LIST_2".
 */
package cn.net.normezo.casket;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.post.PostData;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.casket.entity.BackEntity;
import cn.net.normezo.casket.entity.CasketResEntity;
import cn.net.normezo.casket.entity.ImageItem;
import cn.net.normezo.casket.entity.Mark;
import cn.net.normezo.casket.filter.result.FilterResult;
import cn.net.normezo.casket.view.GalleryScrollView;
import cn.net.normezo.casket.view.ImageDrawView;
import cn.net.normezo.casket.view.ImgMarkView2;
import cn.net.normezo.casket.view.MarkTypeDialog;
import cn.net.normezo.casket.view.StickerView;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.casket.DownloadPictureCallBack;
import cn.net.normezo.notificationframe.callback.casket.FilterProcessCallBack;
import cn.net.normezo.notificationframe.callback.update.CompressImgCallBack;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.FileUtil;
import cn.net.normezo.util.ScreenUtil;
import cn.net.normezo.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Touches on the draw view open the label-type dialog in label mode. Picture download callbacks
 * update sticker progress in the bottom gallery. Filter callbacks replace or restore the displayed
 * bitmap and dismiss the progress dialog.
 */
public class BeautifyImageActivity extends BaseActivity
        implements View.OnTouchListener, DownloadPictureCallBack, FilterProcessCallBack {

    private final String logTag = BeautifyImageActivity.class.getSimpleName();

    private ImageDrawView drawView;
    private GalleryScrollView bottomGallery;
    private GalleryScrollView titleGallery;
    /**
     * The first child is always drawView; sticker and label views are stacked on top of it, and
     * resetCanvas strips it back to drawView alone.
     */
    private FrameLayout canvasContainer;

    private TextView stickerTab;
    private TextView labelTab;
    private View labelView;
    private RelativeLayout itemPanel;

    private StickerAdapter stickerAdapter;
    private ImageItemAdapter imageAdapter;
    private ViewGroup rootLayout;
    /**
     * Point where the next label is placed; set from the last touch-down on drawView, or set to
     * half the screen width for both coordinates in initGuide.
     */
    private float centerX;
    private float centerY;

    /**
     * Decoded from the compressed file of the current image; the filter callbacks and
     * restoreOriginal return to it, and onDestroy recycles it.
     */
    private Bitmap originalBitmap;
    /**
     * 2 means the label tab is active and 1 the sticker tab. onTouch opens the label dialog only
     * in mode 2, and bottom-gallery taps pick stickers only in mode 1.
     */
    private int mode = 2;
    /**
     * Keys follow the item's current source path; compressAndShow and the save paths move an entry
     * whenever that path changes, so toPostDataList can find the marks by the final path.
     */
    private android.support.v4.util.ArrayMap<String, List<Mark>> marksByPath = new android.support.v4.util.ArrayMap<>();
    /**
     * Capped at 5 by addLabel. It is merged into the stored list and emptied by takeMarks, and
     * emptied by resetCanvas.
     */
    private List<Mark> pendingMarks = new ArrayList<>();// labels added since the image was last saved

    private int startIndex = 0;//选中的图片在图片集中位置
    private boolean hideLabelTab = false;// 是否关闭标签tab

    /**
     * initTabs runs before loadItems because showLabelTab/showStickerTab recolor the tab views.
     * loadItems builds the image and sticker adapters that selectIndex and the tab switch depend
     * on. A missing "IMG_LIST_" extra yields an empty gallery, because toImageItems accepts null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beautify_image);
        @SuppressWarnings("unchecked")
        ArrayList<PostData> imageList = (ArrayList<PostData>) getIntent().getSerializableExtra("IMG_LIST_");
        hideLabelTab = getIntent().getBooleanExtra("label_tab_hide", false);
        startIndex = getIntent().getIntExtra("default_pos", 0);
        canvasContainer = (FrameLayout) findViewById(R.id.fl_view_container);
        drawView = (ImageDrawView) findViewById(R.id.image_draw_view);
        bottomGallery = (GalleryScrollView) findViewById(R.id.id_horizontalScrollView);
        itemPanel = (RelativeLayout) findViewById(R.id.rl_beautify_item);
        bottomGallery.setOnItemClickListener(galleryItemListener);
        bottomGallery.setSelResId(R.drawable.casket_gallery_sel);
        drawView.setOnTouchListener(this);
        titleGallery = (GalleryScrollView) findViewById(R.id.gsv_title_horizontalScrollView);
        titleGallery.setSelResId(R.drawable.casket_img_sel);
        initTabs();
        loadItems(imageList);
        rootLayout = (ViewGroup) findViewById(R.id.rootLayout);

        // Loads the image asynchronously behind a progress dialog that compressAndShow dismisses.
        selectIndex(startIndex);

        initGuide();
        AppModel.INSTANCE.casketResModel().init();
    }

    /**
     * If the guide has already been shown, the label-type dialog opens at once. Otherwise the
     * guide stub is inflated, and tapping its mask hides it and then opens the dialog. Both paths
     * place the first label at half the screen width on both axes.
     */
    private void initGuide() {
        if (AppModel.INSTANCE.casketModel().isGuideShown()) {
            centerX = ScreenUtil.getScreenWidth() / 2f;
            centerY = ScreenUtil.getScreenWidth() / 2f;
            showMarkTypeDialog();
        } else {
            final View guideView = ((ViewStub) findViewById(R.id.vs_beautify_guide)).inflate();
            final View maskView = guideView.findViewById(R.id.rl_beautify_mask);
            ImageLoaderUtil.displayImage(R.drawable.beautify_img_mask,
                    (ImageView) guideView.findViewById(R.id.iv_beautify_mask));
            maskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideView.setVisibility(View.GONE);
                    centerX = ScreenUtil.getScreenWidth() / 2f;
                    centerY = ScreenUtil.getScreenWidth() / 2f;
                    showMarkTypeDialog();
                }
            });
        }
    }

    /**
     * Recycles the decoded bitmap and detaches it from drawView so the view no longer draws it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            originalBitmap.recycle();
            originalBitmap = null;
        }
        drawView.setBitmap(null);
    }

    /**
     * initFilterList must run before showStickerTab, which binds stickerAdapter to the bottom
     * gallery.
     */
    private void loadItems(ArrayList<PostData> imageList) {
        initGallery(imageList);
        initFilterList();
        if (hideLabelTab) {
            showStickerTab();
        } else {
            showLabelTab();
        }
        titleGallery.setSelection(startIndex);
    }

    /**
     * Sets the modify flag on the item at the title gallery's current index.
     */
    private void setCurrentModified(boolean modified) {
        setModifiedAt(titleGallery.getCurIndex(), modified);
    }

    /**
     * A null item at pos is skipped, so out-of-range or empty positions do nothing.
     */
    private void setModifiedAt(int pos, boolean modified) {
        ImageItem item = imageAdapter.getItem(pos);
        if (item != null) {
            item.setModify(modified);
        }
    }

    private void initTabs() {
        stickerTab = (TextView) findViewById(R.id.tv_sticker);
        labelTab = (TextView) findViewById(R.id.tv_label);
        stickerTab.setOnClickListener(tabClickListener);
        labelTab.setOnClickListener(tabClickListener);

        if (hideLabelTab) {
            labelTab.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the image adapter from the intent list (plus a trailing "addImg" entry) and wires
     * item deletion, title taps and long-presses, back and next.
     */
    private void initGallery(ArrayList<PostData> imageList) {
        imageAdapter = new ImageItemAdapter(getApplicationContext(),
                new ItemAdapter.ItemDeleteCallBack() {

                    // Clears all overlays and pending labels, then picks a new selection. If the
                    // list is empty, the screen finishes with the remaining items. The current
                    // index is kept when it is not the last slot. Otherwise it steps back one,
                    // steps back again past the add entry, and is clamped to 0. For example, with
                    // a remaining list [A, add] and current index 1: 1 < 1 fails, the index
                    // becomes 0, that slot is not the add entry, so A is selected.
                    @Override
                    public void onItemDeleted(int index) {
                        titleGallery.notifyDataChange();
                        resetCanvas();
                        int curIndex = titleGallery.getCurIndex();
                        if (curIndex == index) {
                            // The deleted image was on screen, so the canvas is cleared before
                            // another item loads.
                            drawView.setBitmap(null);
                        }
                        if (imageAdapter.isEmpty()) {
                            finishWithResult();
                        } else {
                            if (curIndex < imageAdapter.getCount() - 1) {
                                selectIndex(curIndex);
                            } else {
                                curIndex = curIndex - 1;
                                if (isAddButtonAt(curIndex)) {
                                    curIndex = curIndex - 1;
                                }
                                if (curIndex < 0) {
                                    curIndex = 0;
                                }
                                selectIndex(curIndex);
                            }
                        }
                    }
                });

        ArrayList<ImageItem> imageItems = toImageItems(imageList);
        imageAdapter.setItems(imageItems);
        titleGallery.initDatas(imageAdapter);

        titleGallery.setOnItemClickListener(new GalleryScrollView.OnItemClickListener() {
            // Leaves delete mode on any tap. Tapping the add entry either opens the picker
            // directly or first resolves unsaved edits on the item at getPreIndex(). Any other
            // entry is switched to through switchItem.
            @Override
            public void onItemClick(View view, int position) {
                imageAdapter.setDeleteMode(false);
                titleGallery.notifyDataChange();
                final ImageItem item = imageAdapter.getItem(position);
                if (item.getImgSrcPath().equals("addImg")) {
                    final int idx = titleGallery.getPreIndex();
                    final ImageItem preItem = imageAdapter.getItem(idx);
                    if (preItem != null && preItem.isModify()) {
                        // Save writes the edited image and reloads it without redrawing marks,
                        // then clears its flag. Give up drops the overlays and pending labels. The
                        // picker opens in both cases.
                        DialogUtil.INSTANCE.showCustomDialog(BeautifyImageActivity.this,
                                getString(R.string.image_modify_is_save),
                                null, getString(R.string.dialog_save), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // do save
                                DialogUtil.INSTANCE.showProgressDialog(BeautifyImageActivity.this,
                                        getString(R.string.loading), false);
                                saveItem(preItem);
                                // Passing true makes compressAndShow dismiss the progress dialog
                                // opened just above.
                                showImage(preItem, true, false);
                                setModifiedAt(idx, false);
                                reopenPicker();
                            }
                        }, true, getString(R.string.dialog_give_up), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogUtil.INSTANCE.dismissDialog();
                                resetCanvas();
                                setModifiedAt(idx, false);
                                reopenPicker();
                            }
                        }, false);
                    } else {
                        reopenPicker();
                    }
                } else {

                    // switchItem reads the gallery's previous and current indexes before
                    // setSelection moves the highlight; afterwards the bottom gallery returns to
                    // its first entry.
                    switchItem(item);

                    titleGallery.setSelection(position);
                    bottomGallery.setSelection(0);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                imageAdapter.setDeleteMode(true);
                titleGallery.notifyDataChange();
                titleGallery.setSelection(position);
            }
        });

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmGiveUp();
            }
        });
        // For a modified item, writes two captures into the image dir. The first hides label
        // views, so it holds stickers only and becomes the item's source. The second, named with
        // the "_hm_" prefix and with labels visible, becomes its tmp path. The old path's stored
        // and pending marks are merged and re-keyed under the new source. The screen finishes with
        // a result whether or not a save happened.
        findViewById(R.id.tv_title_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dir, fileName, savePath, tmpPath;
                int curIndex = titleGallery.getCurIndex();
                ImageItem item = imageAdapter.getItem(curIndex);
                if (item != null && item.isModify()) {
                    dir = FileUtil.getImageDir();
                    // The current-millis prefix gives each save a distinct file name even for the
                    // same item.
                    fileName = System.currentTimeMillis() + item.getFileName();
                    savePath = dir + fileName;
                    if (saveCanvas(dir, fileName, false)) {
                        String oldPath = item.getImgSrcPath();
                        item.setImgSrcPath(savePath);

                        if (item.isModify()) {
                            fileName = "_hm_" + fileName;
                            tmpPath = dir + fileName;
                            saveCanvas(dir, fileName, true);
                        } else {
                            tmpPath = savePath;
                        }

                        item.setImgTmpPath(tmpPath);
                        // takeMarks is given the old path because the marks are still keyed by it;
                        // only after the merge is the entry moved to savePath.
                        List<Mark> marks = takeMarks(oldPath);
                        marksByPath.remove(oldPath);
                        marksByPath.put(savePath, marks);
                        bindMarksPath(savePath, marks);
                    }
                    resetCanvas();
                }
                finishWithResult();
            }
        });
    }

    /**
     * After launching the picker, the title highlight goes back to the index from getPreIndex().
     */
    private void reopenPicker() {
        openPicker();
        titleGallery.setSelection(titleGallery.getPreIndex());
    }

    /**
     * Returns the list stored for the path with the pending labels appended; the stored list
     * itself is extended, and a new list is made when none exists. For example, 2 stored marks
     * plus 1 pending gives a list of 3, and pendingMarks is left empty.
     */
    private List<Mark> takeMarks(String savePath) {
        List<Mark> marks = marksByPath.get(savePath);
        if (marks == null) {
            marks = new ArrayList<>();
        }
        marks.addAll(pendingMarks);
        pendingMarks.clear();
        return marks;
    }

    /**
     * Switches to item, first asking about unsaved edits when the previous index differs from the
     * current one and that item is modified. Save writes the previous image, clears overlays and
     * loads item with its marks. Give up clears overlays, resets the flag, shows the original
     * bitmap and loads item.
     */
    private void switchItem(final ImageItem item) {
        final int idx = titleGallery.getPreIndex();
        final int curIndex = titleGallery.getCurIndex();
        final ImageItem preItem = imageAdapter.getItem(idx);
        if (idx != curIndex && preItem != null && preItem.isModify()) {
            DialogUtil.INSTANCE.showCustomDialog(this, getString(R.string.image_modify_is_save),
                    null, getString(R.string.dialog_save), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // do save
                    DialogUtil.INSTANCE.showProgressDialog(BeautifyImageActivity.this, getString(R.string.loading), false);
                    saveItem(preItem);
                    resetCanvas();
                    applyItem(item, true);
                    setModifiedAt(idx, false);
                }
            }, true, getString(R.string.dialog_give_up), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetCanvas();
                    setModifiedAt(idx, false);
                    // After resetCanvas there are no overlays, so restoreOriginal leaves the
                    // current item marked unmodified.
                    restoreOriginal();
                    showItem(item, idx == curIndex);
                }
            }, false);
        } else {
            showItem(item, idx != curIndex);
        }
    }

    /**
     * Shows the loading dialog; applyItem passes true so the dialog is dismissed once the bitmap
     * is decoded.
     */
    private void showItem(ImageItem item, boolean showMarks) {
        DialogUtil.INSTANCE.showProgressDialog(this, getString(R.string.loading), false);
        applyItem(item, true);
    }

    private void selectIndex(int index) {
        ImageItem item = imageAdapter.getItem(index);
        titleGallery.setSelection(index);
        showItem(item, true);
    }

    /**
     * Same save sequence as the next button, except that the item's paths change only after its
     * marks have been moved from the old key to savePath. The item's modify flag is left for the
     * caller to clear.
     */
    private void saveItem(ImageItem item) {
        String dir, fileName, savePath, tmpPath;
        dir = FileUtil.getImageDir();
        fileName = System.currentTimeMillis() + item.getFileName();
        savePath = dir + fileName;
        if (saveCanvas(dir, fileName, false)) {
            String oldPath = item.getImgSrcPath();

            if (item.isModify()) {
                fileName = "_hm_" + fileName;
                tmpPath = dir + fileName;
                saveCanvas(dir, fileName, true);
            } else {
                tmpPath = savePath;
            }

            List<Mark> oldMarks = takeMarks(oldPath);
            marksByPath.remove(oldPath);

            item.setImgSrcPath(savePath);
            item.setImgTmpPath(tmpPath);
            marksByPath.put(savePath, oldMarks);

            bindMarksPath(savePath, oldMarks);
        }
    }

    /**
     * Stamps each mark with the file path of the image it belongs to; a null list is ignored.
     */
    private void bindMarksPath(String path, List<Mark> marks) {
        if (marks != null) {
            for (Mark m : marks) {
                m.setImgLocalPath(path);
            }
        }
    }

    /**
     * Rebuilds the overlay from the marks stored for the current item's path. currentMarks creates
     * an empty entry when none exists.
     */
    private void reloadMarks() {
        resetCanvas();
        List<Mark> curMarks = currentMarks();
        if (curMarks != null) {
            for (Mark m : curMarks) {
                showMark(m);
            }
        }
    }

    /**
     * Re-adding drawView keeps it as the sole base child. Pending labels are dropped with their
     * views, so unsaved labels never reach marksByPath.
     */
    private void resetCanvas() {
        canvasContainer.removeAllViews();
        canvasContainer.addView(drawView);
        pendingMarks.clear();
    }

    private void applyItem(ImageItem item, boolean dismissDialog) {
        showImage(item, dismissDialog, true);
    }

    /**
     * The bitmap arrives asynchronously, but marks are redrawn at once from the current item's
     * path, and the bottom gallery is reset to its first entry.
     */
    private void showImage(ImageItem item, boolean copyFilter, boolean needResetMark) {
        compressAndShow(item, copyFilter);

        if (needResetMark) {
            reloadMarks();
        }

        bottomGallery.setSelection(0);
    }

    /**
     * Compresses the source file under the 1258291 limit and continues on the main looper, where
     * views may be touched. If compression produced a new path, the marks entry is moved to that
     * key before the item adopts it. Decoding then replaces originalBitmap, and the color matrix
     * is reset so no filter carries over from the previous image. The dialog is dismissed only
     * when dismiss is true.
     */
    private void compressAndShow(final ImageItem item, final boolean dismiss) {
        String path = item.getImgSrcPath();
        File file = new File(path);
        ScreenUtil.compressImage(file, 1258291, new CompressImgCallBack() {
            @Override
            public void onCompressImgFinish(final String filePath) {
                Handler handler = new Handler(getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String oldPath = item.getImgSrcPath();
                        if (!TextUtils.equals(oldPath, filePath) && marksByPath.containsKey(oldPath)) {
                            marksByPath.put(filePath, marksByPath.remove(oldPath));
                        }
                        item.setImgSrcPath(filePath);
                        originalBitmap = ScreenUtil.decodeBitmap(filePath);
                        drawView.resetColorMatrix();
                        bottomGallery.notifyDataChange();
                        drawView.setOriginalBmp(originalBitmap);
                        drawView.setBitmap(originalBitmap);
                        if (dismiss) {
                            DialogUtil.INSTANCE.dismissDialog();
                        }
                    }
                });
            }
        });
    }

    /**
     * The sticker gallery starts at the root resource list; tapping a group swaps in its children.
     */
    private void initFilterList() {
        stickerAdapter = new StickerAdapter(getApplicationContext());
        List<CasketResEntity> tags = AppModel.INSTANCE.casketResModel().getRootList();
        stickerAdapter.setItems(tags);
    }

    /**
     * Sends every non-add item back as PostData with result code 302, then releases the adapter
     * before finishing.
     */
    private void finishWithResult() {
        List<ImageItem> imageItems = imageAdapter.getItems();
        ArrayList<PostData> list = toPostDataList(imageItems);
        Intent i = new Intent();
        Bundle b = new Bundle();
        b.putSerializable("BEAUTIFY_IMG_RESULT_LIST_2", list);
        i.putExtras(b);
        setResult(302, i);
        imageAdapter.release();
        finish();
    }

    /**
     * Uses the same code and key as finishWithResult, but with an empty list, so the caller
     * receives no images.
     */
    private void finishWithoutResult() {
        Intent i = new Intent();
        Bundle b = new Bundle();
        ArrayList<PostData> list = new ArrayList<PostData>();
        b.putSerializable("BEAUTIFY_IMG_RESULT_LIST_2", list);
        i.putExtras(b);
        setResult(302, i);
        imageAdapter.release();
        finish();
    }

    /**
     * Dismisses any open dialog first so only the confirmation is shown; confirming releases the
     * adapter and finishes with an empty result.
     */
    public void confirmGiveUp() {
        DialogUtil.INSTANCE.dismissDialog();
        DialogUtil.INSTANCE.showCustomDialog(this, getString(R.string.sure_to_give_up_beauty),
                null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageAdapter.release();
                DialogUtil.INSTANCE.dismissDialog();
                finishWithoutResult();
            }
        }, true, null, null);
    }

    /**
     * Converts PostData into gallery items and stores each entry's marks under its img path,
     * including null marks. An "addImg" entry is dropped unless it is the last one, because
     * items.size() equals originSize only on the final iteration. For example, [A, addImg, B]
     * gives [A, B], and appendAddButton then makes it [A, B, add]. A null list yields an empty
     * result.
     */
    private ArrayList<ImageItem> toImageItems(List<PostData> imageList) {
        ArrayList<ImageItem> items = new ArrayList<>();
        if (imageList != null) {
            String src;
            int id;
            int index;
            ArrayList<Mark> marks;
            int originSize = imageList.size();
            List<ImageItem> removeImg = new ArrayList<>();
            for (PostData data : imageList) {
                src = data.img;
                id = data.imgId;
                index = data.index;
                marks = data.marks;
                ImageItem item = new ImageItem(src, id, index);
                items.add(item);
                if (src.endsWith("addImg") && items.size() != originSize) {
                    removeImg.add(item);
                }
                marksByPath.put(src, marks);
            }
            items.removeAll(removeImg);
            appendAddButton(items);
        }
        return items;
    }

    /**
     * Appends an add entry only for 1 to 5 items whose last path is not already "addImg". For
     * example, 6 images get none and an empty list gets none.
     */
    private void appendAddButton(ArrayList<ImageItem> items) {
        if (items != null
                && items.size() > 0 && items.size() < 6) {
            ImageItem item = items.get(items.size() - 1);
            if (item != null) {
                if (!"addImg".equals(item.getImgSrcPath())) {
                    ImageItem addItem = new ImageItem();
                    addItem.setImgSrcPath("addImg");
                    addItem.setImgId(0L);
                    items.add(addItem);
                }
            }
        }
    }

    /**
     * Skips the add entry, falls back to the source path when no tmp path was saved, and narrows
     * the long id to int. Marks are looked up by the final source path.
     */
    private ArrayList<PostData> toPostDataList(List<ImageItem> imageItems) {
        ArrayList<PostData> postList = new ArrayList<>();
        if (imageItems != null) {
            for (ImageItem item : imageItems) {
                PostData data = new PostData();
                String src = getSafeSrcPath(item);
                String tmpSrc = item.getImgTmpPath();
                if (TextUtils.isEmpty(tmpSrc)) {
                    tmpSrc = item.getImgSrcPath();
                }
                int id = (int) item.getImgId();
                if (!src.endsWith("addImg")) {
                    data.img = src;
                    data.imgId = id;
                    data.index = item.getIndex();
                    data.tmpImg = tmpSrc;
                    data.marks = (ArrayList<Mark>) marksByPath.get(src);
                    postList.add(data);
                }
            }
        }
        return postList;
    }

    /**
     * Returns an empty string for a null or empty path, so endsWith in toPostDataList never sees
     * null.
     */
    private String getSafeSrcPath(ImageItem item) {
        return !TextUtils.isEmpty(item.getImgSrcPath()) ? item.getImgSrcPath() : "";
    }

    /**
     * Request 100 is the image picker; result codes 501 and 502 append the picked images. Requests
     * 303, 304 and 305 return a label to place at the stored touch point. For 303 the label is
     * always marked as a system label, and for 305 it always uses type 4 and non-system. The type
     * defaults to 2 for 303 and 304.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (502 == resultCode
                    || 501 == resultCode) {
                ArrayList result = (ArrayList) data.getSerializableExtra("list");
                if (result.size() > 0) {
                    // Computed from the count before the new items are appended; with [A, B, add]
                    // it becomes 2.
                    startIndex = imageAdapter.getCount() - 1;
                }

                ArrayList<PostData> postDataList = AppModel.INSTANCE.postingModel().toPostDataList(result);
                appendPostData(postDataList);
                resetCanvas();
                selectIndex(startIndex);
            }
            // Reapplied for every picker return, including a cancelled one, so the highlight
            // matches the current index.
            titleGallery.setSelection(titleGallery.getCurIndex());
        } else if (requestCode == 303) {
            if (data != null) {
                String labelName = data.getStringExtra("brand_name_type");
                int brandId = data.getIntExtra("label_id", 0);
                int labelType = data.getIntExtra("label_type", 2);
                addLabel(brandId, labelName, labelType, true);
            }
        } else if (requestCode == 304) {
            if (data != null) {
                String labelName = data.getStringExtra("label_name");
                boolean isSys = data.getBooleanExtra("label_name_is_sys", true);
                int labelType = data.getIntExtra("label_type", 2);
                int labelId = data.getIntExtra("label_id", 0);
                addLabel(labelId, labelName, labelType, isSys);
            }
        } else if (requestCode == 305) {
            if (data != null) {
                String labelName = data.getStringExtra("label_name");
                int labelId = data.getIntExtra("label_id", 0);
                addLabel(labelId, labelName, 4, false);
            }
        }
    }

    /**
     * The first back-key press goes through the give-up confirmation and is consumed; every other
     * key returns false without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            confirmGiveUp();
            return true;
        }
        return false;
    }

    /**
     * Returns false so drawView still gets the event after the touch point is recorded for the
     * next label.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && mode == 2) {
            centerX = event.getX();
            centerY = event.getY();
            showMarkTypeDialog();
        }
        return false;
    }

    private void appendPostData(ArrayList<PostData> postDataList) {
        ArrayList<ImageItem> imageItems = toImageItems(postDataList);
        imageAdapter.addItems(imageItems);
        titleGallery.notifyDataChange();
    }

    /**
     * Passes the number of images already present, not counting the add entry, along with 1 and
     * request code 100.
     */
    private void openPicker() {
        int remain = imageAdapter.getCount();
        Navigator.openImagePicker(BeautifyImageActivity.this,
                imageAdapter.hasAddButton() ? remain - 1 : remain, 1, 100);
    }

    /**
     * Shows the bitmap produced by the filter.
     */
    @Override
    public void onProcessUiResult(FilterResult result) {
        DialogUtil.INSTANCE.dismissDialog();
        drawView.setBitmap(result.getBitmap());
    }

    /**
     * Shows the original bitmap with the given color matrix values applied by drawView.
     */
    @Override
    public void onMatrixResult(float[] matrixs) {
        DialogUtil.INSTANCE.dismissDialog();
        drawView.setBitmap(originalBitmap);
        drawView.setValues(matrixs);
    }

    /**
     * restoreOriginal updates the modify flag from whether overlays remain, and the matrix reset
     * removes any color filter.
     */
    @Override
    public void onOriginalResult() {
        DialogUtil.INSTANCE.dismissDialog();
        restoreOriginal();
        drawView.resetColorMatrix();
    }

    /**
     * Allows at most 6 stickers on the canvas. A resource with no bitmap adds nothing and shows no
     * message. New stickers start at the container's top-left corner.
     */
    private void addSticker(CasketResEntity tag) {
        int childCount = countStickers();
        if (childCount >= 6) {
            ToastUtil.show(getApplication(), getString(R.string.sticker_out_of_max));
            return;
        }

        final StickerView stickerView = new StickerView(getApplication());
        Bitmap bitmap = AppModel.INSTANCE.casketResModel().getBitmap(tag);
        if (bitmap != null) {
            stickerView.setImageBitmap(bitmap);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 0;
            params.topMargin = 0;
            stickerView.setOnStickerChangeListener(stickerChangeListener);
            canvasContainer.addView(stickerView, params);
        }
    }

    private int countStickers() {
        int childCount = canvasContainer.getChildCount();
        int num = 0;
        for (int i = 0; i < childCount; i++) {
            View childAt = canvasContainer.getChildAt(i);
            if (childAt instanceof StickerView) {
                num++;
            }
        }
        return num;
    }

    /**
     * The item counts as modified only while a sticker or label view is still on the canvas.
     */
    private void restoreOriginal() {
        setCurrentModified(hasOverlays());

        drawView.setBitmap(originalBitmap);
    }

    private boolean hasOverlays() {
        int childCount = canvasContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = canvasContainer.getChildAt(i);
            if (child instanceof StickerView
                    || child instanceof ImgMarkView2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Download state is reported as 1 at start, 100 on success and -1 on failure; intermediate
     * progress is ignored. Only the gallery position returned by the adapter is refreshed.
     */
    @Override
    public void onPictureStartDown(String url) {
        notifyDownloadProgress(url, 1);
    }

    @Override
    public void onPictureDownSuc(String url) {
        notifyDownloadProgress(url, 100);
    }

    @Override
    public void onPictureDownFail(String url, String msg) {
        notifyDownloadProgress(url, -1);
    }

    @Override
    public void onPictureProgress(String url, int progress) {
    }

    private void notifyDownloadProgress(String url, int progress) {
        int pos = stickerAdapter.updateProgress(url, progress);
        bottomGallery.notifyDataChange(pos);
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_sticker) {
                showStickerTab();
            } else if (id == R.id.tv_label) {
                showLabelTab();
            }
        }
    };

    /**
     * The custom layout is set on the window after show() so it replaces the dialog's own content.
     * The window is offset 15 and 20 px from drawView's left and top. Both choices cancel the
     * dialog before opening their label screen.
     */
    private void showMarkTypeDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.activity_set_mark_alert_dialog_marktype);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        alertDialog.setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams params = window.getAttributes();
        int left = drawView.getLeft() + 15;
        int top = drawView.getTop() + 20;
        params.x = left;
        params.y = top;
        window.setAttributes(params);

        View v = window.findViewById(R.id.rv_use_defined);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                Navigator.openDefinedLabel(BeautifyImageActivity.this);
            }
        });
        v = window.findViewById(R.id.rv_jewelry);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                Navigator.openJewelryLabel(BeautifyImageActivity.this, 1, 305);
            }
        });
    }

    /**
     * Rejects an empty name and a sixth pending label. The cap counts only labels added since the
     * last save or reset, not labels already stored. The center is copied before adding so the
     * label uses the last touch point.
     */
    private void addLabel(int labelId, String name, int labelType, boolean isSys) {
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(getApplicationContext(), getString(R.string.label_can_empty));
            return;
        }

        if (pendingMarks.size() >= 5) {
            ToastUtil.show(getApplicationContext(), String.format(getString(R.string.label_max_num),
                    5));
            return;
        }

        setModifiedAt(titleGallery.getCurIndex(), true);
        final float centerX = this.centerX;
        final float centerY = this.centerY;
        BeautifyImageActivity.this.addLabelAt(centerX, centerY, labelId, name, labelType, isSys);
    }

    private void addLabelAt(float centerX, float centerY, int labelId, String name,
                            int labelType, boolean isSys) {
        Mark mark = createMark(labelId, centerX, centerY, name, labelType);
        mark.setSys(isSys);

        pendingMarks.add(mark);

        showMark(mark);
    }

    /**
     * The Mark is kept as the view's tag, so the listeners can map the view back to its data.
     * Margins come from the mark's container coordinates, and the container size is passed through
     * setRange. The view is added before setMargin and updateLocation run on it.
     */
    private void addMarkView(Mark mark, boolean canMove) {
        final ImgMarkView2 markView =  (ImgMarkView2) LayoutInflater.from
                (getApplicationContext()).inflate(R.layout.view_img_mark2, null);
        markView.setText(mark.getMarkText());
        markView.setMarkType(mark.getMarkType());
        markView.setCanMoveAble(canMove);
        markView.setTag(mark);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        int centerX = (int) mark.getDrawX();
        int centerY = (int) mark.getDrawY();
        params.leftMargin = centerX;
        params.topMargin = centerY;
        markView.setMarkLocationChangedListener(markLocationListener);
        markView.setRange(canvasContainer.getWidth(), canvasContainer.getHeight());

        canvasContainer.addView(markView, params);
        markView.setMarkClickListener(markClickListener);
        markView.setMargin(centerX, centerY, true);
        markView.updateLocation();
    }

    private void showMark(Mark mark) {
        addMarkView(mark, true);
    }


    /**
     * A missing entry is created and stored, so removals from the returned list reach marksByPath.
     * Returns null only when there is no current item.
     */
    private List<Mark> currentMarks() {
        ImageItem item = currentItem();
        List<Mark> marks = null;
        if (item != null) {
            String path = item.getImgSrcPath();
            marks = marksByPath.get(path);
            if (marks == null) {
                marks = new ArrayList<>();
                marksByPath.put(path, marks);
            }
        }
        return marks;
    }

    /**
     * drawX/drawY keep container coordinates, while markX/markY are relative to the image's
     * destination rect, whose size is stored too. For example, a touch at (300, 400) with the
     * rect's left at 0 and top at 100 gives markX 300 and markY 300.
     */
    private Mark createMark(int labelId, float centerX, float centerY, String name, int labelType) {
        Mark mark = new Mark();
        mark.setMarkText(name);
        mark.setMarkId(labelId);
        mark.setDrawX(centerX);
        mark.setDrawY(centerY);
        mark.setMarkType(labelType);

        if (drawView != null) {
            RectF rect = drawView.getDstRectF();
            int dstWidth = (int) (rect.right - rect.left);
            int dstHeight = (int) (rect.bottom - rect.top);
            mark.setvWidth(dstWidth);
            mark.setvHeight(dstHeight);

            centerX = centerX - (int) rect.left;
            centerY = centerY - (int) rect.top;
            mark.setMarkX(centerX);
            mark.setMarkY(centerY);
        }
        return mark;
    }

    public ImageItem currentItem() {
        int curIndex = titleGallery.getCurIndex();
        return imageAdapter.getItem(curIndex);
    }

    /**
     * Every tap marks the current item modified. In sticker mode, a BackEntity tagged "BACK_TAG"
     * returns to the root list. Other BackEntity items download first when needed, otherwise they
     * are added as a sticker. Any other entry opens its child list.
     */
    private GalleryScrollView.OnItemClickListener galleryItemListener = new GalleryScrollView.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            bottomGallery.setSelection(position);
            setCurrentModified(true);

            if (mode == 1) {
                CasketResEntity tag = stickerAdapter.getItem(position);
                if (tag instanceof BackEntity) {
                    if (TextUtils.equals(tag.getTag(), "BACK_TAG")) {
                        reloadStickers();
                    } else if (AppModel.INSTANCE.casketResModel().needDownload(tag)) {
                        AppModel.INSTANCE.casketResModel().download(tag);
                    } else {
                        addSticker(tag);
                    }
                } else {
                    List<CasketResEntity> subList = AppModel.INSTANCE.casketResModel().getChildList(tag.getId());
                    stickerAdapter.setItems(subList);
                    bottomGallery.notifyDataChange();
                }
            }
        }

        @Override
        public void onItemLongClick(View v, int position) {
        }
    };

    /**
     * The bottom gallery is hidden with INVISIBLE so it keeps its space. The label view is
     * inflated once, and the child-count check stops it being added to itemPanel twice.
     */
    private void showLabelTab() {
        mode = 2;
        stickerTab.setTextColor(getResources().getColor(R.color.casket_bottom_font));
        labelTab.setTextColor(getResources().getColor(R.color.casket_bottom_font_sel));
        bottomGallery.setVisibility(View.INVISIBLE);
        if (labelView == null) {
            labelView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_beauty_label, null);
        }
        if (itemPanel.getChildCount() < 2) {
            itemPanel.addView(labelView);
        }
        labelView.setVisibility(View.VISIBLE);
    }

    /**
     * The label view is removed from itemPanel so showLabelTab can add it back later.
     */
    private void showStickerTab() {
        mode = 1;
        stickerTab.setTextColor(getResources().getColor(R.color.casket_bottom_font_sel));
        labelTab.setTextColor(getResources().getColor(R.color.casket_bottom_font));
        bottomGallery.initDatas(stickerAdapter);
        bottomGallery.setVisibility(View.VISIBLE);

        if (labelView != null) {
            labelView.setVisibility(View.GONE);
            itemPanel.removeView(labelView);
        }
    }

    private void reloadStickers() {
        List<CasketResEntity> tags = AppModel.INSTANCE.casketResModel().getRootList();
        stickerAdapter.setItems(tags);
        bottomGallery.notifyDataChange();
    }
    
    /**
     * Removes the deleted sticker from the canvas and releases it; hasOverlays and countStickers
     * no longer count it.
     */
    private StickerView.OnStickerChangeListener stickerChangeListener = new StickerView.OnStickerChangeListener() {
        @Override
        public void onStickerDelete(final StickerView v) {
            canvasContainer.removeView(v);
            v.release();
            canvasContainer.invalidate();
        }
    };

    /**
     * A long press opens a dialog. Its first action turns the label and records the new turn on
     * its Mark; its second deletes the label.
     */
    private ImgMarkView2.OnMarkClickListener markClickListener = new ImgMarkView2.OnMarkClickListener() {
        @Override
        public void onMarkClick(ImgMarkView2 mark) {
        }

        @Override
        public void onMarkLongPress(final ImgMarkView2 mark) {
            MarkTypeDialog.show(BeautifyImageActivity.this, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mark.doTurn();
                    Object tag = mark.getTag();
                    if (tag != null && tag instanceof Mark) {
                        ((Mark) tag).setMarkTurn(mark.getTurn());
                    }
                    MarkTypeDialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeMark(mark);
                    MarkTypeDialog.dismiss();
                }
            });
        }
    };

    /**
     * Removes the label's Mark from both the stored list and the pending list, so neither a save
     * nor the result keeps it. Drawing is stopped before the view is hidden and removed.
     */
    private void removeMark(ImgMarkView2 mark) {
        Mark mark1 = (Mark) mark.getTag();
        List<Mark> curMarks = currentMarks();
        if (curMarks != null) {
            curMarks.remove(mark1);
        }
        mark.stopDraw();
        mark.setVisibility(View.GONE);
        canvasContainer.removeView(mark);
        pendingMarks.remove(mark1);
    }

    /**
     * Keeps each Mark in sync with its view: the turn value, the new container position and the
     * position relative to the image's destination rect.
     */
    private ImgMarkView2.OnMarkLocationChangedListener markLocationListener = new ImgMarkView2.OnMarkLocationChangedListener() {
        @Override
        public void onTurnChanged(final ImgMarkView2 markView) {
            Object tag = markView.getTag();
            if (tag != null && tag instanceof Mark) {
                ((Mark) tag).setMarkTurn(markView.getTurn());
            }
        }

        @Override
        public void onLocationChanged(View view, int x, int y) {
            if (view instanceof ImgMarkView2) {
                Object tag = ((ImgMarkView2) view).getTag();
                if (tag != null && tag instanceof Mark) {
                    Mark mark = (Mark) tag;

                    mark.setDrawX(x);
                    mark.setDrawY(y);
                    if (drawView != null) {
                        RectF rect = drawView.getDstRectF();

                        float newX = x - rect.left;
                        float newY = y - rect.top;
                        mark.setMarkX(newX);
                        mark.setMarkY(newY);
                    }
                }
            }
        }
    };

    /**
     * With isTmp false, label views are hidden so the capture holds the image and stickers only.
     * Labels are made visible again afterwards in every case. The capture uses drawView's size and
     * destination rect and is written as JPEG at quality 100, creating the directory when needed.
     * Returns false when writing throws IOException.
     */
    private boolean saveCanvas(String dir, String fileName, boolean isTmp) {
        setOverlaysVisible(isTmp);
        int width = drawView.getWidth();
        int height = drawView.getHeight();
        Bitmap bitmap = ScreenUtil.captureView(canvasContainer,
                true, width, height, drawView.getDstRectF());

        File storeDirectory = new File(dir);
        if (!storeDirectory.exists()) {
            storeDirectory.mkdirs();
        }

        String savePath = dir + fileName;
        File storeFile = new File(savePath);
        boolean ret = true;
        try {
            if (storeFile.exists() || storeFile.createNewFile()) {
                OutputStream strm = new FileOutputStream(storeFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, strm);
                strm.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            ret = false;
        }
        setOverlaysVisible(true);

        return ret;
    }

    /**
     * True shows every label view and false hides it with INVISIBLE; every sticker gets
     * setIsShowAssistImg(true) either way.
     */
    private void setOverlaysVisible(boolean otherIsInvisible) {
        int childCount = canvasContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = canvasContainer.getChildAt(i);
            if (child instanceof StickerView) {
                StickerView stickerView = (StickerView) child;
                stickerView.setIsShowAssistImg(true);
            } else if (child instanceof ImgMarkView2) {
                ImgMarkView2 imgMarkView = (ImgMarkView2) child;
                if (otherIsInvisible) {
                    imgMarkView.setVisibility(View.VISIBLE);
                } else {
                    imgMarkView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * A null item counts as no add entry, so out-of-range indexes return false.
     */
    private boolean isAddButtonAt(int index) {
        ImageItem item = imageAdapter.getItem(index);
        return (item != null
                && "addImg".equals(item.getImgSrcPath()));
    }
}

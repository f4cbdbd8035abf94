/*
 * Shows the images of one folder, chosen by the folder_id extra, and loads them page by page from
 * the album model. onCreate starts the first load at offset 0 behind a progress dialog, then hands
 * over to the base class, which builds the grid and selection strip. Scrolling to the end and then
 * stopping asks for the next page at imgCount, unless the model has reported the folder finished
 * or a request is still pending. Results arrive in onAlbumFolderSuc, which replaces or appends
 * grid data depending on the start index.
 */
package cn.net.normezo.activity.album;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.AbsListView;

import cn.net.normezo.R;
import cn.net.normezo.activity.album.entity.ScanImgInfo;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.album.AlbumImgCallBack;
import cn.net.normezo.util.DialogUtil;

import java.util.List;

public class NewAlbumListActivity extends NewAlbumListBaseActivity implements AlbumImgCallBack {

    private String folderId;
    private String folderName;
    /**
     * Number of images received so far for this folder, which is also the offset of the next page
     * request.
     */
    private int imgCount = 0;
    /**
     * Set by onScroll when the last item is visible; cleared once the next page is requested.
     */
    private boolean needLoadMore;
    private boolean loading = false;
    private boolean requesting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These extras must be read before super.onCreate, because the base onCreate runs
        // initContent and so initViews, which writes folderName into the title.
        folderId = getIntent().getStringExtra("folder_id");
        folderName = getIntent().getStringExtra("folder_name");
        // 首先默认一个进度条
        DialogUtil.INSTANCE.showProgressDialog(this, getString(R.string
                .loading_));
        // imgCount is still 0 here, so the first page starts at offset 0 and its result replaces
        // the grid data.
        AppModel.INSTANCE.albumModel().loadFolderImgs(folderId, imgCount);
        // loading stays true until the model reports this folder finished; requesting blocks a
        // second load until success or error arrives.
        loading = true;
        requesting = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 初始化控件
     */
    @Override
    public void initViews() {
        super.initViews();
        // 需要在title中显示文件夹的名字
        titleText.setText(folderName);
        titleArrow.setImageResource(R.drawable.ic_main_titlebar2);
    }

    @Override
    public void returnSelected() {
        // 直接关闭
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.getRepeatCount() ==
                        0) { // Phone返回按键
            // The selection is stored in the model before closing, so it outlives this screen even
            // though no result is set.
            saveSelection();
            returnSelected();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void initContent() {
        super.initContent();
        gallery.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //==0不滚动了
                if (needLoadMore && loading && !requesting && scrollState == 0) {
                    //不断获取数据
                    requesting = true;
                    AppModel.INSTANCE.albumModel().loadFolderImgs(folderId, imgCount);
                    needLoadMore = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
                    totalItemCount) {
                // The end is reached when first visible index plus visible count equals the total.
                // For example, with 60 items and 12 visible, first index 48 gives 60.
                // totalItemCount > 0 keeps an empty grid from triggering a load.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount > 0) {
                    needLoadMore = true;
                }
            }
        });
    }

    /**
     * 成功获取到数据
     */
    @Override
    public void onAlbumFolderSuc(String folderId, int startIndex, List<ScanImgInfo> imgInfos) {
        // Results for any other folder are ignored.
        if (this.folderId.equals(folderId)) {
            // The next offset is this page's start plus its size. For example, start 0 with 30
            // images gives 30, and start 30 with 30 more gives 60; a null page adds nothing.
            imgCount = startIndex + (imgInfos == null ? 0 : imgInfos.size());
            if (startIndex == 0) {
                imgAdapter.setData(imgInfos);
            } else {
                imgAdapter.addData(imgInfos);
            }
            requesting = false;
            // Dismissing on every success closes the dialog opened in onCreate once the first page
            // arrives.
            DialogUtil.INSTANCE.dismissDialog();
        }
    }

    @Override
    public void onAlbumFolderError(String error) {
        // Clears requesting whatever the folder, so the next idle scroll at the end can try the
        // same offset again.
        requesting = false;
    }

    @Override
    public void onAlbumFolderFinish(String folderId) {
        if (this.folderId.equals(folderId)) {
            // Once loading is false, the scroll listener never asks for more pages for this
            // folder.
            loading = false;
        }
    }
}

/*
 * Entry screen of the picker. It shows the most recent images with a camera tile first and handles
 * each way the user comes back from the camera or the folder list. onCreate resets the album model
 * and defers the folder scan to the first onResume, which shows a progress dialog.
 * onAlbumFolderFinish then fills the grid from the model's recent images and closes the dialog.
 * Finishing this screen in any way that goes through finish releases the album model.
 */
package cn.net.normezo.activity.album;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import cn.net.normezo.R;
import cn.net.normezo.activity.album.entity.ScanFolderInfo;
import cn.net.normezo.activity.album.entity.ScanImgInfo;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.album.AlbumFolderCallBack;
import cn.net.normezo.notificationframe.callback.album.AlbumSelImgChangeCallBack;
import cn.net.normezo.util.DialogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewAlbumRecentListActivity extends NewAlbumListBaseActivity implements
        AlbumFolderCallBack, AlbumSelImgChangeCallBack {

    /**
     * Makes the scan run on the first resume only, not again after returning from the camera or
     * the folder list.
     */
    private boolean pendingLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after the base onCreate but before the first onResume, so the refreshList in
        // that resume reads the model after the reset.
        AppModel.INSTANCE.albumModel().reset();
        pendingLoad = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingLoad) {
            pendingLoad = false;
            DialogUtil.INSTANCE.showProgressDialog(this, getString(R.string.loading_));
            AppModel.INSTANCE.albumModel().reset();
            AppModel.INSTANCE.albumModel().scanFolders();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * 初始化控件
     */
    @Override
    public void initViews() {
        super.initViews();
        titleText.setText(getString(R.string.recent_img));
        titleArrow.setImageResource(R.drawable.ic_main_titlebar2);
    }


    @Override
    public void returnSelected() {
        // After the base delivers an empty list, the model is reset as well.
        super.returnSelected();
        AppModel.INSTANCE.albumModel().reset();
    }

    @Override
    public void onAlbumFolderFinish(List<ScanFolderInfo> list) {
        // ArrayList.clone gives a shallow copy, so inserting the camera tile does not change the
        // model's own list of recent images.
        List<ScanImgInfo> recentImgInfos = (List<ScanImgInfo>) ((ArrayList<ScanImgInfo>) AppModel
                .INSTANCE.albumModel().getRecentImgs()).clone();

        // 增加一个拍照的图片的view
        ScanImgInfo imgInfo = new ScanImgInfo();
        // Placeholder entry for the camera tile, placed at index 0 ahead of every scanned image.
        imgInfo.setTimeStamp(-10000l);
        imgInfo.setImgId("camera_id");
        imgInfo.setImgPath("camera_tag");
        // 将相机拍照图片的view传给adapter
        if (recentImgInfos == null) {
            recentImgInfos = new ArrayList<ScanImgInfo>();
        }
        recentImgInfos.add(0, imgInfo);
        imgAdapter.setData(recentImgInfos);
        DialogUtil.INSTANCE.dismissDialog();
    }

    @Override
    public void onAlbumFolderError(String error) {
        // On a scan error only the dialog closes; the grid keeps whatever it had.
        DialogUtil.INSTANCE.dismissDialog();
    }

    /**
     * 返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // Released after super.finish, on every path that closes this screen through finish,
        // including the result paths below.
        AppModel.INSTANCE.albumModel().release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 相机拍照返回，只有图片路径
        if (requestCode == 302 && !TextUtils.isEmpty
                (cameraPath) && new File(cameraPath).exists()) {
            ArrayList<ScanImgInfo> list = new ArrayList<ScanImgInfo>();
            ScanImgInfo imgInfo = new ScanImgInfo();
            imgInfo.setImgPath(cameraPath);
            imgInfo.setImgId("123");
            imgInfo.setTimeStamp(System.currentTimeMillis());
            list.add(imgInfo);
            setResult(502, buildResultIntent(list));
            finish();
        } else if (requestCode == 302) {
            // 相机取消拍照，停留在当前页面
        } else if (data == null) {
            if (!AppModel.INSTANCE.albumModel().isBackFromFolder()) {
                setResult(501, buildResultIntent(
                        (ArrayList) AppModel.INSTANCE.albumModel().getSelectedImgs()));
                DialogUtil.INSTANCE.dismissDialog();
                finish();
            }
        } else {
            // For a 501 with data, the base forwards it and finishes; the model is then reset too.
            super.onActivityResult(requestCode, resultCode, data);
            if (501 == resultCode) {
                AppModel.INSTANCE.albumModel().reset();
            }
        }
    }

    @Override
    public void onAlbumSelImgChange() {
        // Reloads the strip and count from the model whenever the model reports a change in the
        // selected images.
        refreshList();
    }
}

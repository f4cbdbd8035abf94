/*
 * Shows the device's local videos in a grid and lets the user pick one to edit. onCreate builds
 * the views, then asks the app's album model to load videos; the list comes back through
 * onAlbumVideoListSuc and is handed to the grid's adapter. A tapped video at or over the length
 * limit only raises a dialog, and any other video is opened through Navigator. Every way of
 * leaving the screen goes through finish, which tells the album model to release its videos.
 */
package cn.net.normezo.media.record;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import cn.net.normezo.R;
import cn.net.normezo.activity.album.entity.ScanVideoInfo;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.album.AlbumVideoListCallBack;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.DialogUtil;

import java.util.List;

/**
 * 选择本地视频列表界面
 *
 */
public class AlbumVideoActivity extends BaseActivity implements AlbumVideoListCallBack {

    private Title titleView;
    private GridView gridView;
    private VideoThumbAdapter thumbAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_video_);

        initViews();
        // Loading starts only after initViews, because onAlbumVideoListSuc writes straight into
        // thumbAdapter, which initViews creates.
        AppModel.INSTANCE.albumModel().loadVideos();
    }

    private void initViews() {
        titleView = (Title) findViewById(R.id.view_title_);
        titleView.setTitleText(getString(R.string.all_video));
        titleView.setBackUpListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.backToPrevious(AlbumVideoActivity.this);
                finish();
            }
        });

        gridView = (GridView) findViewById(R.id.gv_thumb_video);

        thumbAdapter = new VideoThumbAdapter();
        thumbAdapter.setVideoClickListener(new VideoThumbAdapter.VideoClickListener() {
            @Override
            public void onVideoClick(ScanVideoInfo videoInfo) {
                // The limit 10 * 60 * 1000 is 600000, and the test is >=, so a value of exactly
                // 600000 is already refused.
                if(videoInfo.getDuring() >= 10 * 60 * 1000){
                    DialogUtil.INSTANCE.showCustomDialog(AlbumVideoActivity.this,getString(R.string.video_over_and_no_allow_add),"");
                }else{
                    Navigator.openAlbumVideo(AlbumVideoActivity.this, videoInfo);
                }
            }
        });
        gridView.setAdapter(thumbAdapter);

    }

    /**
     * 物理按键处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Navigator.backToPrevious(this);
                finish();
                break;
        }
        return false;
    }

    @Override
    public void onAlbumVideoListSuc(List<ScanVideoInfo> list) {
        thumbAdapter.setData(list);
    }

    @Override
    public void onAlbumLastVideo(ScanVideoInfo videoInfo) {
    }

    @Override
    public void finish() {
        super.finish();
        // Placed in finish so the title back button, the hardware back key and any other close all
        // release the loaded videos.
        AppModel.INSTANCE.albumModel().releaseVideos();
    }
}

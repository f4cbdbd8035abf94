/*
 * Pure video post screen. onCreate makes the status bar translucent on KitKat and later and
 * records a page statistic, and requestPostData asks the plaza model for the pure video post by
 * postId. Success or failure only dismisses the loading dialog through dismissDialogIfPost.
 */
package cn.net.normezo.activity.media;

import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import cn.net.normezo.activity.media.entity.PureVideoPost;
import cn.net.normezo.statistics.PageStatistics;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.plaza.PureVideoPostCallBack;

public class NewPureVideoPostActivity extends NewVideoPostActivity implements PureVideoPostCallBack {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();

        //添加视频统计
        PageStatistics.record(this);
    }

    /**
     * 初始化页面
     */
    private void initViews() {
        // The window is checked for null before the flag is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && getWindow() != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    @Override
    protected void requestPostData() {
        AppModel.INSTANCE.plazaModel().requestPureVideoPost(postId);
    }

    @Override
    protected void loadExtraData() {
    }

    @Override
    public void onPureVideoPostSuc(int postId, PureVideoPost pureVideoPost) {
        dismissDialogIfPost(postId);
    }

    @Override
    public void onPureVideoPostFail(int postId, int error, String errMsg) {
        // Failure first compares the reported postId with this screen's own, so a result for
        // another post leaves the dialog open.
        if (postId == this.postId) dismissDialogIfPost(postId);
    }
}

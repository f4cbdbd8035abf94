/*
 * Live-room variant of PlayVideoBaseActivity: it installs a LiveRoomMediaController whose icon
 * opens the share dialog, and handles a connection failure by showing an anchor-leave panel over
 * the background images instead of the base class's toast. The panel and backgrounds stay visible
 * until resetRetryCount hides them, which the base class calls when a live detail or stream state
 * reports the stream connected.
 */
package cn.net.normezo.live.qiniu.play;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import cn.net.normezo.R;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.live.qiniu.widget.LiveRoomMediaController;
import cn.net.normezo.model.AppModel;

public class LiveRoomVideoActivity extends PlayVideoBaseActivity {

    private LiveRoomMediaController mediaController;
    private View anchorLeaveView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // roomId has already been read from the intent inside super.onCreate, so it is valid here.
        AppModel.INSTANCE.liveModel().requestRoomJewelry(roomId);
    }

    @Override
    protected void setupMediaController() {
        mediaController = new LiveRoomMediaController(getApplicationContext());
        mediaController.setIconViewClickListener(new IconClickListener() {
            @Override
            public void onIconClick(View iconView) {
                showShareDialog();
            }
        });
        videoView.setMediaController(mediaController);
    }

    @Override
    protected void showConnectFailed() {
        // Kept at or above the base limit of 2, so later player failures come straight back here
        // until resetRetryCount runs.
        retryCount = 3;
        bgImageView.setVisibility(View.VISIBLE);
        bgMaskView.setVisibility(View.VISIBLE);
        if (liveInfo != null) {
            ImageLoaderUtil.displayWithWidth(liveInfo.getBackGroupImg(), bgMaskView);
        }
        // A ViewStub can be inflated only once, so the inflated view is cached and reused on later
        // failures.
        if (anchorLeaveView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.vs_anchor_leave);
            anchorLeaveView = viewStub.inflate();
        }
        anchorLeaveView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        // Drops any pending retry message so a scheduled restart cannot run behind the failure
        // panel.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void resetRetryCount() {
        super.resetRetryCount();
        if (anchorLeaveView != null) {
            anchorLeaveView.setVisibility(View.GONE);
        }
        if (bgImageView != null) {
            bgImageView.setVisibility(View.GONE);
            bgMaskView.setVisibility(View.GONE);
        }
    }
}

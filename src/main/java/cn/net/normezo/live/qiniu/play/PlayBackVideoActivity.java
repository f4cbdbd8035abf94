/*
 * Playback variant of PlayVideoBaseActivity that installs a PlayBack2MediaController whose icon
 * opens the share dialog. After the base layout is built, it shows the live-count text and centres
 * the nickname vertically in its RelativeLayout parent.
 */
package cn.net.normezo.live.qiniu.play;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.net.normezo.live.qiniu.widget.PlayBack2MediaController;

public class PlayBackVideoActivity extends PlayVideoBaseActivity {

    private PlayBack2MediaController playBackController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These views exist only after super.onCreate has run initViews, and both are null-checked
        // before use.
        if (liveCountView != null) {
            liveCountView.setVisibility(View.VISIBLE);
        }

        if (nickNameView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nickNameView.getLayoutParams();
            if (params != null) {
                params.addRule(RelativeLayout.CENTER_VERTICAL);
            }
        }
    }

    @Override
    protected void setupMediaController() {
        playBackController = new PlayBack2MediaController(this);
        playBackController.setIconViewClickListener(new IconClickListener() {
            @Override
            public void onIconClick(View iconView) {
                showShareDialog();
            }
        });
        videoView.setMediaController(playBackController);
    }

}

/*
 * Lets the user pick a segment of a video, at most 60 seconds long, preview it and trim it, then
 * hands the trimmed file to the share screen. Two jobs run on worker threads: reading the video
 * size and building thumbnails, and trimming. Each reports back through the handler, which does
 * all UI work on the main thread. The range seek bar gives positions from 0 to 100, mapped to 0 to
 * 60 seconds and offset by the thumbnail list's first visible index. The results are kept in
 * startSec and endSec, which preview and trim both use. Thumbnail files are deleted when the
 * screen finishes.
 */
package cn.net.normezo.media.record;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.net.normezo.R;
import cn.net.normezo.activity.album.entity.ScanVideoInfo;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.media.MediaUtil;
import cn.net.normezo.media.ui.RangeSeekBar;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.FileUtil;
import cn.net.normezo.util.ScreenUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoInterceptActivity extends BaseActivity {
    private ScanVideoInfo scanVideoInfo;
    private String outputPath;
    /**
     * Filled by the thumbnail thread; the thumbnail count is treated as the video's length in
     * seconds.
     */
    private List<String> thumbPaths;

    /**
     * Positions recorded when the thumbnail list's scroll state changes; they shift the seek bar's
     * 0 to 60 second window into the video.
     */
    private int firstVisibleIndex;
    private int lastVisibleIndex;
    /**
     * Start and end of the chosen segment in whole seconds, recomputed from the seek bar before
     * every preview, seek and trim.
     */
    private int startSec;
    private int endSec;

    private RecyclerView thumbRecycler;
    private ThumbAdapter thumbAdapter;
    private RangeSeekBar rangeSeekBar;
    private RelativeLayout topLayout;
    private VideoView videoView;
    private ImageView bgImage;
    private ImageButton playButton;
    private ImageView stopImage;
    private TextView cutTimeText;
    private RelativeLayout.LayoutParams bottomLayoutParams;

    /**
     * Message codes, one per background result or timed event the handler reacts to.
     */
    private final int msgCutDone = 10002;
    private final int msgCutFailed = 10003;
    private final int msgThumbsReady = 10004;
    private final int msgProgressInfo = 10005;
    private final int msgPlaybackStop = 10006;
    /**
     * Replaced in initViews by 300dp converted to pixels.
     */
    private int minTopMargin = 300;

    /**
     * Created on the main thread, so every message from the worker threads is handled on the UI
     * thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A successful trim opens the share screen with the single output file and closes this
            // screen.
            if(msg.what == msgCutDone){
                DialogUtil.INSTANCE.dismissDialog();
                List<String> imgUrls = new ArrayList<String>();
                imgUrls.add(outputPath);
                Navigator.openShare(VideoInterceptActivity.this, imgUrls);
                finish();
            }else if(msg.what == msgCutFailed){
                DialogUtil.INSTANCE.dismissDialog();
                Toast.makeText(getApplicationContext(),
                        getString(R.string.cut_video_fail), Toast.LENGTH_SHORT).show();
            }else if(msg.what == msgThumbsReady){
                // Thumbnails are sized to the preview width.
                thumbAdapter = new ThumbAdapter(getApplicationContext(), thumbPaths, getPreviewWidth());
                thumbRecycler.setAdapter(thumbAdapter);
                lastVisibleIndex = thumbAdapter.getThumbCount();
                int maxTime = thumbAdapter.getThumbCount();
                // A video shorter than 60 seconds caps the seek bar's right thumb at that fraction
                // of the bar. For example, 45 thumbnails give 45 / 60 = 0.75.
                if(maxTime < 60 && maxTime >= 0){
                    rangeSeekBar.setLimitMaxRight(maxTime / 60.0f);
                    cutTimeText.setText(String.format("%s\"",maxTime));
                }else{
                    cutTimeText.setText(String.format("%s\"", String.valueOf(60)));
                }
                // Closes the progress dialog opened by loadThumbnails.
                DialogUtil.INSTANCE.dismissDialog();
            }else if(msg.what == msgProgressInfo){
                applyVideoSize(msg);
            }else if(msg.what == msgPlaybackStop){
                stopVideo();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_intercept);
        scanVideoInfo = (ScanVideoInfo) getIntent().getSerializableExtra("scan_video_info");
        initViews();
        loadThumbnails();
    }

    @Override
    public void finish(){
        super.finish();
        FileUtil.deleteFiles(thumbPaths);
    }

    private void initViews(){
        ((ImageView)findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((Button)findViewById(R.id.btn_finish_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cutVideo();
            }
        });
        videoView = (VideoView)findViewById(R.id.video_view_intercept);
        setupVideoView();
        bgImage = (ImageView)findViewById(R.id.iv_album_bg_img);
        playButton = (ImageButton)findViewById(R.id.ib_control_btn);
        // Plays only the chosen range. It seeks to the start in milliseconds and schedules a stop
        // after the range's length. For example, start 10 and end 25 stop playback after 15000 ms.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(videoView != null){
                    updateStartTime();
                    updateEndTime();
                    videoView.seekTo(startSec * 1000);
                    final int interceptDuration = (endSec - startSec);
                    videoView.start();
                    bgImage.setVisibility(View.GONE);
                    playButton.setVisibility(View.GONE);
                    stopImage.setVisibility(View.VISIBLE);
                    // Drops a stop still pending from an earlier play, so it cannot cut this
                    // playback short.
                    handler.removeMessages(msgPlaybackStop);
                    handler.sendEmptyMessageDelayed(msgPlaybackStop, 1000 * interceptDuration);
                }
            }
        });
        stopImage = (ImageView)findViewById(R.id.iv_stop_video);
        stopImage.setVisibility(View.GONE);
        stopImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the scheduled stop so it does not fire after a manual stop.
                handler.removeMessages(msgPlaybackStop);
                stopVideo();
            }
        });
        bgImage = (ImageView)findViewById(R.id.iv_album_bg_img);
        ImageLoaderUtil.displayImage(scanVideoInfo.getThumbPath(), bgImage);
        topLayout = (RelativeLayout)findViewById(R.id.rl_intercept_top);
        // Until the video size is known, the bottom panel sits this far from the top.
        minTopMargin = ScreenUtil.dpToPx(getApplicationContext(), 300.0f);
        bottomLayoutParams = (RelativeLayout.LayoutParams)(((RelativeLayout)findViewById(R.id.rl_bottom_))
                    .getLayoutParams());
        if(bottomLayoutParams != null){
            bottomLayoutParams.topMargin = minTopMargin;
        }
        setStopMarginTop(minTopMargin);
        rangeSeekBar = (RangeSeekBar)findViewById(R.id.rsb_seek_bar);
        rangeSeekBar.setOnRangeChangeListener(new RangeSeekBar.OnRangeChangeListener() {
            @Override
            public void onRangeChanged(int left, int right) {
                updateStartTime();
                updateEndTime();
                // Ignored until thumbnails are loaded, because the adapter supplies the frame
                // shown for the new start second.
                if(thumbAdapter != null){
                    String thumbPath = thumbAdapter.getThumbPath(startSec);
                    if(!TextUtils.isEmpty(thumbPath)){
                        ImageLoaderUtil.displayImage(thumbPath,bgImage); //Refresh thumb image
                        videoView.seekTo(startSec * 1000); //Jump to seconds
                    }
                    // The label is clamped to 0 to 60 seconds, even when the seek bar values give
                    // a reversed or longer range.
                    int cutTime = endSec - startSec;
                    if(cutTime < 0){
                        cutTime = 0;
                    }
                    if (cutTime > 60) {
                        cutTime = 60;
                    }
                    cutTimeText.setText(String.format("%s\"", cutTime));
                }
            }
        });
        thumbRecycler = (RecyclerView)findViewById(R.id.recycle_view_image);
        thumbRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.HORIZONTAL, false));
        thumbRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if(layoutManager instanceof LinearLayoutManager){
                    LinearLayoutManager llm = (LinearLayoutManager)layoutManager;
                    int lastVisibleItem = llm.findLastVisibleItemPosition();
                    firstVisibleIndex = llm.findFirstVisibleItemPosition();
                    lastVisibleIndex = lastVisibleItem;
                }
            }
        });
        cutTimeText = (TextView)findViewById(R.id.tv_cut_time);
        cutTimeText.setText("");
    }

    //Get the max width of the thumbnails
    private int getPreviewWidth(){
        // A margin is removed on both the left and right sides.
        int widthPadding = 2 * getResources().getDimensionPixelSize(R.dimen.video_intercept_margin);
        return ScreenUtil.getScreenWidth() - widthPadding;
    }

    private void stopVideo(){
        // Shared by the stop icon and the delayed stop message. It pauses rather than stops, so
        // the next play can seek again, and it restores the play controls.
        if(videoView != null){
            if(videoView.isPlaying()){
                videoView.pause();
            }
            stopImage.setVisibility(View.GONE);
            bgImage.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
        }
    }

    private void setStopMarginTop(int topMargin){
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)
                stopImage.getLayoutParams();
        if(param != null){
            // Places the stop icon 50dp above the given top margin.
            param.topMargin = topMargin - ScreenUtil.dpToPx(getApplicationContext(), 50.0f);
        }
    }

    private void applyVideoSize(Message msg){
        // Array filled by MediaUtil.readVideoSize on the thumbnail thread: width, height and
        // rotation.
        int[] progressInfo = (int[])msg.obj;
        if(progressInfo == null || progressInfo.length < 2) return;
        int topViewHeight = computeVideoHeight(progressInfo);
        ViewGroup.LayoutParams params = topLayout.getLayoutParams();
        if(params != null){
            params.height = topViewHeight;
        }
        // When applied, the bottom panel moves down to one screen width. The preview area is laid
        // out square to the screen width.
        int topMargin = ScreenUtil.getScreenWidth();
        // If the scaled video height or the screen width is no larger than the minimum margin, the
        // margins set in initViews stay as they are.
        if(topViewHeight <= minTopMargin || topMargin <= minTopMargin){
            topMargin = 0;
        }

        if(topMargin != 0){
            bottomLayoutParams.topMargin = topMargin;
            setStopMarginTop(topMargin);
        }
    }

    /**
     * Scales the video to the screen width and returns the height it needs. A rotation of 90 or
     * 270 swaps width and height. For example, a 1080-pixel screen with a 1920x1080 video at
     * rotation 0 gives 1080 * 1080 / 1920 = 607. At rotation 90 it gives 1080 * 1920 / 1080 =
     * 1920.
     */
    private int computeVideoHeight(int[] progressInfo){
        final int width = progressInfo[0];
        final int height = progressInfo[1];
        final int rotate = progressInfo[2];
        int topViewMargin = ScreenUtil.getScreenWidth();
        boolean land = false;
        if(rotate == 90 || rotate == 270){
            land = true;
        }

        int topViewHeight = 0;
        if(land){
            topViewHeight = (int) (1.0f * topViewMargin * width * 1.0f / height);
        }else{
            topViewHeight = (int) (1.0f* topViewMargin * height * 1.0f / width);
        }
        return topViewHeight;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes directly, which also deletes the thumbnails.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        return false;
    }

    private void loadThumbnails(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String videoUrl = scanVideoInfo.getFilePath();
                // The size message is sent before thumbnail creation starts, so the preview is
                // resized while thumbnails are still being built. An empty path skips it.
                if(!TextUtils.isEmpty(videoUrl)){
                    int[] progressInfo = new int[3];
                    MediaUtil.readVideoSize(videoUrl, progressInfo);
                    Message message = Message.obtain();
                    message.what = msgProgressInfo;
                    message.obj = progressInfo;
                    handler.sendMessage(message);
                }
                thumbPaths = MediaUtil.createThumbnails(videoUrl); //Create Video thumbnails
                handler.sendEmptyMessage(msgThumbsReady);
            }
        }).start();
        // Shown on the UI thread right after the worker starts. It is dismissed when the
        // thumbnails-ready message arrives.
        DialogUtil.INSTANCE.showProgressDialog(this, "", getString(R.string.get_img_wait));
    }

    private void setupVideoView(){
        // No media controller is attached; playback is driven only by the play and stop icons.
        videoView.setMediaController(null);
        if(scanVideoInfo != null && !TextUtils.isEmpty(scanVideoInfo.getFilePath())){
            videoView.setVideoPath(scanVideoInfo.getFilePath());
        }
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playButton.setVisibility(View.VISIBLE);
                bgImage.setVisibility(View.VISIBLE);
                stopImage.setVisibility(View.GONE);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // Returning false marks the error as unhandled, so MediaPlayer goes on to call the
                // completion listener, which restores the play controls.
                return false;
            }
        });
    }
    private void cutVideo(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String srcPath = scanVideoInfo.getFilePath();
                // The range is recomputed on the worker thread from the current seek bar values
                // before trimming.
                updateStartTime();
                updateEndTime();
                boolean success = true;
                if(thumbPaths != null && lastVisibleIndex > thumbPaths.size()){
                    lastVisibleIndex = thumbPaths.size();
                }
                // A fresh output path is set first. If trimVideo returns at least one path, the
                // first one replaces it and is what gets shared.
                outputPath = MediaUtil.newOutputPath();
                double[] time = new double[]{startSec, endSec};
                String[] outPaths = null;
                try {
                    outPaths = MediaUtil.trimVideo(srcPath, time);
                    if(outPaths != null && outPaths.length > 0){
                        outputPath = outPaths[0];
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    success = false;
                }
                if(success){
                    handler.sendEmptyMessage(msgCutDone);
                }else{
                    handler.sendEmptyMessage(msgCutFailed);
                }
            }
        }).start();

    }

    private void updateEndTime(){
        // Maps the right seek bar value from 0 to 100 onto 0 to 60 seconds, rounds it and adds the
        // first visible index. For example, 50 with first index 4 gives 30 + 4 = 34.
        int clickEnd = (int)(Math.round(rangeSeekBar.getRightValue()
                * 60 / 100.0f)) + firstVisibleIndex;
        int maxTime = thumbAdapter != null ? thumbAdapter.getThumbCount() : 0;
        int maxDuration = lastVisibleIndex;
        // The end is capped one past the last visible thumbnail when that stays within the
        // thumbnail count. For example, last index 20 with 40 thumbnails caps 34 at 21.
        if(lastVisibleIndex + 1 <= maxTime){
            maxDuration = lastVisibleIndex + 1;
        }

        if(clickEnd > maxDuration){
            clickEnd = maxDuration;
        }
        endSec = clickEnd;
    }

    private void updateStartTime(){
        // Same mapping as the end, but truncated instead of rounded, and only kept from going
        // negative. For example, 25 with first index 4 gives 15.0 + 4 = 19.
        int clickStart = (int)(rangeSeekBar.getLeftValue()
                * 60 / 100.0f + firstVisibleIndex);
        if(clickStart < 0){
            clickStart = 0;
        }
        startSec = clickStart;
    }
}

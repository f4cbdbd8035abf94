/*
 * Records video as a series of segments, up to 60 seconds combined, then passes the segment paths
 * on to the next screen. Record-button taps start or stop the VideoRecorder on worker threads.
 * Those threads report back through the Handler, so all view changes happen on the main thread.
 * Recorder progress feeds segmentDuration and totalDuration, both in tenths of a second, which
 * drive the two progress bars and an automatic stop at the limit. videoPaths and durationMap are
 * the shared state: a path is listed when its segment starts, but it gets a length only when it
 * stops.
 */
package cn.net.normezo.media.record;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.normezo.R;
import cn.net.normezo.activity.album.entity.ScanVideoInfo;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.media.MediaUtil;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.album.AlbumVideoListCallBack;
import cn.net.normezo.notificationframe.callback.record.MediaRecordUpdateCallBack;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.FileUtil;
import cn.net.normezo.util.ScreenUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the album-scan callbacks for the album shortcut's thumbnail and the recorder-progress
 * callback that drives the timing.
 */
public class VideoRecordActivity extends BaseActivity implements AlbumVideoListCallBack, MediaRecordUpdateCallBack {
    //msg
    private final int msgRecordStarted = -10000;
    /**
     * Handler message codes, together with msgRecordStarted above; they are only compared with one
     * another in dispatchMessage.
     */
    private final int msgRecordStopped = -9999;
    private final int msgFlashOn = -9998;
    private final int msgFlashOff = -9997;

    /**
     * Shortest segment kept, compared against segmentDuration * 100; a stop request below it is
     * refused.
     */
    private final int minSegmentMs = 1000;
    /**
     * Limit on totalDuration in tenths of a second; onMediaRecordUpdate stops recording once it is
     * reached.
     */
    private final int maxDuration = 600;//60s
    //录制进度条
    private ProgressBar progressPrimary;
    /**
     * Tenths shown by the first bar (3 seconds); progressSecondary covers the other 570, so the
     * two bars together span maxDuration.
     */
    private int primaryMax = 30;
    private ProgressBar progressSecondary;
    private int secondaryMax = 570;

    private RelativeLayout topView;

    private String currentVideoPath;
    /**
     * Length of each finished segment, stored as segmentDuration * 100 and keyed by path. It is
     * filled only in stopRecording, so the segment being recorded has no entry.
     */
    private Map<String, Integer> durationMap = new HashMap<String, Integer>();

    //控件
    private SurfaceView surfaceView;
    private Button recordButton;
    private TextView timeText;
    private ProgressBar scanProgress;
    private ImageButton deleteButton;
    private ImageButton okButton;
    private ImageView chooseButton;
    private ImageView closeButton;
    private ImageView switchCameraButton;
    private ImageView flashButton;

    private RelativeLayout bottomLayout;

    private VideoRecorder recorder;
    /**
     * Segment paths in recording order; the last one is what delete removes, and the whole list is
     * what the ok button passes on.
     */
    private ArrayList<String> videoPaths;

    private boolean isFrontCamera = false;

    /**
     * Both in tenths of a second: totalDuration covers the saved segments plus the current one,
     * segmentDuration only the current one.
     */
    private int totalDuration = 0;
    private int segmentDuration = 0;

    /**
     * True after the first tap on delete; a second tap removes the segment, and any record-button
     * tap clears it.
     */
    private boolean deleteConfirmPending = false;

    /**
     * Busy flags set on the UI thread and cleared by the worker threads; while either is set,
     * start and stop requests are dropped.
     */
    private boolean isStarting = false;
    private boolean isStopping = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_recorded_video);

        this.videoPaths = new ArrayList<String>();
        initViews();
        // The spinner shown next stays until updateButtonVisibility hides it, which both album
        // callbacks and the stop message call.
        AppModel.INSTANCE.albumModel().scanVideos();
        scanProgress.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        surfaceView = (SurfaceView) this.findViewById(R.id.fv_videoView);
        topView = (RelativeLayout) this.findViewById(R.id.rl_top_view);
        bottomLayout = (RelativeLayout) this.findViewById(R.id.rl_bottom_layout);

        recorder = new VideoRecorder(getApplicationContext());
        recorder.setSurfaceView(surfaceView);
        // Later preview-size changes resize the layout; a size already known is applied just
        // below.
        recorder.setPreviewSizeListener(new VideoRecorder.PreviewSizeListener() {
            @Override
            public void onPreviewSizeChanged(int width, int height) {
                updateLayoutSize(width, height);
            }
        });

        int height = recorder.getPreviewHeight();
        int width = recorder.getPreviewWidth();
        // A zero or negative size means no preview size yet, so sizing is left to the listener.
        if (height > 0 && width > 0) {
            updateLayoutSize(width, height);
        }

        recordButton = (Button) this.findViewById(R.id.btn_video_start_stop);
        timeText = (TextView) this.findViewById(R.id.tv_video_time);

        progressPrimary = (ProgressBar) this.findViewById(R.id.pb_loading1);
        progressSecondary = (ProgressBar) this.findViewById(R.id.pb_loading2);
        progressPrimary.setVisibility(View.VISIBLE);
        progressSecondary.setVisibility(View.VISIBLE);
        progressPrimary.setMax(primaryMax);
        progressSecondary.setMax(secondaryMax);

        //视频扫描等待
        scanProgress = (ProgressBar) this.findViewById(R.id.pb_wait_video_scan);
        //删除
        deleteButton = (ImageButton) this.findViewById(R.id.ib_record_delete);
        //完成
        okButton = (ImageButton) this.findViewById(R.id.ib_record_ok);
        //选择
        chooseButton = (ImageView) this.findViewById(R.id.iv_video_choose);
        //关闭
        closeButton = (ImageView) this.findViewById(R.id.iv_close);
        //翻转摄像头
        switchCameraButton = (ImageView) this.findViewById(R.id.iv_switch_camera);
        //闪光灯
        flashButton = (ImageView) this.findViewById(R.id.iv_switch_flash);

        recordButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);
        chooseButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);
        switchCameraButton.setOnClickListener(clickListener);
        flashButton.setOnClickListener(clickListener);

        timeText.setVisibility(View.GONE);

        // Starts idle: start icon, and no delete or ok button until a segment exists.
        setRecordingState(false);
        deleteButton.setVisibility(View.INVISIBLE);
        okButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Sizes the top area to the preview's aspect ratio at full screen width and places the bottom
     * controls below it.
     */
    private void updateLayoutSize(final int init_width, final int init_height) {
        // Posted to the UI thread so the preview listener can call this from a background thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int width = init_width;
                int height = init_height;
                if (init_width < init_height) {//保证宽度大于高度
                    width = init_height;
                    height = init_width;
                }

                ViewGroup.LayoutParams layoutParams = topView.getLayoutParams();
                int newHeight = 0;
                if (layoutParams != null) {
                    //防止android屏幕变形
                    newHeight = (int) (ScreenUtil.getScreenWidth() * width * 1.0f / height * 1.0f);
                    // Example: a 1280x720 preview on a 1080-pixel-wide screen gives 1080 * 1280 /
                    // 720 = 1920 pixels.
                    layoutParams.height = newHeight;
                    topView.requestLayout();
                }

                RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
                if (bottomParams != null) {
                    int bottomHeight = ScreenUtil.getScreenHeight() - ScreenUtil.dip2px(getApplicationContext(), 180);
                    // The bottom panel starts where the top area ends, but never lower than 180 dp
                    // above the screen bottom. With no top params, newHeight stays 0 and the panel
                    // sits at the top.
                    bottomParams.topMargin = newHeight > bottomHeight ? bottomHeight : newHeight;
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops any recording and releases the recorder whenever the activity stops; nothing in
        // this class recreates it.
        if (recorder != null) {
            recorder.stopRecord();
            recorder.release();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the exit confirmation; super is not called, and false is returned for every
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.confirmExit();
        }
        return false;
    }

    /**
     * Stops the current segment unless it is under 1 second, in which case the tap is ignored and
     * recording carries on.
     */
    private void stopRecording() {
        if (segmentDuration * 100 < minSegmentMs) {
            return;
        }
        if (isStarting || isStopping) {
            return;
        }
        // Stopping the recorder blocks, so it runs off the UI thread. Results are reported back
        // through msgRecordStopped. The busy flag is set before the thread starts, so a second
        // stop or start right after this one is ignored.
        isStopping = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocks until the recorder has stopped; only then is the file checked.
                recorder.stopRecord();

                if (!TextUtils.isEmpty(currentVideoPath)) {
                    // No file on disk means nothing was written. The path is dropped, and the stop
                    // is still reported so the UI resets.
                    if (!FileUtil.isFileExists(currentVideoPath)) {
                        videoPaths.remove(currentVideoPath);
                        handler.sendEmptyMessage(msgRecordStopped);
                        isStopping = false;
                        return;
                    }
                    int mediaDuration = segmentDuration * 100;
                    // Example: segmentDuration 23 stores 2300 under the path. A value of exactly
                    // 10 passes the early check but gives 1000, which is not above minSegmentMs,
                    // so that path is removed instead.
                    if (mediaDuration > minSegmentMs) {
                        durationMap.put(currentVideoPath, mediaDuration);
                    } else {
                        videoPaths.remove(currentVideoPath);
                    }
                }
                handler.sendEmptyMessage(msgRecordStopped);
                isStopping = false;
            }
        }).start();
    }

    /**
     * Runs on the main thread and applies the results that the worker threads post.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == msgRecordStopped) {
                setRecordingState(false);
                recordButton.setBackgroundResource(R.drawable.start_record);
                updateButtonVisibility();
                // Recomputed from listed segments with stored lengths, which now include the one
                // just stopped. Camera switching is hidden while any recorded time exists.
                totalDuration = sumSegmentDuration();
                if (totalDuration > 0) {
                    deleteButton.setVisibility(View.VISIBLE);
                    switchCameraButton.setVisibility(View.GONE);
                } else {
                    deleteButton.setVisibility(View.INVISIBLE);
                    switchCameraButton.setVisibility(View.VISIBLE);
                }
                updateProgress();
            } else if (msg.what == msgRecordStarted) {
                setRecordingState(true);
                recordButton.setBackgroundResource(R.drawable.stop_record);
            } else if (msg.what == msgFlashOff || msg.what == msgFlashOn) {
                switchCameraButton.setOnClickListener(clickListener);

                if (isFrontCamera) {
                    flashButton.setVisibility(View.INVISIBLE);
                } else {
                    flashButton.setVisibility(View.VISIBLE);

                    if (msg.what == msgFlashOff) {
                        flashButton.setImageResource(R.drawable.record_flash_off);
                    } else {
                        flashButton.setImageResource(R.drawable.record_flash_on);
                    }
                }
            }
        }
    };

    /**
     * Begins a new segment on a worker thread. The path is listed in videoPaths only if the
     * recorder starts, and msgRecordStarted then updates the button.
     */
    private void startRecording() {
        if (isStarting || isStopping) {
            return;
        }
        // Set before the thread starts, so a second tap right after this one is ignored.
        isStarting = true;
        new Thread(new Runnable() {
            @Override
            public void run() {

                currentVideoPath = MediaUtil.createVideoPath();
                if (recorder.startRecord(currentVideoPath)) {
                    videoPaths.add(currentVideoPath);
                    handler.sendEmptyMessage(msgRecordStarted);
                } else {
                    // On failure no message is sent, so the button keeps its start icon, and any
                    // file left at the path is deleted.
                    deleteRecordFile(currentVideoPath);
                }

                isStarting = false;
            }
        }).start();
    }

    private void deleteRecordFile(String filePath) {
        File recordFile = new File(filePath);
        if (recordFile.exists()) {
            recordFile.delete();
        }
    }

    /**
     * One listener for all seven controls, dispatched by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ib_record_delete:
                    deleteLastSegment();
                    break;
                case R.id.ib_record_ok:
                    // totalDuration is in tenths of a second, so anything under 3 seconds is
                    // refused.
                    if (totalDuration < 30) {
                        Toast.makeText(getApplicationContext(), getString(R.string.record_low_to_min_second), Toast.LENGTH_SHORT).show();
                    } else {
                        Navigator.openRecordedVideos(VideoRecordActivity.this, videoPaths);
                        finish();
                    }
                    break;
                case R.id.iv_switch_flash:
                    // Reads and flips the flash state off the UI thread; the handler then updates
                    // the icon.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean flashOn = false;
                            if (!recorder.isFlashOn()) {
                                flashOn = true;
                            } else {
                                flashOn = false;
                            }
                            recorder.setFlashOn(flashOn);
                            if (flashOn) {
                                handler.sendEmptyMessage(msgFlashOn);
                            } else {
                                handler.sendEmptyMessage(msgFlashOff);
                            }
                        }
                    }).start();
                    break;
                case R.id.iv_video_choose:
                    Navigator.openVideoAlbum(VideoRecordActivity.this);
                    // The album screen replaces this one; recorded segments are not passed to it.
                    finish();
                    break;
                //关闭按钮
                case R.id.iv_close:
                    confirmExit();
                    break;
                case R.id.iv_switch_camera:
                    switchCamera();
                    break;
                case R.id.btn_video_start_stop:
                    // Either branch cancels a pending delete and restores the plain progress
                    // before starting or stopping.
                    if (recorder.isRecording()) {
                        deleteConfirmPending = false;
                        updateDeleteState();
                        stopRecording();
                    } else {
                        deleteConfirmPending = false;
                        updateDeleteState();
                        startRecording();
                    }
                    break;
            }
        }
    };

    /**
     * Refused while recording. Removing the listener makes repeated taps do nothing until
     * msgFlashOff restores it.
     */
    private void switchCamera() {
        if (recorder.isRecording()) {
            Toast.makeText(getApplicationContext(), getString(R.string.recording_no_allow_camera_switch), Toast.LENGTH_SHORT).show();
            return;
        }

        switchCameraButton.setOnClickListener(null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // After a switch the flash is reported as off.
                isFrontCamera = !isFrontCamera;
                recorder.setFrontCamera(isFrontCamera);
                handler.sendEmptyMessage(msgFlashOff);
            }
        }).start();
    }

    /**
     * Two-tap delete: the first tap highlights the last segment on the progress bars, and the
     * second removes it from videoPaths.
     */
    private void deleteLastSegment() {
        if (recorder.isRecording()) {
            Toast.makeText(getApplicationContext(), getString(R.string.recording), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!deleteConfirmPending) {
            deleteConfirmPending = true;
            updateDeleteState();
        } else {
            int pathCount = videoPaths.size();
            if (pathCount > 0) {
                // Only the list entry goes. Its durationMap entry stays but no longer counts,
                // since sumSegmentDuration walks videoPaths; the file is not deleted here.
                videoPaths.remove(pathCount - 1);
                if (videoPaths.size() <= 0) {
                    deleteButton.setVisibility(View.INVISIBLE);
                    switchCameraButton.setVisibility(View.VISIBLE);
                }
                totalDuration = sumSegmentDuration();
                updateProgress();
                updateButtonVisibility();
            } else {
                deleteButton.setVisibility(View.INVISIBLE);
            }

            deleteConfirmPending = false;
            updateDeleteState();
        }
    }

    /**
     * Switches the bars and the delete icon between the highlighted-segment view and the plain
     * one.
     */
    private void updateDeleteState() {
        if (deleteConfirmPending) {
            showLastSegmentProgress();
            deleteButton.setBackgroundResource(R.drawable.record_delete_sel);
        } else {
            updateProgress();
            deleteButton.setBackgroundResource(R.drawable.record_delete);
        }
    }

    /**
     * Clears any highlight, then fills the first bar up to 30 tenths and puts the rest on the
     * second. Example: totalDuration 45 gives 30 on the first bar and 15 on the second.
     */
    public void updateProgress() {
        progressPrimary.setSecondaryProgress(0);
        progressSecondary.setSecondaryProgress(0);
        if (totalDuration < 0) {// 时长为负时进度归零
            progressPrimary.setProgress(0);
            progressSecondary.setProgress(0);
        } else if (totalDuration <= primaryMax) {
            progressPrimary.setProgress(totalDuration);
            progressSecondary.setProgress(0);
        } else {
            progressPrimary.setProgress(primaryMax);
            progressSecondary.setProgress(totalDuration - primaryMax);
        }
    }

    /**
     * Shows earlier segments as progress and the last segment as secondary progress on top.
     * Example: a total of 45 with a last segment stored as 2000 gives lastDuration 20 and 25
     * before it. The first bar then shows 25 with secondary 30, and the second shows 0 with
     * secondary 15.
     */
    public void showLastSegmentProgress() {
        int pathCount = videoPaths.size();
        if (pathCount < 1) {
            return;
        }

        int lastDuration = 0;
        String lastPath = videoPaths.get(pathCount - 1);
        if (!TextUtils.isEmpty(lastPath) && durationMap.get(lastPath) != null) {
            // Converts the stored value back to tenths; a path without a map entry counts as 0.
            lastDuration = durationMap.get(lastPath) / 100;
        }

        int durationBeforeLastSegment = totalDuration - lastDuration;

        progressPrimary.setProgress(0);
        progressSecondary.setProgress(0);
        if (totalDuration < 0) {
            return;
        }
        if (totalDuration <= primaryMax) {
            progressPrimary.setProgress(durationBeforeLastSegment);
            progressPrimary.setSecondaryProgress(totalDuration);
            progressSecondary.setProgress(0);
        } else {//总共大于level进度显示
            // Example: a total of 80 with a last segment of 20 leaves 60 before it. The first bar
            // is full, and the second shows 30 with secondary 50.
            if (durationBeforeLastSegment > primaryMax) {
                progressPrimary.setProgress(primaryMax);
                progressPrimary.setSecondaryProgress(primaryMax);
                progressSecondary.setProgress(durationBeforeLastSegment - primaryMax);
                progressSecondary.setSecondaryProgress(totalDuration - primaryMax);
            } else {
                progressPrimary.setProgress(durationBeforeLastSegment);
                progressPrimary.setSecondaryProgress(primaryMax);
                progressSecondary.setProgress(0);
                progressSecondary.setSecondaryProgress(totalDuration - primaryMax);
            }
        }
    }

    /**
     * 退出前确认是否放弃已录制的视频
     */
    protected void confirmExit() {
        // With segments recorded, finishing waits for the dialog listener; otherwise any dialog is
        // dismissed and the screen closes at once.
        if (videoPaths.size() > 0) {
            //提醒用户是否放弃录制
            DialogUtil.INSTANCE.showCustomDialog(this, getString(R.string.sure_to_quit_record), null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil.INSTANCE.dismissDialog();
                            finish();
                        }
                    }
                    , true, null, null);
        } else {
            DialogUtil.INSTANCE.dismissDialog();
            finish();
        }
    }

    /**
     * Only swaps the record-button image; calls made before initViews finds the button are
     * ignored.
     */
    public void setRecordingState(boolean isRecording) {
        if (recordButton != null) {
            if (isRecording) {
                recordButton.setBackgroundResource(R.drawable.stop_record);
            } else {
                recordButton.setBackgroundResource(R.drawable.start_record);
            }
        }
    }
    @Override
    public void onMediaRecordUpdate(int duration) {
        // The running segment has no durationMap entry yet, so it is added separately. Example:
        // 250 saved tenths plus duration 35000 gives 250 + 350 = 600, which reaches maxDuration.
        // Further calls at the limit are dropped by isStopping.
        int lastVideosDuration = sumSegmentDuration();
        segmentDuration = duration / 100;
        totalDuration = lastVideosDuration + segmentDuration;
        if (totalDuration >= maxDuration) {
            stopRecording();
        }
        updateProgress();
    }

    /**
     * Adds the stored values of listed paths, skipping those without one, then divides by 100.
     * Example: 2300 and 1500 give 38.
     */
    private int sumSegmentDuration() {
        float mediaDurationTotal = 0f;
        for (String mediaPath : videoPaths) {
            Integer mediaDuration = durationMap.get(mediaPath);
            mediaDurationTotal = mediaDuration == null ? mediaDurationTotal : mediaDurationTotal + mediaDuration;
        }

        return (int)mediaDurationTotal / 100;
    }

    @Override
    public void onAlbumVideoListSuc(List<ScanVideoInfo> list) {
        // Takes the first non-empty thumbnail path; if every one is empty no image is set, but the
        // buttons are still updated.
        String url = "";
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                url = list.get(i).getThumbPath();
                if (!TextUtils.isEmpty(url)) {
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(url)) {
            ImageLoaderUtil.displayImage(url, chooseButton);
        }
        updateButtonVisibility();
    }

    @Override
    public void onAlbumLastVideo(ScanVideoInfo scanVideoLastInfo) {
        // Only a non-empty thumbnail updates the image and the buttons.
        if (scanVideoLastInfo != null) {
            if (!TextUtils.isEmpty(scanVideoLastInfo.getThumbPath())) {
                ImageLoaderUtil.displayImage(scanVideoLastInfo.getThumbPath(), chooseButton);
                updateButtonVisibility();
            }
        }

    }

    /**
     * Hides the scan spinner. The ok button shows only once a segment is listed; otherwise the
     * album shortcut shows.
     */
    private void updateButtonVisibility() {
        scanProgress.setVisibility(View.GONE);

        boolean showOK = videoPaths != null && videoPaths.size() > 0;
        if (showOK) {
            chooseButton.setVisibility(View.INVISIBLE);
            okButton.setVisibility(View.VISIBLE);
        } else {
            chooseButton.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.INVISIBLE);
        }
    }
}

/*
 * Lets the user preview recorded clips joined into one video, pick a bundled background track, and
 * pass the resulting file on. onCreate reads the clip list, builds the views and the track list,
 * then starts a worker thread that makes a cover, reads the first clip's size, joins the clips
 * into concatPath and copies the tracks to local files. Each step reports back through the
 * handler, which does the view work on the main thread. Choosing a track either replays a cached
 * mix from mixedVideoMap or starts mixAudioVideo on another thread, and finish hands cleanup of
 * the temporary files except the chosen output to a background thread.
 */
package cn.net.normezo.media.record;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.VideoView;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.media.AudioMixer;
import cn.net.normezo.media.MediaUtil;
import cn.net.normezo.media.entry.MixMusic;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.ScreenUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频编辑界面
 *
 */
public class VideoEditActivity extends BaseActivity {

    /**
     * Read from the intent in onCreate; the first entry supplies the cover, the size and the first
     * preview, and processVideos deletes these files once joining succeeds, except one equal to
     * concatPath.
     */
    private ArrayList<String> videoPaths;   // 需要合成的视频列表
    private String thumbPath;   // 缩略图文件路径

    /**
     * Set by the worker thread: a new file for two or more clips, the single clip's own path for
     * one, or null if joining fails. It is the no-music output and the video source for every mix.
     */
    private String concatPath;  // 合成的视频文件路径
    /**
     * Overwritten by each mixAudioVideo run; becomes an empty string when muxing throws, and
     * becomes the trimmed file when trimVideo trims.
     */
    private String mixedPath;   // 添加音乐后的视频文件路径

    private VideoView videoView;
    private ImageView albumImage;
    private ImageButton controlButton;
    private ImageView backButton;
    private Button finishButton;
    private SeekBar mixSeekBar;
    private RadioGroup musicGroup;
    private RadioButton[] musicButtons;

    private RelativeLayout chooseOkLayout;
    private LinearLayout fundamentalMusicLayout;
    private ScrollView musicSelectView;
    private RelativeLayout editTopLayout;
    private Button addMusicButton;
    private ViewGroup topTitleLayout;
    private RelativeLayout bottomLayout;
    private RelativeLayout animLayout;
    private ImageView stopVideoView;

    private RelativeLayout.LayoutParams bottomLayoutParams;

    /**
     * Message codes for the handler; background threads send them so that the views and the dialog
     * are touched only on the main thread.
     */
    private final int MSG_SHOW_COVER = 111111;
    private final int MSG_SET_VIDEO = 111112;
    private final int MSG_DISMISS_DIALOG = 111113;
    private final int MSG_SHOW_MUSIC_LIST = 111114;
    private final int MSG_PLAY_MIXED = 111115;
    private final int MSG_MIX_FAILED = 111116;
    private final int MSG_SPLIT_INFO = 111117;
    private final int MSG_SET_MIXED_VIDEO = 111118;

    /**
     * Starts null; set to "" by the no-music button or to a track's local path by selectMusic. It
     * is both the key into mixedVideoMap and the music input for AudioMixer.
     */
    private String selectedMusicPath = null; //当前选中的音乐的本地路径 可能为""

    private List<MixMusic> musicList = new ArrayList<MixMusic>();
    /**
     * Filled only by mixAudioVideo after a successful mix, so choosing a track again replays its
     * earlier file instead of mixing again; finish deletes every value except the output.
     */
    private Map<String, String> mixedVideoMap = new HashMap<String, String>();  //存放每个音乐对应的合成的视频文件的路径
    /**
     * Starts as 300 in dp; initViews turns it into pixels and caps it at the screen width, e.g.
     * 900 px on a density-3 screen 1080 px wide stays 900.
     */
    private int videoHeight = 300;

    /**
     * Built with the default constructor while the activity is constructed, so messages run on the
     * main thread; each code is handled after the default dispatch.
     */
    private Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            int type = msg.what;
            if(type == MSG_SHOW_COVER){     // 加载视频封面
                ImageLoaderUtil.displayPowerOfTwo(thumbPath, albumImage);
            }else if(type == MSG_SET_VIDEO){    // 视频合成成功, 设置视频播放路径
                DialogUtil.INSTANCE.dismissDialog();
                if(videoView != null){
                    videoView.setVideoPath(concatPath);
                }
            }else if(type == MSG_DISMISS_DIALOG){
                DialogUtil.INSTANCE.dismissDialog();
            }else if(type == MSG_SHOW_MUSIC_LIST){
                // Only button 0 stays visible at first, so when there are fewer tracks than
                // buttons the unused ones stay gone.
                for(int i = 0; i < musicButtons.length; i++){
                    RadioButton button = musicButtons[i];
                    if(i == 0){
                        button.setVisibility(View.VISIBLE);
                    }else{
                        button.setVisibility(View.GONE);
                    }
                }
                // musicList entry i goes to button i, with the no-music entry at index 0; entries
                // past the tenth have no button and are skipped.
                for(int i = 0; i < musicList.size(); i++){
                    MixMusic music = musicList.get(i);
                    String showName = music.getShowName();
                    if(i < musicButtons.length){
                        RadioButton radioButton = musicButtons[i];
                        radioButton.setText(showName);
                        radioButton.setVisibility(View.VISIBLE);
                    }
                }
            }else if(type == MSG_PLAY_MIXED){
                // mixedPath was set by the mixing thread before it sent this message, and
                // trimVideo may already have replaced it with the trimmed file.
                videoView.setVideoPath(mixedPath);
                playMixedVideo();
                DialogUtil.INSTANCE.dismissDialog();
            }else if(type == MSG_MIX_FAILED){
                DialogUtil.INSTANCE.dismissDialog();
                Toast.makeText(getApplicationContext(), getString(R.string.mix_audio_video_fail), Toast.LENGTH_SHORT).show();
            }else if(type == MSG_SPLIT_INFO){
                int[] videoSplitInfo = (int[])msg.obj;
                // calcVideoHeight reads all three entries: width, height and rotation.
                if(videoSplitInfo != null && videoSplitInfo.length >= 3){
                    applyVideoSize(msg);
                }
            }else if(type == MSG_SET_MIXED_VIDEO){
                String path = (String)msg.obj;
                // A null or empty path is ignored, so choosing no music before the clips are
                // joined changes nothing.
                if(!TextUtils.isEmpty(path) && videoView != null){
                    videoView.setVideoPath(path);
                    playMixedVideo();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_edit);

        // Must be read before initViews, because initVideoPlayer plays the first entry right away.
        videoPaths = (ArrayList<String>)getIntent().getSerializableExtra("add_video_list");
        initViews();
        // loadMusicList runs before processVideos because the worker thread walks musicList to
        // copy each track.
        loadMusicList();
        processVideos();

        // The dialog is dismissed when the worker sends MSG_SET_VIDEO or MSG_DISMISS_DIALOG.
        DialogUtil.INSTANCE.showProgressDialog(this, "", getString(R.string.video_in_treatment));
    }

    private void initViews(){
        topTitleLayout = (ViewGroup)findViewById(R.id.view_top_title);
        editTopLayout = (RelativeLayout)findViewById(R.id.rl_edit_top);
        bottomLayout = (RelativeLayout)findViewById(R.id.rl_bottom_layout);
        animLayout = (RelativeLayout)findViewById(R.id.rl_anim_view);
        animLayout.setVisibility(View.VISIBLE);

        videoHeight = ScreenUtil.dpToPx(getApplicationContext(), videoHeight);
        if(videoHeight > ScreenUtil.getScreenWidth()){
            videoHeight = ScreenUtil.getScreenWidth();
        }

        // The controls below the video start at videoHeight; applyVideoSize may later push them
        // down to the screen width.
        bottomLayoutParams = (RelativeLayout.LayoutParams)bottomLayout.getLayoutParams();
        if(bottomLayoutParams != null){
            bottomLayoutParams.topMargin = videoHeight;
        }

        videoView = (VideoView)findViewById(R.id.video_view);
        albumImage = (ImageView)findViewById(R.id.iv_album_img);
        controlButton = (ImageButton)findViewById(R.id.control_btn);
        backButton = (ImageView)findViewById(R.id.iv_back);
        finishButton = (Button)findViewById(R.id.btn_finish_ok);
        mixSeekBar = (SeekBar)findViewById(R.id.sb_mix);
        musicGroup = (RadioGroup)findViewById(R.id.rg_music);

        initMusicViews();
        backButton.setOnClickListener(clickListener);
        finishButton.setOnClickListener(clickListener);
        controlButton.setOnClickListener(clickListener);
        // Called last, since it needs videoHeight already in pixels and the other views already
        // found.
        initVideoPlayer();
    }

    private void loadMusicList(){
        String[] musicRawNames = getResources().getStringArray(R.array.music_raw_name);
        String[] musicShowNames = getResources().getStringArray(R.array.music_show_name);
        int rawLength = musicRawNames.length;
        int showLength = musicShowNames.length;
        // Uses the shorter of the two arrays, e.g. 8 raw names and 9 show names give 8 tracks and
        // the extra show name is dropped.
        int count = showLength >= rawLength ? rawLength : showLength;

        for(int i = 0; i < count; i++){
            String rawName = musicRawNames[i];
            String showName = musicShowNames[i];

            MixMusic music = new MixMusic(rawName, showName);
            musicList.add(music);
        }

        String noMusicName = getString(R.string.no_music);
        // An empty raw name marks the no-music entry; processVideos skips it when copying tracks.
        MixMusic noMusicObj = new MixMusic("", noMusicName);
        // Inserting at index 0 shifts the tracks to indexes 1 to count, so each index matches the
        // radio button of the same number.
        musicList.add(0, noMusicObj);
    }

    private void setStopButtonMargin(int marginTop){
        // stopVideoView must already be found, which initVideoPlayer does before its own call
        // here.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)stopVideoView.getLayoutParams();
        if(params != null){
            // Puts the stop button 50 dp above the given top margin.
            params.topMargin = marginTop - ScreenUtil.dpToPx(getApplicationContext(), 50);
        }
    }

    private void processVideos(){
        // Results reach the screen only through handler messages, while thumbPath, concatPath and
        // the tracks' local paths are written directly to shared fields.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String firstVideoPath = null;
                if(videoPaths != null){
                    int len = videoPaths.size();
                    if(len > 0){
                        firstVideoPath = videoPaths.get(0);
                        thumbPath = MediaUtil.createVideoThumbnail(firstVideoPath);
                        handler.sendEmptyMessage(MSG_SHOW_COVER);
                    }
                    if(!TextUtils.isEmpty(firstVideoPath)){
                        // readVideoSize fills the array, which is sent as it is and checked on the
                        // main thread.
                        int[] videoSplitInfo = new int[3];
                        MediaUtil.readVideoSize(firstVideoPath, videoSplitInfo);

                        Message message = Message.obtain();
                        message.what = MSG_SPLIT_INFO;
                        message.obj = videoSplitInfo;
                        handler.sendMessage(message);
                    }
                    if(len > 1){
                        String[] paths = new String[len];
                        for(int i = 0; i < len; i++){
                            paths[i] = videoPaths.get(i);
                        }
                        concatPath = MediaUtil.newOutputPath();
                        boolean concatRet = MediaUtil.concatVideos(paths, concatPath);
                        if(concatRet){
                            handler.sendEmptyMessage(MSG_SET_VIDEO);
                        }else{
                            // Clearing concatPath on failure also keeps the source clips from
                            // being deleted below.
                            concatPath = null;
                            handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                        }
                    }else if(len == 1){
                        // With one clip no joining is needed; the clip itself becomes concatPath
                        // and so is not deleted below.
                        concatPath = videoPaths.get(0);
                        handler.sendEmptyMessage(MSG_SET_VIDEO);
                    }

                    int count = musicList.size();
                    for(int i = 0; i < count; i++){
                        MixMusic music = musicList.get(i);
                        String rawName = music.getRawName();
                        String suffix = music.getSuffix();
                        // Skips the no-music entry, which has no raw resource to copy.
                        if(TextUtils.isEmpty(rawName)){
                            continue;
                        }

                        String localPath = MediaUtil.copyRawMusic(rawName, suffix);
                        // A track whose copy returns an empty path gets no local path.
                        if(!TextUtils.isEmpty(localPath)){
                            music.setLocalPath(localPath);
                        }
                    }

                    // Sent after all copies finish, so the buttons appear only once the tracks
                    // have their local paths.
                    handler.sendEmptyMessage(MSG_SHOW_MUSIC_LIST);

                    // A source clip is deleted only when concatPath exists and differs from it,
                    // e.g. three clips joined into a new file are all deleted, while a single clip
                    // is kept.
                    for(String path : videoPaths){
                        if(concatPath != null && !TextUtils.isEmpty(path)){
                            if(!TextUtils.equals(path, concatPath)){
                                File video = new File(path);
                                if(video.exists()){
                                    video.delete();
                                }
                            }
                        }
                    }
                }
            }
        }).start();
    }

    private void applyVideoSize(Message msg){
        int[] videoSplitInfo = (int[])msg.obj;
        if(videoSplitInfo == null || videoSplitInfo.length < 2){
            return;
        }

        // The top area gets the video's height scaled to the full screen width.
        int height = calcVideoHeight(videoSplitInfo);

        android.view.ViewGroup.LayoutParams params = editTopLayout.getLayoutParams();
        if(params != null){
            params.height = height;
        }

        int screenWidth = ScreenUtil.getScreenWidth();
        int marginTop = 0;
        // The controls move only when the scaled video is taller than the default area and the
        // screen is wider than it; with videoHeight 900 and a screen of 1080, a height of 1920
        // moves them to 1080, while 607 leaves them at 900.
        if(height > videoHeight && screenWidth > videoHeight){
            marginTop = screenWidth;
        }
        if(marginTop != 0){
            bottomLayoutParams.topMargin = marginTop;
            setStopButtonMargin(marginTop);
        }
    }

    private int calcVideoHeight(int[] videoSplitInfo){
        int videoWidth = videoSplitInfo[0];
        int videoHeight = videoSplitInfo[1];
        int videoRotation = videoSplitInfo[2];
        int screenWidth = ScreenUtil.getScreenWidth();
        // needSwap is true for any rotation other than 90 or 270. With a screen of 1080, a
        // 1280x720 clip at rotation 0 gives 1080*720/1280 = 607, and the same clip at rotation 90
        // gives 1080*1280/720 = 1920.
        boolean needSwap = !(videoRotation == 90 || videoRotation == 270);
        return needSwap ? (int)(screenWidth * videoHeight * 1.f / videoWidth * 1.f) : (int)(screenWidth * videoWidth * 1.f / videoHeight * 1.f);
    }

    private void initMusicViews(){
        fundamentalMusicLayout = (LinearLayout)findViewById(R.id.ll_fundamental_music);
        fundamentalMusicLayout.setVisibility(View.GONE);
        musicSelectView = (ScrollView)findViewById(R.id.sv_music_sel_view);
        musicSelectView.setVisibility(View.VISIBLE);
        chooseOkLayout = (RelativeLayout)findViewById(R.id.view_choose_ok);
        chooseOkLayout.setVisibility(View.VISIBLE);
        addMusicButton = (Button)findViewById(R.id.btn_add_music_ok);

        // Ten buttons: index 0 is no music, and 1 to 9 map to the musicList entries of the same
        // index.
        musicButtons = new RadioButton[10];
        musicButtons[0] = (RadioButton)findViewById(R.id.rb_no_music);
        musicButtons[1] = (RadioButton)findViewById(R.id.rb_music_1);
        musicButtons[2] = (RadioButton)findViewById(R.id.rb_music_2);
        musicButtons[3] = (RadioButton)findViewById(R.id.rb_music_3);
        musicButtons[4] = (RadioButton)findViewById(R.id.rb_music_4);
        musicButtons[5] = (RadioButton)findViewById(R.id.rb_music_5);
        musicButtons[6] = (RadioButton)findViewById(R.id.rb_music_6);
        musicButtons[7] = (RadioButton)findViewById(R.id.rb_music_7);
        musicButtons[8] = (RadioButton)findViewById(R.id.rb_music_8);
        musicButtons[9] = (RadioButton)findViewById(R.id.rb_music_9);
        musicGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // index stays 0 for the no-music button and for any id not listed here.
                int index = 0;
                if(checkedId == R.id.rb_no_music){
                    selectedMusicPath = "";
                }else if(checkedId == R.id.rb_music_1){
                    index = 1;
                    selectMusic(index);
                }else if(checkedId == R.id.rb_music_2){
                    index = 2;
                    selectMusic(index);
                }else if(checkedId == R.id.rb_music_3){
                    index = 3;
                    selectMusic(index);
                }else if(checkedId == R.id.rb_music_4){
                    index = 4;
                    selectMusic(index);
                }else if(checkedId == R.id.rb_music_5){
                    index = 5;
                    selectMusic(index);
                }else if(checkedId == R.id.rb_music_6){
                    index = 6;
                    selectMusic(index);
                }else if(checkedId == R.id.rb_music_7){
                    index = 7;
                    selectMusic(index);
                }else if(checkedId == R.id.rb_music_8){
                    index = 8;
                    selectMusic(index);
                }else if(checkedId == R.id.rb_music_9){
                    index = 9;
                    selectMusic(index);
                }

                // The lookup uses selectedMusicPath after selectMusic changed it; a hit replays
                // the earlier mix without mixing again.
                String outputVideo = mixedVideoMap.get(selectedMusicPath);
                if(!TextUtils.isEmpty(outputVideo)){
                    Message message = Message.obtain();
                    message.what = MSG_SET_MIXED_VIDEO;
                    message.obj = outputVideo;
                    handler.sendMessage(message);
                }else{
                    // With no cached mix, no music plays concatPath directly and any track starts
                    // a new mix.
                    if(index == 0){
                        Message message = Message.obtain();
                        message.what = MSG_SET_MIXED_VIDEO;
                        message.obj = concatPath;
                        handler.sendMessage(message);
                    }else{
                        mixAudioVideo();
                    }
                }
            }
        });

        addMusicButton.setOnClickListener(clickListener);
    }

    /**
     * 选中音乐列表中指定索引的音乐
     *
     * @param index musicList的索引
     */
    public void selectMusic(int index){
        // An index beyond musicList leaves selectedMusicPath as it was.
        if(musicList != null && musicList.size() >= index + 1){
            MixMusic mixMusic = musicList.get(index);
            selectedMusicPath = mixMusic.getLocalPath();
        }
    }

    private void initVideoPlayer(){
        videoView.setMediaController(null);

        // The first raw clip is shown until MSG_SET_VIDEO switches the view to concatPath.
        String toBePlayPath = videoPaths.get(0);
        videoView.setVideoPath(toBePlayPath);

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When playback ends, the cover and play button come back and the stop button
                // hides.
                controlButton.setVisibility(View.VISIBLE);
                albumImage.setVisibility(View.VISIBLE);
                stopVideoView.setVisibility(View.GONE);
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false leaves the error to VideoView's default handling.
                return false;
            }
        });

        // Found here, before setStopButtonMargin below, which reads its layout params.
        stopVideoView = (ImageView)findViewById(R.id.iv_stop_video);
        stopVideoView.setVisibility(View.GONE);
        stopVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the stop button does anything only while the video is playing.
                if(videoView != null && videoView.isPlaying()){
                    videoView.pause();
                    stopVideoView.setVisibility(View.GONE);
                    albumImage.setVisibility(View.VISIBLE);
                    controlButton.setVisibility(View.VISIBLE);
                }
            }
        });

        setStopButtonMargin(videoHeight);
    }

    /**
     * 物理按键处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return false;
    }

    /*事件处理*/
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if(viewId == R.id.iv_back){
                // Both back and the finish button go through finish, which starts the file
                // cleanup.
                finish();
            }else if(viewId == R.id.btn_finish_ok){
                // getOutputPath is read before finish, and finish's cleanup keeps that same path
                // while deleting the other temporary files.
                Navigator.openEditResult(VideoEditActivity.this, getOutputPath());
                finish();
            }else if(viewId == R.id.control_btn){
                boolean isPlaying = videoView.isPlaying();
                if(isPlaying){
                    //do nothing
                }else{
                    playMixedVideo();
                }
            }
        }
    };

    /**
     *  输出视频的路径
     */
    public String getOutputPath(){
        // With a track chosen, the output is that track's mix from mixedVideoMap; with no music,
        // whether "" or null, it is concatPath.
        return !TextUtils.isEmpty(selectedMusicPath) ? mixedVideoMap.get(selectedMusicPath) : concatPath;
    }

    private void playMixedVideo(){
        boolean isPlaying = videoView.isPlaying();
        if(isPlaying){
            videoView.pause();
        }
        videoView.start();
        // Hides the cover and play button and shows the stop button while the video runs.
        albumImage.setVisibility(View.GONE);
        controlButton.setVisibility(View.GONE);
        stopVideoView.setVisibility(View.VISIBLE);
    }

    @Override
    public void finish() {
        // super.finish runs first; the files are deleted on a separate thread while the screen
        // closes.
        super.finish();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Every cached mix except the output is deleted.
                String outputPath = getOutputPath();
                Collection<String> paths = mixedVideoMap.values();
                for(String path : paths){
                    if(!TextUtils.isEmpty(path)){
                        if(!TextUtils.equals(path, outputPath)){
                            File file = new File(path);
                            if(file.exists()){
                                file.delete();
                            }
                        }
                    }
                }

                // concatPath is deleted unless it is the output, e.g. when a mix was chosen; with
                // one clip, concatPath is that clip's own file.
                if(!TextUtils.equals(concatPath, outputPath)){
                    File concatFile = new File(concatPath);
                    if(concatFile.exists()){
                        concatFile.delete();
                    }
                }
            }
        }).start();
    }

    private void mixAudioVideo(){
        // The dialog is dismissed when the mixing thread sends MSG_PLAY_MIXED or MSG_MIX_FAILED.
        DialogUtil.INSTANCE.showProgressDialog(this, "", getString(R.string.audio_video_merge));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // mixAudio takes concatPath and the selected track; muxAudioVideo then writes its
                // result together with concatPath into a new file at mixedPath.
                String mixedAudio = AudioMixer.mixAudio(concatPath, selectedMusicPath);
                mixedPath = MediaUtil.newOutputPath();

                try {
                    MediaUtil.muxAudioVideo(concatPath, mixedAudio, mixedPath);
                } catch (IOException e) {
                    e.printStackTrace();
                    // An empty mixedPath marks failure: trimVideo returns at once and
                    // MSG_MIX_FAILED is sent.
                    mixedPath = "";
                }

                trimVideo();

                if(TextUtils.isEmpty(mixedPath)){
                    handler.sendEmptyMessage(MSG_MIX_FAILED);
                }else{
                    // Cached under selectedMusicPath as it is when mixing ends.
                    mixedVideoMap.put(selectedMusicPath, mixedPath);
                    handler.sendEmptyMessage(MSG_PLAY_MIXED);
                }
            }
        }).start();
    }

    private void trimVideo(){
        if(TextUtils.isEmpty(mixedPath)){
            return;
        }

        int timeOfSource = MediaUtil.getVideoDuration(concatPath);
        int timeOfOutput = MediaUtil.getVideoDuration(mixedPath);

        // Outputs whose duration is within 800 of the source's, in getVideoDuration's units, are
        // kept without trimming.
        if(Math.abs(timeOfOutput - timeOfSource) < 800){
            return;
        }

        double[] doubleArr = new double[2];
        doubleArr[0] = 0;
        // The end point is in whole seconds; integer division comes first, so 12500 gives 12.
        doubleArr[1] = Math.round(timeOfSource/1000);

        String[] trimPaths = null;
        boolean valid = true;
        try {
            trimPaths = MediaUtil.trimVideo(mixedPath, doubleArr);
            // A null or empty result counts as failure and leaves the untrimmed mixedPath in
            // place.
            if(trimPaths == null || trimPaths.length <= 0){
                valid = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            valid = false;
        }

        if(valid){
            // Only after a valid trim is the untrimmed file deleted and mixedPath switched to the
            // first trimmed piece.
            File oldOne = new File(mixedPath);
            if(oldOne.exists()){
                oldOne.delete();
            }
            mixedPath = trimPaths[0];
        }
    }
}

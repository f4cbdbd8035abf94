/*
 * Covers video posts against a test server as alice. A ContentProvider offers one video, and the
 * Robolectric metadata retriever and media extractor shadows are given its duration, frames and a
 * track, so the picker, trimming and publishing screens run with no real decoder. The path flows
 * from the album grid to VideoInterceptActivity, whose cut goes by add_video_path to
 * AddVideoPostActivity, then to the server and back through my posts. A second test drives the
 * recording screen's start, camera switch and choose buttons.
 */
package cn.net.normezo.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaFormat;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.widget.EditText;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import cn.net.normezo.ActivityMain;
import cn.net.normezo.R;
import cn.net.normezo.ServerCase;
import cn.net.normezo.ServerCase.LoggedIn;
import cn.net.normezo.TestUtil;
import cn.net.normezo.activity.media.VideoPostActivity;
import cn.net.normezo.activity.post.PostData;
import cn.net.normezo.activity.post.PostImageAdapter;
import cn.net.normezo.activity.zone2.MyPostActivity;
import cn.net.normezo.media.post.AddVideoPostActivity;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.media.record.AlbumVideoActivity;
import cn.net.normezo.media.record.VideoInterceptActivity;
import cn.net.normezo.media.record.VideoRecordActivity;

@LoggedIn("alice")
public class VideoPostTest extends ServerCase {
    /** The phone's MediaStore: one video, clip.mp4 (12.5 s). */
    public static class Videos extends ContentProvider {
        /**
         * Static and set before the provider is registered; query reads it on every call.
         */
        static String clip;

        @Override public boolean onCreate() { return true; }
        /**
         * Returns this single row whatever is asked, with a duration of 12500 ms.
         */
        @Override public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION});
            c.addRow(new Object[]{clip, 12500L});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** What the phone's media decoder knows of a video file: 12.5 s, a frame each second. */
    static void decodable(String path) {
        DataSource source = DataSource.toDataSource(path);
        // Registers the duration and one 64 by 48 frame per second at 0 through 12 s, given in
        // microseconds, so 13 frames. Each new path needs its own registration, which is why the
        // cut is registered too.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "12500");
        for (int s = 0; s <= 12; s++) {
            ShadowMediaMetadataRetriever.addFrame(source, s * 1000000L, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        }
    }

    /**
     * A phone video is picked, its frames load in the trimming screen and the cut is made; the cut
     * goes to publishing: cover from its first frame, the video then the cover go up to the picture
     * storage, the text is sent and the post is listed; my posts open it as a video post.
     */
    @Test
    public void pickedVideoIsTrimmedUploadedAndPublished() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            // 4096 zero bytes; the content is never decoded, since the shadows answer for this
            // path.
            out.write(new byte[4096]);
        }
        Videos.clip = clip.getAbsolutePath();
        Robolectric.setupContentProvider(Videos.class, "media");
        decodable(clip.getAbsolutePath());
        // The extractor gets one avc track of 64 by 48 for the same path, giving the trimming
        // screen a track to cut.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.getAbsolutePath()),
                MediaFormat.createVideoFormat("video/avc", 64, 48), new byte[4096]);

        final AlbumVideoActivity album = TestUtil.start(AlbumVideoActivity.class).get();
        final GridView videos = (GridView) album.findViewById(R.id.gv_thumb_video);
        TestUtil.waitFor(() -> videos.getAdapter().getCount() == 1);
        // getView builds the cell, and the click goes to that view's own listener rather than to
        // the grid's item click.
        videos.getAdapter().getView(0, null, videos).performClick();
        final VideoInterceptActivity trim = TestUtil.open(album, VideoInterceptActivity.class).get();
        // 12500 ms shows as 12" in the cut-time label, the whole seconds; seeing it means the
        // duration and frames have loaded.
        TestUtil.waitFor(() -> "12\"".equals(((TextView) trim.findViewById(R.id.tv_cut_time)).getText().toString()));
        trim.findViewById(R.id.btn_finish_ok).performClick();
        TestUtil.waitFor(() -> trim.isFinishing());
        Intent open = shadowOf(trim).getNextStartedActivity();
        String cut = open.getStringExtra("add_video_path");
        // The cut must be a non-empty file, and as a new path it gets its own decoder data.
        assertTrue(new File(cut).length() > 0);
        decodable(cut);

        final AddVideoPostActivity activity = TestUtil.start(open, AddVideoPostActivity.class).get();
        final PostImageAdapter video = (PostImageAdapter) ((GridView) activity.findViewById(R.id.gv_post_img)).getAdapter();
        // Waits until the single item is uploaded and its tmpImg cover is also reported uploaded
        // by the shared upload model; settle then drains remaining work.
        TestUtil.waitFor(() -> video.getCount() == 1 && video.isAllUploaded()
                && AppModel.INSTANCE.uploadModel().isUploaded(((PostData) video.getItem(0)).tmpImg));
        TestUtil.settle();

        ((EditText) activity.findViewById(R.id.post_content)).setText("和田玉开料");
        activity.findViewById(R.id.next).performClick();
        TestUtil.waitFor(() -> activity.isFinishing());
        // Publishing finishes the screen with the success toast and then opens the main screen.
        assertEquals("视频发布成功", ShadowToast.getTextOfLatestToast());
        TestUtil.next(activity, ActivityMain.class);

        // The title the server stores is the typed text.
        JSONObject post = TestUtil.api("user/posts/1/1").getJSONArray("posts").getJSONObject(0);
        assertEquals("和田玉开料", post.getString("title"));

        MyPostActivity mine = TestUtil.start(new Intent().putExtra("userId", 1), MyPostActivity.class).get();
        // Finds the row titled with the text in the user list and clicks it; the VideoPostActivity
        // it opens must carry the server's post id.
        TestUtil.clickRow(TestUtil.waitForRow(mine.findViewById(R.id.user_list), "和田玉开料"), "和田玉开料");
        assertEquals(post.getInt("id"), TestUtil.next(mine, VideoPostActivity.class).getIntExtra("postId", 0));
    }

    /**
     * Recording screen on the (stand-in) camera: recording starts, so the camera cannot be switched
     * meanwhile; "choose" leaves for the phone's videos instead.
     */
    @Test
    public void recordingStartsAndChooseOpensPhoneVideos() throws Exception {
        final VideoRecordActivity record = TestUtil.start(VideoRecordActivity.class).get();
        record.findViewById(R.id.btn_video_start_stop).performClick();
        // The switch is clicked inside the poll until the refusal toast appears, because recording
        // starts asynchronously and switching is refused only once it is under way.
        TestUtil.waitFor(() -> {
            record.findViewById(R.id.iv_switch_camera).performClick();
            return "录制中不能切换摄像头".equals(ShadowToast.getTextOfLatestToast());
        });
        // Choose starts the album screen and finishes the recording screen.
        record.findViewById(R.id.iv_video_choose).performClick();
        TestUtil.next(record, AlbumVideoActivity.class);
        assertTrue(record.isFinishing());
    }
}

/*
 * Runs the video edit screen under Robolectric on recorded clips copied from test resources into
 * the app's files folder. Navigator opens the edit screen from the record screen with the clip
 * paths. The tests wait until the music choice is named and the joined video is in place. They
 * then parse the produced files with mp4parser to count video samples and tracks, and check which
 * clip files were removed.
 */
package cn.net.normezo.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.VideoView;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.net.normezo.R;
import cn.net.normezo.TestUtil;
import cn.net.normezo.media.post.AddVideoPostActivity;
import cn.net.normezo.media.record.VideoEditActivity;
import cn.net.normezo.media.record.VideoRecordActivity;
import cn.net.normezo.navigation.Navigator;

@RunWith(RobolectricTestRunner.class)
public class VideoEditTest {

    /** A recorded clip (1 s, 5 frames of 32x32 H.264, AAC sound) in the app's folder. */
    static String clip(String name) throws Exception {
        // Files.copy with no options throws if the target already exists, and a missing resource
        // gives a null stream that makes the copy throw.
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (InputStream in = VideoEditTest.class.getResourceAsStream("/media/" + name)) {
            Files.copy(in, f.toPath());
        }
        return f.getAbsolutePath();
    }

    /**
     * Two recorded clips go to editing: they are joined into one video (the clips are then
     * removed), the app's music is put under it, and "done" hands the result to publishing.
     */
    @Test
    public void twoClipsAreJoinedWithMusic() throws Exception {
        ArrayList<String> clips = new ArrayList<>();
        clips.add(clip("clip1.mp4"));
        clips.add(clip("clip2.mp4"));
        VideoRecordActivity record = Robolectric.buildActivity(VideoRecordActivity.class).setup().get();
        Navigator.openRecordedVideos(record, clips);
        final VideoEditActivity edit = Robolectric.buildActivity(VideoEditActivity.class,
                shadowOf(record).getNextStartedActivity()).setup().get();
        final RadioButton music = (RadioButton) edit.findViewById(R.id.rb_music_1);
        final VideoView video = (VideoView) edit.findViewById(R.id.video_view);
        // the layout shows the button from the start; its name comes with the music list
        TestUtil.waitFor(() -> music.getText().length() > 0 && !new File(clips.get(1)).exists());
        // The wait above ends once the music list has named the button and the join has deleted
        // the second clip.
        assertEquals(View.VISIBLE, music.getVisibility());
        assertEquals("单音", music.getText().toString());
        // Only one music entry is offered, so the second button stays hidden.
        assertEquals(View.GONE, edit.findViewById(R.id.rb_music_2).getVisibility());
        // The joined file is what the video view plays: 5 frames from each clip give 10 video
        // samples.
        final String joined = shadowOf(video).getVideoPath();
        assertEquals(10, videoTrack(MovieCreator.build(joined)).getSamples().size());

        music.performClick();
        // Choosing music produces a new file, so the view's path moves away from the joined one.
        TestUtil.waitFor(() -> !joined.equals(shadowOf(video).getVideoPath()));
        edit.findViewById(R.id.btn_finish_ok).performClick();
        // The finish button starts publishing with the result's path in add_video_path.
        Intent publish = TestUtil.next(edit, AddVideoPostActivity.class);
        Movie result = MovieCreator.build(publish.getStringExtra("add_video_path"));
        assertEquals(10, videoTrack(result).getSamples().size());
        // The result keeps all 10 frames and gains a sound track; the handler soun marks audio, as
        // vide marks video.
        assertEquals(2, result.getTracks().size());
        assertEquals("soun", result.getTracks().get(1).getHandler());
        // The first clip is gone as well, so both clips were removed after the join.
        assertFalse(new File(clips.get(0)).exists());
    }

    /** Two clips that cannot be joined (the second was cut off empty): the recorded clips are kept. */
    @Test
    public void clipsAreKeptWhenJoiningFails() throws Exception {
        ArrayList<String> clips = new ArrayList<>();
        clips.add(clip("clip1.mp4"));
        // A zero-byte clip3.mp4 cannot be parsed, so the join fails.
        File empty = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip3.mp4");
        empty.createNewFile();
        clips.add(empty.getAbsolutePath());
        VideoRecordActivity record = Robolectric.buildActivity(VideoRecordActivity.class).setup().get();
        Navigator.openRecordedVideos(record, clips);
        final VideoEditActivity edit = Robolectric.buildActivity(VideoEditActivity.class,
                shadowOf(record).getNextStartedActivity()).setup().get();
        final RadioButton music = (RadioButton) edit.findViewById(R.id.rb_music_1);
        // The music button is visible from the start, so this wait only lets the screen come up;
        // settle then lets the failed join run its course.
        TestUtil.waitFor(() -> music.getVisibility() == View.VISIBLE);
        TestUtil.settle();
        assertTrue(new File(clips.get(0)).exists());
    }

    /**
     * Returns the first track whose handler is vide; a file with no video track fails the test
     * plainly with an AssertionError.
     */
    private static Track videoTrack(Movie movie) {
        for (Track track : movie.getTracks()) {
            if ("vide".equals(track.getHandler())) return track;
        }
        throw new AssertionError("no video track");
    }
}

/*
 * Reads and edits local video files for posting: covers, length, size and per-second frames come
 * from MediaMetadataRetriever; trimVideo copies samples from MediaExtractor straight into
 * MediaMuxer without re-encoding; joining clips and replacing sound build an mp4parser Movie that
 * writeMovie saves. Each reader opens its own retriever and always frees it in finally through
 * release(). It turns runtime failures into 0, an empty list or null, so callers check the result
 * rather than catch. New files go into cache subfolders made by dir(), and their names carry the
 * current time in milliseconds.
 */
package cn.net.normezo.media;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.text.TextUtils;

import cn.net.normezo.NectarApplication;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Local video work of the video post screens: size, length and frames of a video file (read with
 * MediaMetadataRetriever), and trimming a span of it into a new mp4 (MediaExtractor/MediaMuxer);
 * joining videos and putting a new sound track under a video (mp4parser); the music that comes with
 * the app as files.
 */
public class MediaUtil {

    /** The app's cache folder of that name (made when missing). */
    static File dir(String name) {
        // The mkdirs result is ignored, so a folder that can't be made only shows up later, when a
        // FileOutputStream into it throws.
        File dir = new File(NectarApplication.getInstance().getCacheDir(), name);
        dir.mkdirs();
        return dir;
    }

    /**
     * Returns null both for a null frame (the retriever found nothing at that time) and for a
     * write failure, so callers only test for null; JPEG quality is 85.
     */
    private static String saveFrame(Bitmap frame, String name) {
        if (frame == null) {
            return null;
        }
        File file = new File(dir("video_thumbs"), name);
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                frame.compress(Bitmap.CompressFormat.JPEG, 85, out);
            } finally {
                // Closing in finally keeps the stream from leaking when compress throws; an
                // IOException from close also ends in the null return below.
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /** The first frame of the video as a picture file (the post's cover), or null. */
    public static String createVideoThumbnail(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // The name is stamped in milliseconds, so two covers made in the same millisecond
            // write the same file.
            return saveFrame(retriever.getFrameAtTime(0), "cover_" + System.currentTimeMillis() + ".jpg");
        } catch (RuntimeException e) {
            return null;
        } finally {
            release(retriever);
        }
    }

    /** Length of the video in milliseconds (0 when unknown). */
    public static int getVideoDuration(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // parse() maps a missing or non-numeric duration to 0, the same value the catch gives
            // an unreadable file.
            return parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException e) {
            return 0;
        } finally {
            release(retriever);
        }
    }

    /** Width, height and rotation (degrees) of the video into info[0..2]. */
    public static void readVideoSize(String videoPath, int[] info) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // info needs at least three entries; if setDataSource throws, nothing is written and
            // the entries keep the caller's values, so "stay 0" holds only for a fresh array.
            info[0] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info[1] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            info[2] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } catch (RuntimeException e) {
            // unreadable video: the sizes stay 0
        } finally {
            release(retriever);
        }
    }

    /** One frame per second of the video, as picture files (index = second). */
    public static List<String> createThumbnails(String videoPath) {
        List<String> paths = new ArrayList<String>();
        if (TextUtils.isEmpty(videoPath)) {
            return paths;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // Whole seconds, rounded down: 4999 ms gives 4, so frames are taken at 0..3 s, and a
            // clip under one second gives no frames at all.
            int seconds = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
            // One stamp is shared by every frame of this call; the second number s keeps the names
            // apart.
            long stamp = System.currentTimeMillis();
            for (int s = 0; s < seconds; s++) {
                // Seconds become microseconds (s = 3 gives 3000000). OPTION_CLOSEST_SYNC takes the
                // nearest sync frame, so neighbouring seconds can show the same picture. A frame
                // that isn't saved is skipped, and later entries then move down one index.
                String path = saveFrame(retriever.getFrameAtTime(s * 1000000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC),
                        "thumb_" + stamp + "_" + s + ".jpg");
                if (path != null) {
                    paths.add(path);
                }
            }
        } catch (RuntimeException e) {
            // unreadable video: no thumbnails
        } finally {
            release(retriever);
        }
        return paths;
    }

    /** A new file path for a video made by the app. */
    public static String newOutputPath() {
        return new File(dir("video"), "VID_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
    }

    /** Copies the span time[0]..time[1] (seconds) of the video into a new mp4; returns its path. */
    public static String[] trimVideo(String srcPath, double[] time) throws IOException {
        String outPath = newOutputPath();
        // Seconds to microseconds, truncated: time {1.5, 4.0} gives startUs 1500000 and endUs
        // 4000000.
        long startUs = (long) (time[0] * 1000000L);
        long endUs = (long) (time[1] * 1000000L);
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(srcPath);
            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int[] size = new int[3];
            // readVideoSize opens a second retriever on the same file; only the rotation (size[2])
            // is used, so the copy plays turned the same way as the source.
            readVideoSize(srcPath, size);
            muxer.setOrientationHint(size[2]);
            int trackCount = extractor.getTrackCount();
            int[] outTracks = new int[trackCount];
            // The read buffer is at least 1 MiB and grows to the largest KEY_MAX_INPUT_SIZE of any
            // track, so every sample fits.
            int maxSize = 1024 * 1024;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                // Every track is selected and added in index order, so outTracks maps an extractor
                // track index to its muxer track for the write below.
                extractor.selectTrack(i);
                outTracks[i] = muxer.addTrack(format);
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    maxSize = Math.max(maxSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
            }
            // This is checked after the loop, which added nothing; it fails with a clear
            // IOException before muxer.start() is reached with no tracks.
            if (trackCount == 0) {
                throw new IOException("no tracks in " + srcPath);
            }
            // start() has to follow all addTrack calls, and writeSampleData only works after it.
            muxer.start();
            // This lands on the sync frame at or before startUs, so the copy begins with a
            // decodable frame; samples before startUs are kept and get time 0 below.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            ByteBuffer buffer = ByteBuffer.allocate(maxSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                info.size = extractor.readSampleData(buffer, 0);
                // A negative size means end of stream. The loop ends at the first sample of any
                // track that lies past endUs, not per track.
                if (info.size < 0 || extractor.getSampleTime() > endUs) {
                    break;
                }
                info.offset = 0;
                // Times are shifted so the copy starts at 0. With startUs 1500000, a sync frame at
                // 1000000 becomes 0 (clamped), and a sample at 2000000 becomes 500000.
                info.presentationTimeUs = Math.max(0, extractor.getSampleTime() - startUs);
                info.flags = extractor.getSampleFlags();
                // getSampleTrackIndex picks the matching muxer track via outTracks.
                muxer.writeSampleData(outTracks[extractor.getSampleTrackIndex()], buffer, info);
                extractor.advance();
            }
            muxer.stop();
        } catch (IllegalStateException e) {
            // Framework state and argument errors become IOException, so callers handle a single
            // checked type.
            throw new IOException(e);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        } finally {
            // Both are freed whether or not the copy ended; muxer.release() can throw after a
            // failed stop, which is why it is caught.
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (IllegalStateException e) {
                    // already failed
                }
            }
        }
        // The path of the new file, as a one-element array.
        return new String[]{outPath};
    }

    /**
     * Turns metadata text into an int: null, blank or non-numeric text gives 0, and surrounding
     * spaces are trimmed (" 90 " gives 90).
     */
    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Any exception from release is swallowed, so a finally block never replaces the value being
     * returned.
     */
    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            // nothing to free
        }
    }

    /** A new file path for a recorded segment. */
    public static String createVideoPath() {
        // Recorded segments get their own "record" folder, apart from the "video" folder used by
        // newOutputPath.
        return new File(dir("record"), "REC_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
    }

    /** Joins the videos, one after the other, into a new mp4 at outPath; false when they can't be read or joined. */
    public static boolean concatVideos(String[] paths, String outPath) {
        // Tracks are sorted by handler: "vide" is video and "soun" is sound. Tracks with any other
        // handler are left out of the result.
        List<Track> videoTracks = new ArrayList<Track>();
        List<Track> audioTracks = new ArrayList<Track>();
        try {
            for (String path : paths) {
                // Files are read in the order of paths; one unreadable file makes the whole join
                // return false.
                for (Track track : MovieCreator.build(path).getTracks()) {
                    if ("vide".equals(track.getHandler())) {
                        videoTracks.add(track);
                    } else if ("soun".equals(track.getHandler())) {
                        audioTracks.add(track);
                    }
                }
            }
            Movie movie = new Movie();
            if (!videoTracks.isEmpty()) {
                // AppendTrack plays the collected tracks one after another, in the order of paths,
                // as a single track; a kind that no input has is left out.
                movie.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
            }
            if (!audioTracks.isEmpty()) {
                movie.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
            }
            writeMovie(movie, outPath);
            return true;
        } catch (IOException e) {
            return false;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The pictures of the video with the sound of audioPath (an ADTS .aac file) instead of its own, as a new mp4. */
    public static void muxAudioVideo(String videoPath, String audioPath, String outPath) throws IOException {
        if (TextUtils.isEmpty(audioPath)) {
            // Thrown before anything is read, so no output file is made.
            throw new FileNotFoundException("no sound to put under " + videoPath);
        }
        Movie movie = new Movie();
        // Only video tracks are kept; the video's own sound is dropped.
        for (Track track : MovieCreator.build(videoPath).getTracks()) {
            if ("vide".equals(track.getHandler())) {
                movie.addTrack(track);
            }
        }
        // AACTrackImpl reads raw ADTS frames, so audioPath must be a bare .aac stream, not an mp4
        // or m4a container.
        movie.addTrack(new AACTrackImpl(new FileDataSourceImpl(audioPath)));
        writeMovie(movie, outPath);
    }

    /**
     * DefaultMp4Builder lays out the box tree for the movie; writeContainer streams it through the
     * file's channel, creating or overwriting outPath.
     */
    private static void writeMovie(Movie movie, String outPath) throws IOException {
        Container mp4 = new DefaultMp4Builder().build(movie);
        FileOutputStream out = new FileOutputStream(outPath);
        try {
            mp4.writeContainer(out.getChannel());
        } finally {
            out.close();
        }
    }

    /** Copies the app's music res/raw/rawName to a file (rawName + suffix) that can be mixed; its path, or null. */
    public static String copyRawMusic(String rawName, String suffix) {
        NectarApplication app = NectarApplication.getInstance();
        // Looks the resource up by name in this package's raw type; 0 means there is none, and
        // that gives null below.
        int id = app.getResources().getIdentifier(rawName, "raw", app.getPackageName());
        if (id == 0) {
            return null;
        }
        // The same rawName and suffix always name the same file, so each call overwrites the
        // earlier copy.
        File file = new File(dir("music"), rawName + suffix);
        try {
            InputStream in = app.getResources().openRawResource(id);
            FileOutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                // read returns -1 at end of stream, which ends the loop; the buffer is never
                // empty, so a 0 count doesn't occur.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // Both streams are closed in finally, so a failed copy doesn't leave them open.
                out.close();
                in.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}

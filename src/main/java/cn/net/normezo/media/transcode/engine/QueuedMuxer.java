/*
 * Holds back encoded video and audio samples until both track formats are known, because a
 * MediaMuxer needs all its tracks added before it starts. Before the start, writeSample copies
 * each sample's bytes into one shared buffer and keeps its size, time and flags. setFormat stores
 * a format and calls maybeStart. Once both formats are present, maybeStart notifies the listener,
 * adds the video track and then the audio track, starts the muxer and replays the queued samples
 * in the order they arrived. After that, writeSample passes samples straight through.
 */
package cn.net.normezo.media.transcode.engine;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class QueuedMuxer {
    /**
     * Capacity in bytes of the direct buffer that holds, back to back, every sample written before
     * the muxer starts.
     */
    private static final int BUFFER_SIZE = 64 * 1024;

    public interface StartListener {
        // Called once both formats are known, right before the tracks are added
        void onFormatsReady();
    }

    private final MediaMuxer muxer;

    /**
     * Both indices come from addTrack and hold meaning only once started is true.
     */
    private int videoTrack;
    private int audioTrack;

    /**
     * Created on the first queued write and set back to null after the replay.
     */
    private ByteBuffer pendingBuffer;
    /**
     * One entry per queued sample, in the same order as its bytes in pendingBuffer.
     */
    private final List<Sample> pendingSamples;

    /**
     * Set right after muxer.start(); from then on writeSample writes directly.
     */
    private boolean started;

    private MediaFormat videoFormat;
    private MediaFormat audioFormat;

    private final StartListener callback;

    public enum SampleType {
        VIDEO,
        AUDIO
    }

    public QueuedMuxer(MediaMuxer muxer, StartListener callback) {
        this.muxer = muxer;
        this.callback = callback;
        pendingSamples = new ArrayList<Sample>();
    }

    public void setFormat(SampleType sampleType, MediaFormat format) {
        switch (sampleType) {
            case VIDEO:
                videoFormat = format;
                break;
            case AUDIO:
                audioFormat = format;
                break;
            default:
                throw new AssertionError();
        }

        maybeStart();
    }

    private void maybeStart() {
        if (videoFormat == null || audioFormat == null) {
            return;
        }

        // The listener runs before any track is added or the muxer is started.
        callback.onFormatsReady();

        videoTrack = muxer.addTrack(videoFormat);
        audioTrack = muxer.addTrack(audioFormat);

        muxer.start();
        started = true;

        // With nothing queued, an empty buffer lets the flip and the empty loop below run
        // unchanged.
        if (pendingBuffer == null) {
            pendingBuffer = ByteBuffer.allocate(0);
        }
        ((Buffer) pendingBuffer).flip();

        // Samples were appended back to back, so each offset is the sum of the earlier sizes: with
        // queued sizes 100 and 250, the second sample is read from offset 100 for 250 bytes.
        int offset = 0;
        // One BufferInfo is refilled by setInfo for each replayed sample.
        final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        for (Sample pendingSample : pendingSamples) {
            pendingSample.setInfo(bufferInfo, offset);
            muxer.writeSampleData(getTrackIndex(pendingSample.type), pendingBuffer, bufferInfo);
            offset += pendingSample.size;
        }
        pendingSamples.clear();
        pendingBuffer = null;
    }

    public void writeSample(SampleType sampleType, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
        if (started) {
            muxer.writeSampleData(getTrackIndex(sampleType), byteBuf, bufferInfo);
            return;
        }

        ((Buffer) byteBuf).limit(bufferInfo.offset + bufferInfo.size);
        ((Buffer) byteBuf).position(bufferInfo.offset);

        // The limit and position set just above narrow byteBuf to this sample, so put copies
        // exactly bufferInfo.size bytes and leaves byteBuf's position at its limit.
        if (pendingBuffer == null) {
            pendingBuffer = ByteBuffer.allocateDirect(BUFFER_SIZE).order(ByteOrder.nativeOrder());
        }
        pendingBuffer.put(byteBuf);

        // The original offset is not kept; replay recomputes it from where the bytes landed in
        // pendingBuffer.
        pendingSamples.add(new Sample(sampleType, bufferInfo.size, bufferInfo));
    }

    private int getTrackIndex(SampleType sampleType) {
        switch (sampleType) {
            case VIDEO:
                return videoTrack;
            case AUDIO:
                return audioTrack;
            default:
                throw new AssertionError();
        }
    }

    /**
     * Timing and size of one queued sample; its bytes live in pendingBuffer.
     */
    private static class Sample {
        private final SampleType type;
        private final int size;
        private final long presentationTimeUs;
        private final int flags;

        private Sample(SampleType type, int size, MediaCodec.BufferInfo bufferInfo) {
            this.type = type;
            this.size = size;
            presentationTimeUs = bufferInfo.presentationTimeUs;
            flags = bufferInfo.flags;
        }

        private void setInfo(MediaCodec.BufferInfo bufferInfo, int offset) {
            bufferInfo.set(offset, size, presentationTimeUs, flags);
        }
    }
}

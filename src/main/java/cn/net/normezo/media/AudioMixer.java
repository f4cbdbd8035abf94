package cn.net.normezo.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.text.TextUtils;

import cn.net.normezo.media.util.MultiAudioMixer;

import com.coremedia.iso.boxes.sampleentry.AudioSampleEntry;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Mixes the sound of a video with a piece of music: both AAC streams (read with mp4parser) are
 * decoded to 16-bit PCM by the phone's AAC decoder (MediaCodec), the music's PCM brought to the
 * sample rate and channels of the video's sound, averaged sample by sample with MultiAudioMixer
 * (the shorter one goes on as silence), and encoded back to AAC into an ADTS file in the video's
 * sample rate and channels.
 */
public class AudioMixer {

    private static final String AAC = "audio/mp4a-latm";
    private static final long TIMEOUT_US = 10000;
    private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    /** The mix of the video's sound and the music (an ADTS .aac file) as a new .aac file; null when it can't be made. */
    public static String mixAudio(String videoPath, String musicPath) {
        if (TextUtils.isEmpty(musicPath)) {
            return null;
        }
        long stamp = System.currentTimeMillis();
        List<File> pcmFiles = new ArrayList<File>();
        try {
            Track music = new AACTrackImpl(new FileDataSourceImpl(musicPath));
            Track sound = null;
            for (Track track : MovieCreator.build(videoPath).getTracks()) {
                if ("soun".equals(track.getHandler())) {
                    sound = track;
                }
            }
            Track format = sound != null ? sound : music;
            if (sound != null) {
                pcmFiles.add(decode(sound, new File(MediaUtil.dir("music"), "PCM_" + stamp + "_video")));
            }
            pcmFiles.add(convert(decode(music, new File(MediaUtil.dir("music"), "PCM_" + stamp + "_music")),
                    sampleRate(music), channels(music), sampleRate(format), channels(format)));
            File out = new File(MediaUtil.dir("music"), "MIX_" + stamp + ".aac");
            return encode(pcmFiles, sampleRate(format), channels(format), out) ? out.getAbsolutePath() : null;
        } catch (IOException e) {
            return null;
        } catch (RuntimeException e) {
            // the phone has no AAC codec, or it refused the stream
            return null;
        } finally {
            for (File pcm : pcmFiles) {
                pcm.delete();
            }
        }
    }

    private static int sampleRate(Track track) {
        return (int) ((AudioSampleEntry) track.getSampleDescriptionBox().getSampleEntry()).getSampleRate();
    }

    private static int channels(Track track) {
        return ((AudioSampleEntry) track.getSampleDescriptionBox().getSampleEntry()).getChannelCount();
    }

    private static int rateIndex(int sampleRate) {
        for (int i = 0; i < SAMPLE_RATES.length; i++) {
            if (SAMPLE_RATES[i] == sampleRate) {
                return i;
            }
        }
        return 4;
    }

    /** The AAC frames of the track as PCM into pcm. */
    private static File decode(Track track, File pcm) throws IOException {
        int sampleRate = sampleRate(track);
        int channels = channels(track);
        MediaFormat format = MediaFormat.createAudioFormat(AAC, sampleRate, channels);
        // AudioSpecificConfig: AAC LC, the rate's index, the channels
        int config = (2 << 11) | (rateIndex(sampleRate) << 7) | (channels << 3);
        format.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[]{(byte) (config >> 8), (byte) config}));
        MediaCodec decoder = MediaCodec.createDecoderByType(AAC);
        decoder.configure(format, null, null, 0);
        decoder.start();
        OutputStream out = new BufferedOutputStream(new FileOutputStream(pcm));
        try {
            for (Sample sample : track.getSamples()) {
                feed(decoder, sample.asByteBuffer(), out, -1, 0);
            }
            end(decoder, out, -1, 0);
        } finally {
            out.close();
            decoder.release();
        }
        return pcm;
    }

    /**
     * The 16-bit PCM of pcm (fromRate, fromChannels) as a new file in toRate and toChannels: each
     * frame takes the source frame at its time, and a channel count that differs takes the mean of
     * the source's channels. pcm itself when it is in that form already; else it is removed.
     */
    private static File convert(File pcm, int fromRate, int fromChannels, int toRate, int toChannels) throws IOException {
        if (fromRate == toRate && fromChannels == toChannels) {
            return pcm;
        }
        File converted = new File(pcm.getPath() + "_" + toRate + "_" + toChannels);
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(pcm)));
        OutputStream out = new BufferedOutputStream(new FileOutputStream(converted));
        short[] frame = new short[fromChannels];
        try {
            long read = 0;
            for (long f = 0; ; f++) {
                for (long source = f * fromRate / toRate; read <= source; read++) {
                    for (int c = 0; c < fromChannels; c++) {
                        frame[c] = Short.reverseBytes(in.readShort());
                    }
                }
                int sum = 0;
                for (short sample : frame) {
                    sum += sample;
                }
                for (int c = 0; c < toChannels; c++) {
                    int sample = toChannels == fromChannels ? frame[c] : sum / fromChannels;
                    out.write(sample);
                    out.write(sample >> 8);
                }
            }
        } catch (EOFException e) {
            return converted;
        } finally {
            in.close();
            out.close();
            pcm.delete();
        }
    }

    /** The PCM files mixed and encoded as ADTS AAC into out; false when reading or encoding failed. */
    private static boolean encode(List<File> pcmFiles, int sampleRate, int channels, File out) throws IOException {
        MediaFormat format = MediaFormat.createAudioFormat(AAC, sampleRate, channels);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
        final MediaCodec encoder = MediaCodec.createEncoderByType(AAC);
        encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
        final int rateIndex = rateIndex(sampleRate);
        final int channelCount = channels;
        final OutputStream aac = new BufferedOutputStream(new FileOutputStream(out));
        final boolean[] failed = new boolean[1];
        try {
            MultiAudioMixer mixer = MultiAudioMixer.create();
            mixer.setListener(new MultiAudioMixer.MixListener() {
                @Override
                public void onFinished() {
                }

                @Override
                public void onError(int code) {
                    failed[0] = true;
                }

                @Override
                public void onData(byte[] audioByte) throws IOException {
                    feed(encoder, ByteBuffer.wrap(audioByte), aac, rateIndex, channelCount);
                }
            });
            mixer.mixFiles(pcmFiles.toArray(new File[pcmFiles.size()]));
            if (!failed[0]) {
                end(encoder, aac, rateIndex, channelCount);
            }
        } finally {
            aac.close();
            encoder.release();
        }
        return !failed[0];
    }

    /** Puts data into the codec (over as many input buffers as it takes), writing out what it gives back meanwhile. */
    private static void feed(MediaCodec codec, ByteBuffer data, OutputStream out, int adtsRateIndex, int channels) throws IOException {
        while (data.hasRemaining()) {
            int index = codec.dequeueInputBuffer(TIMEOUT_US);
            if (index >= 0) {
                ByteBuffer input = codec.getInputBuffer(index);
                input.clear();
                int size = Math.min(input.remaining(), data.remaining());
                ByteBuffer part = data.slice();
                part.limit(size);
                input.put(part);
                data.position(data.position() + size);
                codec.queueInputBuffer(index, 0, size, 0, 0);
            }
            drain(codec, out, adtsRateIndex, channels, false);
        }
    }

    /** Ends the stream and writes out the rest. */
    private static void end(MediaCodec codec, OutputStream out, int adtsRateIndex, int channels) throws IOException {
        int index;
        while ((index = codec.dequeueInputBuffer(TIMEOUT_US)) < 0) {
            drain(codec, out, adtsRateIndex, channels, false);
        }
        codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        drain(codec, out, adtsRateIndex, channels, true);
        codec.stop();
    }

    /**
     * Writes out the codec's output buffers (each AAC frame behind an ADTS header when
     * adtsRateIndex >= 0); until the end of the stream when untilEnd, else what is ready.
     */
    private static void drain(MediaCodec codec, OutputStream out, int adtsRateIndex, int channels, boolean untilEnd) throws IOException {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!untilEnd) {
                    return;
                }
            } else if (index >= 0) {
                if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    ByteBuffer output = codec.getOutputBuffer(index);
                    byte[] bytes = new byte[info.size];
                    output.position(info.offset);
                    output.get(bytes);
                    if (adtsRateIndex >= 0) {
                        out.write(adtsHeader(bytes.length + 7, adtsRateIndex, channels));
                    }
                    out.write(bytes);
                }
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    /** The 7-byte ADTS header of an AAC LC frame of frameLength bytes (header included). */
    private static byte[] adtsHeader(int frameLength, int rateIndex, int channels) {
        return new byte[]{(byte) 0xFF, (byte) 0xF1,
                (byte) ((1 << 6) | (rateIndex << 2) | (channels >> 2)),
                (byte) (((channels & 3) << 6) | (frameLength >> 11)),
                (byte) ((frameLength >> 3) & 0xFF),
                (byte) (((frameLength & 7) << 5) | 0x1F),
                (byte) 0xFC};
    }
}

/*
 * Mixes several audio files into one stream of 512-byte blocks and hands each mixed block to a
 * listener. mixFiles reads one block from every file in each round. It pads short reads and
 * finished inputs with zeros so all blocks have the same length, then passes them to mixChunks,
 * which create() binds to an averaging implementation. Rounds continue until every file has
 * reached end of stream, then onFinished is called. An IOException from a read or from the
 * listener ends the loop with onError(1), and the finally block closes the opened streams.
 */
package cn.net.normezo.media.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * 音频混音器
 *
 */
public abstract class MultiAudioMixer {

    private MixListener listener;

    public static MultiAudioMixer create() {
        return new AverageMixer();
    }


    public void setListener(MixListener listener) {
        this.listener = listener;
    }

    /**
     * Takes one equally sized block per input and returns the mixed block, or null to skip
     * delivery for that round.
     */
    abstract byte[] mixChunks(byte[][] chunks);


    /**
     * 混合
     */
    public void mixFiles(final File files[]) {
        FileInputStream inputStreams[] = new FileInputStream[files.length];
        // Shared read buffer: each file's bytes are copied out of it before the next file's read
        // overwrites it.
        byte[] dd = new byte[512];
        byte[][] audios = new byte[files.length][];
        boolean[] isDones = new boolean[files.length];
        try {

            for (int i = 0; i < files.length; i++) {
                inputStreams[i] = new FileInputStream(files[i]);
            }
            while (true) {
                for (int i = 0; i < inputStreams.length; i++) {
                    FileInputStream is = inputStreams[i];
                    int n;
                    // A stream marked done is never read again and contributes a zero block, so
                    // mixChunks always receives arrays of equal length.
                    if (isDones[i] || -1 == (n = is.read(dd))) {
                        isDones[i] = true;
                        audios[i] = new byte[512];
                    } else {
                        // Truncating to n and then padding back to 512 zero-fills the tail of a
                        // short read, so stale bytes from an earlier read never leak in. For
                        // example, n=300 keeps 300 bytes and adds 212 zeros.
                        audios[i] = Arrays.copyOf(Arrays.copyOf(dd, n), dd.length);
                    }
                }
                // A null result skips onData for this round without stopping the loop.
                byte[] mixed = mixChunks(audios);
                if (null != mixed && null != listener) {
                    listener.onData(mixed);
                }
                // Completion is checked after mixing, so the round in which the last file reports
                // end of stream still delivers one all-zero block.
                boolean isALLDone = true;
                for (boolean isDone : isDones) {
                    isALLDone = isDone && isALLDone;
                }
                if (isALLDone) {
                    break;
                }
            }
            if (null != listener) {
                listener.onFinished();
            }

        } catch (IOException e) {
            e.printStackTrace();
            if (null != listener) {
                listener.onError(1);
            }
        } finally {
            try {
                for (FileInputStream inputStream : inputStreams) {
                    if (null != inputStream) {
                        inputStream.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 平均混音算法
     */
    private static class AverageMixer extends MultiAudioMixer {


        @Override
        byte[] mixChunks(byte[][] chunks) {
            byte[] outBytes = null;
            if (null != chunks && chunks.length != 0) {
                // The mix is written back into the first input array, so the returned block shares
                // storage with chunks[0]. With a single input, that array is returned unchanged.
                outBytes = chunks[0];
                //单声道
                if (chunks.length == 1) {
                    return outBytes;
                }
                for (int i = 0; i < chunks.length; i++) {
                    if (chunks[i].length != outBytes.length) {
                        Log.e("app", "column of the road of audio + " + i + " is diffrent.");
                        return null;
                    }
                }
                short[][] sMixData = new short[chunks.length][outBytes.length / 2];
                //整理通道
                for (int i = 0; i < sMixData.length; i++) {
                    for (int j = 0; j < sMixData[i].length; j++) {
                        // Samples are decoded as 16-bit little-endian, low byte first. For
                        // example, bytes 0x34 then 0x12 give 0x1234.
                        sMixData[i][j] = (short) ((chunks[i][j * 2] & 0xff) | (chunks[i][j * 2 + 1] & 0xff) << 8);

                    }
                }
                short[] sTmixData = new short[outBytes.length / 2];
                for (int i = 0; i < sTmixData.length; i++) {
                    int sum = 0;
                    for (int j = 0; j < sMixData.length; j++) {
                        sum += sMixData[j][i];
                    }
                    // Summing in an int keeps the total from wrapping before the division. For
                    // example, samples 30000 and 20000 sum to 50000 and average to 25000. Integer
                    // division truncates toward zero.
                    sTmixData[i] = (short) (sum / sMixData.length);
                }
                // 最后转换：
                for (int i = 0; i < sTmixData.length; i++) {
                    outBytes[2 * i] = (byte) (sTmixData[i] & 0xff);
                    // Encoded back low byte first, matching the order used when decoding.
                    outBytes[2 * i + 1] = (byte) ((sTmixData[i] & 0xff00) >> 8);
                }
            }
            return outBytes;
        }
    }

    public interface MixListener {
        void onFinished();

        void onError(int code);

        void onData(byte[] audioByte) throws IOException;
    }

    public static class AudioMixException extends IOException {
        private static final long serialVersionUID = -1344782236320621800L;

        public AudioMixException(String message) {
            super(message);
        }
    }
}

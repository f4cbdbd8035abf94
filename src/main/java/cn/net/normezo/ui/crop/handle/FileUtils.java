/*
 * Writes bitmaps as JPEG to files under external storage and offers static helpers that read and
 * write whole files and measure and format their sizes. The create factory makes the parent
 * directory and the file, then the private constructor wraps a file stream in a buffered stream.
 * The caller then calls writeBitmap any number of times and finishes with close, which flushes the
 * buffer. The static helpers hold no state and open and close their own streams on each call.
 */
package cn.net.normezo.ui.crop.handle;

import android.graphics.Bitmap;
import android.os.Environment;

import cn.net.normezo.ui.crop.util.DirectoryUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    /**
     * Built once when the class loads, from the external storage root plus a fixed subfolder and a
     * trailing slash.
     */
    public final static String storageDir = Environment.getExternalStorageDirectory() + "/Sleep/";

    private FileOutputStream outputStream = null;
    private BufferedOutputStream bufferedStream = null;

    private File file;

    /**
     * A null file means the factory could not create it, so construction fails with
     * FileUtilsException. When no stream is passed, a new FileOutputStream on the file is opened,
     * replacing its contents.
     */
    private FileUtils(File file, FileOutputStream outputStream)
            throws FileUtilsException, FileNotFoundException {
        this.file = file;
        this.outputStream = outputStream;

        if (this.file == null) {
            throw new FileUtilsException("YYFileOutput, can not create file output stream");
        }

        if (this.outputStream == null) {
            this.outputStream = new FileOutputStream(this.file);
        }

        bufferedStream = new BufferedOutputStream(this.outputStream);
    }

    /**
     * Compresses into the buffered stream, so the bytes may not reach the file until close flushes
     * them.
     */
    public void writeBitmap(Bitmap bitmap, int qulity) {
        bitmap.compress(Bitmap.CompressFormat.JPEG, qulity, bufferedStream);
    }

    /**
     * The buffered stream is flushed before either stream is closed, so buffered JPEG data is
     * written out; an IOException here is ignored.
     */
    public void close() {
        try {
            if (bufferedStream != null) {
                bufferedStream.flush();
                bufferedStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (IOException e) {
        }
    }

    public static FileUtils create(String filaName) throws FileUtilsException,
            IOException {

        // The directory is the text before the last separator, so "a/b/c.jpg" ensures "a/b". A
        // name with no separator gives lastIndexOf -1 and substring throws.
        DirectoryUtils.ensureDirectory(
                filaName.substring(0, filaName.lastIndexOf(File.separator)),
                true);

        File file = new File(filaName);
        if (!file.exists()) {
            // An existing file is reused and overwritten; only a failed creation leaves file null,
            // which the constructor then rejects.
            if (!file.createNewFile()) {
                file = null;
            }
        }
        return new FileUtils(file, null);
    }

    /** The whole file as UTF-8 text. */
    public static String readTextFile(File file) throws IOException {
        return new String(readDataFile(file), "UTF-8");
    }

    /** Replaces the file's contents with the text, as UTF-8. */
    public static void writeTextFile(File file, String text) throws IOException {
        writeDataFile(file, text.getBytes("UTF-8"));
    }

    /** Replaces the file's contents with the bytes. */
    public static void writeDataFile(File file, byte[] data) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    private static byte[] readDataFile(File file) throws IOException {
        java.io.FileInputStream in = new java.io.FileInputStream(file);
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Reads in 8 KB chunks until read returns no more bytes (-1 at end of file).
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Size in bytes of a file, or of everything under a directory; 0 when it does not exist. */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            // Recurses into each child, so a directory's size is the sum of every file beneath it;
            // an unreadable directory whose listFiles returns null counts as 0.
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /** A byte count as text: "0B", "512B", "1.50KB", "2.25MB", "1.00GB". */
    public static String formatFileSize(long size) {
        java.text.DecimalFormat df = new java.text.DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1048576) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1073741824) {
            return df.format(size / 1048576.0) + "MB";
        }
        return df.format(size / 1073741824.0) + "GB";
    }

    public static class FileUtilsException extends Exception {

        public FileUtilsException(String msg) {
            super(msg);
        }

    }

}

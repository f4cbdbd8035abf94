package cn.net.normezo.ui.crop.handle;

import android.graphics.Bitmap;
import android.os.Environment;

import cn.net.normezo.ui.crop.util.DirectoryUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes JPEG bitmaps through a buffered stream onto a file; call close() when done so buffered
 * bytes reach the file.
 */
public class FileUtils {
    public final static String storageDir = Environment.getExternalStorageDirectory() + "/Sleep/";

    private FileOutputStream outputStream = null;
    private BufferedOutputStream bufferedStream = null;

    private File file;

    /**
     * A null file is rejected here, which is how create() reports a failed createNewFile(); a null
     * stream means a new FileOutputStream is opened on the file, replacing any existing contents.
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

    public void writeBitmap(Bitmap bitmap, int qulity) {
        // Quality is passed straight to Bitmap.compress, which takes 0 to 100; nothing is flushed
        // until close().
        bitmap.compress(Bitmap.CompressFormat.JPEG, qulity, bufferedStream);
    }

    /**
     * Flushes the buffer before closing; IOExceptions during flush or close are swallowed, so a
     * failed write is not reported to the caller.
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

    /**
     * The path must contain File.separator, otherwise lastIndexOf returns -1 and substring throws;
     * the parent directory is ensured before the file is created.
     */
    public static FileUtils create(String filaName) throws FileUtilsException,
            IOException {

        DirectoryUtils.ensureDirectory(
                filaName.substring(0, filaName.lastIndexOf(File.separator)),
                true);

        File file = new File(filaName);
        if (!file.exists()) {
            // createNewFile() returns false only when it could not create the file, which leaves
            // file null so the constructor throws FileUtilsException.
            if (!file.createNewFile()) {
                file = null;
            }
        }
        return new FileUtils(file, null);
    }

    public static class FileUtilsException extends Exception {

        public FileUtilsException(String msg) {
            super(msg);
        }

    }

}

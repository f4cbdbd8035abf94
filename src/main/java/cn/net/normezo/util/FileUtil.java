package cn.net.normezo.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers: writing downloaded bytes to a local file.
 */
public class FileUtil {

    private static final String TAG = FileUtil.class.getSimpleName();

    /**
     * Writes length bytes of data from offset into the file at path, creating its folders;
     * false when it cannot be written.
     */
    public static boolean writeFile(String path, byte[] data, int offset, int length) {
        if (path == null || data == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data, offset, length);
            return true;
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            file.delete();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
    }
}

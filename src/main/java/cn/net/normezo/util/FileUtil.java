/*
 * Creates, writes, checks and deletes files and folders. Most locations are under the app's cache
 * or external files folder, found through NectarApplication. Folders are made before a write
 * happens or a path is returned, and failures come back as false or are logged rather than thrown.
 */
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
        // offset and length must lie within data.
        if (path == null || data == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        // getParentFile is null for a bare file name, so no folder is made in that case.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            // Opening a FileOutputStream truncates an existing file, so the call replaces the
            // whole content.
            out = new FileOutputStream(file);
            out.write(data, offset, length);
            return true;
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            // A failed write removes the partial file, so isFileExists will not report it.
            file.delete();
            return false;
        } finally {
            if (out != null) {
                try {
                    // A close error is only logged; the return value has already been decided.
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    /** A new file path under the app's pictures folder for a photo taken with the camera. */
    public static String getCameraImgPath() {
        java.io.File dir = new java.io.File(cn.net.normezo.NectarApplication.getInstance().getExternalFilesDir(null), "camera");
        dir.mkdirs();
        // Only the folder is made here; the file is left for the camera to create.
        return new java.io.File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /** The app's folder for edited pictures, ending with a slash (made when missing). */
    public static String getImageDir() {
        java.io.File dir = new java.io.File(cn.net.normezo.NectarApplication.getInstance().getCacheDir(), "images");
        dir.mkdirs();
        // The trailing slash lets callers append a file name directly; ScreenUtil.compressImage
        // uses this folder as the parent of its copies.
        return dir.getAbsolutePath() + "/";
    }

    /** The app's folder for temporary files (compressed and edited pictures). */
    public static String getCacheDir() {
        return cn.net.normezo.NectarApplication.getInstance().getCacheDir().getAbsolutePath();
    }

    /** Deletes the files (null list or paths are skipped). */
    public static void deleteFiles(java.util.List<String> paths) {
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            if (path != null) {
                new java.io.File(path).delete();
            }
        }
    }

    /** Whether a file is at the path and has content. */
    public static boolean isFileExists(String path) {
        // length() is 0 both for a missing file and for an empty one, so both give false.
        return path != null && new java.io.File(path).length() > 0;
    }

    /** Makes the app's base folder on the storage (Constants.BASE_DIR). */
    public static void init(android.content.Context context) {
        // The context is not used; the folder comes from the constant.
        createDir(cn.net.normezo.common.Constants.BASE_DIR);
    }

    /** Makes the folder with its parents when missing. */
    public static void createDir(String path) {
        // mkdirs also makes missing parents, and its result is ignored, so a folder that already
        // exists is not an error.
        new File(path).mkdirs();
    }

    /** Makes an empty file (and its folders) when there is none; false when it can't be made. */
    public static boolean createFile(String path) {
        File file = new File(path);
        // The parent folders are made first, so createNewFile can succeed in a tree that does not
        // exist yet.
        createDir(file.getParent());
        try {
            // An existing file counts as success and is left untouched; createNewFile runs only
            // when there is no file.
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            return false;
        }
    }
}

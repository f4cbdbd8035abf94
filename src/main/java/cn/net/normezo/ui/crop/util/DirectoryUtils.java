/*
 * Checks, and may create, a folder with its parents.
 */
package cn.net.normezo.ui.crop.util;

import java.io.File;

/**
 * Folder helpers of the crop tools.
 */
public class DirectoryUtils {

    /**
     * Makes sure the folder exists; with create false it is only checked. True when it exists
     * afterwards.
     */
    public static boolean ensureDirectory(String path, boolean create) {
        File dir = new File(path);
        if (!dir.isDirectory() && create) {
            dir.mkdirs();
        }
        // The result of mkdirs is not used; checking again catches a failed create, and a plain
        // file at the path also gives false.
        return dir.isDirectory();
    }
}

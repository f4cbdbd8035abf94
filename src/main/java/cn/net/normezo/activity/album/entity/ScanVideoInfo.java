/*
 * Holds one video's file path, length and thumbnail path. All three are set in the constructor and
 * only read afterwards.
 */
package cn.net.normezo.activity.album.entity;

import java.io.Serializable;

/**
 * One video found on the phone (MediaStore row): file, length in ms, and a thumbnail file.
 */
public class ScanVideoInfo implements Serializable {
    private String filePath;
    private long during;
    private String thumbPath;

    public ScanVideoInfo(String filePath, long during, String thumbPath) {
        this.filePath = filePath;
        this.during = during;
        this.thumbPath = thumbPath;
    }

    public String getFilePath() {
        return filePath;
    }

    /** Length in milliseconds. */
    public long getDuring() {
        return during;
    }

    public String getThumbPath() {
        return thumbPath;
    }
}

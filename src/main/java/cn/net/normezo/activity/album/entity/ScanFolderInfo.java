/*
 * Describes one picture folder. The id and name are fixed when it is made, and the cover path and
 * picture count are set later. isRecentFolder compares the id with RECENT_FOLDER_ID.
 */
package cn.net.normezo.activity.album.entity;

import java.io.Serializable;

/**
 * One picture folder (MediaStore bucket) found by the album scan; the first folder of the list is
 * the "recent pictures" folder holding the newest pictures of all folders.
 */
public class ScanFolderInfo implements Serializable {
    /**
     * The folder id that isRecentFolder looks for.
     */
    public static final String RECENT_FOLDER_ID = "recent_folder";

    private String folderId;
    private String name;
    private String coverPath;
    /**
     * Stays 0 until setCount is called.
     */
    private int count;

    public ScanFolderInfo(String folderId, String name) {
        this.folderId = folderId;
        this.name = name;
    }

    public String getFolderId() {
        return folderId;
    }

    public String getName() {
        return name;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isRecentFolder() {
        // Calling equals on the constant makes a null folderId return false instead of throwing.
        return RECENT_FOLDER_ID.equals(folderId);
    }
}

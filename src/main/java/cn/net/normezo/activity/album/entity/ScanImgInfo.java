/*
 * Describes one scanned picture, filled through setters. Identity depends only on imgPath: equals
 * and hashCode agree on it. This lets ThumbAdapter's contains and remove find a picture by its
 * file. The camera tile is recognised by its id.
 */
package cn.net.normezo.activity.album.entity;

import java.io.Serializable;

/**
 * One picture found by the album scan (MediaStore row): id, file path, folder and date added.
 * The picker's camera tile is an item with the id "camera_id".
 */
public class ScanImgInfo implements Serializable {
    private String imgId;
    private String imgPath;
    private String folderId;
    private long timeStamp;

    public String getImgId() {
        return imgId;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean isCameraImg() {
        // A null id is not the camera tile.
        return "camera_id".equals(imgId);
    }

    /** Two items are the same picture when they point at the same file. */
    @Override
    public boolean equals(Object o) {
        // Null or any other type is never equal.
        if (!(o instanceof ScanImgInfo)) {
            return false;
        }
        String other = ((ScanImgInfo) o).imgPath;
        // Only the path is compared, so items whose ids, folders or times differ are still equal
        // if their paths match. Two items with a null path are also equal.
        return imgPath == null ? other == null : imgPath.equals(other);
    }

    @Override
    public int hashCode() {
        // Keeps to the same rule as equals: the path's hash, or 0 for a null path.
        return imgPath == null ? 0 : imgPath.hashCode();
    }
}

/*
 * Plain mutable data. Id, parentId, name and picture URL are set at construction, while tag, local
 * path and progress are set later by the list code.
 */
package cn.net.normezo.casket.entity;

import java.io.Serializable;

/**
 * A sticker resource of the beautify screen: a group (parentId 0) or a sticker of a group, with its
 * picture's URL and, once downloaded, the local file.
 */
public class CasketResEntity implements Serializable {
    private int id;
    private int parentId;
    private String name;
    private String img;
    /**
     * BackEntity.back sets this to "BACK_TAG", and StickerAdapter compares it to choose the back
     * drawable.
     */
    private String tag;
    /**
     * Null unless setLocalPath is called.
     */
    private String localPath;
    /** Download progress: 0 none, 1..99 loading, 100 done, -1 failed. */
    private int progress;

    /**
     * The no-argument constructor leaves every field at its default: null strings, ids 0 and
     * progress 0 (none).
     */
    public CasketResEntity() {
    }

    public CasketResEntity(int id, int parentId, String name, String img) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
        this.img = img;
    }

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}

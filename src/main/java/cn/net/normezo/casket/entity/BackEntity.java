/*
 * Marks the entries of a group's list, which StickerAdapter shows download state for, and builds
 * the back entry.
 */
package cn.net.normezo.casket.entity;

/**
 * An entry of a sticker group's list: a sticker, or the "BACK_TAG" entry leading back to the groups.
 */
public class BackEntity extends CasketResEntity {

    public BackEntity(int id, int parentId, String name, String img) {
        super(id, parentId, name, img);
    }

    /** The entry returning to the group list. */
    public static BackEntity back() {
        // Id 0 and no picture; StickerAdapter tells it apart by the tag.
        BackEntity e = new BackEntity(0, 0, "返回", null);
        e.setTag("BACK_TAG");
        return e;
    }
}

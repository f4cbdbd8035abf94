/*
 * Plain holder for one image folder: its name, its image count and the path of its cover picture.
 * The accessors run no checks.
 */
package cn.net.normezo.activity.post;

/**
 * One album folder of the device's pictures: its name, how many images it holds and the path of
 * the image shown as its cover.
 */
public class ImageBean {

    /**
     * Path of the picture used as the folder's cover.
     */
    private String topImagePath;
    private String folderName;
    private int imageCounts;

    public String getTopImagePath() {
        return topImagePath;
    }

    public void setTopImagePath(String topImagePath) {
        this.topImagePath = topImagePath;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public int getImageCounts() {
        return imageCounts;
    }

    public void setImageCounts(int imageCounts) {
        this.imageCounts = imageCounts;
    }
}

/*
 * One method receives the output path; it gets no error notice and no source path.
 */
package cn.net.normezo.notificationframe.callback.update;

/** Answer of ScreenUtil.compressImage: the path of the compressed picture (on a worker thread). */
public interface CompressImgCallBack {
    public void onCompressImgFinish(String filePath);
}

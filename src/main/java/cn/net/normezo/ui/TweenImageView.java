/*
 * Plays a looping frame animation built from images at remote URLs, downloading any frame not yet
 * on disk. setAnimImageList turns the URLs into PlazaDownInfo entries and reuses files already
 * cached. It then either plays at once, or starts downloads and hides the view. Finished downloads
 * arrive through the DownloadCallBack registered with NotificationCenter. onDownSuc records each
 * local path, and once isFinishDown holds for every entry, showAnim decodes the files into 400 ms
 * frames.
 */
package cn.net.normezo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.DownInfoImp;
import cn.net.normezo.notificationframe.callback.DownloadCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;
import cn.net.normezo.activity.plaza.data.PlazaDownInfo;
import cn.net.normezo.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 补间动画，根据给定的下载地址进行下载
 */
public class TweenImageView extends MyImageView implements DownloadCallBack {

    /**
     * 补间动画数据
     */
    private List<DownInfoImp> downInfos;

    /**
     * 动画
     */
    private AnimationDrawable frameAnim;

    public TweenImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initDefaults();
    }

    public TweenImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initDefaults();
    }

    public TweenImageView(Context context) {
        super(context);

        initDefaults();
    }

    /**
     * Every constructor ends here, so each instance is registered as an observer; the download
     * callbacks below depend on it.
     */
    private void initDefaults() {
        NotificationCenter.INSTANCE.addObserver(this);
    }

    /**
     * 传递过来的是补间图片的网络url地址
     *
     * @param list 网络地址
     */
    public void setAnimImageList(List<String> list) {
        // list must be non-null. A new call replaces the old entries and drops the built drawable,
        // so showAnim rebuilds from the new files instead of replaying old frames.
        if (null == downInfos) {
            downInfos = new ArrayList<>();
        } else {
            downInfos.clear();
            if (null != frameAnim) {
                frameAnim.stop();
                frameAnim = null;
            }
        }
        for (String url : list) {
            PlazaDownInfo downInfo = new PlazaDownInfo();
            downInfo.setUrl(url);
            String path = downInfo.getDownUrl();

            String localPath = AppModel.INSTANCE.downLoadModel().getLocalPath(path);
            // A path is recorded only if the file already exists; otherwise it stays empty and
            // isFinishDown treats the entry as pending.
            if (AppModel.INSTANCE.downLoadModel().isFileExist(localPath)) {
                downInfo.setDownLocalPath(localPath);
            }
            downInfos.add(downInfo);
        }

        if (isFinishDown()) {
            showAnim();
        } else {
            // Downloads start for the whole list, cached entries included, and the view stays
            // hidden until onDownSuc completes the set.
            AppModel.INSTANCE.downLoadModel().startDownload(downInfos);
            stopAnim();
        }
    }

    /**
     * 判断是否下载完毕
     */
    public boolean isFinishDown() {
        // Null means no list was ever set, so nothing is finished. An empty list skips the loop
        // and returns true, so showAnim plays a drawable with no frames. Each path is re-checked
        // on disk, so a deleted file makes the set pending again.
        if (null != downInfos) {
            for (DownInfoImp downInfo : downInfos) {
                String downLocalPath = downInfo.getDownLocalPath();
                if (TextUtils.isEmpty(downLocalPath) || !AppModel.INSTANCE.downLoadModel().isFileExist(downLocalPath)) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * 下载完毕显示动画
     */
    private void showAnim() {
        if (null == downInfos) {
            return;
        }

        // The drawable is built only once per list; later calls just restart it, and a newer
        // setAnimImageList drops it so the new frames are picked up.
        if (null == frameAnim) {
            frameAnim = new AnimationDrawable();
            for (DownInfoImp downInfo : this.downInfos) {
                // Files that fail to decode are skipped, so there can be fewer frames than URLs.
                Bitmap bitmap = ScreenUtil.decodeBitmap(downInfo.getDownLocalPath());
                if (null != bitmap) {
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                    if (null != drawable) {
                        frameAnim.addFrame(drawable, 400);
                    }
                }
            }

            // Loops forever at 400 ms per frame; five frames give a two second cycle.
            frameAnim.setOneShot(false);
            this.setImageDrawable(frameAnim);
        }

        this.setVisibility(VISIBLE);
        frameAnim.start();
    }

    /**
     * Pauses the drawable but keeps it, so a later showAnim restarts the same frames.
     */
    public void stopAnim() {
        this.setVisibility(GONE);
        if (null != frameAnim) {
            frameAnim.stop();
        }
    }

    @Override
    public void onDownStart(String msg) {
    }

    @Override
    public void onDownProgress(String msg, int progress) {
    }

    @Override
    public void onDownSuc(String url, String sucPath) {
        if (null != downInfos) {
            for (int i = 0; i < downInfos.size(); i++) {
                DownInfoImp downInfo = downInfos.get(i);
                // Only the first entry with this URL gets the path; a second entry with the same
                // URL stays pending.
                if (null != downInfo && TextUtils.equals(downInfo.getDownUrl(), url)) {
                    downInfo.setDownLocalPath(sucPath);
                    break;
                }
            }
        }

        // Runs after every success, even for URLs not in this list, and showAnim then restarts the
        // existing drawable.
        if (isFinishDown()) {
            showAnim();
        }
    }

    @Override
    public void onDownFail(String msg, String failPath) {
    }

}

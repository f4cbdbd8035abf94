/*
 * Keeps the application context and, on init, runs the startup steps in a fixed order: it creates
 * the app directories, then sets up the image loader, analytics, push and live streaming SDKs.
 * init must run before initImageLoader is called on its own, because that method builds its
 * configuration from the stored context.
 */
package cn.net.normezo.util;

import android.content.Context;

import cn.net.normezo.common.Constants;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.qiniu.pili.droid.streaming.StreamingEnv;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public enum InitUtil {
    INSTANCE;

    private Context context;

    public void init(Context pContext) {
        this.context = pContext;

        initFile();
        initImageLoader();
        initMobClickAgent();
        initJPush();
        initQiniu();
    }

    private void initFile() {
        // FileUtil gets the context before any file or directory is created through it.
        FileUtil.init(context);

        // An empty .nomedia file tells the Android media scanner to skip its directory, which
        // keeps cached images out of gallery apps.
        FileUtil.createFile(Constants.BASE_DIR + "/.nomedia");
        FileUtil.createDir(Constants.IMAGE_DIR);

        FileUtil.createFile(Constants.IMAGE_DIR + ".nomedia");
        FileUtil.createDir(Constants.ANIMATION_IMAGE_DIR);
    }

    private void initQiniu() {
        StreamingEnv.init(this.context);

    }

    private void initMobClickAgent() {
        MobclickAgent.setDebugMode( true );
        MobclickAgent.openActivityDurationTrack(false);
    }

    /**
     * 极光推送
     */
    private void initJPush() {
        // Any exception from the push SDK is swallowed, so init still goes on to set up streaming.
        try {
            cn.jpush.android.api.JPushInterface.setDebugMode(true);
            cn.jpush.android.api.JPushInterface.init(context);
            cn.jpush.android.api.JPushInterface.resumePush(context);
        } catch (Exception e) {
        }
    }

    public void initImageLoader() {
        // Cached image files go under this directory and are named by an MD5 hash of their URI.
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, "/nectar/cache/images/");
        // Decoding threads run at priority 3, two below normal. LIFO order loads the most recently
        // requested images first. Decoded images held in memory are capped at 480 by 800 pixels.
        // Downloads use a 15 second connect timeout and a 20 second read timeout.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                        .threadPriority(Thread.NORM_PRIORITY - 2)
                        .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                        .diskCacheSize(50 * 1024 * 1024) // 50 Mb
                        .diskCacheFileCount(150) // 最大文件缓存数
                        .diskCache(new UnlimitedDiscCache(cacheDir))
                        .tasksProcessingOrder(QueueProcessingType.LIFO)
                        .memoryCacheExtraOptions(480, 800)
                        .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)) // 2 Mb 内存缓存
                        .memoryCacheSize(2 * 1024 * 1024)
                        .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                        .imageDownloader(new BaseImageDownloader(context, 15 * 1000, 20 * 1000))
                        .writeDebugLogs().build();

        // Initialize ImageLoader with configuration
        ImageLoader.getInstance().init(config);
    }

}

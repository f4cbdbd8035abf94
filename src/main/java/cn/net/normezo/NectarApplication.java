/*
 * Sets up process-wide services when the application starts. onCreate first stores the instance
 * for static access through getInstance. It then starts JPush in debug mode and configures the
 * universal image loader. Next it installs the crash handler as the default uncaught-exception
 * handler for all threads, and finally calls initApplication and then init on the shared AppModel.
 */
package cn.net.normezo;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.net.normezo.handler.MyCrashHandler;
import cn.net.normezo.model.AppModel;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;

public class NectarApplication extends Application {

    /**
     * Null until onCreate runs.
     */
    private static NectarApplication instance;
    
    /**
     * Returns null if called before the application's onCreate.
     */
    public static NectarApplication getInstance() {
        return instance;
    }
    

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        
        NectarApplication.initImageLoadder(getApplicationContext());
        
        MyCrashHandler myCrashHandler = MyCrashHandler.getInstance();
        // The handler is initialized before it is installed, so it is ready to receive the first
        // uncaught exception.
        myCrashHandler.init(getApplicationContext());
        Thread.setDefaultUncaughtExceptionHandler(myCrashHandler);

        // The model gets the application before init runs.
        AppModel.INSTANCE.initApplication(this);
        AppModel.INSTANCE.init();
    }
    
    /**
     * Static and context-driven, so it can be called outside onCreate with any context.
     */
    public static void initImageLoadder(Context context){
        // Images are cached in their own folder under the app's storage, with file names hashed by
        // MD5.
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, "/nectar/cache/images/");
        // Disk cache is capped at 50 MB (52428800 bytes) and 100 files, and memory cache at 2 MB;
        // LIFO loads the most recently requested images first. Connect timeout 5 s, read timeout
        // 30 s. A folder whose cache journal can't be opened is used without the caps.
        DiskCache diskCache;
        try {
            // 52428800 bytes is 50 × 1024 × 1024, allowing at most 100 files.
            diskCache = new LruDiscCache(cacheDir, null, new Md5FileNameGenerator(), 52428800, 100);
        } catch (IOException e) {
            diskCache = new UnlimitedDiscCache(cacheDir);
        }
        // The explicitly built diskCache is passed in alongside the size and count settings.
        // Thread priority NORM_PRIORITY - 2 is 3, below normal, so image loading yields to UI
        // work. Three threads load images at once.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(52428800)
                .diskCacheFileCount(100)
                .diskCache(diskCache)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                
                .threadPoolSize(3)
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
                .writeDebugLogs().build();
        // Must run before any other code loads images through ImageLoader.getInstance().
        ImageLoader.getInstance().init(config);
    }

}

/*
 * Stores interface responses and image bytes as files named by the MD5 of a URL or cache name
 * under Constants.ENVIROMENT_DIR_CACHE_DATA. Each file's modification time decides whether it is
 * still fresh. setUrlCache and getUrlCache handle text, while setCache and getCacheFileName handle
 * bytes and return a path. clearCache empties the external nectar/cache tree. Freshness uses one
 * of four models, 5 minutes, 1 hour, 24 hours or 7 days, and is checked only while the network is
 * connected, so an offline device keeps getting stale entries rather than nothing.
 */
package cn.net.normezo.util.cache;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import cn.net.normezo.NectarApplication;
import cn.net.normezo.util.Constants;
import cn.net.normezo.util.EncryptUtil;
import cn.net.normezo.ui.crop.handle.FileUtils;
import cn.net.normezo.util.Util;

import java.io.File;
import java.io.IOException;

/**
 * All timeouts are milliseconds: 300000 = 5 min, 3600000 = 1 h, 86400000 = 24 h and 604800000 = 7
 * days, each within int range.
 */
public class DataCacheUtil {
    
    // 数据缓存时间，以5分钟为准(包含了SHORT)
    public static final int DATA_CACHE_SORT_TIMEOUT = 300000;
    
    // 数据缓存时间，以1小时为准(包含了MEDIUM)
    public static final int DATA_CACHE_MEDIUM_TIMEOUT = 3600000;
    
    // 数据缓存时间，以24小时为准(包含了LONG)
    public static final int DATA_CACHE_LONG_TIMEOUT = 86400000;
    
    // 数据缓存时间，以7天为准(包含了MAX)
    public static final int DATA_CACHE_MAX_TIMEOUT = 604800000;
    
    /**
     * Each model selects one timeout. A null model matches no branch in the readers, so only the
     * future-timestamp check applies.
     */
    public static enum DataCacheModel {
        
        // 短缓存，5分钟
        DATA_CACHE_MODEL_SHORT,
        
        // 中缓存，1小时
        DATA_CACHE_MODEL_MEDIUM,
        
        // 长缓存，24小时
        DATA_CACHE_MODEL_LONG,
        
        // 最大缓存，7天
        DATA_CACHE_MODEL_MAX
    }
    
    private static final String TAG = DataCacheUtil.class.getSimpleName();
    
    /**
     * 按url获取成功接口数据缓存
     * @param url
     * @return
     */
    public static String getUrlCache(String url, DataCacheModel model) {
        
        // A null URL returns null before hashing. The key is the MD5 of the whole URL, so
        // different query parameters give different entries.
        if(url == null) {
            return null;
        }
        
        String cachePath = Constants.ENVIROMENT_DIR_CACHE_DATA + EncryptUtil.encryptMD5(url);
        File file = new File(cachePath);
        
        // 如果文件存在
        if(file.exists() == true && file.isFile() == true) {
            long time = file.lastModified();
            // This is the age in milliseconds since the last write. For example, a file written 10
            // minutes ago gives 600000, which exceeds the SHORT limit of 300000 but not MEDIUM.
            long diffTime = System.currentTimeMillis() - time;
            
            // 仅在有网络的情况下判断超时时间
            if(Util.isNetworkConnected(NectarApplication.getInstance())) {
                
                // 时间出错，文件修改时间晚于本地当前时间
                if(diffTime < 0) {
                    return null;
                }
                
                if(model == DataCacheModel.DATA_CACHE_MODEL_SHORT) {
                    
                    // 五分钟的缓存时间
                    if(diffTime > DATA_CACHE_SORT_TIMEOUT) {
                        return null;
                    }
                } else if(model == DataCacheModel.DATA_CACHE_MODEL_MEDIUM) {
                    
                    // 一小时的缓存时间
                    if(diffTime > DATA_CACHE_MEDIUM_TIMEOUT) {
                        return null;
                    }
                } else if(model == DataCacheModel.DATA_CACHE_MODEL_LONG) {
                    
                    // 24小时的缓存时间
                    if(diffTime > DATA_CACHE_LONG_TIMEOUT) {
                        return null;
                    }
                } else if(model == DataCacheModel.DATA_CACHE_MODEL_MAX) {
                    
                    // 7天的缓存时间
                    if(diffTime > DATA_CACHE_MAX_TIMEOUT) {
                        return null;
                    }
                }
            }
            
            // 读取文本文件
            try {
                // A read error is logged and falls through to return null, the same as a miss.
                return FileUtils.readTextFile(file);
            } catch(IOException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        
        return null;
    }
    
    /**
     * 保存接口数据缓存,按url保存
     * @param data
     * @param url
     */
    public static void setUrlCache(String data, String url) {
        
        // With no cache directory configured, nothing is written and no error is raised.
        if(Constants.ENVIROMENT_DIR_CACHE_DATA == null) {
            return;
        }
        
        // 检查文件夹
        File file = new File(Constants.ENVIROMENT_DIR_CACHE_DATA);
        if(file.exists() == false && Util.isSdCardUsable()) {
            file.mkdirs();
        }
        
        // 生成缓存文件并写入
        file = new File(Constants.ENVIROMENT_DIR_CACHE_DATA + EncryptUtil.encryptMD5(url));
        try {
            FileUtils.writeTextFile(file, data);
        } catch(IOException e) {
            Log.d(TAG, "write " + file.getAbsolutePath() + " data failed!");
            Log.e(TAG, e.getMessage(), e);
        } catch(Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }
    
    /**
     * 保存缓存，cacheName应该是url、图片名称等字符串
     * @param data
     * @param cacheName
     */
    @SuppressLint("NewApi")
    public static void setCache(byte[] data, String cacheName) {
        
        if(Constants.ENVIROMENT_DIR_CACHE_DATA == null) {
            return;
        }
        
        // 检查文件夹
        File file = new File(Constants.ENVIROMENT_DIR_CACHE_DATA);
        if(file.exists() == false && Util.isSdCardUsable()) {
            file.mkdirs();
        }
        
        // 生成缓存文件并写入
        file = new File(Constants.ENVIROMENT_DIR_CACHE_DATA + EncryptUtil.encryptMD5(cacheName));
        
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                // File.setWritable exists only from API 9 (GINGERBREAD), hence the version check.
                file.setWritable(Boolean.TRUE);
            }
            
            FileUtils.writeDataFile(file, data);
        } catch(IOException e) {
            Log.d(TAG, "write " + file.getAbsolutePath() + " data failed!");
            Log.e(TAG, e.getMessage(), e);
        } catch(Exception e) {
            // Failures are logged and not rethrown, so callers get no signal from this method.
            Log.e(TAG, e.getMessage(), e);
        }
    }
    
    /**
     * 按名称查找缓存
     * @param cacheName
     * @return 文件路径，文件不存在或已过期时为null
     */
    public static String getCacheFileName(String cacheName, DataCacheModel model) {
        
        if(cacheName == null) {
            return null;
        }
        
        String cachePath = Constants.ENVIROMENT_DIR_CACHE_DATA + EncryptUtil.encryptMD5(cacheName);
        File file = new File(cachePath);
        
        // 如果文件存在
        if(file.exists() == true && file.isFile() == true) {
            long time = file.lastModified();
            long diffTime = System.currentTimeMillis() - time;
            
            // 仅在有网络的情况下判断超时时间
            if(Util.isNetworkConnected(NectarApplication.getInstance())) {
                
                // 时间出错，文件修改时间晚于本地当前时间
                if(diffTime < 0) {
                    return null;
                }
                
                if(model == DataCacheModel.DATA_CACHE_MODEL_SHORT) {
                    
                    // 五分钟的缓存时间
                    if(diffTime > DATA_CACHE_SORT_TIMEOUT) {
                        return null;
                    }
                } else if(model == DataCacheModel.DATA_CACHE_MODEL_MEDIUM) {
                    
                    // 一小时的缓存时间
                    if(diffTime > DATA_CACHE_MEDIUM_TIMEOUT) {
                        return null;
                    }
                } else if(model == DataCacheModel.DATA_CACHE_MODEL_LONG) {
                    
                    // 24小时的缓存时间
                    if(diffTime > DATA_CACHE_LONG_TIMEOUT) {
                        return null;
                    }
                } else if(model == DataCacheModel.DATA_CACHE_MODEL_MAX) {
                    
                    // 7天的缓存时间
                    if(diffTime > DATA_CACHE_MAX_TIMEOUT) {
                        return null;
                    }
                }
            }
            
            return file.getAbsolutePath();
        }
        
        return null;
    }
    
    /**
     * 清理缓存文件夹(递归遍历)
     */
    public static void clearCache(File file) {
        
        // A null argument starts from the external nectar/cache directory, which includes the
        // images folder that CacheUtil writes to. Nothing happens when external storage is not
        // mounted.
        if(file == null) {
            
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                try {
                    String filePath = Environment.getExternalStorageDirectory() + "/nectar/cache/";
                    file = new File(filePath);
                    
                    if(file.exists() == true) {
                        clearCache(file);
                    }
                } catch(Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        } else {
            
            // Only files are deleted. Directories, the root included, are kept, so the folder
            // structure survives a clear.
            if(file.isFile()) {
                file.delete();
                return;
            }
            
            if(file.isDirectory()) {
                File[] childFiles = file.listFiles();
                for(int i = 0; i < childFiles.length; i++) {
                    clearCache(childFiles[i]);
                }
            }
        }
    }
    
}

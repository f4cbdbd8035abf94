/*
 * Scanning and paging run on new worker threads, and their results go out through
 * NotificationCenter observers on that same worker thread, not on the main thread. The picture
 * lists are shared between those threads and guarded by this instance's lock: scan fills allImgs,
 * folderList and recentImgs, and readers get copies. loadFolderImgs scans by itself when nothing
 * is scanned yet, so it can be called without scanFolders first. The cache folder and the video
 * scan follow the same pattern: a worker thread does the work and then reports through an
 * observer.
 */
package cn.net.normezo.model;

import android.app.Application;
import android.database.Cursor;
import android.provider.MediaStore;

import cn.net.normezo.R;
import cn.net.normezo.activity.album.entity.ScanFolderInfo;
import cn.net.normezo.activity.album.entity.ScanImgInfo;
import cn.net.normezo.notificationframe.callback.album.AlbumFolderCallBack;
import cn.net.normezo.notificationframe.callback.album.AlbumImgCallBack;
import cn.net.normezo.notificationframe.callback.album.AlbumVideoListCallBack;
import cn.net.normezo.activity.album.entity.ScanVideoInfo;
import cn.net.normezo.notificationframe.notification.NotificationCenter;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The pictures of the phone for the image picker: scans the MediaStore on a worker thread into
 * folders (the first one "recent pictures"), pages a folder's pictures, and keeps the picker's
 * chosen pictures between its screens. Results go to AlbumFolderCallBack / AlbumImgCallBack.
 */
public class AlbumModel {
    /** Pictures shown in the recent folder. */
    private static final int RECENT_COUNT = 100;
    /** Pictures of one folder page. */
    private static final int PAGE_SIZE = 60;

    /**
     * Used for the content resolver in the scans and for the recent folder's name string.
     */
    private final Application application;
    /**
     * Every picture the last scan kept, newest first; only scan fills it, and it is read under
     * this instance's lock.
     */
    private final List<ScanImgInfo> allImgs = new ArrayList<ScanImgInfo>();
    /**
     * The recent folder first, then one folder per bucket, ordered by each bucket's newest
     * picture.
     */
    private final List<ScanFolderInfo> folderList = new ArrayList<ScanFolderInfo>();
    /**
     * Replaced rather than cleared, so a copy handed out earlier is never changed by a later scan.
     */
    private ArrayList<ScanImgInfo> recentImgs = new ArrayList<ScanImgInfo>();
    /**
     * Always a private copy: the setter copies what it is given and the getter returns a copy.
     */
    private List<ScanImgInfo> selectedImgs = new ArrayList<ScanImgInfo>();
    /**
     * Only stored and returned here; reset puts it back to false.
     */
    private boolean backFromFolder;

    public AlbumModel(Application application) {
        this.application = application;
    }

    /** Forgets the picker's choice (a new picking starts). */
    public void reset() {
        // Leaves the scan data in place, so a new picking can reuse the folders already found;
        // release also drops those.
        selectedImgs = new ArrayList<ScanImgInfo>();
        backFromFolder = false;
    }

    /** Frees the scan data when the picker closes. */
    public synchronized void release() {
        reset();
        // After this allImgs is empty, so the next loadFolderImgs scans again before paging.
        allImgs.clear();
        folderList.clear();
        recentImgs = new ArrayList<ScanImgInfo>();
    }

    public List<ScanImgInfo> getSelectedImgs() {
        // A copy, so a screen that changes its list does not change the stored choice.
        return new ArrayList<ScanImgInfo>(selectedImgs);
    }

    public void setSelectedImgs(List<ScanImgInfo> list) {
        // A null list gives an empty choice; otherwise the list is copied.
        selectedImgs = list == null ? new ArrayList<ScanImgInfo>() : new ArrayList<ScanImgInfo>(list);
    }

    public boolean isBackFromFolder() {
        return backFromFolder;
    }

    public void setBackFromFolder(boolean backFromFolder) {
        this.backFromFolder = backFromFolder;
    }

    public synchronized List<ScanFolderInfo> getFolderList() {
        return new ArrayList<ScanFolderInfo>(folderList);
    }

    public synchronized List<ScanImgInfo> getRecentImgs() {
        return new ArrayList<ScanImgInfo>(recentImgs);
    }

    /** Scans the pictures into folders; tells AlbumFolderCallBack when done. */
    public void scanFolders() {
        // A new thread on each call; two calls close together both scan, one after the other,
        // because scan holds the lock.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    scan();
                    // getFolderList takes the lock again and copies, so the observer gets a list
                    // that a later scan cannot change.
                    NotificationCenter.INSTANCE.getObserver(AlbumFolderCallBack.class).onAlbumFolderFinish(getFolderList());
                } catch (RuntimeException e) {
                    // Any RuntimeException from the scan, such as one from the MediaStore query,
                    // becomes onAlbumFolderError with the exception's text.
                    NotificationCenter.INSTANCE.getObserver(AlbumFolderCallBack.class).onAlbumFolderError(e.toString());
                }
            }
        }).start();
    }

    /** One page of a folder's pictures from startIndex; AlbumImgCallBack.onAlbumFolderFinish after the last. */
    public void loadFolderImgs(final String folderId, final int startIndex) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ScanImgInfo> page = new ArrayList<ScanImgInfo>();
                boolean last;
                // The lock covers both the lazy scan and the slicing, so a scan or release on
                // another thread cannot change allImgs in the middle of a page.
                synchronized (AlbumModel.this) {
                    // Also true when the last scan found no pictures; every call then scans again.
                    if (allImgs.isEmpty()) {
                        scan();
                    }
                    List<ScanImgInfo> inFolder = new ArrayList<ScanImgInfo>();
                    for (ScanImgInfo info : allImgs) {
                        // The recent folder's id matches every scanned picture, so that folder
                        // pages through allImgs in the same newest-first order.
                        if (ScanFolderInfo.RECENT_FOLDER_ID.equals(folderId) || info.getFolderId().equals(folderId)) {
                            inFolder.add(info);
                        }
                    }
                    // With 130 pictures in the folder: startIndex 60 gives end 120 (60 pictures,
                    // not last), and startIndex 120 gives end 130 (10 pictures, last).
                    int end = Math.min(inFolder.size(), startIndex + PAGE_SIZE);
                    // A startIndex at or past the folder's size gives an empty page, which is
                    // still reported and is also the last one.
                    if (startIndex < end) {
                        page.addAll(inFolder.subList(startIndex, end));
                    }
                    // Decided before the lock is released, so it matches the page that was cut.
                    last = end >= inFolder.size();
                }
                // The observers are called outside the lock, so a callback that calls back into
                // this model cannot hold up a scan.
                AlbumImgCallBack callBack = NotificationCenter.INSTANCE.getObserver(AlbumImgCallBack.class);
                callBack.onAlbumFolderSuc(folderId, startIndex, page);
                if (last) {
                    callBack.onAlbumFolderFinish(folderId);
                }
            }
        }).start();
    }

    /**
     * Clears both lists first, so a scan never adds to an earlier one; synchronized, so it can run
     * both directly from scanFolders and inside loadFolderImgs' lock.
     */
    private synchronized void scan() {
        allImgs.clear();
        folderList.clear();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED};
        // Sorted by date added, newest first; the recent list and each folder's cover depend on
        // this order.
        Cursor cursor = application.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // Insertion order keeps the folders in the order their newest picture was met.
        Map<String, ScanFolderInfo> folders = new LinkedHashMap<String, ScanFolderInfo>();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    // Rows whose path is null or whose file is gone are skipped entirely, so they
                    // count in no folder.
                    if (path == null || !new File(path).exists()) {
                        continue;
                    }
                    ScanImgInfo info = new ScanImgInfo();
                    info.setImgId(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
                    info.setImgPath(path);
                    info.setFolderId(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)));
                    info.setTimeStamp(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)));
                    allImgs.add(info);
                    ScanFolderInfo folder = folders.get(info.getFolderId());
                    // The first row of a bucket is its newest picture, so that picture becomes the
                    // cover.
                    if (folder == null) {
                        folder = new ScanFolderInfo(info.getFolderId(),
                                cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
                        folder.setCoverPath(path);
                        folders.put(info.getFolderId(), folder);
                    }
                    folder.setCount(folder.getCount() + 1);
                }
            } finally {
                // Closed in finally, so an exception while reading rows still releases the cursor
                // before it reaches scanFolders' catch.
                cursor.close();
            }
        }
        // The first RECENT_COUNT (100) of the newest-first list; with 30 pictures, all 30.
        recentImgs = new ArrayList<ScanImgInfo>(allImgs.subList(0, Math.min(RECENT_COUNT, allImgs.size())));
        // The recent folder is always added, even with no pictures; it then has a count of 0 and
        // no cover.
        ScanFolderInfo recent = new ScanFolderInfo(ScanFolderInfo.RECENT_FOLDER_ID, application.getString(R.string.recent_img));
        recent.setCount(recentImgs.size());
        if (!recentImgs.isEmpty()) {
            recent.setCoverPath(recentImgs.get(0).getImgPath());
        }
        folderList.add(recent);
        folderList.addAll(folders.values());
    }

    // ---- the app's cache folder (settings: size, clear) ----

    private Thread cacheTask;

    /**
     * A fixed folder under the external storage root.
     */
    private static java.io.File cacheDir() {
        return new java.io.File(android.os.Environment.getExternalStorageDirectory() + "/nectar/cache/");
    }

    /**
     * Adds up file lengths recursively; a missing or unreadable folder lists as null and counts 0,
     * so a missing cache is reported as "0".
     */
    private static long sizeOf(java.io.File f) {
        if (f.isFile()) {
            return f.length();
        }
        long n = 0;
        java.io.File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            n += sizeOf(children[i]);
        }
        return n;
    }

    /**
     * Empties subfolders before deleting them, and keeps dir itself.
     */
    private static void deleteUnder(java.io.File dir) {
        java.io.File[] children = dir.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            if (children[i].isDirectory()) {
                deleteUnder(children[i]);
            }
            children[i].delete();
        }
    }

    /** Measures the cache folder off the main thread: GetFileSizeCallBack gets "0" or e.g. "1.2MB". */
    public synchronized void startCacheSizeQuery() {
        // Both cache tasks share this field, so starting one replaces the reference to the thread
        // that ran before.
        cacheTask = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long size = sizeOf(cacheDir());
                    // A size of exactly 0 is reported as "0"; any other size is passed to
                    // formatFileSize.
                    String text = size == 0 ? "0" : cn.net.normezo.ui.crop.handle.FileUtils.formatFileSize(size);
                    NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.album.GetFileSizeCallBack.class).onGetFileSize(text);
                } catch (Exception e) {
                    NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.album.GetFileSizeCallBack.class).onGetFileSizeFail(e.toString());
                }
            }
        });
        cacheTask.start();
    }

    /** Empties the cache folder off the main thread, then tells DoClearCacheCallback. */
    public synchronized void clearAlbumCache() {
        cacheTask = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    deleteUnder(cacheDir());
                    NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.casket.DoClearCacheCallback.class).onDoClearCacheSuc();
                } catch (Exception e) {
                    NotificationCenter.INSTANCE.getObserver(cn.net.normezo.notificationframe.callback.casket.DoClearCacheCallback.class).onDoClearCacheException();
                }
            }
        });
        cacheTask.start();
    }

    /** Stops a cache measuring / clearing still running (the settings screen is closing). */
    public synchronized void cancelAlbumTasks() {
        // Sends an interrupt to the latest cache thread and forgets it, so a second cancel does
        // nothing.
        if (cacheTask != null) {
            cacheTask.interrupt();
            cacheTask = null;
        }
    }

    /** Drops what the album screens keep in memory (folders, recent and selected pictures). */
    public void releaseAlbumResources() {
        release();
    }

    /**
     * The last video scan's result, kept so that releaseVideos can delete its thumbnail files.
     */
    private final List<ScanVideoInfo> videos = new ArrayList<ScanVideoInfo>();

    /**
     * Scans the phone's videos (newest first, each with a first-frame thumbnail) on a worker
     * thread; AlbumVideoListCallBack gets the list and the newest one.
     */
    public void loadVideos() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ScanVideoInfo> list = new ArrayList<ScanVideoInfo>();
                String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};
                Cursor cursor;
                try {
                    // A failed query is treated as an empty store: the observers still get an
                    // empty list.
                    cursor = application.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            projection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
                } catch (RuntimeException e) {
                    // the media store cannot be read: no videos
                    cursor = null;
                }
                if (cursor != null) {
                    try {
                        while (cursor.moveToNext()) {
                            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                            // Rows whose path is null or whose file is gone are skipped.
                            if (path == null || !new File(path).exists()) {
                                continue;
                            }
                            // The thumbnail is made on this worker thread, once for each kept
                            // video.
                            list.add(new ScanVideoInfo(path, cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)),
                                    cn.net.normezo.media.MediaUtil.createVideoThumbnail(path)));
                        }
                    } finally {
                        cursor.close();
                    }
                }
                // The shared list is swapped under the lock, so releaseVideos never sees a
                // half-filled list.
                synchronized (AlbumModel.this) {
                    videos.clear();
                    videos.addAll(list);
                }
                AlbumVideoListCallBack callBack = NotificationCenter.INSTANCE.getObserver(AlbumVideoListCallBack.class);
                // The observer gets the local list, which releaseVideos never clears.
                callBack.onAlbumVideoListSuc(list);
                // The first item is the newest because of the query's order; null when no video
                // was found.
                callBack.onAlbumLastVideo(list.isEmpty() ? null : list.get(0));
            }
        }).start();
    }

    /** Frees the scanned videos (their thumbnail files too). */
    public synchronized void releaseVideos() {
        // Thumbnails made by earlier scans and already dropped from this list are not deleted
        // here.
        for (ScanVideoInfo info : videos) {
            if (info.getThumbPath() != null) {
                new File(info.getThumbPath()).delete();
            }
        }
        videos.clear();
    }

    /** The recording screen's name for loadVideos. */
    public void scanVideos() {
        loadVideos();
    }
}

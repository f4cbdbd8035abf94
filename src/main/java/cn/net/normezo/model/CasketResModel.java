/*
 * Keeps the sticker list the server returns from init and hands out its groups (parentId 0) and
 * each group's stickers, every call building a fresh list from the kept entries. An entry whose
 * file in the app's "stickers" folder already holds bytes starts out as downloaded, with its local
 * path set and progress 100. download fetches a picture into that same file and reports start,
 * success or failure to the DownloadPictureCallBack observer under the picture's URL, while the
 * entity's progress moves from 1 to 100 or -1. Until an init answer has arrived both getters find
 * no stickers, and getChildList returns only the back entry.
 */
package cn.net.normezo.model;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.net.normezo.casket.entity.BackEntity;
import cn.net.normezo.casket.entity.CasketResEntity;
import cn.net.normezo.notificationframe.callback.casket.DownloadPictureCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;
import cn.net.normezo.util.HttpClientUtil;
import cn.net.normezo.util.NectarJsonHttpResponseHandler;

/**
 * The beautify screen's stickers: groups and their stickers as the server lists them, each sticker's
 * picture downloaded once into the app's files (DownloadPictureCallBack tells the progress).
 */
public class CasketResModel extends BaseModel {
    /**
     * Groups and stickers of the last successful init, together in one list; it is only ever
     * cleared and refilled as a whole.
     */
    private final List<CasketResEntity> stickers = new ArrayList<CasketResEntity>();

    public CasketResModel(Application application) {
        super(application);
    }

    /** Loads the sticker list (kept for getRootList / getChildList). */
    public void init() {
        HttpClientUtil.post(apiUrl("casket/stickers"), new RequestParams(), new NectarJsonHttpResponseHandler(getApplication()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                JSONArray a = response.optJSONArray("stickers");
                // A code other than 200 or a missing "stickers" array leaves the list from an
                // earlier init untouched.
                if (response.optInt("code") != 200 || a == null) {
                    return;
                }
                List<CasketResEntity> list = new ArrayList<CasketResEntity>();
                for (int i = 0; i < a.length(); i++) {
                    JSONObject o = a.optJSONObject(i);
                    int parentId = o.optInt("parentId");
                    // parentId 0 makes a group; any other value makes a BackEntity that belongs to
                    // the group with that id.
                    CasketResEntity e = parentId == 0
                            ? new CasketResEntity(o.optInt("id"), 0, o.optString("name"), o.optString("img"))
                            : new BackEntity(o.optInt("id"), parentId, o.optString("name"), o.optString("img"));
                    // The file name depends only on the sticker id, so a picture saved in an
                    // earlier run is found again; a missing or empty file has length 0 and counts
                    // as not downloaded.
                    File f = localFile(e);
                    if (f.length() > 0) {
                        e.setLocalPath(f.getPath());
                        e.setProgress(100);
                    }
                    list.add(e);
                }
                // The old entries are dropped only after the whole array has been parsed.
                stickers.clear();
                stickers.addAll(list);
            }
        });
    }

    /** The sticker groups. */
    public List<CasketResEntity> getRootList() {
        List<CasketResEntity> list = new ArrayList<CasketResEntity>();
        for (CasketResEntity e : stickers) {
            if (e.getParentId() == 0) {
                list.add(e);
            }
        }
        return list;
    }

    /** The "back" entry followed by the stickers of group id. */
    public List<CasketResEntity> getChildList(int id) {
        List<CasketResEntity> list = new ArrayList<CasketResEntity>();
        // The back entry is always at position 0, so a group without stickers gives a list holding
        // just that entry.
        list.add(BackEntity.back());
        for (CasketResEntity e : stickers) {
            if (e.getParentId() == id) {
                list.add(e);
            }
        }
        return list;
    }

    public boolean needDownload(CasketResEntity e) {
        // True when no path was set or the file at that path is gone; unlike init, it does not
        // check whether the file is empty.
        return e.getLocalPath() == null || !new File(e.getLocalPath()).exists();
    }

    /** Downloads the sticker's picture; DownloadPictureCallBack hears of it under the picture's URL. */
    public void download(final CasketResEntity e) {
        final String url = e.getImg();
        final DownloadPictureCallBack callBack = NotificationCenter.INSTANCE.getObserver(DownloadPictureCallBack.class);
        // Progress 1 marks the download as running before the request is sent; success sets 100
        // and failure sets -1.
        e.setProgress(1);
        callBack.onPictureStartDown(url);
        // Writes into the same file that init checks, so a later init takes the sticker as
        // downloaded.
        HttpClientUtil.get(url, new FileAsyncHttpResponseHandler(localFile(e)) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                e.setLocalPath(file.getPath());
                e.setProgress(100);
                callBack.onPictureDownSuc(url);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                // Removes the partial file so that init's length check won't take it as a finished
                // picture.
                file.delete();
                e.setProgress(-1);
                // When there is no throwable, a fixed message is sent in place of its text.
                callBack.onPictureDownFail(url, throwable == null ? "下载失败" : throwable.getMessage());
            }
        });
    }

    /** The downloaded sticker picture (null when not downloaded). */
    public Bitmap getBitmap(CasketResEntity e) {
        // Decodes the file again on every call; nothing is cached here.
        return e.getLocalPath() == null ? null : BitmapFactory.decodeFile(e.getLocalPath());
    }

    private File localFile(CasketResEntity e) {
        File dir = new File(getApplication().getFilesDir(), "stickers");
        // Makes sure the folder exists before any file is written into it; when it is already
        // there, this has no effect.
        dir.mkdirs();
        return new File(dir, "sticker_" + e.getId());
    }
}

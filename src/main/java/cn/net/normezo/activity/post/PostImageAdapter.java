/*
 * Keeps the pictures of a post being written, plus an optional add cell marked by img equal to
 * ADD_IMG, in one list that backs a grid. Callers add, remove and retarget items, and report
 * upload progress through updateItemProgress. bindRow loads each picture, shows its upload state
 * and turns taps into listener calls. The helpers that collect paths or keys, and the upload
 * check, all go through getPostDataList, which skips the add cell, so the cell's place in the list
 * doesn't change their results.
 */
package cn.net.normezo.activity.post;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.adapter.ListDataAdapter;
import cn.net.normezo.util.ImgLoaderUtil;

import java.util.ArrayList;

/**
 * The pictures of a new post (second generation) in a grid, each with its upload state, and the
 * "addImg" cell that opens the picker. Items are PostData: img is the local path, progress the
 * upload state (PostData.UPLOAD_WAIT, UPLOAD_FAIL, 0..100).
 */
public class PostImageAdapter extends ListDataAdapter<PostData> {
    /**
     * An item whose img equals this marker is the add cell, not a picture.
     */
    public static final String ADD_IMG = "addImg";

    /**
     * Taps on the grid: the add cell ("addImg"), a picture ("img"), or a failed item to upload
     * again (onRetryUpload for pictures, onReupload for a video post's video).
     */
    public abstract static class PostImageListener {
        /**
         * Both retry hooks are empty by default, so a listener overrides only the one its grid
         * uses.
         */
        public void onRetryUpload(int index) {
        }

        public void onReupload(int index) {
        }

        /**
         * type is ADD_IMG or "img"; position is the index in the full list, add cell included.
         */
        public abstract void onItemClick(String type, int position);
    }

    private final Context context;
    /**
     * When true, rows show tmpImg as a thumbnail, and taps on failed items go to onReupload
     * instead of onRetryUpload.
     */
    private final boolean video;
    private PostImageListener postImageListener;

    public PostImageAdapter(Context context) {
        this(context, false);
    }

    public PostImageAdapter(Context context, boolean video) {
        super(R.layout.img_album_item, new ArrayList<PostData>());
        this.context = context;
        this.video = video;
    }

    public void setPostImageListener(PostImageListener postImageListener) {
        this.postImageListener = postImageListener;
    }

    /** The list itself (callers change it and call notifyDataSetChanged). */
    public ArrayList<PostData> getItems() {
        return (ArrayList<PostData>) data;
    }

    public void setItems(ArrayList<PostData> items) {
        setData(items);
    }

    public int getItemCount() {
        return data.size();
    }

    public int findAddButtonPosition() {
        // Scans from the last item down and returns -1 when there is no add cell; for example, [a,
        // b, addImg] gives 2.
        for (int i = data.size() - 1; i >= 0; i--) {
            if (ADD_IMG.equals(data.get(i).img)) {
                return i;
            }
        }
        return -1;
    }

    public int getAddButtonPosition() {
        return findAddButtonPosition();
    }

    public void addItem(PostData data) {
        // Appends at the very end, so with [a, addImg] a new picture lands after the add cell.
        this.data.add(data);
        notifyDataSetChanged();
    }

    public void add(PostData data) {
        addItem(data);
    }

    public void addAll(ArrayList<PostData> list) {
        addData(list);
    }

    public void removeItemAt(int index) {
        // index must be in range, or List.remove throws IndexOutOfBoundsException.
        data.remove(index);
        notifyDataSetChanged();
    }

    public void remove(int index) {
        removeItemAt(index);
    }

    public void clear() {
        clearData();
    }

    /** The pictures, without the add cell. */
    public ArrayList<PostData> getPostDataList() {
        // A new list on each call that holds the same PostData objects: changes to an item show in
        // the grid, but adding to or removing from this list does not.
        ArrayList<PostData> list = new ArrayList<PostData>();
        for (PostData data : this.data) {
            if (!ADD_IMG.equals(data.img)) {
                list.add(data);
            }
        }
        return list;
    }

    public int getImageCount() {
        // The add cell is not counted; for example, [a, b, addImg] gives 2.
        return getPostDataList().size();
    }

    /** Local paths of the pictures. */
    public ArrayList<String> getSelectedImages() {
        ArrayList<String> paths = new ArrayList<String>();
        for (PostData data : getPostDataList()) {
            paths.add(data.img);
        }
        return paths;
    }

    /** Local paths of the pictures, comma separated. */
    public String getImagePaths() {
        // For example, local paths /a.jpg and /b.jpg join to "/a.jpg,/b.jpg".
        return TextUtils.join(",", getSelectedImages());
    }

    /** Uploaded keys of the pictures (tmpImg), comma separated. */
    public String getImageUrls() {
        ArrayList<String> urls = new ArrayList<String>();
        for (PostData data : getPostDataList()) {
            // Pictures without a key yet are skipped, so this can hold fewer entries than
            // getImageCount.
            if (!TextUtils.isEmpty(data.tmpImg)) {
                urls.add(data.tmpImg);
            }
        }
        return TextUtils.join(",", urls);
    }

    public boolean isAllUploaded() {
        for (PostData data : getPostDataList()) {
            // A picture counts as uploaded only at 100 or more; with no pictures at all the result
            // is true.
            if (data.progress < 100) {
                return false;
            }
        }
        return true;
    }

    public int indexOfImage(String img) {
        for (int i = 0; i < data.size(); i++) {
            // Returns the first match, add cell included; TextUtils.equals treats two nulls as
            // equal.
            if (TextUtils.equals(data.get(i).img, img)) {
                return i;
            }
        }
        return -1;
    }

    public void setItemImage(int position, String img) {
        // A position out of range is ignored and the grid is left as is.
        if (position >= 0 && position < data.size()) {
            data.get(position).img = img;
            notifyDataSetChanged();
        }
    }

    /** The uploaded file (a video's) of the item at position. */
    public void setUploadedPath(int position, String path) {
        // Stores the path in img, the same field that holds a picture's local path, and refreshes
        // the grid.
        setItemImage(position, path);
    }

    /** Records an upload state (and the uploaded key at 100) and shows it in the item's view. */
    public void updateItemProgress(int progress, String img, String imgUrl, int index, View view) {
        // A position out of range is ignored, for example a progress report for an item already
        // removed.
        if (index < 0 || index >= data.size()) {
            return;
        }
        PostData data = this.data.get(index);
        data.progress = progress;
        // The key is kept only once the upload reaches 100 and a key comes with it; a key passed
        // at lower progress is ignored.
        if (progress >= 100 && !TextUtils.isEmpty(imgUrl)) {
            data.tmpImg = imgUrl;
        }
        // Given a row view, only that row's progress text is updated; without one, the whole grid
        // is refreshed.
        if (view != null) {
            showProgress(data, (TextView) view.findViewById(R.id.upProgress));
        } else {
            notifyDataSetChanged();
        }
    }

    private void showProgress(PostData data, TextView progressView) {
        // UPLOAD_FAIL shows the retry text; 0 to 99 shows a percentage, for example 42 shows
        // "42%"; any other value, 100 included, hides the text.
        if (data.progress == PostData.UPLOAD_FAIL) {
            progressView.setVisibility(View.VISIBLE);
            progressView.setText(context.getString(R.string.upload_fail_retry));
        } else if (data.progress >= 0 && data.progress < 100) {
            progressView.setVisibility(View.VISIBLE);
            progressView.setText(data.progress + "%");
        } else {
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindRow(View convertView, final PostData data, final int position) {
        ImageView image = (ImageView) convertView.findViewById(R.id.image);
        final boolean add = ADD_IMG.equals(data.img);
        // The add cell shows a plus; a picture loads its local file; a video item loads its tmpImg
        // file and loads nothing while tmpImg is empty.
        if (add) {
            image.setImageResource(R.drawable.ic_plus_red);
        } else if (!video) {
            ImgLoaderUtil.load("file://" + data.img, image);
        } else if (!TextUtils.isEmpty(data.tmpImg)) {
            ImgLoaderUtil.load("file://" + data.tmpImg, image);
        }
        showProgress(data, (TextView) convertView.findViewById(R.id.upProgress));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (postImageListener == null) {
                    return;
                }
                // A failed item goes to the retry hook for its kind; the add cell never retries,
                // and every other tap is reported as a click.
                if (!add && data.progress == PostData.UPLOAD_FAIL) {
                    if (video) {
                        postImageListener.onReupload(position);
                    } else {
                        postImageListener.onRetryUpload(position);
                    }
                } else {
                    postImageListener.onItemClick(add ? ADD_IMG : "img", position);
                }
            }
        });
    }
}

/*
 * Shows a list of frame file paths as a strip of ImageViews, one per path, each a sixtieth of the
 * given width wide and as tall as the list. The list is the caller's own list, not a copy, so
 * createThumbnails' paths can be passed in directly. getThumbPath lets a caller go from a second
 * back to its frame file.
 */
package cn.net.normezo.media.record;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.net.normezo.image.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The one-per-second frames of a video in a horizontal strip, 60 of them filling the given width.
 */
public class ThumbAdapter extends RecyclerView.Adapter<ThumbAdapter.Holder> {

    /**
     * Its itemView is always the ImageView made in onCreateViewHolder, which onBindViewHolder
     * casts back.
     */
    static class Holder extends RecyclerView.ViewHolder {
        Holder(ImageView view) {
            super(view);
        }
    }

    private final Context context;
    private final List<String> thumbPaths;
    private final int itemWidth;

    public ThumbAdapter(Context context, List<String> thumbPaths, int width) {
        this.context = context;
        // A null list becomes an empty strip instead of failing in getItemCount.
        this.thumbPaths = thumbPaths == null ? new ArrayList<String>() : thumbPaths;
        // Integer division: width 720 gives 12 px per frame; any width under 60 still gives 1 px.
        this.itemWidth = Math.max(1, width / 60);
    }

    public int getThumbCount() {
        return thumbPaths.size();
    }

    /** The frame of second sec, or null past the end. */
    public String getThumbPath(int sec) {
        // Out-of-range seconds, negative ones included, give null instead of throwing.
        return sec >= 0 && sec < thumbPaths.size() ? thumbPaths.get(sec) : null;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Every item has the same fixed width, so 60 frames span the whole given width.
        view.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ImageLoaderUtil.displayImage(thumbPaths.get(position), (ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return thumbPaths.size();
    }
}

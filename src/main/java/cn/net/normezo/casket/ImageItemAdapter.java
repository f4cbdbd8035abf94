/*
 * Shows the pictures being edited, inflating each cell fresh. An entry whose path is "addImg" is
 * the add button and gets a fixed drawable instead of its bitmap. Delete mode is a flag read at
 * bind time. Each visible delete mark removes its item from the shared list, frees its thumbnail
 * and reports the removed index to the callback. If only the add entry would remain, the list is
 * emptied instead.
 */
package cn.net.normezo.casket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.net.normezo.R;
import cn.net.normezo.casket.entity.ImageItem;

/**
 * The pictures being beautified (title strip); the last entry may be the "addImg" button. In delete
 * mode each picture shows a delete mark.
 */
public class ImageItemAdapter extends ItemAdapter<ImageItem> {
    private final ItemDeleteCallBack deleteCallBack;
    private boolean deleteMode;

    public ImageItemAdapter(Context context, ItemDeleteCallBack deleteCallBack) {
        super(context);
        this.deleteCallBack = deleteCallBack;
    }

    /**
     * This only stores the flag. Rows read it when they are next bound, so the marks appear only
     * after the strip is redrawn.
     */
    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    /**
     * True only when the list is not empty and its last entry has the "addImg" path; an add entry
     * anywhere else does not count.
     */
    public boolean hasAddButton() {
        return !data.isEmpty() && "addImg".equals(data.get(data.size() - 1).getImgSrcPath());
    }

    /** Drops the thumbnails. */
    public void release() {
        for (ImageItem item : data) {
            item.clear();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so the listener below
        // always belongs to this position's item.
        View v = LayoutInflater.from(context).inflate(R.layout.item_beautify_image, parent, false);
        ImageView image = (ImageView) v.findViewById(R.id.iv_beautify_image);
        View delete = v.findViewById(R.id.iv_beautify_delete);
        final ImageItem item = data.get(position);
        boolean add = "addImg".equals(item.getImgSrcPath());
        if (add) {
            image.setImageResource(R.drawable.casket_add_img);
        } else {
            image.setImageBitmap(item.getImgSrcBmp());
        }
        delete.setVisibility(deleteMode && !add ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is taken before the removal because it is what the callback reports;
                // after remove it would name the next item.
                int index = data.indexOf(item);
                data.remove(item);
                item.clear();
                // If the removal leaves only the add button, the list is emptied. The callback
                // still gets the old index. No refresh is requested here; only the callback hears
                // of the change.
                boolean onlyAdd = data.size() == 1 && hasAddButton();
                if (onlyAdd) {
                    data.clear();
                }
                if (deleteCallBack != null) {
                    deleteCallBack.onItemDeleted(index);
                }
            }
        });
        return v;
    }
}

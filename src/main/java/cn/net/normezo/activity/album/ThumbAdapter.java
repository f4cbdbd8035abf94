/*
 * Holds the chosen pictures in the order they were added, with no duplicates. Two items count as
 * the same picture when ScanImgInfo.equals says so, that is, when they have the same file path.
 * Each thumbnail's cancel mark removes its picture and then tells the ImgSelectListener, so the
 * grid can redraw its marks.
 */
package cn.net.normezo.activity.album;

import android.view.View;
import android.widget.ImageView;

import cn.net.normezo.R;
import cn.net.normezo.activity.album.entity.ScanImgInfo;
import cn.net.normezo.activity.album.listener.ImgSelectListener;
import cn.net.normezo.adapter.ListDataAdapter;
import cn.net.normezo.util.ImgLoaderUtil;

import java.util.ArrayList;

/**
 * The chosen pictures, as thumbnails under the grid; a thumbnail's cancel mark unchooses it.
 */
public class ThumbAdapter extends ListDataAdapter<ScanImgInfo> {
    private ImgSelectListener imgSelectListener;

    public ThumbAdapter() {
        super(R.layout.selected_img_album_item);
    }

    @Override
    public ArrayList<ScanImgInfo> getData() {
        // Returns a copy, so callers cannot change the chosen list through it.
        return new ArrayList<ScanImgInfo>(data);
    }

    public void setImgSelectListener(ImgSelectListener imgSelectListener) {
        this.imgSelectListener = imgSelectListener;
    }

    public boolean isSelected(ScanImgInfo imgInfo) {
        // contains uses ScanImgInfo.equals, so any item with the same path counts as selected.
        return data.contains(imgInfo);
    }

    public void add(ScanImgInfo imgInfo) {
        // Adding a picture that is already chosen does nothing and does not redraw.
        if (!data.contains(imgInfo)) {
            data.add(imgInfo);
            notifyDataSetChanged();
        }
    }

    public void remove(ScanImgInfo imgInfo) {
        // Redraws even if the item was not in the list.
        data.remove(imgInfo);
        notifyDataSetChanged();
    }

    @Override
    protected void bindRow(View row, final ScanImgInfo info, int position) {
        ImgLoaderUtil.load("file://" + info.getImgPath(), (ImageView) row.findViewById(R.id.thumbImg));
        row.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is removed first, so isSelected already returns false for it while the
                // listener runs.
                remove(info);
                if (imgSelectListener != null) {
                    imgSelectListener.onSelectChange(info);
                }
            }
        });
    }
}

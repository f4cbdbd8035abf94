/*
 * Draws the picture grid. This adapter stores no selection of its own: each bind asks the
 * ImgCheckListener whether the picture is chosen. The camera tile gets a fixed icon and is never
 * shown as chosen. Each row either loads its picture from the local file or shows the camera icon.
 */
package cn.net.normezo.activity.album;

import android.view.View;
import android.widget.ImageView;

import cn.net.normezo.R;
import cn.net.normezo.activity.album.entity.ScanImgInfo;
import cn.net.normezo.activity.album.listener.ImgCheckListener;
import cn.net.normezo.adapter.ListDataAdapter;
import cn.net.normezo.util.ImgLoaderUtil;

/**
 * The picker's big grid of pictures; a picture chosen (as the check listener says) is shaded and
 * marked, the camera tile shows the camera icon.
 */
public class ImgAdapter extends ListDataAdapter<ScanImgInfo> {
    /**
     * Until it is set, no picture is drawn as chosen.
     */
    private ImgCheckListener imgCheckListener;

    public ImgAdapter() {
        super(R.layout.img_album_item);
    }

    /**
     * The argument is not used: the whole grid is redrawn.
     */
    public void updateItem(ScanImgInfo imgInfo) {
        notifyDataSetChanged();
    }

    public void setImgCheckListener(ImgCheckListener imgCheckListener) {
        this.imgCheckListener = imgCheckListener;
    }

    @Override
    protected void bindRow(View row, ScanImgInfo info, int position) {
        ImageView image = (ImageView) row.findViewById(R.id.image);
        // The camera tile is never checked, and the listener is not asked about it.
        boolean checked = !info.isCameraImg() && imgCheckListener != null && imgCheckListener.isChecked(info);
        if (info.isCameraImg()) {
            image.setImageResource(R.drawable.ic_album_camera);
        } else {
            ImgLoaderUtil.load("file://" + info.getImgPath(), image);
        }
        // The shade and the mark are set in both directions on every bind, so a reused row never
        // keeps the state of the picture it showed before.
        row.findViewById(R.id.shade).setVisibility(checked ? View.VISIBLE : View.GONE);
        ImageView mark = (ImageView) row.findViewById(R.id.mark);
        mark.setImageResource(R.drawable.ic_album_checked);
        mark.setVisibility(checked ? View.VISIBLE : View.GONE);
    }
}

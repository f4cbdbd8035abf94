/*
 * Binds each ScanFolderInfo into a folder_album_item row. The cover comes from its local file, and
 * the name and picture count are set as text. The count goes through String.valueOf, because
 * setText with an int would be read as a resource id.
 */
package cn.net.normezo.activity.album;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.album.entity.ScanFolderInfo;
import cn.net.normezo.adapter.ListDataAdapter;
import cn.net.normezo.util.ImgLoaderUtil;

/**
 * The picture folders: cover, name and number of pictures.
 */
public class FolderAdapter extends ListDataAdapter<ScanFolderInfo> {

    public FolderAdapter() {
        super(R.layout.folder_album_item);
    }

    @Override
    protected void bindRow(View row, ScanFolderInfo info, int position) {
        // With no cover path, the ImageView is left as it is.
        if (info.getCoverPath() != null) {
            ImgLoaderUtil.load("file://" + info.getCoverPath(), (ImageView) row.findViewById(R.id.cover));
        }
        ((TextView) row.findViewById(R.id.folderName)).setText(info.getName());
        ((TextView) row.findViewById(R.id.imgCount)).setText(String.valueOf(info.getCount()));
    }
}

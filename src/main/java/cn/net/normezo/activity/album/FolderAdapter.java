package cn.net.normezo.activity.album;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.album.entity.ScanFolderInfo;
import cn.net.normezo.util.ImgLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture folders: cover, name and number of pictures.
 */
public class FolderAdapter extends BaseAdapter {
    private final List<ScanFolderInfo> data = new ArrayList<ScanFolderInfo>();

    public void setData(List<ScanFolderInfo> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_album_item, parent, false);
        }
        ScanFolderInfo info = data.get(position);
        if (info.getCoverPath() != null) {
            ImgLoaderUtil.load("file://" + info.getCoverPath(), (ImageView) convertView.findViewById(R.id.cover));
        }
        ((TextView) convertView.findViewById(R.id.folderName)).setText(info.getName());
        ((TextView) convertView.findViewById(R.id.imgCount)).setText(String.valueOf(info.getCount()));
        return convertView;
    }
}

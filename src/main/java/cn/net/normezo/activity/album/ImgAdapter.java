package cn.net.normezo.activity.album;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.net.normezo.R;
import cn.net.normezo.activity.album.entity.ScanImgInfo;
import cn.net.normezo.activity.album.listener.ImgCheckListener;
import cn.net.normezo.util.ImgLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's big grid of pictures; a picture chosen (as the check listener says) is shaded and
 * marked, the camera tile shows the camera icon.
 */
public class ImgAdapter extends BaseAdapter {
    private final List<ScanImgInfo> data = new ArrayList<ScanImgInfo>();
    private ImgCheckListener imgCheckListener;

    public void setData(List<ScanImgInfo> list) {
        data.clear();
        addData(list);
    }

    public void addData(List<ScanImgInfo> list) {
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void updateItem(ScanImgInfo imgInfo) {
        notifyDataSetChanged();
    }

    public void setImgCheckListener(ImgCheckListener imgCheckListener) {
        this.imgCheckListener = imgCheckListener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.img_album_item, parent, false);
        }
        ScanImgInfo info = data.get(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.image);
        boolean checked = !info.isCameraImg() && imgCheckListener != null && imgCheckListener.isChecked(info);
        if (info.isCameraImg()) {
            image.setImageResource(R.drawable.ic_album_camera);
        } else {
            ImgLoaderUtil.load("file://" + info.getImgPath(), image);
        }
        convertView.findViewById(R.id.shade).setVisibility(checked ? View.VISIBLE : View.GONE);
        ImageView mark = (ImageView) convertView.findViewById(R.id.mark);
        mark.setImageResource(R.drawable.ic_album_checked);
        mark.setVisibility(checked ? View.VISIBLE : View.GONE);
        return convertView;
    }
}

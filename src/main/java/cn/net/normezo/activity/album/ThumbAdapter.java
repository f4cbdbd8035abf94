package cn.net.normezo.activity.album;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.net.normezo.R;
import cn.net.normezo.activity.album.entity.ScanImgInfo;
import cn.net.normezo.activity.album.listener.ImgSelectListener;
import cn.net.normezo.util.ImgLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The chosen pictures, as thumbnails under the grid; a thumbnail's cancel mark unchooses it.
 */
public class ThumbAdapter extends BaseAdapter {
    private final ArrayList<ScanImgInfo> data = new ArrayList<ScanImgInfo>();
    private ImgSelectListener imgSelectListener;

    public void setData(List<ScanImgInfo> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public ArrayList<ScanImgInfo> getData() {
        return new ArrayList<ScanImgInfo>(data);
    }

    public void setImgSelectListener(ImgSelectListener imgSelectListener) {
        this.imgSelectListener = imgSelectListener;
    }

    public boolean isSelected(ScanImgInfo imgInfo) {
        return data.contains(imgInfo);
    }

    public void add(ScanImgInfo imgInfo) {
        if (!data.contains(imgInfo)) {
            data.add(imgInfo);
            notifyDataSetChanged();
        }
    }

    public void remove(ScanImgInfo imgInfo) {
        data.remove(imgInfo);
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.selected_img_album_item, parent, false);
        }
        final ScanImgInfo info = data.get(position);
        ImgLoaderUtil.load("file://" + info.getImgPath(), (ImageView) convertView.findViewById(R.id.thumbImg));
        convertView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove(info);
                if (imgSelectListener != null) {
                    imgSelectListener.onSelectChange(info);
                }
            }
        });
        return convertView;
    }
}

package cn.net.normezo.media.record;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.album.entity.ScanVideoInfo;
import cn.net.normezo.image.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's videos as a grid of thumbnails with their length; a tap picks one.
 */
public class VideoThumbAdapter extends BaseAdapter {

    public interface VideoClickListener {
        void onVideoClick(ScanVideoInfo videoInfo);
    }

    private final List<ScanVideoInfo> data = new ArrayList<ScanVideoInfo>();
    private VideoClickListener videoClickListener;

    public void setVideoClickListener(VideoClickListener videoClickListener) {
        this.videoClickListener = videoClickListener;
    }

    public void setData(List<ScanVideoInfo> list) {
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_thumb_item, parent, false);
        }
        final ScanVideoInfo info = data.get(position);
        ImageLoaderUtil.displayImage(info.getThumbPath(), (ImageView) convertView.findViewById(R.id.iv_video_thumb));
        long seconds = info.getDuring() / 1000;
        ((TextView) convertView.findViewById(R.id.tv_video_during)).setText(String.format("%d:%02d", seconds / 60, seconds % 60));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoClickListener != null) {
                    videoClickListener.onVideoClick(info);
                }
            }
        });
        return convertView;
    }
}

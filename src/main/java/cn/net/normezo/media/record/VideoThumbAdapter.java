/*
 * Fills each row of the video_thumb_item layout from a ScanVideoInfo: its thumbnail is loaded by
 * path, its length is shown as minutes:seconds, and a tap is passed on to the VideoClickListener.
 * ListDataAdapter supplies the rows and calls bindRow for each one.
 */
package cn.net.normezo.media.record;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.album.entity.ScanVideoInfo;
import cn.net.normezo.adapter.ListDataAdapter;
import cn.net.normezo.image.ImageLoaderUtil;

/**
 * The phone's videos as a grid of thumbnails with their length; a tap picks one.
 */
public class VideoThumbAdapter extends ListDataAdapter<ScanVideoInfo> {

    public interface VideoClickListener {
        void onVideoClick(ScanVideoInfo videoInfo);
    }

    private VideoClickListener videoClickListener;

    public VideoThumbAdapter() {
        super(R.layout.video_thumb_item);
    }

    public void setVideoClickListener(VideoClickListener videoClickListener) {
        this.videoClickListener = videoClickListener;
    }

    @Override
    protected void bindRow(View row, final ScanVideoInfo info, int position) {
        ImageLoaderUtil.displayImage(info.getThumbPath(), (ImageView) row.findViewById(R.id.iv_video_thumb));
        // getDuring is in milliseconds; 125000 gives 125 s and shows "2:05". Minutes don't roll
        // over into hours, so 3725 s shows "62:05".
        long seconds = info.getDuring() / 1000;
        ((TextView) row.findViewById(R.id.tv_video_during)).setText(String.format("%d:%02d", seconds / 60, seconds % 60));
        // The listener is set again on every bind, because rows are reused; the field is read at
        // tap time, so a listener set later still gets taps.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoClickListener != null) {
                    videoClickListener.onVideoClick(info);
                }
            }
        });
    }
}

/*
 * Binds sticker entries (groups or stickers) into freshly inflated cells. The back entry gets a
 * fixed drawable, other entries load their picture by URL, and a state label shows download
 * progress. updateProgress writes progress into the matching entry and returns that entry's
 * position.
 */
package cn.net.normezo.casket;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.casket.entity.BackEntity;
import cn.net.normezo.casket.entity.CasketResEntity;
import cn.net.normezo.image.ImageLoaderUtil;

/**
 * The sticker strip: the groups, or one group's stickers after a "back" entry, with the download
 * state of each sticker.
 */
public class StickerAdapter extends ItemAdapter<CasketResEntity> {

    public StickerAdapter(Context context) {
        super(context);
    }

    /** Records the download progress of the sticker whose picture is url; its position (-1 when not shown). */
    public int updateProgress(String url, int progress) {
        // Matches the first entry whose picture URL equals url, and null matches null. Later
        // duplicates are left unchanged.
        for (int i = 0; i < data.size(); i++) {
            if (TextUtils.equals(url, data.get(i).getImg())) {
                data.get(i).setProgress(progress);
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_beautify_sticker, parent, false);
        ImageView image = (ImageView) v.findViewById(R.id.iv_sticker);
        TextView name = (TextView) v.findViewById(R.id.tv_sticker_name);
        TextView state = (TextView) v.findViewById(R.id.tv_sticker_state);
        // A position past the data gets an empty cell rather than an exception.
        if (position >= data.size()) {
            return v;
        }
        CasketResEntity e = data.get(position);
        name.setText(e.getName());
        if (TextUtils.equals(e.getTag(), "BACK_TAG")) {
            image.setImageResource(R.drawable.casket_sticker_back);
        } else if (!TextUtils.isEmpty(e.getImg())) {
            ImageLoaderUtil.displayImage(e.getImg(), image);
        }
        int p = e.getProgress();
        // The label shows only for BackEntity entries that are part-way through a download or have
        // failed. Progress 0 and 100 hide it, so 45 shows "45%" and -1 shows the failure text. The
        // back entry itself has progress 0.
        state.setVisibility(e instanceof BackEntity && p != 0 && p != 100 ? View.VISIBLE : View.GONE);
        // Any negative value counts as failure, not only -1. The text is set even when the label
        // is hidden.
        state.setText(p < 0 ? context.getString(R.string.sticker_download_fail) : p + "%");
        return v;
    }
}

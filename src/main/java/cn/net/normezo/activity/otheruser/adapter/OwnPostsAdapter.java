/*
 * Draws each post in the base adapter's data list with the profile post layout, filling in only
 * the picture, content and time of the post at that position.
 */
package cn.net.normezo.activity.otheruser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.eng.JewelryData;
import cn.net.normezo.image.ImageLoaderUtil;

/**
 * Post rows of an official account's profile: picture, text and time only (no actions).
 */
public class OwnPostsAdapter extends ProfileAdapter {

    public OwnPostsAdapter(Context context, boolean isMine) {
        super(context, isMine);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_profile_post, null);
            // The actions row is hidden once, when the row is inflated; a recycled row came from
            // this adapter, so it is already hidden.
            convertView.findViewById(R.id.profile_post_ll_actions).setVisibility(View.GONE);
        }
        JewelryData d = data.get(position);
        ImageLoaderUtil.displayWithWidth(d.getImg(), (ImageView) convertView.findViewById(R.id.profile_post_iv_img));
        ((TextView) convertView.findViewById(R.id.profile_post_tv_content)).setText(d.getContent());
        ((TextView) convertView.findViewById(R.id.profile_post_tv_time)).setText(d.getTime());
        return convertView;
    }
}

/*
 * Draws each post with its picture, content, time, a praise label with the count and a collect
 * label. It wires the praise, collect and share views to one click listener per row. Clicks go to
 * the ItemActionListener set by setItemActionListener and pass the post the row shows.
 */
package cn.net.normezo.activity.otheruser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.otheruser.adapter.listener.ItemActionListener;
import cn.net.normezo.eng.JewelryData;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.util.ScreenUtil;

/**
 * Post rows of a user's profile: picture, text, time, and praise (with its count), collect and
 * share buttons that go to the ItemActionListener.
 */
public class ProfilePostsAdapter extends ProfileAdapter {
    private ItemActionListener itemActionListener;

    public ProfilePostsAdapter(Context context, boolean isMine) {
        super(context, isMine);
    }

    public void setItemActionListener(ItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_profile_post, null);
        }
        final JewelryData d = data.get(position);
        ImageLoaderUtil.displayWithWidth(d.getImg(), (ImageView) convertView.findViewById(R.id.profile_post_iv_img));
        ((TextView) convertView.findViewById(R.id.profile_post_tv_content)).setText(d.getContent());
        ((TextView) convertView.findViewById(R.id.profile_post_tv_time)).setText(d.getTime());
        TextView praise = (TextView) convertView.findViewById(R.id.profile_post_tv_praise);
        // Praised with 3 praises reads "已赞 3"; not praised reads "赞 3".
        praise.setText((ScreenUtil.isChecked(d.getUped()) ? "已赞 " : "赞 ") + d.getUpCount());
        TextView collect = (TextView) convertView.findViewById(R.id.profile_post_tv_collect);
        collect.setText(ScreenUtil.isChecked(d.getCollected()) ? "已收藏" : "收藏");
        View share = convertView.findViewById(R.id.profile_post_tv_share);
        // A new listener is made on every bind, so a recycled row reports the post now at its
        // position, captured as d.
        View.OnClickListener actions = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set after the rows were
                // drawn is still used; with none set, clicks do nothing.
                if (itemActionListener == null) {
                    return;
                }
                if (v.getId() == R.id.profile_post_tv_praise) {
                    itemActionListener.onPraise(d);
                } else if (v.getId() == R.id.profile_post_tv_collect) {
                    itemActionListener.onCollect(d);
                } else {
                    itemActionListener.onShare(d);
                }
            }
        };
        praise.setOnClickListener(actions);
        collect.setOnClickListener(actions);
        share.setOnClickListener(actions);
        return convertView;
    }
}

/*
 * Wraps an inflated panel that shows the user's coin count: setUserInfo fills and shows it, clear
 * empties and hides it, and getView hands the root to whoever adds it to a layout.
 */
package cn.net.normezo.activity.zone2.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.otheruser.entity.UserInfo;

/**
 * The panel at the bottom of the "mine" tab: the user's coin balance (mall currency); empty when
 * logged out.
 */
public class ZoneBannerView {
    private final View view;
    private final TextView coinText;

    public ZoneBannerView(Context context) {
        view = View.inflate(context, R.layout.view_zone_banner, null);
        // Inflated with no parent, the root gets no layout params from its layout, so full width
        // and wrapped height are set here for a LinearLayout parent.
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        coinText = (TextView) view.findViewById(R.id.zone_banner_tv_coin);
    }

    public View getView() {
        return view;
    }

    public void setUserInfo(UserInfo userInfo) {
        coinText.setText(view.getContext().getString(R.string.zone_banner_coin, userInfo.getCoin()));
        view.setVisibility(View.VISIBLE);
    }

    public void clear() {
        coinText.setText("");
        // GONE rather than INVISIBLE, so the empty panel takes no space.
        view.setVisibility(View.GONE);
    }
}

/*
 * Inflates the fixed head of the contest list once and hands it out; it holds no data.
 */
package cn.net.normezo.activity.design.header;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.net.normezo.R;

/**
 * The head of the design contest list (what the contests are).
 */
public class ActivityListHeaderView {
    private final View view;

    public ActivityListHeaderView(Context context) {
        // Inflated without a parent, so the layout root's own layout attributes are not applied.
        view = LayoutInflater.from(context).inflate(R.layout.header_design_activity_list, null);
    }

    public View getView() {
        return view;
    }
}

/*
 * Inflates a contest screen's head once and fills it from a DesignerActivityInfo each time
 * setActivityInfo is called: poster, title, period and the rules view. Opening or closing the
 * rules makes the head lay itself out again.
 */
package cn.net.normezo.activity.design.header;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.design.entity.DesignerActivityInfo;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.ui.design.ActivityDetailedView;

/**
 * The head of a design contest's screen: poster, title, period and the rules (folded up for a
 * contest that has ended).
 */
public class DesignActivityHeaderView {
    private final View view;

    public DesignActivityHeaderView(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.header_design_activity, null);
    }

    public View getView() {
        return view;
    }

    /**
     * May be called again with new info; every field and the listener are replaced.
     */
    public void setActivityInfo(DesignerActivityInfo info) {
        ImageLoaderUtil.displayWithWidth(info.getImg(), (ImageView) view.findViewById(R.id.design_header_img));
        ((TextView) view.findViewById(R.id.design_header_title)).setText(info.getTitle());
        ((TextView) view.findViewById(R.id.design_header_time)).setText(info.getStartTime() + " - " + info.getEndTime());
        ActivityDetailedView detailedView = (ActivityDetailedView) view.findViewById(R.id.design_header_detailed);
        detailedView.setDetailedItem(info.getIssues());
        detailedView.setOnOpenContentClickListener(new ActivityDetailedView.OnOpenChangeListener() {
            @Override
            public void onOpenChanged(boolean open) {
                // The rules change height when they open or close, so the head must be measured
                // again.
                view.requestLayout();
            }
        });
        // Gives the rules view the contest state (END, CHECK or START) for its open control.
        detailedView.isShowOpenBottom(info.getStatus());
    }
}

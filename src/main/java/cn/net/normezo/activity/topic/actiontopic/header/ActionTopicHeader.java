/*
 * Builds the head view in code, as a vertical LinearLayout holding the title, the subtitle and a
 * notice. The notice starts hidden, and the owner shows or hides it with showEmptyView and
 * hideEmptyView, for example when the entry list is empty.
 */
package cn.net.normezo.activity.topic.actiontopic.header;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.normezo.activity.topic.actiontopic.entity.ActionTopicTitle;

/** The head of the activity topic grid: the topic's title and subtitle, and the no-entries notice. */
public class ActionTopicHeader {
    private final LinearLayout view;
    private final TextView titleView;
    private final TextView subTitleView;
    private final TextView emptyView;

    public ActionTopicHeader(Activity activity) {
        view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(activity);
        // The title is made larger than the subtitle.
        titleView.setTextSize(18);
        subTitleView = new TextView(activity);
        emptyView = new TextView(activity);
        emptyView.setText("还没有人参加，快来发第一帖吧");
        // GONE rather than INVISIBLE, so the hidden notice takes no space.
        emptyView.setVisibility(View.GONE);
        view.addView(titleView);
        view.addView(subTitleView);
        view.addView(emptyView);
    }

    public View getView() {
        return view;
    }

    public void setTopicTitle(ActionTopicTitle title) {
        titleView.setText(title.getTitle());
        subTitleView.setText(title.getSubTitle());
    }

    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    public void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }
}

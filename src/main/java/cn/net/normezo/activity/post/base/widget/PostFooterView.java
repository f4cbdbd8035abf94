package cn.net.normezo.activity.post.base.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.net.normezo.util.ScreenUtil;

/**
 * The end of a post page's list (list footer), below its comments: says when all of the post's
 * comments are shown; hidden in landscape.
 */
public class PostFooterView {
    private final TextView view;

    public PostFooterView(Context context, int postId) {
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(context, 44)));
    }

    public View getFooterView() {
        return view;
    }

    public void hideFooter() {
        view.setVisibility(View.GONE);
    }

    public void showFooter() {
        view.setVisibility(View.VISIBLE);
    }

    /** 0: the last page of comments is shown. */
    public void setStatus(int status) {
        view.setText(status == 0 ? "已显示全部评论" : "");
    }
}

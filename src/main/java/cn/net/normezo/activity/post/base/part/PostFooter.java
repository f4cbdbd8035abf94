/*
 * A centered text row, 44dp high, for the end of a reply list. It starts hidden, and setState(0)
 * is the only call that shows it.
 */
package cn.net.normezo.activity.post.base.part;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.net.normezo.util.ScreenUtil;

/**
 * The last row of a post page: shown (state 0) once all the replies are listed.
 */
public class PostFooter {
    private final TextView view;

    public PostFooter(Context context, int postId) {
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        // AbsListView.LayoutParams because the row goes into a list as a footer.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(context, 44)));
        view.setText("—— 没有更多评论了 ——");
        view.setVisibility(View.GONE);
    }

    public View getView() {
        return view;
    }

    /** 0: all replies listed (the end line shows); otherwise hidden. */
    public void setState(int state) {
        // Any nonzero state hides the row, for example -1.
        view.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
    }
}

/*
 * A text view for the foot of a grid that switches between three fixed Chinese messages: loading,
 * nothing more to load, and an invitation to write the first post.
 */
package cn.net.normezo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The footer of a grid: loading more, no more, or the empty "sofa" notice. */
public class MyGridFooterView extends TextView {

    public MyGridFooterView(Context context) {
        super(context);
    }

    public MyGridFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showDataLoad() {
        setText("正在加载…");
    }

    public void showNoDataLoad() {
        setText("没有更多了");
    }

    public void showSofa() {
        setText("抢沙发，快来发第一帖");
    }
}

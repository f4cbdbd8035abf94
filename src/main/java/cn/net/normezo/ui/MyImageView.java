/*
 * An ImageView subclass with nothing of its own; its three constructors only pass their arguments
 * on to ImageView, so it can be built in code or from layout XML.
 */
package cn.net.normezo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The app's ImageView for pictures loaded from the server. */
public class MyImageView extends ImageView {
    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

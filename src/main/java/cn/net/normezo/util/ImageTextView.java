/*
 * A RelativeLayout wrapper whose inflated layout has one text child that callers update through
 * settext. Both constructors inflate and bind the same way, so the view works when built in code
 * or from XML.
 */
package cn.net.normezo.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.normezo.R;

public class ImageTextView extends RelativeLayout {
    private TextView text;

    public ImageTextView(Context context) {
        super(context);
        View root = inflate(context, R.layout.view_imagetextview, this);
        initViews(root);
    }

    private void initViews(View root) {
        text = (TextView) root.findViewById(R.id.view_imgText_tv);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View root = inflate(context, R.layout.view_imagetextview, this);
        initViews(root);
    }


    /**
     * Replaces the label text on each call.
     */
    public void settext(String str){
        text.setText(str);
    }
}

/*
 * An EditText forced to a single line; the call comes after the superclass constructor, so it
 * overrides any line setting from the layout XML.
 */
package cn.net.normezo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** A one-line search box (the keyword field of the search screens). */
public class ViewEditWithDele extends EditText {

    public ViewEditWithDele(Context context) {
        super(context);
        setSingleLine(true);
    }

    public ViewEditWithDele(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }
}

/*
 * A CheckBox that reports user taps to one listener while letting code set its state without a
 * callback.
 */
package cn.net.normezo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;

/**
 * The cart's "select all" box: a tap flips it and tells the listener; setCheckBox only shows a
 * state (the listener is not told).
 */
public class ShoppingCheckBoxView extends CheckBox {
    /**
     * Null until set; a tap then only flips the box.
     */
    private OnCheckBoxListener listener;

    public interface OnCheckBoxListener {
        void onCheckChanged(boolean isCheck);
    }

    public ShoppingCheckBoxView(Context context) {
        super(context);
        init();
    }

    public ShoppingCheckBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * CompoundButton toggles the box before click listeners run, so isChecked() here already gives
     * the new state: a tap on an unchecked box reports true.
     */
    private void init() {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCheckChanged(isChecked());
                }
            }
        });
    }

    public void setOnCheckBoxListener(OnCheckBoxListener listener) {
        this.listener = listener;
    }

    public void setCheckBox(boolean checked) {
        setChecked(checked);
    }
}

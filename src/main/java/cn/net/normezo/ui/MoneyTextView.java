/*
 * Shows an amount as a price: the full-width yen sign before the text FormatUtil.formatMoney
 * makes, with an optional strike-through for a former price.
 */
package cn.net.normezo.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.net.normezo.util.FormatUtil;

/**
 * A price: "¥12.50"; setTextMoneyFlags shows a former price struck through.
 */
public class MoneyTextView extends TextView {

    public MoneyTextView(Context context) {
        super(context);
    }

    public MoneyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextMoney(double money) {
        // FormatUtil.formatMoney takes a float, so the double is narrowed before it is formatted.
        setText("\uffe5" + FormatUtil.formatMoney((float) money));
    }

    /** The former price, struck through. */
    public void setTextMoneyFlags(double money) {
        setTextMoney(money);
        setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }
}

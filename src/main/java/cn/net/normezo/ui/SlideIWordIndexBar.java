/*
 * A vertical bar of 26 letter views, A to Z, built in code; a tap on a letter marks it selected
 * and reports it. Each tap calls the touch listener's onTouchDown, then marks the letter, then
 * calls the letter listener, then onTouchUp, so a screen can show and hide a hint around the jump.
 * Either listener may be null.
 */
package cn.net.normezo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The A–Z bar beside a letter-ordered list: a tap on a letter jumps the list there. */
public class SlideIWordIndexBar extends LinearLayout {

    public interface OnLetterChangeListener {
        void onLetterChanged(String letter);
    }

    public interface OnTouchUpListener {
        void onTouchUp();

        void onTouchDown();
    }

    private OnLetterChangeListener listener;
    private OnTouchUpListener touchUpListener;
    /**
     * The last letter marked; empty until a tap or a setTouchIndex call.
     */
    private String touchIndex = "";

    public SlideIWordIndexBar(Context context) {
        super(context);
        build(context);
    }

    public SlideIWordIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        build(context);
    }

    private void build(Context context) {
        setOrientation(VERTICAL);
        for (char c = 'A'; c <= 'Z'; c++) {
            // Final so the click listener can read its own letter's text.
            final TextView letter = new TextView(context);
            letter.setText(String.valueOf(c));
            letter.setGravity(Gravity.CENTER);
            letter.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (touchUpListener != null) {
                        touchUpListener.onTouchDown();
                    }
                    setTouchIndex(letter.getText().toString());
                    if (listener != null) {
                        listener.onLetterChanged(touchIndex);
                    }
                    if (touchUpListener != null) {
                        touchUpListener.onTouchUp();
                    }
                }
            });
            // Height 0 with weight 1 gives each of the 26 letters an equal share of the bar's
            // height: a 520 px bar gives 20 px per letter.
            addView(letter, new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1));
        }
    }

    public void setListener(OnLetterChangeListener listener) {
        this.listener = listener;
    }

    public void setOnTouchUpClickListener(OnTouchUpListener touchUpListener) {
        this.touchUpListener = touchUpListener;
    }

    /** Marks the letter of the rows on screen. */
    public void setTouchIndex(String letter) {
        touchIndex = letter;
        for (int i = 0; i < getChildCount(); i++) {
            TextView t = (TextView) getChildAt(i);
            // Only the letter equal to the argument is selected and all others are cleared, so a
            // string outside A–Z, such as "#", leaves no letter marked.
            t.setSelected(t.getText().toString().equals(letter));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}

/*
 * Static entry points that attach an EmoticonInputHelper to a view, using a fresh config of two
 * span filters: small emoticons first, then big ones. The init methods keep the view's text drawn
 * on every later change, and applyEmoticons also draws the text already there.
 */
package cn.net.normezo.emo;

import android.text.Spannable;
import android.text.SpannableString;
import android.widget.EditText;
import android.widget.TextView;

import cn.net.normezo.emo.binder.EmoticonBinderConfig;
import cn.net.normezo.emo.binder.EmoticonInputHelper;
import cn.net.normezo.emo.emoticon.big.BigEmoticonFilter;
import cn.net.normezo.emo.emoticon.small.EmoticonFilter;

/**
 * Shows emoticon tokens as pictures: in an input while it is typed in, or in a shown text.
 */
public class EmoticonUtil {

    private static EmoticonBinderConfig config() {
        // Makes a new config on each call; the filters run in this order.
        return new EmoticonBinderConfig(new EmoticonFilter(EmoticonFilter.IconSize.SMALL), new BigEmoticonFilter());
    }

    /** Draws the emoticons of an input as its text changes. */
    public static void initEmoticonView(EditText editText) {
        new EmoticonInputHelper(editText).bind(config());
    }

    /** Draws the emoticons of the text a TextView is given from now on. */
    public static void initEmoticonView(TextView textView) {
        new EmoticonInputHelper(textView).bind(config());
    }

    /**
     * Another name for initEmoticonView on an input.
     */
    public static void setupEditText(EditText editText) {
        initEmoticonView(editText);
    }

    /** Draws the emoticons of the text a TextView shows now. */
    public static void applyEmoticons(TextView textView) {
        // Works on a copy so that a plain String text can carry spans, then sets the copy back;
        // the helper stays registered for later changes.
        Spannable spannable = new SpannableString(textView.getText());
        EmoticonInputHelper helper = new EmoticonInputHelper(textView);
        helper.bind(config());
        helper.applyFilters(spannable);
        textView.setText(spannable);
    }
}

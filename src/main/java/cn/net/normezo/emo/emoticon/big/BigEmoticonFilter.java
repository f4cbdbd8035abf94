/*
 * Connects the span filter interface to BigEmoticon's transform.
 */
package cn.net.normezo.emo.emoticon.big;

import android.text.Spannable;

import cn.net.normezo.emo.binder.EmoticonBinderConfig;
import cn.net.normezo.emo.binder.EmoticonInputHelper;

/**
 * Span filter that draws the big emoticons at twice the text size.
 */
public class BigEmoticonFilter extends EmoticonBinderConfig.SpanFilter {
    @Override
    public void apply(EmoticonInputHelper emoticonInputHelper, Spannable spannable) {
        // Passes the helper's view together with the spannable it is given, which need not be the
        // view's own text, as in applyEmoticons.
        BigEmoticon.INSTANCE.transform(emoticonInputHelper.getTextView(), spannable, 2f);
    }
}

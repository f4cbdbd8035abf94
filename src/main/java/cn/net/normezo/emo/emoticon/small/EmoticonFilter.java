/*
 * Chooses an image scale from IconSize and, when applied, runs the small-table span transform on
 * the helper's TextView with it.
 */
package cn.net.normezo.emo.emoticon.small;

import android.text.Spannable;

import cn.net.normezo.emo.binder.EmoticonBinderConfig;
import cn.net.normezo.emo.binder.EmoticonInputHelper;

public class EmoticonFilter extends EmoticonBinderConfig.SpanFilter {
    private float scale = 1f;
    public static enum IconSize{
        SMALL,BIG;
    }
    /**
     * SMALL gives 1.2 and BIG gives 1.5 times the text size; a null iconSize leaves the default 1.
     */
    public EmoticonFilter(IconSize iconSize) {
        if(IconSize.SMALL.equals(iconSize)){
            this.scale = 1.2f;
        }else if(IconSize.BIG.equals(iconSize)){
            this.scale = 1.5f;
        }
    }
    @Override
    public void apply(EmoticonInputHelper emoticonInputHelper, Spannable spannable) {
        Emoticon.INSTANCE.transform(emoticonInputHelper.getTextView(), spannable,scale);
    }
}

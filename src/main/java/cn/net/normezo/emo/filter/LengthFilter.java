/*
 * The platform length filter, which counts UTF-16 chars, so an emoji uses two.
 */
package cn.net.normezo.emo.filter;

import android.text.InputFilter;

/**
 * Caps an input at a number of characters.
 */
public class LengthFilter extends InputFilter.LengthFilter {

    public LengthFilter(int max) {
        super(max);
    }
}

/*
 * An input filter that measures length in code points and trims an insertion that is too long.
 */
package cn.net.normezo.emo.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Caps an input at a number of characters, counting an emoji (a surrogate pair) as one, and never
 * cuts a pair in half.
 */
public class EmojiLengthFilter implements InputFilter {
    private final int max;

    public EmojiLengthFilter(int max) {
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Counts the code points that stay in dest outside the replaced range [dstart, dend).
        int kept = count(dest, 0, dstart) + count(dest, dend, dest.length());
        int room = max - kept;
        // Returning "" rejects the whole insertion.
        if (room <= 0) {
            return "";
        }
        int i = start;
        while (i < end && room > 0) {
            // A high surrogate followed by its pair takes two chars for one count. With max 10 and
            // 8 kept, a source of "ab" plus an emoji keeps only "ab".
            i += Character.isHighSurrogate(source.charAt(i)) && i + 1 < end ? 2 : 1;
            room--;
        }
        // null tells InputFilter to accept the source unchanged.
        return i >= end ? null : source.subSequence(start, i);
    }

    private static int count(CharSequence s, int from, int to) {
        return Character.codePointCount(s, from, to);
    }
}

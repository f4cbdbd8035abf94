/*
 * A stateless text helper that strips emoji-like code points from a string.
 */
package cn.net.normezo.emo;

/**
 * Emoji helpers.
 */
public class EmoUtil {

    /** Removes emoji (characters outside the basic plane and the symbol/dingbat blocks). */
    public static String filterEmoji(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        // Steps by code point, so a surrogate pair is tested and dropped as one character: "a" +
        // U+1F600 + "b" gives "ab".
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            i += Character.charCount(cp);
            // Any character above U+FFFF is dropped, whatever its kind. U+2600 to U+27BF, the
            // variation selectors and the zero-width joiner that glue emoji sequences are dropped
            // too.
            boolean emoji = cp > 0xFFFF || (cp >= 0x2600 && cp <= 0x27BF) || (cp >= 0xFE00 && cp <= 0xFE0F) || cp == 0x200D;
            if (!emoji) {
                sb.appendCodePoint(cp);
            }
        }
        return sb.toString();
    }
}

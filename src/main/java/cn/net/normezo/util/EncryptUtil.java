/*
 * Hashes any text into a fixed-length lower-case hex string, which is usable as a file name
 * because it contains only 0-9 and a-f.
 */
package cn.net.normezo.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digest helpers (cache file names).
 */
public class EncryptUtil {

    /** The MD5 digest of the UTF-8 text, as 32 lower-case hex digits. */
    public static String encryptMD5(String text) {
        try {
            // String.valueOf turns null into the text "null", which is then hashed, so null input
            // does not throw.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff maps the signed byte to 0-255 and %02x pads it, so 0x0a becomes "0a"
                // and the result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Both checked exceptions are rethrown as unchecked ones, so callers need no try
            // block.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

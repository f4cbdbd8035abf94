/*
 * Keeps a fixed table from "[face_exp_big_N]" text tokens to Emoticon2 entries, built once when
 * the INSTANCE singleton is created, and uses it to turn such tokens in text into images or into
 * localized strings. One regex finds candidate tokens, and every path then looks the matched text
 * up in the table, so tokens the pattern accepts but the table lacks, such as any "small" token or
 * "[face_exp_big_21]", are ignored. The span-based transform edits the caller's Spannable in
 * place, while the string-based one returns a new String.
 */
package cn.net.normezo.emo.emoticon.big;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.util.ArrayMap;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.emo.emoticon.Emoticon2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum BigEmoticon {
    INSTANCE;
    public static final String FLAG = "[face_exp_";
    private static final int MAX_EMOTICON_LENGTH = 5;

    private static final int MIN_EMOTICON_LENGTH = 4;
    /**
     * Accepts both the small and big families with one to three digits, e.g. "[face_exp_big_7]" or
     * "[face_exp_small_123]"; the map lookup decides which of them exist.
     */
    private final Pattern PATTERN = Pattern.compile("\\[face_exp_(small|big)_\\d{1,3}\\]");
    private ArrayMap<String, Emoticon2> bigEmoticonMap = new ArrayMap<String, Emoticon2>();
    BigEmoticon() {
        addEmoticon("[face_exp_big_1]", R.drawable.face_exp_big_1);
        addEmoticon("[face_exp_big_2]", R.drawable.face_exp_big_2);
        addEmoticon("[face_exp_big_3]", R.drawable.face_exp_big_3);
        addEmoticon("[face_exp_big_4]", R.drawable.face_exp_big_4);
        addEmoticon("[face_exp_big_5]", R.drawable.face_exp_big_5);
        addEmoticon("[face_exp_big_6]", R.drawable.face_exp_big_6);
        addEmoticon("[face_exp_big_7]", R.drawable.face_exp_big_7);
        addEmoticon("[face_exp_big_8]", R.drawable.face_exp_big_8);
        addEmoticon("[face_exp_big_9]", R.drawable.face_exp_big_9);
        addEmoticon("[face_exp_big_10]", R.drawable.face_exp_big_10);
        addEmoticon("[face_exp_big_11]", R.drawable.face_exp_big_11);
        addEmoticon("[face_exp_big_12]", R.drawable.face_exp_big_12);
        addEmoticon("[face_exp_big_13]", R.drawable.face_exp_big_13);
        addEmoticon("[face_exp_big_14]", R.drawable.face_exp_big_14);
        addEmoticon("[face_exp_big_15]", R.drawable.face_exp_big_15);
        addEmoticon("[face_exp_big_16]", R.drawable.face_exp_big_16);
        addEmoticon("[face_exp_big_17]", R.drawable.face_exp_big_17);
        addEmoticon("[face_exp_big_18]", R.drawable.face_exp_big_18);
        addEmoticon("[face_exp_big_19]", R.drawable.face_exp_big_19);
        addEmoticon("[face_exp_big_20]", R.drawable.face_exp_big_20);

    }
    /**
     * Keys are the full bracketed token, so a lookup needs the exact matched text; adding the same
     * text again replaces the earlier entry.
     */
    private void addEmoticon(String text, int id){
        bigEmoticonMap.put(text, new Emoticon2(text,id));
    }

    /**
     * Returns the backing map itself, so changes a caller makes to it change what every method
     * here recognizes.
     */
    public Map<String, Emoticon2> getEmotions() {
        return bigEmoticonMap;
    }

    public List<Emoticon2> getItemList() {
        return new ArrayList<Emoticon2>(bigEmoticonMap.values());
    }

    /**
     * Attaches an ImageSpan over each recognized token, sized to the TextView's text size times
     * sizeMultiple, e.g. 40px text with 1.5 gives 60x60 bounds; the int cast truncates, so 13 ×
     * 1.2 = 15.6 becomes 15.
     */
    public void transform(TextView textView, Spannable spannable, float sizeMultiple) {
        // 统一换行符
        String src = spannable.toString().replace("\r", "\n");
        // Matching runs on the carriage-return-normalized copy; swapping one char for one char
        // keeps every offset equal to the Spannable's, which setSpan relies on.
        Matcher matcher = PATTERN.matcher(src);
        while (matcher.find()) {
            final String token = src.substring(matcher.start(), matcher.end());
            final Emoticon2 matchedItem = getMatchedItem(token);
            // The alreadyExists check keeps repeated calls on the same text from stacking a second
            // image span on a token.
            if (matchedItem != null && !alreadyExists(matchedItem, spannable, matcher.start())) {
                int size = (int)(textView.getTextSize() * sizeMultiple);
                Drawable d = textView.getResources().getDrawable(matchedItem.resId);
                        d.setBounds(0, 0, size, size);
                ImageSpan imageSpan = new ImageSpan(d, matchedItem.text);
                spannable.setSpan(imageSpan, matcher.start(), matcher.start() + matchedItem.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
    public boolean hasEmoticon(String msg) {
        if(!TextUtils.isEmpty(msg)){
            Matcher matcher = PATTERN.matcher(msg);
            while (matcher.find()) {
                final String token = msg.substring(matcher.start(), matcher.end());
                final Emoticon2 matchedItem = getMatchedItem(token);
                if(null != matchedItem){
                    return true;
                }
            }
        }
        return false;
    }

    public String transform(Context context, String msg){
        if(TextUtils.isEmpty(msg)){
            return "";
        }
        Matcher matcher = PATTERN.matcher(msg);
        String result = msg;
        while (matcher.find()) {
            final String token = msg.substring(matcher.start(), matcher.end());
            final Emoticon2 matchedItem = getMatchedItem(token);
            if(null != matchedItem){
                result = result.replace(matchedItem.getText(),context.getString(matchedItem.getStringResId()));
            }
        }

        return result;
    }

    /**
     * Looks for any ImageSpan overlapping the token's range whose source text equals the token,
     * which is the source each span created in transform carries.
     */
    private boolean alreadyExists(Emoticon2 emotion, Spannable size, int start) {
        ImageSpan[] spans = size.getSpans(start, start + emotion.text.length(), ImageSpan.class);
        if (spans != null) {
            for (ImageSpan span : spans) {
                if (emotion.text.equals(span.getSource())) {
                    return true;
                }
            }
        }
        return false;
    }
    private Emoticon2 getMatchedItem(String source) {
        final Emoticon2 emotion = bigEmoticonMap.get(source);
        return emotion == null ? null : emotion;
    }
}

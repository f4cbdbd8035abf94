/*
 * Maps the tokens "[face_exp_small_1]" through "[face_exp_small_43]" to Emoticon2 entries in a
 * singleton table filled once by the enum constructor, then uses that table to render or translate
 * tokens found in text. hasEmoticon, both transform methods and the private helpers follow the
 * same path: the shared regex finds candidates, getMatchedItem keeps only those in the table, and
 * "big" tokens or numbers above 43 drop out there. EmoticonFilter calls the span transform with
 * its own scale.
 */
package cn.net.normezo.emo.emoticon.small;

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

public enum Emoticon {
    INSTANCE;
    public static final String FLAG = "[face_exp_";
    private static final int MAX_EMOTICON_LENGTH = 5;
    private static final int MIN_EMOTICON_LENGTH = 4;
    /**
     * Unlike the big table this pattern is public, so callers can run it themselves; a match alone
     * does not mean the token is in emoticonMap.
     */
    public final Pattern PATTERN = Pattern.compile("\\[face_exp_(small|big)_\\d{1,3}\\]");
    /**
     * Within this enum it is written only by the constructor through addEmoticon and only read by
     * every other method.
     */
    private ArrayMap<String, Emoticon2> emoticonMap = new ArrayMap<String, Emoticon2>();
    Emoticon() {
        addEmoticon("[face_exp_small_1]", R.drawable.face_exp_small_1);
        addEmoticon("[face_exp_small_2]", R.drawable.face_exp_small_2);
        addEmoticon("[face_exp_small_3]", R.drawable.face_exp_small_3);
        addEmoticon("[face_exp_small_4]", R.drawable.face_exp_small_4);
        addEmoticon("[face_exp_small_5]", R.drawable.face_exp_small_5);
        addEmoticon("[face_exp_small_6]", R.drawable.face_exp_small_6);
        addEmoticon("[face_exp_small_7]", R.drawable.face_exp_small_7);
        addEmoticon("[face_exp_small_8]", R.drawable.face_exp_small_8);
        addEmoticon("[face_exp_small_9]", R.drawable.face_exp_small_9);
        addEmoticon("[face_exp_small_10]", R.drawable.face_exp_small_10);
        addEmoticon("[face_exp_small_11]", R.drawable.face_exp_small_11);
        addEmoticon("[face_exp_small_12]", R.drawable.face_exp_small_12);
        addEmoticon("[face_exp_small_13]", R.drawable.face_exp_small_13);
        addEmoticon("[face_exp_small_14]", R.drawable.face_exp_small_14);
        addEmoticon("[face_exp_small_15]", R.drawable.face_exp_small_15);
        addEmoticon("[face_exp_small_16]", R.drawable.face_exp_small_16);
        addEmoticon("[face_exp_small_17]", R.drawable.face_exp_small_17);
        addEmoticon("[face_exp_small_18]", R.drawable.face_exp_small_18);
        addEmoticon("[face_exp_small_19]", R.drawable.face_exp_small_19);
        addEmoticon("[face_exp_small_20]", R.drawable.face_exp_small_20);

        addEmoticon("[face_exp_small_21]", R.drawable.face_exp_small_21);
        addEmoticon("[face_exp_small_22]", R.drawable.face_exp_small_22);
        addEmoticon("[face_exp_small_23]", R.drawable.face_exp_small_23);
        addEmoticon("[face_exp_small_24]", R.drawable.face_exp_small_24);
        addEmoticon("[face_exp_small_25]", R.drawable.face_exp_small_25);
        addEmoticon("[face_exp_small_26]", R.drawable.face_exp_small_26);
        addEmoticon("[face_exp_small_27]", R.drawable.face_exp_small_27);
        addEmoticon("[face_exp_small_28]", R.drawable.face_exp_small_28);
        addEmoticon("[face_exp_small_29]", R.drawable.face_exp_small_29);
        addEmoticon("[face_exp_small_30]", R.drawable.face_exp_small_30);
        addEmoticon("[face_exp_small_31]", R.drawable.face_exp_small_31);
        addEmoticon("[face_exp_small_32]", R.drawable.face_exp_small_32);
        addEmoticon("[face_exp_small_33]", R.drawable.face_exp_small_33);
        addEmoticon("[face_exp_small_34]", R.drawable.face_exp_small_34);
        addEmoticon("[face_exp_small_35]", R.drawable.face_exp_small_35);
        addEmoticon("[face_exp_small_36]", R.drawable.face_exp_small_36);
        addEmoticon("[face_exp_small_37]", R.drawable.face_exp_small_37);
        addEmoticon("[face_exp_small_38]", R.drawable.face_exp_small_38);
        addEmoticon("[face_exp_small_39]", R.drawable.face_exp_small_39);
        addEmoticon("[face_exp_small_40]", R.drawable.face_exp_small_40);
        addEmoticon("[face_exp_small_41]", R.drawable.face_exp_small_41);
        addEmoticon("[face_exp_small_42]", R.drawable.face_exp_small_42);
        addEmoticon("[face_exp_small_43]", R.drawable.face_exp_small_43);
    }
    private void addEmoticon(String text, int id){
        emoticonMap.put(text, new Emoticon2(text,id));
    }

    public Map<String, Emoticon2> getEmotions() {
        return emoticonMap;
    }

    /**
     * Builds a fresh list on every call, so callers may sort or edit it without touching the
     * table; element order is the map's iteration order, which need not match the order of the
     * addEmoticon calls.
     */
    public List<Emoticon2> getItemList() {
        return new ArrayList<Emoticon2>(emoticonMap.values());
    }

    /**
     * Changes spannable in place and returns nothing; tokens without a table entry keep their
     * plain text. Each drawable is loaded anew from resources for every match.
     */
    public void transform(TextView textView, Spannable spannable, float sizeMultiple) {
        // 统一换行符
        String src = spannable.toString().replace("\r", "\n");
        // Both substring and setSpan use offsets from src, which stay valid only because replacing
        // "\r" with "\n" leaves the length unchanged.
        Matcher matcher = PATTERN.matcher(src);
        while (matcher.find()) {
            final String token = src.substring(matcher.start(), matcher.end());
            final Emoticon2 matchedItem = getMatchedItem(token);
            // Skipping tokens that already carry a matching ImageSpan means running this again
            // over the same text adds no second span.
            if (matchedItem != null && !alreadyExists(matchedItem, spannable, matcher.start())) {
                int size = (int)(textView.getTextSize() * sizeMultiple);
                Drawable d = textView.getResources().getDrawable(matchedItem.resId);
                        d.setBounds(0, 0, size, size);
                ImageSpan imageSpan = new ImageSpan(d, matchedItem.text);
                spannable.setSpan(imageSpan, matcher.start(), matcher.start() + matchedItem.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
    /**
     * Returns true at the first token found in the table; null or empty input, or text whose
     * tokens are all unknown, gives false.
     */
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

    /**
     * Replaces recognized tokens with the text of each entry's string resource and returns the new
     * String; null or empty input returns "". String.replace swaps every occurrence at once, so in
     * "[face_exp_small_2] hi [face_exp_small_2]" the first match rewrites both and the second
     * match finds nothing left to replace. The matcher reads the unchanged tips, so edits to
     * result never shift its offsets.
     */
    public String transform(Context context, String tips){
        if(TextUtils.isEmpty(tips)){
            return "";
        }
        Matcher matcher = PATTERN.matcher(tips);
        String result = tips;
        while (matcher.find()) {
            final String token = tips.substring(matcher.start(), matcher.end());
            final Emoticon2 matchedItem = getMatchedItem(token);
            if(null != matchedItem){
                result = result.replace(matchedItem.getText(),context.getString(matchedItem.getStringResId()));
            }
        }

        return result;
    }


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
    /**
     * Returns the entry stored under the exact token, or null when there is none.
     */
    private Emoticon2 getMatchedItem(String source) {
        final Emoticon2 emotion = emoticonMap.get(source);
        return emotion == null ? null : emotion;
    }
}

/*
 * Holds an ordered array of SpanFilter, which EmoticonInputHelper runs one by one over its text.
 */
package cn.net.normezo.emo.binder;

import android.text.Spannable;

/**
 * The span filters an EmoticonInputHelper runs over its text after every change.
 */
public class EmoticonBinderConfig {

    /** Turns emoticon tokens of a text into image spans. */
    public abstract static class SpanFilter {
        /**
         * Receives the helper so a filter can reach its TextView, for example for the text size,
         * and edits the spans of spannable in place.
         */
        public abstract void apply(EmoticonInputHelper emoticonInputHelper, Spannable spannable);
    }

    private final SpanFilter[] filters;

    public EmoticonBinderConfig(SpanFilter... filters) {
        // The array is kept as given, and getFilters returns that same array.
        this.filters = filters;
    }

    public SpanFilter[] getFilters() {
        return filters;
    }
}

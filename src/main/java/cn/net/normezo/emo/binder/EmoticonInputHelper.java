/*
 * Wraps one TextView and registers itself as its TextWatcher the first time a config is set. From
 * then on afterTextChanged runs every filter of the current config over the view's editable text.
 * applyFilters can also be called on any other Spannable.
 */
package cn.net.normezo.emo.binder;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Keeps the emoticon tokens of a text field drawn as pictures: after each change of the text the
 * config's span filters run over it.
 */
public class EmoticonInputHelper implements TextWatcher {
    private final TextView textView;
    private EmoticonBinderConfig binderConfig;

    public EmoticonInputHelper(TextView textView) {
        this.textView = textView;
    }

    public TextView getTextView() {
        return textView;
    }

    public void bind(EmoticonBinderConfig config) {
        setBinderConfig(config);
    }

    public void setBinderConfig(EmoticonBinderConfig config) {
        // Registers only while no config is held, so replacing a config does not add a second
        // watcher.
        if (binderConfig == null) {
            textView.addTextChangedListener(this);
        }
        binderConfig = config;
        CharSequence text = textView.getText();
        // An EditText's text is an Editable and is drawn at once; a TextView holding a plain
        // String waits for its next change.
        if (text instanceof Spannable) {
            applyFilters((Spannable) text);
        }
    }

    public void applyFilters(Spannable spannable) {
        // Nothing happens while no config is set.
        if (binderConfig != null) {
            for (EmoticonBinderConfig.SpanFilter filter : binderConfig.getFilters()) {
                filter.apply(this, spannable);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // s is the view's own Editable, so the spans are set on the shown text itself.
        applyFilters(s);
    }
}

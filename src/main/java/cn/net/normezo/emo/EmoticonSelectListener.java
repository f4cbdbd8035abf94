/*
 * Each default forwards to the other, so an implementer must override at least one. The overridden
 * method then receives calls made through either name.
 */
package cn.net.normezo.emo;

import cn.net.normezo.emo.emoticon.Emoticon2;

/**
 * Told which emoticon was tapped on the emoticon panel. Implementers override one of the two
 * names (the inputs use either); the panel calls onEmoticonSelected.
 */
public interface EmoticonSelectListener {
    default void onEmoticonSelected(Emoticon2 emoticon) {
        insertEmoticon(emoticon);
    }

    default void insertEmoticon(Emoticon2 emoticon) {
        onEmoticonSelected(emoticon);
    }
}

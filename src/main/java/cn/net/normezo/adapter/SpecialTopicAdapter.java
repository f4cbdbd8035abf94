/*
 * Shows each special topic as a row of text: its title, a line break, then its description.
 */
package cn.net.normezo.adapter;

import cn.net.normezo.eng.SpecialTopic;

/** Rows of the official special topics: title and summary. */
public class SpecialTopicAdapter extends ListDataAdapter<SpecialTopic> {

    @Override
    protected String label(SpecialTopic item) {
        return item.getTitle() + "\n" + item.getDesc();
    }
}

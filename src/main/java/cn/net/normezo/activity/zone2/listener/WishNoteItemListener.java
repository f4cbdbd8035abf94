/*
 * Callback that a wish note row uses to report a tap that opens or deletes its item.
 */
package cn.net.normezo.activity.zone2.listener;

import cn.net.normezo.eng.WishNoteItem;

/** What a row of my commodity wish note asks for: opening the wish, or taking it out. */
public interface WishNoteItemListener {
    void onItemClick(WishNoteItem item);

    void onItemDelete(WishNoteItem item);
}

/*
 * Both outcomes echo pageIndex, so a listener can merge or retry the right page; failure adds a
 * message.
 */
package cn.net.normezo.notificationframe.callback.user;

import cn.net.normezo.eng.WishNoteItem;
import java.util.List;

/**
 * Result of loading a page of the user's commodity wish notes.
 */
public interface GetMyCommodityWishNoteCallBack {
    void onGetMyCommodityWishNoteSuc(int pageIndex, List<WishNoteItem> wishNoteItems);

    void onGetMyCommodityWishNoteFail(int pageIndex, String errorMsg);
}

/*
 * Both outcomes are keyed by the userId whose cards were asked for; failure adds a message.
 */
package cn.net.normezo.notificationframe.callback.user;

import cn.net.normezo.eng.JewelryCard;
import java.util.List;

/**
 * Result of loading a user's jewelry cards.
 */
public interface JewelryCardListCallBack {
    void onJewelryCardListSuc(int userId, List<JewelryCard> jewelryCardList);

    void onJewelryCardListFail(int userId, String errMsg);
}

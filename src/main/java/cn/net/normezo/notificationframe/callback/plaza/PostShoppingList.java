/*
 * Listener that gets a ShoppingCommodity list with a totalPage count rather than the current page,
 * or a code and message.
 */
package cn.net.normezo.notificationframe.callback.plaza;

import cn.net.normezo.ui.buycommodityhorizontalview.model.ShoppingCommodity;

import java.util.List;

public interface PostShoppingList {

    void onShoppingListSuc(int totalPage, List<ShoppingCommodity> commodities);

    void onShoppingListFail(int code,String msg);
}

/*
 * Single-method listener that hands over one JewelryData, with no Fail method.
 */
package cn.net.normezo.notificationframe.callback.plaza;

import cn.net.normezo.eng.JewelryData;

public interface AddNewestPostCallBack {
    void addNewestPost(JewelryData jewelryData);
}

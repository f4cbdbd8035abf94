/*
 * Single-method listener that is passed the id of the selected attribute.
 */
package cn.net.normezo.notificationframe.callback.mall;

public interface CommodityDetailAttributeSelCallBack {
    void onAttributeSel(int attributeId);
}

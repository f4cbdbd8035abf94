/*
 * Both outcomes start with addresId; success adds an order id, and failure adds a reason string.
 */
package cn.net.normezo.notificationframe.callback.mall;

public interface UpdateDefaultAddressCallBack {

    void UpdateDefaultAddressSuc(int addresId, int orderId);

    void UpdateDefaultAddressFail(int addresId, String reason);

}

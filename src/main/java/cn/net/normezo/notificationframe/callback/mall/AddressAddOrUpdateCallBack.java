/*
 * Both outcomes carry optType; success adds the address id, and failure adds a reason string.
 */
package cn.net.normezo.notificationframe.callback.mall;

public interface AddressAddOrUpdateCallBack {

    void addressAddOrUpdateSuc(int optType, int addressId);

    void onAddressAddOrUpdateFail(int optType, String reason);

}

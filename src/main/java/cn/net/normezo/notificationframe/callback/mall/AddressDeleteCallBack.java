/*
 * Reports address deletion by id; the failure method, declared first, also passes a reason.
 */
package cn.net.normezo.notificationframe.callback.mall;

public interface AddressDeleteCallBack {

    void onAddressDeleteFail(int addressId, String reason);

    void addressDeleteSuc(int addressId);

}

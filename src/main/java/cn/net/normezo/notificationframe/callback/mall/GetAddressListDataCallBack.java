/*
 * Keyed by addressType on both outcomes: success delivers a List of Address, and failure delivers
 * a reason string.
 */
package cn.net.normezo.notificationframe.callback.mall;

import cn.net.normezo.eng.Address;

import java.util.List;

public interface GetAddressListDataCallBack {
    void getAddressListDataSuc(int addressType,List<Address> addresses);

    void onGetAddressListDataFail(int addressType, String reason);

}

/*
 * Listener that gets a SparseArray of CasketObject indexed by int keys, or an error code and
 * message.
 */
package cn.net.normezo.notificationframe.callback.plaza;

import android.util.SparseArray;

import cn.net.normezo.eng.CasketObject;

public interface JewelryModelCallBack {
    void onJewelryModelSuc(SparseArray<CasketObject> casketObjs);

    void onJewelryModelFail(int errorCode, String errorMsg);
}

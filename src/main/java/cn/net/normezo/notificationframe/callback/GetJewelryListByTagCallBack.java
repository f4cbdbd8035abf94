/*
 * Delivers a tag-filtered jewelry query: a total count, JewelryItem entries, LabelItem entries, a
 * list of sort strings and a String-to-Integer sort map. On failure it gives a status code and
 * message.
 */
package cn.net.normezo.notificationframe.callback;

import cn.net.normezo.casket.entity.LabelItem;
import cn.net.normezo.eng.JewelryItem;

import java.util.List;
import java.util.Map;

public interface GetJewelryListByTagCallBack {

    void onGetJewelryListByTagSuc(int total, List<JewelryItem> lists, List<LabelItem> labelLists,
                                  List<String> sorts, Map<String,Integer> sortMap);
    void onGetJewelryListByTagFail(int statusCode, String message);
}

package cn.net.normezo.model;

import android.app.Application;

import cn.net.normezo.eng.JewelryItem;
import cn.net.normezo.notificationframe.callback.jewelrystorehouse.GetJewelryListByKeywordCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;

import org.json.JSONObject;

import java.util.List;

/**
 * The jewellery library: searching its pieces by keyword.
 */
public class JewelryStoreHouseModel extends BaseModel {

    public JewelryStoreHouseModel(Application application) {
        super(application);
    }

    /** Jewellery whose name has the keyword, from the offset on (type "all" or a type's name). */
    public void getJewelryListByKeyword(final int offset, final String type, final String keyword) {
        V2Request.send(apiUrl("jewelry/search"), V2Request.form("offset", offset, "limit", 20, "type", type, "keyword", keyword),
                "jewelries", new V2Request.Parser<JewelryItem>() {
                    @Override
                    public JewelryItem parse(JSONObject o) {
                        return JewelryItem.fromJson(o);
                    }
                }, new V2Request.Done<JewelryItem>() {
                    @Override
                    public void ok(List<JewelryItem> list, JSONObject response) {
                        int total = response.optInt("total");
                        NotificationCenter.INSTANCE.getObserver(GetJewelryListByKeywordCallBack.class)
                                .onGetJewelryListByKeywordSuc(offset, type, keyword, total, (total + 19) / 20, list);
                    }

                    @Override
                    public void fail(int code, String desc) {
                        NotificationCenter.INSTANCE.getObserver(GetJewelryListByKeywordCallBack.class)
                                .onGetJewelryListByKeywordFail(offset, keyword, type);
                    }
                });
    }
}

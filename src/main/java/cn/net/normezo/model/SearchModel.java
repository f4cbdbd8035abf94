/*
 * Asks the server for a page of library pieces matching keyword, type and brand. It then regroups
 * the brands in the answer into letter-headed rows for an indexed list before calling
 * GetJewelryListByTagCallBack. It also keeps the last ten distinct search keywords in private
 * shared preferences, as a JSON array string, newest first.
 */
package cn.net.normezo.model;

import android.app.Application;

import cn.net.normezo.casket.entity.LabelItem;
import cn.net.normezo.notificationframe.callback.GetJewelryListByTagCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Searching the jewellery library by keyword and / or type, narrowed to a brand.
 */
public class SearchModel extends BaseModel {

    public SearchModel(Application application) {
        super(application);
    }

    /**
     * Pieces matching the keyword ("" = any) and type (-1 = any), of a brand (-1 = any), from the
     * offset on. Answers (offset, pieces, the brands of all matching pieces under their index
     * letters (LabelItem TITLE_TYPE rows, then CONTENT_TYPE brands), the index letters).
     */
    public void searchJewelry(final int offset, String keyword, int typeId, int brandId) {
        // Pages hold 20 pieces. offset is passed back to the observer so the screen can tell which
        // page arrived.
        V2Request.send(apiUrl("jewelry/list"), V2Request.form("keyword", keyword, "typeId", typeId, "brandId", brandId,
                "offset", offset, "limit", 20), null, null, new V2Request.Done<Object>() {
            @Override
            public void ok(List<Object> none, JSONObject response) {
                List<LabelItem> brands = new ArrayList<LabelItem>();
                List<String> indexes = new ArrayList<String>();
                JSONArray a = response.optJSONArray("brands");
                // A missing brands array gives empty lists, not a failure.
                for (int i = 0; a != null && i < a.length(); i++) {
                    JSONObject o = a.optJSONObject(i);
                    String letter = o.optString("tag");
                    // A title row is added only the first time a letter appears. Brands already
                    // grouped by letter give A-title, A1, A2, B-title, B1. If letters arrive
                    // interleaved, a letter seen again gets no second title, and its brand sits
                    // under whichever group precedes it.
                    if (!indexes.contains(letter)) {
                        indexes.add(letter);
                        LabelItem title = new LabelItem(0, letter, letter, letter, "", false);
                        title.setType(LabelItem.TITLE_TYPE);
                        brands.add(title);
                    }
                    LabelItem brand = new LabelItem(o.optInt("id"), o.optString("name"), o.optString("enName"), letter, o.optString("img"), false);
                    brand.setType(LabelItem.CONTENT_TYPE);
                    brands.add(brand);
                }
                // The last argument is always an empty map.
                NotificationCenter.INSTANCE.getObserver(GetJewelryListByTagCallBack.class).onGetJewelryListByTagSuc(offset,
                        DiscoveryModel.jewelries(response), brands, indexes, new HashMap<String, Integer>());
            }

            @Override
            public void fail(int code, String desc) {
                NotificationCenter.INSTANCE.getObserver(GetJewelryListByTagCallBack.class).onGetJewelryListByTagFail(code, desc);
            }
        });
    }

    // ---- the keywords searched before (newest first, at most 10), kept in the app's preferences ----

    private android.content.SharedPreferences historyPrefs() {
        return cn.net.normezo.NectarApplication.getInstance().getSharedPreferences("search_history", android.content.Context.MODE_PRIVATE);
    }

    public List<String> getSearchHistory() {
        return cn.net.normezo.util.ScreenUtil.parseStringList(historyPrefs().getString("keywords", "[]"));
    }

    public void addSearchHistory(String keyword) {
        // The new keyword goes first, then older ones, up to 10 entries in all, with any earlier
        // copy of it dropped. For example, history [b, a, c] plus a gives [a, b, c].
        JSONArray keywords = new JSONArray().put(keyword);
        for (String k : getSearchHistory()) {
            if (keywords.length() < 10 && !k.equals(keyword)) {
                keywords.put(k);
            }
        }
        historyPrefs().edit().putString("keywords", keywords.toString()).apply();
    }
}

/*
 * Label lists are loaded from the server one type at a time and kept in memory for later screens.
 * A per-type refresh flag marks which lists must be loaded again before use. Loading, deleting and
 * brand requests report through observers in NotificationCenter; a response counts as successful
 * only when its "code" field is 200. The methods that build a list's letter index, search and
 * group the marks work only on the cached lists, so they return nothing for a type until it has
 * been loaded. The used-marks history and the guide flag live in one shared preferences file, and
 * the last choices are kept per type in memory.
 */
package cn.net.normezo.model;

import android.app.Application;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.net.normezo.casket.entity.LabelItem;
import cn.net.normezo.notificationframe.callback.GetBrandListCallBack;
import cn.net.normezo.notificationframe.callback.casket.LabelListCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;
import cn.net.normezo.util.HttpClientUtil;
import cn.net.normezo.util.NectarJsonHttpResponseHandler;

/**
 * The casket's labels: brands (type 1, LabelItem.BRAND), gems (2), jewellery types (3) and system
 * marks (4), cached per type once loaded, and the brand list (common and Nectar designer brands).
 */
public class CasketModel extends BaseModel {
    /**
     * Keyed by label type; a missing key means that type was never loaded.
     */
    private final SparseArray<List<LabelItem>> labels = new SparseArray<List<LabelItem>>();
    /** Label types whose screens should reload (set when a list changed on the server). */
    private final SparseBooleanArray refresh = new SparseBooleanArray();
    /** The materials (brand or material labels) of the accessory being posted. */
    private final List<LabelItem> labelItems = new ArrayList<LabelItem>();

    public CasketModel(Application application) {
        super(application);
    }

    /** The labels of a type as last loaded (empty before the first load). */
    public List<LabelItem> getCachedLabels(int type) {
        List<LabelItem> l = labels.get(type);
        // The stored list itself when present, so a caller's changes go into the cache.
        return l == null ? new ArrayList<LabelItem>() : l;
    }

    /** Loads the labels of a type, to LabelListCallBack (with the type; onLabelFail(type, code, msg) as its screens read it). */
    public void requestLabels(final int type) {
        HttpClientUtil.post(apiUrl("casket/labels/" + type), new RequestParams(), new NectarJsonHttpResponseHandler(getApplication()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A reply whose code is not 200 leaves both the cache and the refresh flag as they
                // were.
                if (response.optInt("code") != 200) {
                    NotificationCenter.INSTANCE.getObserver(LabelListCallBack.class)
                            .onLabelFail(type, response.optInt("code"), response.optString("desc"));
                    return;
                }
                List<LabelItem> list = parseLabels(response.optJSONArray("labels"), type);
                // Replaces the type's cached list and clears its refresh flag, so
                // shouldRequestLabels is false until reset or a later flag.
                labels.put(type, list);
                refresh.delete(type);
                NotificationCenter.INSTANCE.getObserver(LabelListCallBack.class).onLabelSuc(type, list);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                // A transport failure is reported with code -1, which separates it from server
                // codes.
                NotificationCenter.INSTANCE.getObserver(LabelListCallBack.class).onLabelFail(type, -1, "网络连接失败");
            }
        });
    }

    /** Loads all brands, to GetBrandListCallBack (objectType NECTAR_BRAND for the Nectar designers' brands). */
    public void loadBrandList() {
        // Same endpoint as requestLabels(LabelItem.BRAND), but the result goes to
        // GetBrandListCallBack.
        HttpClientUtil.post(apiUrl("casket/labels/" + LabelItem.BRAND), new RequestParams(), new NectarJsonHttpResponseHandler(getApplication()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response.optInt("code") != 200) {
                    NotificationCenter.INSTANCE.getObserver(GetBrandListCallBack.class)
                            .onGetBrandListFail(response.optInt("code"), response.optString("desc"));
                    return;
                }
                List<LabelItem> list = parseLabels(response.optJSONArray("labels"), LabelItem.BRAND);
                // Fills the brand cache too, but leaves the brand type's refresh flag as it was.
                labels.put(LabelItem.BRAND, list);
                NotificationCenter.INSTANCE.getObserver(GetBrandListCallBack.class).onGetBrandListSuc(list);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                NotificationCenter.INSTANCE.getObserver(GetBrandListCallBack.class).onGetBrandListFail(-1, "网络连接失败");
            }
        });
    }

    private static List<LabelItem> parseLabels(JSONArray a, int type) {
        List<LabelItem> list = new ArrayList<LabelItem>();
        // A null array gives an empty list.
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            LabelItem item = new LabelItem(o.optInt("id"), o.optString("name"), o.optString("enName"),
                    o.optString("tag"), o.optString("img"), o.optBoolean("hot"));
            // Set for every type, not just brands; it reads the "nectar" field.
            item.setObjectType(o.optBoolean("nectar") ? LabelItem.NECTAR_BRAND : LabelItem.COMMON_BRAND);
            item.setUserId(o.optInt("userId"));
            // A label is a system label exactly when its JSON has no "userId" key; then userId is
            // 0.
            item.isSys = !o.has("userId");
            list.add(item);
        }
        return list;
    }

    /** Whether the labels of a type are to be (re)loaded: never loaded, or changed on the server. */
    public boolean shouldRequestLabels(int type) {
        // SparseBooleanArray gives false for a type never flagged.
        return labels.get(type) == null || refresh.get(type);
    }

    /** The marks (type 4) in two groups: the system's, then the user's own. */
    public List<cn.net.normezo.casket.entity.LabelGroup> getLabelGroups() {
        cn.net.normezo.casket.entity.LabelGroup sys = new cn.net.normezo.casket.entity.LabelGroup("系统标签");
        cn.net.normezo.casket.entity.LabelGroup mine = new cn.net.normezo.casket.entity.LabelGroup("我的标签");
        // Uses only the cached marks, so before the marks are loaded both groups are empty and no
        // group is returned.
        for (LabelItem item : getCachedLabels(LabelItem.SYS_MARK)) {
            (item.isSys ? sys : mine).getItems().add(item);
        }
        List<cn.net.normezo.casket.entity.LabelGroup> groups = new ArrayList<cn.net.normezo.casket.entity.LabelGroup>();
        for (cn.net.normezo.casket.entity.LabelGroup g : new cn.net.normezo.casket.entity.LabelGroup[]{sys, mine}) {
            // Empty groups are left out; for example, with only system marks one group is
            // returned.
            if (!g.getItems().isEmpty()) {
                groups.add(g);
            }
        }
        return groups;
    }

    /**
     * The loaded brands, gems and marks whose name contains key, as search rows (type CONTENT_TYPE,
     * objectType = the label's type).
     */
    public List<LabelItem> searchLabels(String key) {
        List<LabelItem> found = new ArrayList<LabelItem>();
        // Only these three types are searched; jewellery types are not.
        for (int type : new int[]{LabelItem.BRAND, LabelItem.GEM, LabelItem.SYS_MARK}) {
            for (LabelItem item : getCachedLabels(type)) {
                // A case-insensitive substring match on the Chinese name; an empty key matches
                // every label that has a name.
                if (item.getCnName() != null && item.getCnName().toLowerCase().contains(key.toLowerCase())) {
                    // A new row carrying only id, name and image, so changes to results never
                    // touch the cache.
                    LabelItem row = new LabelItem(item.getId(), item.getCnName(), item.getImg());
                    row.setType(LabelItem.CONTENT_TYPE);
                    row.setObjectType(type);
                    found.add(row);
                }
            }
        }
        return found;
    }

    /** Deletes one of the user's own marks, then reloads the marks (LabelListCallBack, type 4). */
    public void deleteLabel(int id) {
        HttpClientUtil.post(apiUrl("casket/label/delete/" + id), new RequestParams(), new NectarJsonHttpResponseHandler(getApplication()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response.optInt("code") != 200) {
                    NotificationCenter.INSTANCE.getObserver(LabelListCallBack.class)
                            .onLabelFail(LabelItem.SYS_MARK, response.optInt("code"), response.optString("desc"));
                    return;
                }
                // On success the marks are reloaded, so the result reaches the screen as
                // onLabelSuc or onLabelFail for type 4.
                requestLabels(LabelItem.SYS_MARK);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                NotificationCenter.INSTANCE.getObserver(LabelListCallBack.class).onLabelFail(LabelItem.SYS_MARK, -1, "网络连接失败");
            }
        });
    }

    public boolean needRefresh(int type) {
        // False for a type never flagged.
        return refresh.get(type);
    }

    public void clearRefresh(int type) {
        refresh.delete(type);
    }

    /** The materials chosen for the accessory being posted (the list itself, changed in place). */
    public List<LabelItem> getLabelItems() {
        // Shared with its callers: they add and remove the materials here, and reset empties it.
        return labelItems;
    }

    /** The materials as the server takes them: names joined by commas. */
    public String formatLabels(List<LabelItem> items) {
        // For names Gold and Pearl this gives "Gold,Pearl"; an empty list gives "".
        StringBuilder sb = new StringBuilder();
        for (LabelItem item : items) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(item.getCnName());
        }
        return sb.toString();
    }

    /**
     * Starts a new post: the chosen materials are cleared, and cached label lists are reloaded the
     * next time a screen asks for them.
     */
    public void reset() {
        labelItems.clear();
        // The cached lists are kept, so getCachedLabels still returns them until the reload
        // replaces them.
        for (int i = 0; i < labels.size(); i++) {
            refresh.put(labels.keyAt(i), true);
        }
    }

    /**
     * Whether the beautify screen's guide was shown before; the first call records it as shown
     * (the guide is shown once).
     */
    public boolean isGuideShown() {
        android.content.SharedPreferences p = historyPrefs();
        // Stored in the same preferences file as the mark history; clearHistoryMarks removes only
        // "marks", so this flag stays.
        boolean shown = p.getBoolean("beautify_guide", false);
        if (!shown) {
            // The first call returns false and records true, so every later call returns true.
            p.edit().putBoolean("beautify_guide", true).apply();
        }
        return shown;
    }

    // ---- the topic marks used before (newest first, at most 10), kept in the app's preferences ----

    private android.content.SharedPreferences historyPrefs() {
        // Uses the running application instance, not the one this model was built with.
        return cn.net.normezo.NectarApplication.getInstance().getSharedPreferences("label_marks_history", android.content.Context.MODE_PRIVATE);
    }

    public List<cn.net.normezo.eng.topic.TopicMark> getHistoryMarks() {
        try {
            // The stored array is put under "marks" in a new object so that parseList can read it;
            // with nothing stored, "[]" gives an empty list.
            return cn.net.normezo.eng.topic.TopicMark.parseList(
                    new JSONObject().put("marks", new JSONArray(historyPrefs().getString("marks", "[]"))), "marks");
        } catch (org.json.JSONException e) {
            // Unreadable stored text is treated as no history.
            return new ArrayList<cn.net.normezo.eng.topic.TopicMark>();
        }
    }

    public void addHistoryMark(int markId, String markName) {
        // The new mark goes first, so the history stays newest first.
        JSONArray marks = new JSONArray();
        try {
            marks.put(new JSONObject().put("id", markId).put("title", markName));
            for (cn.net.normezo.eng.topic.TopicMark m : getHistoryMarks()) {
                // Duplicates are found by name, not id; the cap counts the new mark. Example:
                // history A,B,C and adding B gives B,A,C.
                if (marks.length() < 10 && !m.getMarkName().equals(markName)) {
                    marks.put(new JSONObject().put("id", m.getMarkId()).put("title", m.getMarkName()));
                }
            }
        } catch (org.json.JSONException e) {
            // On a JSON error nothing is written and the old history stays.
            return;
        }
        historyPrefs().edit().putString("marks", marks.toString()).apply();
    }

    public void clearHistoryMarks() {
        historyPrefs().edit().remove("marks").apply();
    }
    // ---- a type's labels as BrandGemActivity lists them: by index letter, and the ones chosen last ----

    private final SparseArray<List<LabelItem>> selected = new SparseArray<List<LabelItem>>();

    /**
     * True only for the brand type.
     */
    public boolean isBrand(int type) {
        return type == LabelItem.BRAND;
    }

    /** The loaded labels of a type by index letter (tag), each letter's labels after a TITLE_TYPE row of it. */
    public List<LabelItem> getLabels(int type) {
        // Sorts a copy, so the cached order is never changed.
        List<LabelItem> sorted = new ArrayList<LabelItem>(getCachedLabels(type));
        java.util.Collections.sort(sorted, new java.util.Comparator<LabelItem>() {
            @Override
            public int compare(LabelItem a, LabelItem b) {
                // Sorts by tag, then English name, ignoring case.
                return (a.getTag() + a.getEnName()).compareToIgnoreCase(b.getTag() + b.getEnName());
            }
        });
        List<LabelItem> rows = new ArrayList<LabelItem>();
        for (LabelItem item : sorted) {
            // A new title row starts whenever the tag changes, ignoring case: tags a, A, b give
            // title, a, A, title, b.
            if (rows.isEmpty() || !rows.get(rows.size() - 1).getTag().equalsIgnoreCase(item.getTag())) {
                // getIndexChars and getCharPosition read this upper-case letter back through
                // getCnName.
                LabelItem title = new LabelItem(0, item.getTag().toUpperCase());
                title.setTag(item.getTag());
                title.setType(LabelItem.TITLE_TYPE);
                rows.add(title);
            }
            rows.add(item);
        }
        return rows;
    }

    /** The index letters of getLabels(type), in order. */
    public List<String> getIndexChars(int type) {
        List<String> chars = new ArrayList<String>();
        // Rebuilds and sorts the whole list on each call.
        for (LabelItem row : getLabels(type)) {
            if (row.getType() == LabelItem.TITLE_TYPE) {
                chars.add(row.getCnName());
            }
        }
        return chars;
    }

    /** The row of getLabels(type) where the index letter starts (0 when there is none). */
    public int getCharPosition(String indexChar, int type) {
        List<LabelItem> rows = getLabels(type);
        for (int i = 0; i < rows.size(); i++) {
            // Compared case-sensitively with the upper-case title letter.
            if (rows.get(i).getType() == LabelItem.TITLE_TYPE && rows.get(i).getCnName().equals(indexChar)) {
                return i;
            }
        }
        // 0 is also where the first title row is, so an unknown letter leads to the top of the
        // list.
        return 0;
    }

    /** Keeps a label chosen from the list, to offer it first next time (the last 6, newest first). */
    public void saveSelectedLabel(LabelItem item, int type) {
        // The stored list when the type has one, so the removals happen on it in place.
        List<LabelItem> list = getHeaderLabels(type);
        // Runs backwards so that removing an item does not skip the one after it.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getId() == item.getId()) {
                list.remove(i);
            }
        }
        list.add(0, item);
        if (list.size() > 6) {
            // Keeps at most 6: adding a seventh distinct label drops the oldest, at index 6.
            list.remove(6);
        }
        // Needed for the first choice of a type, when getHeaderLabels returned a new list.
        selected.put(type, list);
    }

    /** The labels of a type chosen last (saveSelectedLabel), newest first. */
    public List<LabelItem> getHeaderLabels(int type) {
        List<LabelItem> list = selected.get(type);
        // The stored list itself, so saveSelectedLabel can change it in place.
        return list == null ? new ArrayList<LabelItem>() : list;
    }
}

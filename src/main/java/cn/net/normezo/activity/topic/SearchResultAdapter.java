/*
 * Lists jewellery search results as text rows. A row whose id is -1 stands for the typed keyword
 * and is labelled as custom.
 */
package cn.net.normezo.activity.topic;

import android.text.TextUtils;

import cn.net.normezo.adapter.ListDataAdapter;
import cn.net.normezo.eng.JewelryItem;

import java.util.List;

/** The label search results: jewellery names (the typed keyword itself comes first when new). */
class SearchResultAdapter extends ListDataAdapter<JewelryItem> {

    @Override
    protected String label(JewelryItem item) {
        return item.getId() == -1 ? item.getName() + "（自定义）" : item.getName();
    }

    public void setItems(List<JewelryItem> items) {
        setData(items);
    }

    public void addItems(List<JewelryItem> items) {
        addData(items);
    }

    /**
     * TextUtils.equals is used, so a null name matches only a null name.
     */
    public boolean containsName(String name) {
        for (JewelryItem item : data) {
            if (TextUtils.equals(item.getName(), name)) {
                return true;
            }
        }
        return false;
    }

    /** The offset of the next page: the results loaded, without the custom keyword row. */
    public int getOffset() {
        int n = 0;
        for (JewelryItem item : data) {
            // The custom row is not counted. For example, the keyword row plus 20 results gives an
            // offset of 20.
            n += item.getId() == -1 ? 0 : 1;
        }
        return n;
    }
}

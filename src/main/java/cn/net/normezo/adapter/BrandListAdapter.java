/*
 * Turns LabelItem rows into text labels and finds the first row of an index letter, so a letter
 * index can scroll the list to it.
 */
package cn.net.normezo.adapter;

import android.content.Context;
import android.text.TextUtils;

import cn.net.normezo.casket.entity.LabelItem;

/** Brands in letter order: "letter  name" rows, under their letter's title row when given. */
public class BrandListAdapter extends ListDataAdapter<LabelItem> {

    public BrandListAdapter(Context context) {
    }

    @Override
    protected String label(LabelItem item) {
        if (item.getType() == LabelItem.TITLE_TYPE) {
            return item.getCnName();
        }
        // Example: tag "A" with getCnName "X" gives "A  X"; an empty tag gives "X" alone.
        return TextUtils.isEmpty(item.getTag()) ? item.getCnName() : item.getTag() + "  " + item.getCnName();
    }

    public LabelItem getLabelItem(int position) {
        return (LabelItem) getItem(position);
    }

    /** The first row whose index letter is this one (-1: none). */
    public int getPositionForIndex(String letter) {
        // Linear scan in list order; TextUtils.equals also matches when both values are null, and
        // a title row matches as well if its tag equals the letter.
        for (int i = 0; i < data.size(); i++) {
            if (TextUtils.equals(data.get(i).getTag(), letter)) {
                return i;
            }
        }
        return -1;
    }
}

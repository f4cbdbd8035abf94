/*
 * Adds shading to the label search rows: each row keeps the name binding, then letter rows turn
 * light grey.
 */
package cn.net.normezo.casket;

import android.view.View;

import cn.net.normezo.casket.entity.LabelItem;

/**
 * The brands or gems of BrandGemActivity, under their index letters (the letter rows are
 * LabelItem.TITLE_TYPE and shaded); a position outside the rows (the list's header) has no item.
 */
public class BrandTypeAdapter extends LabelSearchAdapter {

    @Override
    protected void bindRow(View v, LabelItem item, int position) {
        super.bindRow(v, item, position);
        // Other rows get 0 (transparent), so the colour depends only on this item's type.
        v.setBackgroundColor(item.getType() == LabelItem.TITLE_TYPE ? 0xffeeeeee : 0);
    }
}

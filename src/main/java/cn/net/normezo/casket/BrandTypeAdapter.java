package cn.net.normezo.casket;

import android.view.View;
import android.view.ViewGroup;

import cn.net.normezo.casket.entity.LabelItem;

/**
 * The brands or gems of BrandGemActivity, under their index letters (the letter rows are
 * LabelItem.TITLE_TYPE and shaded); a position outside the rows (the list's header) has no item.
 */
public class BrandTypeAdapter extends LabelSearchAdapter {

    @Override
    public Object getItem(int position) {
        return position < 0 || position >= getCount() ? null : super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        v.setBackgroundColor(((LabelItem) getItem(position)).getType() == LabelItem.TITLE_TYPE ? 0xffeeeeee : 0);
        return v;
    }
}

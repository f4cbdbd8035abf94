/*
 * Feeds brand labels into the strip adapter, giving each label's getCnName as the text and its
 * image as the picture.
 */
package cn.net.normezo.adapter;

import android.content.Context;

import cn.net.normezo.casket.entity.LabelItem;

/** The designer brands of the plaza (brand labels): logo and name. */
public class LabelAdapter extends StripAdapter<LabelItem> {

    public LabelAdapter(Context context) {
        super(context);
    }

    @Override
    protected String text(LabelItem item) {
        return item.getCnName();
    }

    @Override
    protected String image(LabelItem item) {
        return item.getImg();
    }
}

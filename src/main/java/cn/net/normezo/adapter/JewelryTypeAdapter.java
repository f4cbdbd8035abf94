/*
 * Labels each jewellery category row with its name and the number of pieces in it.
 */
package cn.net.normezo.adapter;

import android.content.Context;

import cn.net.normezo.eng.JewelryType;

/** Rows of the jewellery categories: name and number of pieces. */
public class JewelryTypeAdapter extends ListDataAdapter<JewelryType> {

    public JewelryTypeAdapter(Context context, int mode) {
    }

    @Override
    protected String label(JewelryType item) {
        return item.getName() + "  " + item.getCount() + "件";
    }
}

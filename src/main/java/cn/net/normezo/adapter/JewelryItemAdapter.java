package cn.net.normezo.adapter;

import android.content.Context;

import cn.net.normezo.eng.JewelryItem;

/** Rows of jewellery: name, brand and type; pages of 20. */
public class JewelryItemAdapter extends ListDataAdapter<JewelryItem> {
    private static final int PAGE = 20;

    public JewelryItemAdapter(Context context) {
    }

    @Override
    protected String label(JewelryItem item) {
        return item.getName() + "\n" + item.getBrand() + " · " + item.getType();
    }

    public int getDataCount() {
        return data.size();
    }

    public int getNextOffset() {
        return data.size();
    }

    /** The page (from 0) after those loaded. */
    public int getNextPage() {
        return (data.size() + PAGE - 1) / PAGE;
    }
}

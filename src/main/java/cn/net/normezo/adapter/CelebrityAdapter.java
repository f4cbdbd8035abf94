/*
 * Labels each celebrity row with its name and description, two spaces apart, through the shared
 * list adapter.
 */
package cn.net.normezo.adapter;

import android.content.Context;

import cn.net.normezo.eng.plaza.Celebrity;

/** Rows of the celebrity list: name and what the celebrity is known for. */
public class CelebrityAdapter extends ListDataAdapter<Celebrity> {

    public CelebrityAdapter(Context context) {
    }

    @Override
    protected String label(Celebrity item) {
        return item.getName() + "  " + item.getDesc();
    }
}

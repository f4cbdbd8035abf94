/*
 * Shows labels in single-text rows, passing the row layout to ListDataAdapter and binding only
 * getCnName.
 */
package cn.net.normezo.casket;

import android.view.View;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.adapter.ListDataAdapter;
import cn.net.normezo.casket.entity.LabelItem;

/** The labels found for the typed text (one name per row; the row click picks it). */
public class LabelSearchAdapter extends ListDataAdapter<LabelItem> {

    public LabelSearchAdapter() {
        // BrandTypeAdapter reuses this layout and only adds to bindRow.
        super(R.layout.item_label_search);
    }

    @Override
    protected void bindRow(View v, LabelItem item, int position) {
        ((TextView) v.findViewById(R.id.tv_label_search_name)).setText(item.getCnName());
    }
}

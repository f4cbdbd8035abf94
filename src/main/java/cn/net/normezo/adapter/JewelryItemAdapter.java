/*
 * Binds jewellery items into rows with a picture, a name and a brand-and-type line, and opens a
 * piece's detail on tap. It also works out the next offset or page from the number of items held.
 */
package cn.net.normezo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.eng.JewelryItem;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.navigation.Navigator;

/** Rows of jewellery: picture, name, brand and type; a tap opens the piece; pages of 20. */
public class JewelryItemAdapter extends ListDataAdapter<JewelryItem> {
    private static final int PAGE = 20;
    private final Context context;

    public JewelryItemAdapter(Context context) {
        super(R.layout.item_storehouse_jewelry);
        this.context = context;
    }

    @Override
    protected String label(JewelryItem item) {
        return item.getBrand() + " · " + item.getType();
    }

    @Override
    protected void bindRow(View row, final JewelryItem item, int position) {
        ImageLoaderUtil.displayWithWidth(item.getImg(), (ImageView) row.findViewById(R.id.jewelry_img));
        ((TextView) row.findViewById(R.id.jewelry_name)).setText(item.getName());
        ((TextView) row.findViewById(R.id.jewelry_brand)).setText(label(item));
        // A new listener is made on each bind and captures this row's item, so a reused row opens
        // the piece it now shows.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openJewelryDetail(context, item.getId());
            }
        });
    }

    public int getDataCount() {
        return data.size();
    }

    public int getNextOffset() {
        return data.size();
    }

    /** The page (from 0) after those loaded. */
    public int getNextPage() {
        // Rounds up to pages of 20: 0 gives 0, 40 gives 2 and 45 gives 3.
        return (data.size() + PAGE - 1) / PAGE;
    }
}

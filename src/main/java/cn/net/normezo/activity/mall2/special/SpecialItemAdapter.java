/*
 * Lists special or category commodities through ListDataAdapter. It binds name, price, former
 * price and cover for each row, opens the commodity on a tap, and works out which page to load
 * next from the number of rows held.
 */
package cn.net.normezo.activity.mall2.special;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.mall2.entity.MallSpecialItemInfo;
import cn.net.normezo.adapter.ListDataAdapter;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.ui.MoneyTextView;

import java.util.List;

/**
 * The commodities of a special or a category, one row each (cover, name, price, former price);
 * a tap on a row opens the commodity.
 */
public class SpecialItemAdapter extends ListDataAdapter<MallSpecialItemInfo> {
    /**
     * Rows per page, used only for computing the next page index.
     */
    private static final int PAGE_SIZE = 10;
    private final Context context;

    public SpecialItemAdapter(Context context) {
        super(R.layout.item_special_commodity);
        this.context = context;
    }

    public void addItems(List<MallSpecialItemInfo> list) {
        addData(list);
    }

    public void clear() {
        clearData();
    }

    public int getItemCount() {
        return data.size();
    }

    public int getDataCount() {
        return data.size();
    }

    /** The page (from 0) that follows the rows held, pages being PAGE_SIZE rows. */
    @Override
    public int getNextPageIndex() {
        // Rounds up. For example, 0 rows give page 0, 10 rows give 1, and 15 rows give (15 + 9) /
        // 10 = 2.
        return (data.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    protected void bindRow(View view, final MallSpecialItemInfo item, int position) {
        ((TextView) view.findViewById(R.id.tv_special_item_name)).setText(item.getName());
        ((MoneyTextView) view.findViewById(R.id.tv_special_item_price)).setTextMoney(item.getPrice());
        ((MoneyTextView) view.findViewById(R.id.tv_special_item_old_price)).setTextMoneyFlags(item.getRegularPrice());
        ImageLoaderUtil.displayImageWithMode((ImageView) view.findViewById(R.id.iv_special_item_cover), item.getCover(),
                ImageLoaderUtil.LoadMode.DEFAULT);
        // A fresh listener is set on every bind, so a recycled row always opens the item it now
        // shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openCommodityDetail(context, item.getId());
            }
        });
    }
}

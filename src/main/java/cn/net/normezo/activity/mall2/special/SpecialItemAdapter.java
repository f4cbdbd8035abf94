package cn.net.normezo.activity.mall2.special;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.mall2.entity.MallSpecialItemInfo;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.ui.MoneyTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The commodities of a special or a category, one row each (cover, name, price, former price);
 * a tap on a row opens the commodity.
 */
public class SpecialItemAdapter extends BaseAdapter {
    private static final int PAGE_SIZE = 10;
    private final Context context;
    private final List<MallSpecialItemInfo> items = new ArrayList<MallSpecialItemInfo>();

    public SpecialItemAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<MallSpecialItemInfo> list) {
        items.clear();
        addData(list);
    }

    public void addData(List<MallSpecialItemInfo> list) {
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addItems(List<MallSpecialItemInfo> list) {
        addData(list);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public int getItemCount() {
        return items.size();
    }

    public int getDataSize() {
        return items.size();
    }

    public int getDataCount() {
        return items.size();
    }

    /** The page (from 0) that follows the rows held, pages being PAGE_SIZE rows. */
    public int getNextPageIndex() {
        return (items.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MallSpecialItemInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_special_commodity, parent, false);
        }
        final MallSpecialItemInfo item = getItem(position);
        ((TextView) view.findViewById(R.id.tv_special_item_name)).setText(item.getName());
        ((MoneyTextView) view.findViewById(R.id.tv_special_item_price)).setTextMoney(item.getPrice());
        ((MoneyTextView) view.findViewById(R.id.tv_special_item_old_price)).setTextMoneyFlags(item.getRegularPrice());
        ImageLoaderUtil.displayImageWithMode((ImageView) view.findViewById(R.id.iv_special_item_cover), item.getCover(),
                ImageLoaderUtil.LoadMode.DEFAULT);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openCommodityDetail(context, item.getId());
            }
        });
        return view;
    }
}

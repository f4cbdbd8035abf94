/*
 * A RecyclerView adapter over a list of MallSpecialItemInfo that can add one trailing "more" cell.
 * Only clear and addData change the items and the more flag, and each redraws the whole list.
 * Positions below the item count are commodity cells, bound with name, price and cover, that open
 * the commodity's detail; the one position after them, when shown, is the more cell. Both view
 * types share the Holder class.
 */
package cn.net.normezo.ui.horizontal.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * The commodities of a horizontal strip (a shop category): cover, name and price; a tap opens the
 * commodity. With "mall" set, a last cell asks the OnMoreClickListener for the whole category.
 */
public class CommodityAdapter extends RecyclerView.Adapter<CommodityAdapter.Holder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_MORE = 1;

    private final Context context;
    private final List<MallSpecialItemInfo> items = new ArrayList<MallSpecialItemInfo>();
    /**
     * Whether the trailing more cell is counted; set by the latest addData call and cleared by
     * clear.
     */
    private boolean showMore;
    private OnMoreClickListener moreClickListener;

    public interface OnMoreClickListener {
        void onMoreClick();
    }

    public CommodityAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        items.clear();
        showMore = false;
        notifyDataSetChanged();
    }

    public void addData(List<MallSpecialItemInfo> list, boolean mall) {
        items.addAll(list);
        // The flag is replaced, not combined: addData(list, false) after an earlier true call
        // removes the more cell.
        showMore = mall;
        notifyDataSetChanged();
    }

    public void setOnMoreClickListener(OnMoreClickListener listener) {
        this.moreClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Five items with the more cell give 6: positions 0–4 are commodities and position 5 is
        // the more cell.
        return items.size() + (showMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < items.size() ? TYPE_ITEM : TYPE_MORE;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_ITEM ? R.layout.item_commodity_horizontal : R.layout.item_commodity_horizontal_more;
        return new Holder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        if (getItemViewType(position) == TYPE_MORE) {
            // Click listeners are set on every bind because holders are recycled across positions
            // and view types.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moreClickListener != null) {
                        moreClickListener.onMoreClick();
                    }
                }
            });
            return;
        }
        // Only positions below items.size() reach this line, so get stays in range.
        final MallSpecialItemInfo item = items.get(position);
        holder.nameView.setText(item.getName());
        holder.priceView.setTextMoney(item.getPrice());
        ImageLoaderUtil.displayImageWithMode(holder.coverView, item.getCover(), ImageLoaderUtil.LoadMode.DEFAULT);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // item is captured as final, so the tap opens the commodity bound at this time.
                Navigator.openCommodityDetail(context, item.getId());
            }
        });
    }

    /** A commodity cell (item_commodity_horizontal): cover, name and price; adapter.CommodityAdapter's too. */
    public static class Holder extends RecyclerView.ViewHolder {
        public ImageView coverView;
        public TextView nameView;
        public MoneyTextView priceView;

        public Holder(View view) {
            super(view);
            coverView = (ImageView) view.findViewById(R.id.iv_commodity_cover);
            nameView = (TextView) view.findViewById(R.id.tv_commodity_name);
            // The view at tv_commodity_price must be a MoneyTextView, or this cast throws
            // ClassCastException.
            priceView = (MoneyTextView) view.findViewById(R.id.tv_commodity_price);
        }
    }
}

/*
 * Binds a caller-owned list of commodities into horizontal rows with cover, title, price and a
 * selected tint, and forwards taps to an optional listener. The adapter holds the list by
 * reference, so the caller changes the list and then calls refresh to redraw every row.
 */
package cn.net.normezo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.net.normezo.R;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.ui.buycommodityhorizontalview.entity.CommodityInfo2;
import cn.net.normezo.ui.horizontal.adapter.CommodityAdapter.Holder;

import java.util.List;

/**
 * The commodities selling a piece, side by side (BuyCommodityHorizontalView): cover, name and
 * price; the selected one is marked, and a tap goes to the OnItemClickListener.
 */
public class CommodityAdapter extends RecyclerView.Adapter<Holder> {
    private final List<CommodityInfo2> commodities;
    private final Context context;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(CommodityInfo2 commodity, int position);
    }

    /** Shows the list given (the caller changes it, then calls refresh). */
    public CommodityAdapter(List<CommodityInfo2> commodities, Context context) {
        // No copy is made, so changes to the caller's list show after refresh.
        this.commodities = commodities;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return commodities.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_commodity_horizontal, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final CommodityInfo2 commodity = commodities.get(position);
        holder.nameView.setText(commodity.getTitle());
        holder.priceView.setTextMoney(commodity.getCurrentPrice());
        ImageLoaderUtil.displayImageWithMode(holder.coverView, commodity.getImage(), ImageLoaderUtil.LoadMode.DEFAULT);
        // Set on every bind because holders are reused; 0 (transparent) clears the tint left by a
        // previously selected commodity.
        holder.itemView.setBackgroundColor(commodity.isSelected() ? 0xffffe0e6 : 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it may be set after the rows are bound;
                // with none set, a tap does nothing.
                if (listener != null) {
                    listener.onItemClick(commodity, position);
                }
            }
        });
    }
}

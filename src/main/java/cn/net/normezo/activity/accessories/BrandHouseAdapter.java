/*
 * Shows each LabelItem's Chinese name in a padded TextView built in code, inside a RecyclerView.
 * setData copies the caller's list into a private list and redraws everything. A tap passes the
 * holder's current adapter position to the optional listener. The listener can then turn that
 * position back into an item with getLabelItem.
 */
package cn.net.normezo.activity.accessories;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.net.normezo.casket.entity.LabelItem;

import java.util.ArrayList;
import java.util.List;

/** The grid of brand "houses" (the first brands) over the brand list. */
public class BrandHouseAdapter extends RecyclerView.Adapter<BrandHouseAdapter.Holder> {

    public interface OnBrandHouseClickListener {
        void onItemClick(View view, int position);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(TextView view) {
            super(view);
            name = view;
        }
    }

    private final Context context;
    /**
     * A private copy, so later changes to the list given to setData do not reach the adapter
     * without another setData call.
     */
    private final List<LabelItem> data = new ArrayList<LabelItem>();
    private OnBrandHouseClickListener listener;

    public BrandHouseAdapter(Context context) {
        this.context = context;
    }

    public void setOnBrandHouseClickListener(OnBrandHouseClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<LabelItem> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public LabelItem getLabelItem(int position) {
        // Returns null for any position outside the list, including RecyclerView.NO_POSITION (-1).
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        // Converts 8 dp to pixels. At density 2.0 this is 16 px on every side.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.name.setText(data.get(position).getCnName());
        // The position is read when the click happens, not when the row is bound, so it stays
        // right after rows move. It is -1 if the holder is no longer bound.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, taps are ignored.
                if (listener != null) {
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}

/*
 * Shows designer types as strip tabs and keeps at most one selected: a tap clears every type,
 * selects the tapped one, redraws, and only then tells the listener.
 */
package cn.net.normezo.adapter;

import android.content.Context;
import android.view.View;

import cn.net.normezo.eng.DesignerType;

/** The designer types as tabs: a tap selects the type (its name marked) and tells the listener. */
public class DesignerTypeTabAdapter extends StripAdapter<DesignerType> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener listener;

    public DesignerTypeTabAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void unselect(int position) {
        // Does nothing when getItem gives null; otherwise only that tab is redrawn.
        if (getItem(position) != null) {
            getItem(position).setSelected(false);
            notifyItemChanged(position);
        }
    }

    @Override
    protected String text(DesignerType item) {
        return item.isSelected() ? "✓ " + item.getName() : item.getName();
    }

    @Override
    protected void onItemClick(View view, int position) {
        for (DesignerType type : data) {
            type.setSelected(false);
        }
        getItem(position).setSelected(true);
        // The whole set is redrawn because the tab that lost its mark may be anywhere.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onItemClick(position);
        }
    }
}

/*
 * Binds a list of items to cells inflated from one strip layout. Each cell gets its text from text
 * and its picture from image, and the picture is hidden when image gives null. A tap on a cell
 * goes to onItemClick with the holder's current adapter position, and onItemClick passes it to the
 * item listener if one is set. Once a "more" listener is set, the last position is bound as the
 * "more" cell instead: its text comes from a string resource and its taps go straight to that
 * listener.
 */
package cn.net.normezo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.image.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of a plaza section's strip (a RecyclerView): a picture and a text each. With a "more"
 * listener set, the last item (a blank the section adds) is the "more" cell.
 */
public abstract class StripAdapter<T> extends RecyclerView.Adapter<StripAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    protected final Context context;
    /**
     * Owned by the adapter; setData copies the caller's items into it.
     */
    protected final List<T> data = new ArrayList<T>();
    private OnItemClickListener itemClickListener;
    private View.OnClickListener moreClickListener;

    protected StripAdapter(Context context) {
        this.context = context;
    }

    /** The cell's text. */
    protected abstract String text(T item);

    /** The cell's picture (null: none). */
    protected String image(T item) {
        return null;
    }

    /**
     * A null list clears the strip.
     */
    public void setData(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnMoreClickListener(View.OnClickListener listener) {
        this.moreClickListener = listener;
    }

    private boolean isMore(int position) {
        // With the listener set and 5 items, position 4 is "more". With no items, size minus one
        // is -1, so no position matches.
        return moreClickListener != null && position == data.size() - 1;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_strip, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        boolean more = isMore(position);
        // The "more" cell never reads its item's text or picture, so the blank item there needs
        // neither.
        holder.textView.setText(more ? context.getString(R.string.more) : text(data.get(position)));
        String image = more ? null : image(data.get(position));
        holder.imageView.setVisibility(image == null ? View.GONE : View.VISIBLE);
        if (image != null) {
            ImageLoaderUtil.displayImageWithMode(holder.imageView, image, ImageLoaderUtil.LoadMode.DEFAULT);
        }
        // Every bind sets a new listener, replacing the one left on a recycled cell by its
        // previous item.
        holder.itemView.setOnClickListener(more ? moreClickListener : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read when the tap happens, not at bind time, so it follows
                // items that moved after binding.
                onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    /** A cell other than "more" was tapped. */
    protected void onItemClick(View view, int position) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, position);
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView textView;

        Holder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.strip_img);
            textView = (TextView) view.findViewById(R.id.strip_text);
        }
    }
}

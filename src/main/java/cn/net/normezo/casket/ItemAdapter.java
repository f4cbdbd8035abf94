package cn.net.normezo.casket;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a GalleryScrollView strip of the beautify screen (pictures being edited, stickers).
 */
public abstract class ItemAdapter<T> extends BaseAdapter {

    /** Told when the item at index was deleted (by its delete mark). */
    public interface ItemDeleteCallBack {
        public void onItemDeleted(int index);
    }

    protected final Context context;
    protected final List<T> items = new ArrayList<T>();

    public ItemAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<? extends T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
    }

    public void addItems(List<? extends T> list) {
        if (list != null) {
            items.addAll(list);
        }
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

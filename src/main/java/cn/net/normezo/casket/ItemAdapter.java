/*
 * Base for the strip adapters. It holds the context the subclasses inflate with, routes lists into
 * the data list kept by ListDataAdapter and exposes that list.
 */
package cn.net.normezo.casket;

import android.content.Context;

import cn.net.normezo.adapter.ListDataAdapter;

import java.util.List;

/**
 * The items of a GalleryScrollView strip of the beautify screen (pictures being edited, stickers).
 */
public abstract class ItemAdapter<T> extends ListDataAdapter<T> {

    /** Told when the item at index was deleted (by its delete mark). */
    public interface ItemDeleteCallBack {
        public void onItemDeleted(int index);
    }

    protected final Context context;

    public ItemAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<? extends T> list) {
        setData(list);
    }

    public void addItems(List<? extends T> list) {
        addData(list);
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes made through it are changes to
     * the adapter's data.
     */
    public List<T> getItems() {
        return data;
    }
}

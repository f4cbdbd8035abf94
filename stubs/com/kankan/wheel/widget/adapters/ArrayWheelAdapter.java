// Stand-in for the android-wheel (kankan) ArrayWheelAdapter (UI widget, rebuilt small): the items
// a WheelView shows, one text row per array element.
package com.kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    /** Number of items (used by WheelView). */
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    /** Text shown for an item (used by WheelView). */
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        T item = items[index];
        return item == null ? "" : item.toString();
    }
}

/*
 * Labels each designer type of the dropdown with its name, preceded by a check mark when the type
 * is selected.
 */
package cn.net.normezo.adapter;

import android.content.Context;

import cn.net.normezo.eng.DesignerType;

/** The designer types of the dropdown; the selected one is marked. */
public class DesignerTypeAdapter extends ListDataAdapter<DesignerType> {

    public DesignerTypeAdapter(Context context) {
    }

    @Override
    protected String label(DesignerType item) {
        return (item.isSelected() ? "✓ " : "") + item.getName();
    }
}

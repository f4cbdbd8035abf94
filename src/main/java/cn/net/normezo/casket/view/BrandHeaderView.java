/*
 * Builds in code a vertical header: a title over a three-column grid of label names. setLabels
 * fills the grid and routes taps to a listener, and showLabels and hideLabels toggle the whole
 * header. getView returns the root for the caller to place.
 */
package cn.net.normezo.casket.view;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.normezo.casket.entity.LabelItem;

import java.util.ArrayList;
import java.util.List;

/** The head of BrandGemActivity's list: the brands or gems chosen last, to choose again. */
public class BrandHeaderView {
    private final LinearLayout view;
    private final GridView labelGrid;

    public BrandHeaderView(Activity activity, int brandOrType) {
        view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(activity);
        // Any value other than LabelItem.BRAND gets the gem title.
        title.setText(brandOrType == LabelItem.BRAND ? "最近使用的品牌" : "最近使用的宝石");
        view.addView(title);
        labelGrid = new GridView(activity);
        labelGrid.setNumColumns(3);
        view.addView(labelGrid);
    }

    public View getView() {
        return view;
    }

    /** Shows the labels' names; a tap on one goes to listener with its position in labels. */
    public void setLabels(List<LabelItem> labels, AdapterView.OnItemClickListener listener) {
        List<String> names = new ArrayList<String>();
        // Names are added in the order of labels, so a grid position is also the index into labels
        // for the listener.
        for (LabelItem item : labels) {
            names.add(item.getCnName());
        }
        labelGrid.setAdapter(new ArrayAdapter<String>(view.getContext(), android.R.layout.simple_list_item_1, names));
        labelGrid.setOnItemClickListener(listener);
    }

    public void showLabels() {
        view.setVisibility(View.VISIBLE);
    }

    public void hideLabels() {
        // GONE rather than INVISIBLE, so the hidden header, title included, takes no space.
        view.setVisibility(View.GONE);
    }
}

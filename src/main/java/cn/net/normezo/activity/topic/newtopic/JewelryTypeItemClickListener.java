/*
 * Opens ActivityJewelryPostListByCategory for the tapped category. It passes on its own "mode"
 * extra and uses the category's name as the "title" extra.
 */
package cn.net.normezo.activity.topic.newtopic;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.net.normezo.eng.JewelryType;

/** A category opens its posts (the list's own mode, the category's name as title). */
class JewelryTypeItemClickListener implements AdapterView.OnItemClickListener {
    private final ActivityJewelryTypeList activity;

    JewelryTypeItemClickListener(ActivityJewelryTypeList activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getAdapter().getItem(position);
        if (item instanceof JewelryType) {
            // If this activity has no "mode" extra, -1 is passed on.
            activity.startActivity(new Intent(activity, ActivityJewelryPostListByCategory.class)
                    .putExtra("mode", activity.getIntent().getIntExtra("mode", -1)).putExtra("title", ((JewelryType) item).getName()));
        }
    }
}

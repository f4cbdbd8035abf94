/*
 * Switches the category screen between its list and grid fragments, with listMode fixed at
 * construction.
 */
package cn.net.normezo.activity.topic.newtopic;

import android.view.View;

import cn.net.normezo.R;

/** The list mode button: the category's posts as a list (GridModeClickListener: as a grid). */
class ListModeClickListener implements View.OnClickListener {
    private final ActivityJewelryPostListByCategory activity;
    private final boolean listMode;

    ListModeClickListener(ActivityJewelryPostListByCategory activity) {
        this(activity, true);
    }

    ListModeClickListener(ActivityJewelryPostListByCategory activity, boolean listMode) {
        this.activity = activity;
        this.listMode = listMode;
    }

    @Override
    public void onClick(View v) {
        // The activity's fields are written directly: the mode flag, the selected state of both
        // buttons, and the fragment shown in R.id.container.
        activity.isListMode = listMode;
        activity.listModeButton.setSelected(listMode);
        // The two buttons always take opposite selected states.
        activity.gridModeButton.setSelected(!listMode);
        activity.switchFragment(listMode ? activity.postListFragment : activity.postGridFragment, R.id.container);
    }
}

/*
 * Reuses ListModeClickListener with listMode set to false, so a tap switches to the grid.
 */
package cn.net.normezo.activity.topic.newtopic;

/** The grid mode button: the category's posts in two columns. */
class GridModeClickListener extends ListModeClickListener {

    GridModeClickListener(ActivityJewelryPostListByCategory activity) {
        super(activity, false);
    }
}

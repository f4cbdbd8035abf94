/*
 * Reuses PostListFragment's paging and callbacks, and swaps only the view for a two-column
 * GridView.
 */
package cn.net.normezo.activity.topic.newtopic;

import android.widget.AbsListView;
import android.widget.GridView;

/** The posts of the category in two columns (the screen's grid mode). */
public class PostGridFragment extends PostListFragment {

    @Override
    protected AbsListView createListView() {
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(2);
        return grid;
    }
}

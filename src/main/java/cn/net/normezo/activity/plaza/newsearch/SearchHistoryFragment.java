/*
 * Shows the stored search history from the search model on each load, without a request, and
 * passes a tapped keyword to the host activity.
 */
package cn.net.normezo.activity.plaza.newsearch;

import cn.net.normezo.adapter.ListDataAdapter;
import cn.net.normezo.base.list.BaseDataListFragment;
import cn.net.normezo.model.AppModel;

/** The keywords searched before, newest first; a keyword searches again (the host is a KeywordSelectListener). */
public class SearchHistoryFragment extends BaseDataListFragment<String> {

    @Override
    protected ListDataAdapter<String> createAdapter() {
        return new ListDataAdapter<String>() {
            @Override
            protected String label(String item) {
                return item;
            }
        };
    }

    @Override
    protected void load() {
        showData(AppModel.INSTANCE.searchMode().getSearchHistory());
    }

    @Override
    protected String emptyText() {
        return getString(cn.net.normezo.R.string.search_history_empty);
    }

    /**
     * The host activity must implement KeywordSelectListener; with any other host, the cast throws
     * ClassCastException on a tap.
     */
    @Override
    protected void onItemClick(String keyword) {
        ((KeywordSelectListener) getActivity()).onKeywordSelected(keyword);
    }
}

/*
 * Shows one storehouse tab: a list of jewellery rows, each with picture, name and brand, loaded
 * from the storehouse model by list name and search keyword. The type argument picks the list, odd
 * for the whole library and even for the user's own, and whether a tap returns the item to the
 * hosting storehouse activity, which happens for types 3 and above. onCreateView binds the
 * adapter, registers for results and starts a load, and onDestroyView ends the registration. A
 * result is accepted only when its list name and keyword match the current ones, so an older
 * search answering late is dropped.
 */
package cn.net.normezo.activity.jewelry.storehouse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.net.normezo.R;
import cn.net.normezo.adapter.ListDataAdapter;
import cn.net.normezo.base.BaseFragment;
import cn.net.normezo.eng.JewelryItem;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.jewelrystorehouse.GetJewelryListByKeywordCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;

/**
 * One tab of the jewellery storehouse: the library's jewellery (argument type 1, or 3 when picking a
 * label) or the user's own submissions (2, or 4), filtered by the search text. When picking (3/4)
 * a tap returns the jewellery to the caller.
 */
public class JewelryListFragment extends BaseFragment implements GetJewelryListByKeywordCallBack {
    /**
     * Handed to the adapter when it is built; the click handler and the empty check read it as the
     * rows on screen.
     */
    private final List<JewelryItem> items = new ArrayList<JewelryItem>();
    /**
     * The current search text, trimmed; empty means no filter. Incoming results are matched
     * against it.
     */
    private String keyword = "";
    private ListView listView;
    private TextView emptyView;
    private final ListDataAdapter<JewelryItem> adapter = new ListDataAdapter<JewelryItem>(R.layout.item_storehouse_jewelry, items) {
        @Override
        public long getItemId(int position) {
            // Row ids are the jewellery ids, so the click listener's id argument is the item's id.
            return items.get(position).getId();
        }

        @Override
        protected void bindRow(View row, JewelryItem item, int position) {
            ImageLoaderUtil.displayWithWidth(item.getImg(), (ImageView) row.findViewById(R.id.jewelry_img));
            ((TextView) row.findViewById(R.id.jewelry_name)).setText(item.getName());
            ((TextView) row.findViewById(R.id.jewelry_brand)).setText(item.getBrand());
        }
    };

    private int type() {
        // Defaults to 1, the library list without picking, when there are no arguments or no type
        // key.
        return getArguments() == null ? 1 : getArguments().getInt("type", 1);
    }

    /** The library's name for this tab's list: all jewellery, or the user's ("mine"). */
    private String listName() {
        // Types 1 and 3 give all, and 2 and 4 give mine; for example 3 % 2 == 1 gives all.
        return type() % 2 == 1 ? "all" : "mine";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_storehouse_jewelry_list, container, false);
        listView = (ListView) view.findViewById(R.id.jewelry_list);
        emptyView = (TextView) view.findViewById(R.id.jewelry_list_empty);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Only the picking types return a label, so in types 1 and 2 a tap does nothing.
                // The cast expects the host to be the storehouse activity.
                if (type() >= 3) {
                    JewelryItem item = items.get(position);
                    ((JewelryStoreHouseActivity) getActivity()).returnLabel(item.getId(), item.getName());
                }
            }
        });
        // Registered before the first request so that its answer is not missed; the registration
        // is removed in onDestroyView.
        NotificationCenter.INSTANCE.addObserver(this);
        onRefresh();
        return view;
    }

    @Override
    public void onDestroyView() {
        NotificationCenter.INSTANCE.removeObserver(this);
        super.onDestroyView();
    }

    /** Shows the jewellery whose name has the text ("" = all). */
    public void search(String text) {
        // Null becomes empty and surrounding spaces are dropped, so " ring " and "ring" search
        // alike.
        keyword = text == null ? "" : text.trim();
        onRefresh();
    }

    /** Reloads the list from its start. */
    public void onRefresh() {
        // Always asks for offset 0, the start of the list.
        AppModel.INSTANCE.jewelryStoreHouseModel().getJewelryListByKeyword(0, listName(), keyword);
    }

    // The model answers (offset, list name, keyword, ...) in the callback's (page, keyword, orderby, ...) slots.
    @Override
    public void onGetJewelryListByKeywordSuc(int page, String name, String word, int total, int totalpage, List<JewelryItem> list) {
        // Drops results for the other list, for a keyword that is no longer current, or arriving
        // after the view is gone. For example, typing "a" then "ab" ignores the answer for "a" if
        // it arrives last.
        if (!listName().equals(name) || !keyword.equals(word) || getView() == null) {
            return;
        }
        adapter.setData(list);
        // Checked after setData, so the empty notice reflects the new rows.
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * A failure keeps the previous rows and empty state.
     */
    @Override
    public void onGetJewelryListByKeywordFail(int errcode, String name, String errmsg) {
    }
}

/*
 * Lists jewellery found by type id, keyword and an optional brand through the search model; the
 * answers arrive at the jewellery callback. The brand filter works in two steps: an unfiltered
 * answer (brandId -1) passes its brands and index letters to the host's listener, and a brand the
 * host then picks through filterByLabel reloads the list narrowed to it. search starts over with a
 * new keyword and clears the brand. The filter button appears only if the host set its listener
 * before the view was made.
 */
package cn.net.normezo.activity.discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.net.normezo.adapter.JewelryItemAdapter;
import cn.net.normezo.adapter.ListDataAdapter;
import cn.net.normezo.base.list.BaseDataListFragment;
import cn.net.normezo.casket.entity.LabelItem;
import cn.net.normezo.eng.JewelryItem;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.notificationframe.callback.GetJewelryListByTagCallBack;

import java.util.List;
import java.util.Map;

/**
 * Jewellery of a type (argument "id") or matching a keyword (argument "keyword"), with a brand
 * filter: the screen gets the brands (and their index letters) of the first page, and a brand
 * chosen there narrows the list. A piece opens its page.
 */
public class JewelryListFragment extends BaseDataListFragment<JewelryItem> implements GetJewelryListByTagCallBack {

    public interface OnFilterClickListener {
        void onFilterClick(View view);
    }

    public interface OnDataLoadedListener {
        void onDataLoaded(List<LabelItem> brands, List<String> indexs);
    }

    /**
     * Both are set by the host, and either may stay null.
     */
    private OnFilterClickListener filterClickListener;
    private OnDataLoadedListener dataLoadedListener;
    private String keyword = "";
    /**
     * -1 means no brand filter.
     */
    private int brandId = -1;

    public void setOnFilterClickListener(OnFilterClickListener listener) {
        filterClickListener = listener;
    }

    public void setOnDataLoadedListener(OnDataLoadedListener listener) {
        dataLoadedListener = listener;
    }

    private int typeId() {
        // -1 when no type was given.
        return getArguments() == null ? -1 : getArguments().getInt("id", -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Takes the keyword from the arguments; without one it stays "", so load searches without
        // a keyword.
        if (getArguments() != null && getArguments().getString("keyword") != null) {
            keyword = getArguments().getString("keyword");
        }
        View root = super.onCreateView(inflater, container, savedInstanceState);
        if (filterClickListener != null) {
            Button filter = new Button(inflater.getContext());
            filter.setText("筛选品牌");
            filter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterClickListener.onFilterClick(v);
                }
            });
            // Added as a list header, so the button scrolls with the pieces.
            listView.addHeaderView(filter);
        }
        return root;
    }

    @Override
    protected ListDataAdapter<JewelryItem> createAdapter() {
        return new JewelryItemAdapter(getActivity());
    }

    @Override
    protected void load() {
        // Always from offset 0, with the current keyword, type and brand.
        AppModel.INSTANCE.searchMode().searchJewelry(0, keyword, typeId(), brandId);
    }

    /** Searches another keyword from the offset. */
    public void search(String keyword, int offset) {
        this.keyword = keyword;
        // A new keyword drops the brand, so the next answer again reports its brands.
        brandId = -1;
        stateView.showLoadingView();
        AppModel.INSTANCE.searchMode().searchJewelry(offset, keyword, typeId(), brandId);
    }

    /** Only the pieces of this brand. */
    public void filterByLabel(LabelItem brand) {
        // While brandId is set, answers no longer replace the host's brand list.
        brandId = brand.getId();
        stateView.showLoadingView();
        load();
    }

    @Override
    protected void onItemClick(JewelryItem item) {
        Navigator.openJewelryDetail(getActivity(), item.getId());
    }

    @Override
    public void onGetJewelryListByTagSuc(int offset, List<JewelryItem> items, List<LabelItem> brands, List<String> indexes, Map<String, Integer> groups) {
        showData(items);
        if (brandId == -1 && dataLoadedListener != null) {
            dataLoadedListener.onDataLoaded(brands, indexes);
        }
    }

    @Override
    public void onGetJewelryListByTagFail(int code, String message) {
        showFailed();
    }
}

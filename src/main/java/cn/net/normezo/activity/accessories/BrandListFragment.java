/*
 * Lists the brands of one kind and narrows them to a search text. onCreateView builds an
 * ArrayAdapter over the `shown` list, registers with NotificationCenter and asks the model for the
 * brand list. onGetBrandListSuc keeps only the items of the wanted object type in `brands`. It
 * then calls filter, which rebuilds `shown` from `brands` using the last query. A tap hands the
 * tapped row's item back to SelectBrandActivity with result 303. The observer is removed again in
 * onDestroyView.
 */
package cn.net.normezo.activity.accessories;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseFragment;
import cn.net.normezo.casket.entity.LabelItem;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.GetBrandListCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;

/**
 * One tab of SelectBrandActivity: the common brands, or (argument isNectarDesigner) the Nectar
 * designers' brands, filtered by the search text; a tap picks the brand (result 303).
 */
public class BrandListFragment extends BaseFragment implements GetBrandListCallBack {
	/**
	 * `brands` holds every brand of this tab's type, and `shown` the subset that matches the
	 * query. The adapter shows `shown` itself, so that list is changed in place, never replaced.
	 */
	private final List<LabelItem> brands = new ArrayList<LabelItem>();
	private final List<LabelItem> shown = new ArrayList<LabelItem>();
	private ArrayAdapter<LabelItem> adapter;
	/**
	 * Kept so that a list arriving later is filtered by the text the user already typed.
	 */
	private String query = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_brand_list, container, false);
		ListView list = (ListView) view.findViewById(R.id.brand_list);
		// The adapter reads `shown` directly, so any change to `shown` must be followed by
		// notifyDataSetChanged.
		adapter = new ArrayAdapter<LabelItem>(getActivity(), R.layout.item_brand, R.id.brand_name, shown) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView writes the item's toString into brand_name, and the next lines
				// overwrite it with the Chinese name.
				View row = super.getView(position, convertView, parent);
				LabelItem item = getItem(position);
				((android.widget.TextView) row.findViewById(R.id.brand_name)).setText(item.getCnName());
				return row;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The position counts rows in the filtered `shown` list, not in `brands`.
				LabelItem item = shown.get(position);
				Intent intent = new Intent();
				intent.putExtra("brand_name_type", item.getCnName());
				intent.putExtra("is_brand_or_type", false);
				intent.putExtra("label_type", 0);
				intent.putExtra("label_id", item.getId());
				intent.putExtra("label_img", item.getImg());
				((SelectBrandActivity) getActivity()).finishWithResult(303, intent);
			}
		});
		// The observer is added before loadBrandList is called, so a result delivered during that
		// call can still reach onGetBrandListSuc.
		NotificationCenter.INSTANCE.addObserver(this);
		AppModel.INSTANCE.casketModel().loadBrandList();
		return view;
	}

	@Override
	public void onDestroyView() {
		// Pairs with the addObserver in onCreateView, so each created view registers once and no
		// callback arrives after the view is gone.
		NotificationCenter.INSTANCE.removeObserver(this);
		super.onDestroyView();
	}

	private boolean nectarDesigner() {
		// With no arguments, the tab shows common brands.
		return getArguments() != null && getArguments().getBoolean("isNectarDesigner");
	}

	/** Shows only the brands whose Chinese or English name contains the text. */
	public void filter(String text) {
		// Null becomes empty. "  ABC " becomes "abc", which matches the names "abcd" or "ABC". An
		// empty query matches every brand, because every string contains "".
		query = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
		shown.clear();
		for (LabelItem b : brands) {
			// A missing name counts as empty, so it can only match an empty query.
			String cn = b.getCnName() == null ? "" : b.getCnName().toLowerCase(Locale.ROOT);
			String en = b.getEnName() == null ? "" : b.getEnName().toLowerCase(Locale.ROOT);
			if (cn.contains(query) || en.contains(query)) {
				shown.add(b);
			}
		}
		// The adapter is null until onCreateView has run. filter still fills `shown`, which the
		// adapter shows once it is created.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onGetBrandListSuc(List<LabelItem> list) {
		brands.clear();
		// The argument decides which object type this tab keeps from the shared list.
		int wanted = nectarDesigner() ? LabelItem.NECTAR_BRAND : LabelItem.COMMON_BRAND;
		for (LabelItem b : list) {
			if (b.getObjectType() == wanted) {
				brands.add(b);
			}
		}
		// Re-applies the current search to the new list.
		filter(query);
	}

	@Override
	public void onGetBrandListFail(int statusCode, String message) {
	}
}

/*
 * Lets the user choose a brand or gem label, or type a free name, and returns the choice to the
 * caller with result code 303. The mode comes from the "BRAND_OR_TYPE" extra, and every casket
 * model call is keyed by it. onResume fills the adapter, the index list and the header labels from
 * the model. It asks for labels when the model says to, and shows a progress dialog while the
 * adapter is empty. onLabelSuc and onLabelFail for the same type refresh the lists and close that
 * dialog. Typing filters the model's labels into the same adapter, and an empty result shows a
 * lazily inflated empty view.
 */
package cn.net.normezo.casket;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.casket.entity.LabelItem;
import cn.net.normezo.casket.view.BrandHeaderView;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.casket.LabelListCallBack;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌、宝石
 *
 */
public class BrandGemActivity extends BaseActivity implements View.OnClickListener,LabelListCallBack {

	/**
	 * Read once in onCreate with default 0; label callbacks for any other objectType are ignored.
	 */
	private int brandOrType;
	private ListView charList;
	/**
	 * Wired in onCreate to the back, confirm and clear buttons.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ib_back:
				finish();
				break;
			case R.id.tv_title_ok:
				// A typed name is returned with id -1 and an empty image, which marks it as not
				// taken from the list.
				String name = searchEdit.getText().toString().trim();
				if (!TextUtils.isEmpty(name)) {
					if (name.length() > maxLength) {
						ToastUtil.show(
								getApplication(),
								String.format(getString(R.string.edit_over_max_length),
										maxLength));

					} else {
						finishWithResult(name, -1,"");
					}
				} else {
					ToastUtil.show(searchEdit.getContext(),
							getString(R.string.nonull));
				}
				break;
			case R.id.iv_delete:
				searchEdit.setText("");
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Both the input filter's cap and the confirm check; the "type" extra later swaps the filter
	 * for a 5-character cap, but the confirm check still uses this value.
	 */
	private final int maxLength = 16;
	private ListView brandTypeList;
	private BrandTypeAdapter brandTypeAdapter;
	private EditText searchEdit;
	private BrandHeaderView headerView;

	/**
	 * Stays null until showEmptyView first inflates the stub, hence the null checks before hiding
	 * it.
	 */
	private View emptyRoot;

	private TextWatcher searchTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// All spaces are removed, not just trimmed, so "a b" searches for "ab" and a key of
			// only spaces restores the full list.
			String key = searchEdit.getText().toString().replace(" ", "");
			if (TextUtils.isEmpty(key)) {
				headerView.showLabels();
				List<LabelItem> list = AppModel.INSTANCE.casketModel()
						.getLabels(brandOrType);
				brandTypeList
						.setBackgroundResource(R.color.white);
				// refreshList also rebinds the index list and the header labels, and the empty view
				// of a search that found nothing goes, so clearing the search restores the whole
				// browse view.
				refreshList(list);
				if (emptyRoot != null) {
					emptyRoot.setVisibility(View.GONE);
				}

			} else {
				headerView.hideLabels();
				List<LabelItem> list = AppModel.INSTANCE.casketModel()
						.getLabels(brandOrType);
				// The full model list is filtered each time, not the previous result, so deleting
				// characters widens the matches again.
				List<LabelItem> resultList = filterLabels(key, list);
				brandTypeAdapter.setData(resultList);
				brandTypeAdapter.notifyDataSetChanged();
				brandTypeList
						.setBackgroundResource(R.color.pink);
				if (brandTypeAdapter.getCount() == 0) {
					showEmptyView();
				} else if (emptyRoot != null) {
					emptyRoot.setVisibility(View.GONE);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_type);
		brandOrType = getIntent().getIntExtra("BRAND_OR_TYPE", 0);
		charList = (ListView) findViewById(R.id.lv_char);
		findViewById(R.id.ib_back).setOnClickListener(clickListener);
		findViewById(R.id.tv_title_ok).setOnClickListener(clickListener);
		findViewById(R.id.iv_delete).setOnClickListener(clickListener);
		searchEdit = (EditText) findViewById(R.id.et_search);
		searchEdit.addTextChangedListener(searchTextWatcher);
		// Set before the "type" check below, which, when true, replaces this filter and forces the
		// gem hint even in brand mode.
		searchEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				maxLength) });
		if (isBrandMode()) {
			searchEdit.setHint(getString(R.string.search_brand));
		} else {
			searchEdit.setHint(getString(R.string.search_gem));

		}
		if (getIntent().getBooleanExtra("type", false)) {
			searchEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					5) });
			searchEdit.setHint(getString(R.string.search_gem));
		}
		// The text watcher uses headerView and brandTypeAdapter, which exist only after this call.
		initViews();
	}

	/**
	 * Binds the header labels; a tap returns that label's name, id and image but, unlike a main
	 * list tap, does not call saveSelectedLabel.
	 */
	private void setupBrandTypeList() {
		final List<LabelItem> labels = AppModel.INSTANCE.casketModel()
				.getHeaderLabels(brandOrType);
		headerView.setLabels(labels,
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						LabelItem item = labels.get(position);
						if (item != null) {
							finishWithResult(item.getCnName(), item.getId(),item.getImg());
						}
					}
				});
		// 首次布局后根据头部标签是否为空决定显示或隐藏
		headerView.getView().getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// layoutDone is shared by every listener this method adds, so only the
						// first global layout after creation sets visibility; listeners added by
						// later refreshes do nothing.
						if (!layoutDone) {
							if (labels == null) {
								headerView.hideLabels();
							} else if (labels.size() <= 0) {
								headerView.hideLabels();
							} else {
								headerView.showLabels();
							}
							layoutDone = true;
						}
					}
				});
	}

	private boolean layoutDone = false;

	/**
	 * Rebuilt on each resume and refresh with a fresh adapter over the model's index characters.
	 */
	private void setupCharList() {
		final List<String> labels = AppModel.INSTANCE.casketModel()
				.getIndexChars(brandOrType);
		charList.setAdapter(new ArrayAdapter(getApplicationContext(),
				R.layout.activity_choose_pingpai_char_item, labels));
		charList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final int count = labels.size();
				int cnPos = position - charList.getHeaderViewsCount();
				if (cnPos >= 0 && cnPos < count) {
					String value = labels.get(cnPos);
					// getCharPosition gives a row in the adapter data, and the main list's header
					// count is added because setSelection counts headers; with one header, row 4
					// becomes selection 5.
					int scrollTo = AppModel.INSTANCE.casketModel()
							.getCharPosition(value, brandOrType)
							+ brandTypeList.getHeaderViewsCount();
					brandTypeList.setSelection(scrollTo);
				}
			}
		});
	}

	/**
	 * id is -1 for a typed name, -2 for the no-brand option from the empty view, otherwise the
	 * label's id.
	 */
	private void finishWithResult(String name, int id, String value) {
		Intent intent = new Intent();
		intent.putExtra("brand_name_type", name);
		intent.putExtra("is_brand_or_type", isBrandMode());
		intent.putExtra("label_type", brandOrType);
		intent.putExtra("label_id", id);
		intent.putExtra("label_img", value);
		setResult(303, intent);
		finish();
	}

	private void initViews() {
		brandTypeList = (ListView) findViewById(R.id.lv_brand_type);
		brandTypeAdapter = new BrandTypeAdapter();
		headerView = new BrandHeaderView(this, brandOrType);
		final View header = headerView.getView();
		// Added before setAdapter, which older Android versions require for header views.
		brandTypeList.addHeaderView(header);

		brandTypeList.setAdapter(brandTypeAdapter);
		brandTypeList
				.setOnItemClickListener(new ListView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Turns a list position into an adapter index by skipping the header rows.
						position = position
								- brandTypeList.getHeaderViewsCount();
						LabelItem item = brandTypeAdapter
								.getItem(position);
						// Only items of type CONTENT_TYPE can be selected; any other row type ignores the
						// click.
						if (item == null || item.getType() != LabelItem.CONTENT_TYPE) {
							return;
						}
						finishWithResult(item.getCnName(), item.getId(), item.getImg());
						// finish() does not return early, so the selection is still saved after
						// the result is set.
						AppModel.INSTANCE.casketModel().saveSelectedLabel(item, brandOrType);
					}
				});
	}

	public boolean isBrandMode() {
		return AppModel.INSTANCE.casketModel().isBrand(brandOrType);
	}

	/**
	 * Reloads from the model on every resume, so labels fetched while paused are shown.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		List<LabelItem> labels = AppModel.INSTANCE.casketModel()
				.getLabels(brandOrType);
		brandTypeAdapter.setData(labels);
		setupCharList();
		setupBrandTypeList();

		// 需要时请求标签数据
		if(AppModel.INSTANCE.casketModel().shouldRequestLabels(brandOrType)){
			AppModel.INSTANCE.casketModel().requestLabels(brandOrType);
		}
		// The dialog stays up until a label callback for this type dismisses it.
		if (brandTypeAdapter.getCount() <= 0) {
			DialogUtil.INSTANCE
					.showProgressDialog(this, getString(R.string.loading));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Other keys return false without passing through to the superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return false;
	}

	/**
	 * Used when a search is cleared and when labels arrive.
	 */
	private void refreshList(List<LabelItem> list) {
		brandTypeAdapter.setData(list);
		setupCharList();
		setupBrandTypeList();
	}

	/**
	 * The stub is inflated only once; later calls reuse emptyRoot and just show it again.
	 */
	private void showEmptyView() {
		if (emptyRoot == null) {
			ViewStub vs = (ViewStub) findViewById(R.id.vs_empty_view);
			vs.inflate();
			emptyRoot = findViewById(R.id.empty_root_view);
		}
		emptyRoot.setVisibility(View.VISIBLE);
		closeInputMethod(searchEdit);
		if (isBrandMode()) {
			// In brand mode the logo routes to this activity's onClick, which returns the no-brand
			// option.
			emptyRoot.findViewById(R.id.fl_you_pin_wu_pai_logo)
					.setOnClickListener(this);
		} else {
			// Gem mode hides the brand-only parts and swaps in the gem description.
			findViewById(R.id.empty_bottom_view).setVisibility(View.GONE);
			((TextView) findViewById(R.id.tv_empty_desc)).setText(getString(R.string.empty_gem_desc));
			findViewById(R.id.tv_youpinwupai).setVisibility(View.GONE);
			findViewById(R.id.tv_right_kuo).setVisibility(View.GONE);
		}
	}

	private ArrayList<LabelItem> filterLabels(String key, List<LabelItem> list) {
		ArrayList<LabelItem> itemList = new ArrayList<LabelItem>();
		// Matching is case-insensitive substring matching on the Chinese name, and only items of
		// type CONTENT_TYPE are kept. The caller passes a key with spaces already removed.
		for (LabelItem item : list) {
			if (item != null && item.getType() == LabelItem.CONTENT_TYPE
					&& item.getCnName().toLowerCase().indexOf(key.toLowerCase()) != -1) {
				itemList.add(item);
			}
		}
		// Returns a new list; the model's list is left untouched and null entries are skipped.
		return itemList;
	}

	@Override
	public void onLabelSuc(int objectType, List<LabelItem> itemList) {
		if(objectType == brandOrType){
			// The model's rows (under their index letters), which the index list's positions count.
			refreshList(AppModel.INSTANCE.casketModel().getLabels(brandOrType));
			DialogUtil.INSTANCE.dismissDialog();
		}
	}

	@Override
	public void onLabelFail(int objectType, int errCode, String errorString) {
		if(objectType == brandOrType){
			// On failure only the dialog closes; the list keeps whatever it showed before.
			DialogUtil.INSTANCE.dismissDialog();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.fl_you_pin_wu_pai_logo) {
			// Registered only on the empty view's logo, and only in brand mode.
			finishWithResult(getString(R.string.desc_you_pin_wu_pai), -2,"");
		}
	}
}

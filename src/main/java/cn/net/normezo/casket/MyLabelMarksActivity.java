/*
 * Shows the user's grouped labels in a pull-to-refresh list and returns a chosen or newly typed
 * label with result code 304. onCreate requests BRAND and GEM labels, while only SYS_MARK answers
 * update this screen. These come through onResume when the model says so, or through any pull to
 * refresh. Typing swaps the list's adapter to model search results, and it swaps back when the key
 * is empty or nothing matches. Row taps select only while search results are shown. Taps inside
 * the mark list go through the adapter's listener, which selects a label or, for non-system
 * labels, asks to delete it.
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.casket.entity.LabelGroup;
import cn.net.normezo.casket.entity.LabelItem;
import cn.net.normezo.emo.filter.EmojiLengthFilter;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.casket.LabelListCallBack;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.ScreenUtil;
import cn.net.normezo.util.ToastUtil;

import com.view.XListView;

import java.util.Date;
import java.util.List;

/**
 * 我的标签
 */
public class MyLabelMarksActivity extends BaseActivity implements
		LabelListCallBack, XListView.IXListViewListener {

	private XListView labelListView;
	private LabelMarkAdapter markAdapter;
	private EditText searchEdit;
	private final int maxLength = 16;
	private final int maxCount = 100;
	private Title titleBar;
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_add:
				// The text is taken as typed, spaces included, and returned with id -1, type 2 and
				// not marked as system.
				String name = searchEdit.getText().toString();
				if (name.length() > maxLength) {
					ToastUtil.show(
							getApplication(),
							String.format(getString(R.string.label_over_max),
									maxLength));
				} else {
					returnLabelResult(name, -1, 2, false);
					// finish() has already been called but returns at once, so the keyboard is
					// still closed here.
					closeInputMethod(searchEdit);
				}
				break;
			case R.id.iv_delete:
				searchEdit.setText("");
				break;
			case R.id.ib_back:
				finish();
				break;
			default:
				break;
			}
		}
	};
	private int pageIndex = 0;
	private LabelSearchAdapter searchAdapter;
	/**
	 * A mark list tap returns type 2 with the item's own isSys flag; delete is offered only when
	 * isSys is false.
	 */
	private LabelMarkAdapter.LabelMarkListener actionListener = new LabelMarkAdapter.LabelMarkListener() {
		@Override
		public void onLabelClick(View view, LabelItem item) {
			returnLabelResult(item.getCnName(), item.getId(),
					2, item.isSys);
		}

		@Override
		public void onDeleteClick(View view, LabelItem item) {
			if (!item.isSys) {
				confirmDeleteLabel(item);
			}
		}
	};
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
			// Spaces are stripped before searching, so a key of only spaces shows the mark list.
			String key = searchEdit.getText().toString().replace(" ", "");
			if (TextUtils.isEmpty(key)) {
				labelListView.setAdapter(markAdapter);
			} else {
				List<LabelItem> list = AppModel.INSTANCE.casketModel().searchLabels(key);
				searchAdapter.setData(list);
				labelListView.setAdapter(searchAdapter);
				// A search with no matches falls back to the full mark list, and selectLabelAt
				// then ignores taps on it.
				if (searchAdapter.getCount() == 0) {
					labelListView.setAdapter(markAdapter);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_label);
		initTitle();
		initListView();
		searchEdit = (EditText) findViewById(R.id.et_search);
		searchEdit.setHint(getString(R.string.input_new_label));
		// This filter is built with maxLength; the add button checks the same limit again.
		searchEdit.setFilters(new InputFilter[] { new EmojiLengthFilter(
				maxLength) });
		searchEdit.addTextChangedListener(searchTextWatcher);
		findViewById(R.id.btn_add).setOnClickListener(clickListener);
		// 请求标签数据
		AppModel.INSTANCE.casketModel()
				.requestLabels(LabelItem.BRAND);
		AppModel.INSTANCE.casketModel()
				.requestLabels(LabelItem.GEM);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initTitle() {
		titleBar = (Title) findViewById(R.id.view_title);
		titleBar.setBackBtnRes(R.drawable.ic_back_orange);
		titleBar.setNextVisible(View.INVISIBLE);
		titleBar.setBackUpListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.setTitleText(getString(R.string.my_label));
		titleBar.setBottomLineGone();
	}

	private void initListView() {
		labelListView = (XListView) findViewById(R.id.lv_label);

		markAdapter = new LabelMarkAdapter(actionListener);
		labelListView.setAdapter(markAdapter);
		// Pull to refresh calls onRefresh, which is the only request path not gated by
		// shouldRequestLabels.
		labelListView.setXListViewListener(this);
		labelListView.setPullLoadEnable(false);

		searchAdapter = new LabelSearchAdapter();
		labelListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						selectLabelAt(position);
					}
				});
	}

	/**
	 * ListView wraps its adapter in HeaderViewListAdapter when header or footer views are present,
	 * so the wrapped adapter is checked to tell whether search results are showing.
	 */
	private void selectLabelAt(int position) {
		ListAdapter adapter = labelListView.getAdapter();
		if (adapter == null
				|| !(adapter instanceof HeaderViewListAdapter)
				|| !(((HeaderViewListAdapter) adapter).getWrappedAdapter() instanceof LabelSearchAdapter)
				) {
			return;
		}
		// Skips header rows: with one header, position 1 is search item 0.
		int refreshPos = position - labelListView.getHeaderViewsCount();
		LabelItem item = searchAdapter.getItem(refreshPos);
		if (item.getType() == LabelItem.CONTENT_TYPE) {
			// Search picks return the item's own objectType as the type and are always marked as
			// system.
			returnLabelResult(item.getCnName(), item.getId(),
					item.getObjectType(), true);
		}
	}

	private void returnLabelResult(String name, int id, int type, boolean setSys) {
		Intent intent = new Intent();
		intent.putExtra("label_name", name);
		intent.putExtra("label_name_is_sys", setSys);
		intent.putExtra("label_id", id);
		intent.putExtra("label_type", type);
		// The caller tells this result apart by code 304 and reads the extras named above.
		setResult(304, intent);
		finish();
	}

	/**
	 * Only after OK does it show a progress dialog and ask the model to delete the label by id;
	 * cancel does nothing.
	 */
	private void confirmDeleteLabel(final LabelItem item) {
		String message = String.format(
				getString(R.string.sure_delete_marks), item.getCnName());
		DialogUtil.INSTANCE
				.showCustomDialog(this, message, null,
						getString(R.string.dialog_ok),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								DialogUtil.INSTANCE
										.showProgressDialog(
												MyLabelMarksActivity.this,
												getString(R.string.delete_and_wait));
								AppModel.INSTANCE.casketModel().deleteLabel(
										item.getId());
							}
						}, true, getString(R.string.dialog_cancel), null,
						true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshLabels();
		// Shows a loading dialog while no groups are present; a SYS_MARK callback dismisses it.
		if (markAdapter.getCount() <= 0) {
			DialogUtil.INSTANCE
					.showProgressDialog(this, getString(R.string.loading));
		}
	}

	/**
	 * Redraws from cached groups first, then fetches only when the model asks for it.
	 */
	private void refreshLabels() {
		updateMarkList();
		// 需要时请求我的标签
		if (AppModel.INSTANCE.casketModel().shouldRequestLabels(
				LabelItem.SYS_MARK)) {
			AppModel.INSTANCE.casketModel().requestLabels(LabelItem.SYS_MARK);
		}
	}
	
	private void updateMarkList() {
		List<LabelGroup> labelGroups = AppModel.INSTANCE.casketModel()
				.getLabelGroups();
		markAdapter.setData(labelGroups);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return false;
	}

	@Override
	public void onRefresh() {
		// Always requests, even when the model reports no need.
		pageIndex = 0;
		AppModel.INSTANCE.casketModel()
				.requestLabels(LabelItem.SYS_MARK);
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onLabelSuc(int objectType, List<LabelItem> itemList) {
		// Only SYS_MARK answers refresh the list and stop the pull to refresh. The BRAND and GEM
		// types requested in onCreate are ignored here.
		if (objectType == LabelItem.SYS_MARK) {
			updateMarkList();
			finishRefresh();
			DialogUtil.INSTANCE.dismissDialog();
		}
	}

	private void finishRefresh() {
		// Stamps the current time as "MM-dd HH:mm" and ends both the refresh and the load-more
		// states.
		labelListView.setRefreshTime(ScreenUtil.formatDate(new Date(),
				"MM-dd HH:mm"));
		labelListView.stopRefresh();
		labelListView.stopLoadMore();
	}

	@Override
	public void onLabelFail(int objectType, int errCode, String errorString) {
		if (objectType == LabelItem.SYS_MARK) {
			// 获取系统标签失败
			ToastUtil.show(getApplication(),
					getString(R.string.query_sys_label_error));
			// The list keeps its old groups; only the toast, the refresh state and the dialog
			// change.
			finishRefresh();
			DialogUtil.INSTANCE.dismissDialog();
		}
	}
}

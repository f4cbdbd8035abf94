/*
 * Lists the user's shipping addresses, either to pick one for the caller or to manage them. The
 * managing flag switches the adapter and the title's next button between selection mode and
 * editing mode. Mall-model callbacks fill, trim and re-mark the same addressList that the adapter
 * shows. Results from the address editor ("delete", "new" or an edit) are applied to that list.
 * Both the back key and the title's back button go through findViews, which leaves manage mode
 * before finishing. An empty list jumps straight into manage mode and opens the editor for a new
 * address.
 */
package cn.net.normezo.activity.mall3.shopping.shippingaddress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import cn.net.normezo.R;
import cn.net.normezo.adapter.mall.AddressAdapter;
import cn.net.normezo.base.list.BaseXListActivity;
import cn.net.normezo.common.Constants;
import cn.net.normezo.eng.Address;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.mall.AddressDeleteCallBack;
import cn.net.normezo.notificationframe.callback.mall.GetAddressListDataCallBack;
import cn.net.normezo.notificationframe.callback.mall.UpdateDefaultAddressCallBack;
import cn.net.normezo.navigation.Navigator;

import java.util.ArrayList;
import java.util.List;

public class SelOrManageAddressActivity extends BaseXListActivity implements
		AddressDeleteCallBack, GetAddressListDataCallBack, UpdateDefaultAddressCallBack {
	/**
	 * When true, the default if the extra is absent, tapping an address returns it to the caller.
	 */
	private boolean forResult;
	/**
	 * A "my address" entry point: it starts in manage mode and finishes on back without returning
	 * anything.
	 */
	private boolean isInfo;
	/**
	 * Index of the entry to mark as default after loading, 0 if not given.
	 */
	private int position;
	private AddressAdapter adapter;
	private ArrayList<Address> addressList;
	private boolean managing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		forResult = intent.getBooleanExtra("forresult", true);
	}

	@Override
	protected void initData() {
		isInfo = getIntent().getBooleanExtra("isInfo", false);
		position = getIntent().getIntExtra("position", 0);
		addressList = new ArrayList<Address>();
		titleView
				.setNextListener(getString(R.string.management), new ManageClickListener());
		titleView.setBackUpListener(new BackClickListener());
		xListView.setOnItemClickListener(new ItemClickListener());
		if (isInfo) {
			managing = isInfo;
			titleView.setTitleText(getString(R.string.myaddress));
			titleView.setNextName(getString(R.string.new_item));
		} else {
			titleView
					.setTitleText(getString(R.string.select_shipping_address));
		}
		// The adapter is built over addressList, so list changes appear after
		// notifyDataSetChanged.
		adapter = new AddressAdapter(addressList, this, managing);
		setAdapter(adapter);
	}

	@Override
	protected void loadData() {
		AppModel.INSTANCE.mallModel().loadAddressList(0);
	}

	@Override
	public void getAddressListDataSuc(int tag, List<Address> listAddress) {
		// Page 0 replaces the list and later pages append to it, while an empty answer leaves it
		// untouched.
		if (listAddress.size() > 0) {
			if (pageIndex == 0) {
				addressList.clear();
			}
			addressList.addAll(listAddress);
			adapter.notifyDataSetChanged();
			// Needs at least two entries and a valid index. For example, with 3 addresses and
			// position 2, entry 0 is unmarked and entry 2 is marked default.
			if (addressList.size() - 1 > 0 && position < addressList.size()) {
				addressList.get(0).setDefault_(false);
				addressList.get(position).setDefault_(true);
			}
		}
		hideLoading();
		stopRefreshOrLoad();
		// With no addresses at all, the screen switches to manage mode and opens the new-address
		// editor.
		if (addressList.size() < 1) {
			initListeners();
			openAddressEditor();
		}
	}

	@Override
	public void onGetAddressListDataFail(int tag, String msg) {
		// The failure state is shown only when nothing has been loaded yet, and otherwise only the
		// refresh indicator stops.
		if (addressList.size() > 0) {
			stopRefreshOrLoad();
		} else {
			setLoadingState(Constants.SHOW_LOADING.FAILURE);
		}
	}

	@Override
	public void addressDeleteSuc(int tag) {
		// The adapter remembers which row's delete was requested, and that index is removed here.
		int pos = adapter.getDeletePosition();
		addressList.remove(pos);
		adapter.notifyDataSetChanged();
		adapter.showMessage(getString(R.string.succeed_to_delete));
	}

	@Override
	public void onAddressDeleteFail(int tag, String msg) {
		adapter.showMessage(getString(R.string.fail_to_delete));
	}

	@Override
	public void UpdateDefaultAddressSuc(int addresId, int orderId) {
		// Marks exactly the entries whose id matches and clears the default mark from all others.
		for (Address address : addressList) {
			address.setDefault_(address.getId() == addresId);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void UpdateDefaultAddressFail(int addresId, String reason) {
		adapter.showMessage(reason);
	}

	/**
	 * Back handling. In select mode with managing on, it only returns to selection. Otherwise it
	 * finishes when forResult is set, adding "size" 0 if no addresses remain. If forResult is
	 * false, back does nothing here.
	 */
	public void findViews() {
		if (!isInfo) {
			if (managing) {
				titleView
						.setTitleText(getString(R.string.select_shipping_address));
				titleView
						.setNextName(getString(R.string.management));
				managing = false;
				adapter.setManageMode(managing);
				adapter.notifyDataSetChanged();
			} else {
				if (forResult) {
					if (addressList.size() == 0) {
						Intent it = new Intent();
						it.putExtra("size", 0);
						setResult(Activity.RESULT_OK, it);
						finish();
					} else {
						finish();
					}
				}
			}
		} else {
			finish();
		}
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// List positions count header views, so they are shifted to match addressList indexes.
			position = position - xListView.getHeaderViewsCount();
			selectItem(position);
			adapter.notifyDataSetChanged();
			if (adapter.getItem(position) != null) {
				Address address = adapter.getItem(position);
				if (forResult) {
					// Outside forResult mode a tap only changes the highlighted entry.
					returnSelected(address, position);
				}
			}
		}
	}

	private void returnSelected(Address address, int position) {
		Intent intent = new Intent();
		intent.putExtra("address", address);
		intent.putExtra("position", position);
		this.setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Single selection: all flags are cleared and one is set, unless the tapped entry is already
	 * selected.
	 */
	public void selectItem(int position) {
		if (!addressList.get(position).isSelected()) {
			for (Address address : addressList) {
				address.setSelected(false);
			}
			addressList.get(position).setSelected(true);
		}
		adapter.notifyDataSetChanged();
	}

	private class ManageClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			// In manage mode the next button creates an address, and otherwise it enters manage
			// mode.
			if (managing) {
				openAddressEditor();
			} else {
				initListeners();
			}
		}
	}

	private void initListeners() {
		titleView.setTitleText(getString(R.string.edit_shipping_address));
		titleView.setNextName(getString(R.string.new_item));
		managing = true;
		adapter.setManageMode(managing);
		adapter.notifyDataSetChanged();
	}

	private void openAddressEditor() {
		Navigator.openAddressEditor(this, "", getString(R.string.new_shipping_address),
				null);
	}

	private class BackClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			findViews();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so the system's default back behaviour never runs and other
		// keys are consumed too.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			findViews();
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (data != null) {
				String code = data.getStringExtra("code");
				if (code != null) {
					if ("delete".equals(code)) {
						// The deleted entry is located by the adapter's edit position, and the
						// guard skips the removal if that index is past the end.
						if (adapter.getEditPosition() < addressList.size()) {
							addressList.remove(adapter.getEditPosition());
						}
					} else {
						Address addr = (Address) data
								.getSerializableExtra("data");
						if ("new".equals(code)) {
							if (addr != null) {
								// If the list was empty, the first new address is made default and
								// returned to the caller at once as position 0.
								if (addressList.size() > 0) {
									addressList.add(addr);
								} else {
									AppModel.INSTANCE.mallModel().setDefaultAddress(addr.getId());
									returnSelected(addr, 0);
								}
							}
						} else {
							// An edit replaces the entry at the adapter's edit position.
							addressList.set(adapter.getEditPosition(), addr);
						}
					}
					adapter.notifyDataSetChanged();
					if (addressList.size() > 0) {
						if ("new".equals(code)) {
							// The list is scrolled only after a new address was added and the list
							// is non-empty.
							xListView.setSelection(130);
						}
					}
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}

/*
 * Binds addresses to inflated rows and shows different parts of the row by mode. Outside manage
 * mode, a mark shows on the selected address. In manage mode, the edit, default and delete buttons
 * show instead. Edit opens the address editor, while default and delete send requests to the mall
 * model; the adapter itself never changes the list. Edit and delete record the row's position
 * first, so the screen can read it through the getters.
 */
package cn.net.normezo.adapter.mall;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.adapter.ListDataAdapter;
import cn.net.normezo.eng.Address;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.util.ToastUtil;

import java.util.List;

/**
 * The user's shipping addresses (consignee, mobile, address; the default and the chosen one
 * marked). Managing, each row can be edited (the address editor), deleted or made the default
 * (on the server).
 */
public class AddressAdapter extends ListDataAdapter<Address> {
    private final Activity activity;
    private boolean manageMode;
    /**
     * -1 until a delete is asked for; after that it keeps the last row asked for.
     */
    private int deletePosition = -1;
    private int editPosition = -1;

    public AddressAdapter(List<Address> addresses, Activity activity, boolean manageMode) {
        super(R.layout.item_address, addresses);
        this.activity = activity;
        this.manageMode = manageMode;
    }

    /**
     * The change takes effect on the next bind, so the adapter must be notified for rows already
     * shown to update.
     */
    public void setManageMode(boolean manageMode) {
        this.manageMode = manageMode;
    }

    /** The row last asked to be deleted. */
    public int getDeletePosition() {
        return deletePosition;
    }

    /** The row last opened in the editor. */
    public int getEditPosition() {
        return editPosition;
    }

    public void showMessage(String message) {
        ToastUtil.show(activity.getApplicationContext(), message);
    }

    @Override
    protected void bindRow(View view, final Address address, final int position) {
        ((TextView) view.findViewById(R.id.tv_address_name)).setText(address.getName() + "  " + address.getMobile());
        ((TextView) view.findViewById(R.id.tv_address_detail)).setText(address.getProvince() + address.getCity()
                + address.getArea() + address.getAddress());
        // The default tag shows in both modes.
        view.findViewById(R.id.tv_address_default).setVisibility(address.isDefault_() ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.iv_address_selected).setVisibility(address.isSelected() && !manageMode ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.layout_address_manage).setVisibility(manageMode ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.bt_address_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the row before the editor opens, and getEditPosition then reports it.
                editPosition = position;
                Navigator.openAddressEditor(activity, "edit", activity.getString(R.string.edit_shipping_address), address);
            }
        });
        view.findViewById(R.id.bt_address_default).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike edit and delete, this records no position.
                AppModel.INSTANCE.mallModel().setDefaultAddress(address.getId());
            }
        });
        view.findViewById(R.id.bt_address_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position is kept here; the row stays in the list until something else
                // removes it.
                deletePosition = position;
                AppModel.INSTANCE.mallModel().deleteAddress(address.getId());
            }
        });
    }
}

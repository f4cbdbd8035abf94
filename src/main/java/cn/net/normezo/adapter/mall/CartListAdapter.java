/*
 * Binds order lines to inflated rows showing the name, price, quantity and a closed marker. Three
 * flags decide which controls show: editable turns off both selection and editing, showSelect
 * allows the selection box, and edit mode shows the quantity and delete buttons unless the lines
 * are a direct purchase. A tap on the box goes to the select listener with the row's position and
 * checked state. Quantity and delete taps show a progress dialog and send the request to the mall
 * model with the position; the list is left unchanged until the server answers.
 */
package cn.net.normezo.adapter.mall;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.adapter.ListDataAdapter;
import cn.net.normezo.common.Constants;
import cn.net.normezo.eng.OrderData;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.util.DialogUtil;

import java.util.List;

/**
 * Lines of the cart or of an order being confirmed: picture, name, price and quantity. In the
 * cart a box selects a line for checkout; in edit mode "-" / "+" change the quantity and "删除"
 * takes the line out, on the server (answered through CommodityShoppingCarCallBack).
 */
public class CartListAdapter extends ListDataAdapter<OrderData> {
    private final Activity activity;
    /**
     * True for a direct purchase; those lines never show the edit controls.
     */
    private final boolean isBuyProduct;
    private final boolean showSelect;
    /**
     * Starts true, so the cart shows its controls unless a screen turns them off.
     */
    private boolean editable = true;
    private boolean editMode;
    /**
     * -1 until a delete is asked for.
     */
    private int currentPosition = -1;
    private OnItemSelectListener itemSelectListener;

    public interface OnItemSelectListener {
        void onItemSelect(int index, boolean isCheck);
    }

    public CartListAdapter(List<OrderData> lines, Activity activity, boolean isBuyProduct, boolean showSelect) {
        super(R.layout.item_cart_line, lines);
        this.activity = activity;
        this.isBuyProduct = isBuyProduct;
        this.showSelect = showSelect;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.itemSelectListener = listener;
    }

    /** Off: no selection box and no editing (order confirmation). */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /** The line last asked to be deleted. */
    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    protected void bindRow(View view, final OrderData line, final int position) {
        ((TextView) view.findViewById(R.id.tv_cart_name)).setText(line.getProductName());
        ((TextView) view.findViewById(R.id.tv_cart_price)).setText("\uffe5" + line.getDoubleTwo());
        ((TextView) view.findViewById(R.id.tv_cart_quantity)).setText("x" + line.getQuantity());
        ((TextView) view.findViewById(R.id.tv_cart_closed)).setVisibility(line.isClose() ? View.VISIBLE : View.GONE);
        ImageLoaderUtil.displayImageWithMode((ImageView) view.findViewById(R.id.iv_cart_img), line.getImg(),
                ImageLoaderUtil.LoadMode.DEFAULT);

        final CheckBox selectBox = (CheckBox) view.findViewById(R.id.cb_cart_select);
        // Closed lines never get a box, so they cannot be selected.
        selectBox.setVisibility(editable && showSelect && !line.isClose() ? View.VISIBLE : View.GONE);
        // The check is set from the line's own state on every bind; otherwise a reused row would
        // keep the previous line's check.
        selectBox.setChecked(line.isSelect());
        selectBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemSelectListener != null) {
                    // isChecked is read after the click has toggled the box, so it gives the new
                    // state.
                    itemSelectListener.onItemSelect(position, selectBox.isChecked());
                }
            }
        });

        view.findViewById(R.id.layout_cart_edit).setVisibility(editable && editMode && !isBuyProduct ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.bt_cart_less).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity never goes below 1 here; a line is taken out with delete instead.
                if (line.getQuantity() > 1) {
                    // Sends the new quantity together with SUB: a quantity of 3 is sent as 2.
                    changeQuantity(position, line, line.getQuantity() - 1, Constants.COMMODITY_OPT.SUB);
                }
            }
        });
        view.findViewById(R.id.bt_cart_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeQuantity(position, line, line.getQuantity() + 1, Constants.COMMODITY_OPT.ADD);
            }
        });
        view.findViewById(R.id.bt_cart_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recorded before the request, so getCurrentPosition reports the line being
                // deleted.
                currentPosition = position;
                DialogUtil.INSTANCE.showProgressDialog(activity, activity.getString(R.string.submitting));
                AppModel.INSTANCE.mallModel().deleteShoppingCar(position, line.getId());
            }
        });
    }

    private void changeQuantity(int position, OrderData line, int quantity, Constants.COMMODITY_OPT opt) {
        DialogUtil.INSTANCE.showProgressDialog(activity, activity.getString(R.string.submitting));
        AppModel.INSTANCE.mallModel().updateShoppingCar(position, line.getId(), quantity, opt);
    }
}

/*
 * Loads one commodity's detail when its view is created, then fills the tab from the answer that
 * comes back through the notification centre. onCreateView caches the intent's commodityId,
 * registers as an observer and only then sends the request. commodityInfoSuc fills the texts,
 * prices and cover and rebuilds the spec rows. showSpecs and chooseSpec share specsLayout, whose
 * children stand in the same order as the attribute groups, and exactly one row is selected at a
 * time. Info failures and cart results become toasts while the fragment is attached.
 */
package cn.net.normezo.activity.mall3.myorder.merchandise.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.common.Constants;
import cn.net.normezo.eng.mall.CommodityAttributeGroups;
import cn.net.normezo.eng.mall.CommodityInfo;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.mall.CommodityDetailAttributeSelCallBack;
import cn.net.normezo.notificationframe.callback.mall.CommodityInfoCallBack;
import cn.net.normezo.notificationframe.callback.mall.CommodityShoppingCarCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;
import cn.net.normezo.ui.MoneyTextView;
import cn.net.normezo.util.ToastUtil;

import java.util.List;

/**
 * The "商品" tab of a commodity: picture, name, price, former price, description and its specs,
 * loaded for the commodityId of the screen's intent. A spec in stock can be chosen (the first one
 * is, to begin with), and the choice goes to CommodityDetailAttributeSelCallBack. It also tells how
 * adding to the cart went.
 */
public class MerchandiseDetailFragment extends MerchandiseTabFragment implements CommodityInfoCallBack, CommodityShoppingCarCallBack {
    private ImageView coverView;
    private TextView nameView;
    private MoneyTextView priceView;
    private MoneyTextView oldPriceView;
    private TextView detailView;
    private LinearLayout specsLayout;
    /**
     * Cached in onCreateView; every callback compares its id with this value.
     */
    private int commodityId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_merchandise_detail, container, false);
        coverView = (ImageView) root.findViewById(R.id.iv_merchandise_cover);
        nameView = (TextView) root.findViewById(R.id.tv_merchandise_name);
        priceView = (MoneyTextView) root.findViewById(R.id.tv_merchandise_price);
        oldPriceView = (MoneyTextView) root.findViewById(R.id.tv_merchandise_old_price);
        detailView = (TextView) root.findViewById(R.id.tv_merchandise_detail);
        specsLayout = (LinearLayout) root.findViewById(R.id.ll_merchandise_specs);
        commodityId = commodityId();
        NotificationCenter.INSTANCE.addObserver(this);
        // The observer is added before the request goes out, so the answer can reach
        // commodityInfoSuc.
        AppModel.INSTANCE.mallModel().requestCommodityInfo(commodityId);
        return root;
    }

    @Override
    public void commodityInfoSuc(int id, CommodityInfo info) {
        // Before onCreateView the views are still null, so an early answer is dropped, as is one
        // for another commodity.
        if (id != commodityId || nameView == null) {
            return;
        }
        nameView.setText(info.getName());
        priceView.setTextMoney(info.getPrice());
        oldPriceView.setTextMoneyFlags(info.getRegularPrice());
        detailView.setText(info.getDetail());
        ImageLoaderUtil.displayImageWithMode(coverView, info.getCover(), ImageLoaderUtil.LoadMode.DEFAULT);
        showSpecs(info.getAttributeGroups());
    }

    /**
     * Works in two passes: it first adds one row per group in list order, then chooses the first
     * group in stock. A null or empty list leaves the layout empty and sends no choice.
     */
    private void showSpecs(List<CommodityAttributeGroups> groups) {
        // Clearing first keeps a repeated answer from adding a second set of rows.
        specsLayout.removeAllViews();
        for (int i = 0; groups != null && i < groups.size(); i++) {
            final CommodityAttributeGroups group = groups.get(i);
            final TextView specView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_merchandise_spec, specsLayout, false);
            // getDescName must not be null here, since trim is called on it.
            specView.setText(group.getDescName().trim());
            specView.setEnabled(group.isAble());
            // A spec out of stock is shown disabled and gets no listener, so a tap can never
            // choose it.
            if (group.isAble()) {
                specView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chooseSpec(specView, group);
                    }
                });
            }
            specsLayout.addView(specView);
        }
        // Child i is group i because the first loop added exactly one view per group. For example,
        // groups [out, in, in] select child 1 and send the id of group 1.
        for (int i = 0; groups != null && i < groups.size(); i++) {
            if (groups.get(i).isAble()) {
                chooseSpec(specsLayout.getChildAt(i), groups.get(i));
                break;
            }
        }
    }

    /**
     * Rows are compared by reference, so only specView ends up selected; the group's id then goes
     * to the CommodityDetailAttributeSelCallBack observer.
     */
    private void chooseSpec(View specView, CommodityAttributeGroups group) {
        for (int i = 0; i < specsLayout.getChildCount(); i++) {
            specsLayout.getChildAt(i).setSelected(specsLayout.getChildAt(i) == specView);
        }
        NotificationCenter.INSTANCE.getObserver(CommodityDetailAttributeSelCallBack.class).onAttributeSel(group.getId());
    }

    @Override
    public void commodityInfoFail(int id, String reason) {
        // A detached fragment has no activity, so the toast is skipped in that case.
        if (id == commodityId && getActivity() != null) {
            ToastUtil.show(getActivity().getApplicationContext(), reason);
        }
    }

    @Override
    public void commodityShoppingCarSuc(int type, int productId, int productSum, Constants.COMMODITY_OPT opt) {
        // Only an ADD of this commodity is announced; other operations and other products pass
        // silently.
        if (productId == commodityId && opt == Constants.COMMODITY_OPT.ADD && getActivity() != null) {
            ToastUtil.show(getActivity().getApplicationContext(), getString(R.string.added_to_cart));
        }
    }

    @Override
    public void commodityShoppingCarFail(int type, String msg) {
        // Not filtered by product: any cart failure shows its message while the fragment is
        // attached.
        if (getActivity() != null) {
            ToastUtil.show(getActivity().getApplicationContext(), msg);
        }
    }
}

package cn.net.normezo.activity.mall3.myorder.merchandise.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.common.Constants;
import cn.net.normezo.eng.mall.CommodityInfo;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.mall.CommodityInfoCallBack;
import cn.net.normezo.notificationframe.callback.mall.CommodityShoppingCarCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;
import cn.net.normezo.ui.MoneyTextView;
import cn.net.normezo.util.ToastUtil;

/**
 * The "商品" tab of a commodity: picture, name, price, former price and description, loaded for
 * the commodityId of the screen's intent. It also tells how adding to the cart went.
 */
public class MerchandiseDetailFragment extends Fragment implements CommodityInfoCallBack, CommodityShoppingCarCallBack {
    private ImageView coverView;
    private TextView nameView;
    private MoneyTextView priceView;
    private MoneyTextView oldPriceView;
    private TextView detailView;
    private int commodityId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_merchandise_detail, container, false);
        coverView = (ImageView) root.findViewById(R.id.iv_merchandise_cover);
        nameView = (TextView) root.findViewById(R.id.tv_merchandise_name);
        priceView = (MoneyTextView) root.findViewById(R.id.tv_merchandise_price);
        oldPriceView = (MoneyTextView) root.findViewById(R.id.tv_merchandise_old_price);
        detailView = (TextView) root.findViewById(R.id.tv_merchandise_detail);
        commodityId = getActivity().getIntent().getIntExtra("commodityId", -1);
        NotificationCenter.INSTANCE.addObserver(this);
        AppModel.INSTANCE.mallModel().requestCommodityInfo(commodityId);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NotificationCenter.INSTANCE.removeObserver(this);
    }

    @Override
    public void commodityInfoSuc(int id, CommodityInfo info) {
        if (id != commodityId || nameView == null) {
            return;
        }
        nameView.setText(info.getName());
        priceView.setTextMoney(info.getPrice());
        oldPriceView.setTextMoneyFlags(info.getRegularPrice());
        detailView.setText(info.getDetail());
        ImageLoaderUtil.displayImageWithMode(coverView, info.getCover(), ImageLoaderUtil.LoadMode.DEFAULT);
    }

    @Override
    public void commodityInfoFail(int id, String reason) {
        if (id == commodityId && getActivity() != null) {
            ToastUtil.show(getActivity().getApplicationContext(), reason);
        }
    }

    @Override
    public void commodityShoppingCarSuc(int type, int productId, int productSum, Constants.COMMODITY_OPT opt) {
        if (productId == commodityId && opt == Constants.COMMODITY_OPT.ADD && getActivity() != null) {
            ToastUtil.show(getActivity().getApplicationContext(), getString(R.string.added_to_cart));
        }
    }

    @Override
    public void commodityShoppingCarFail(int type, String msg) {
        if (getActivity() != null) {
            ToastUtil.show(getActivity().getApplicationContext(), msg);
        }
    }
}

/*
 * Shows a commodity's brand and origin from a CommodityInfo that arrives through the notification
 * centre. It sends no request of its own, so its texts stay empty until another request for the
 * same commodity is answered, such as the one the detail tab makes.
 */
package cn.net.normezo.activity.mall3.myorder.merchandise.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.eng.mall.CommodityInfo;
import cn.net.normezo.notificationframe.callback.mall.CommodityInfoCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;

/**
 * The "品牌介绍" tab of a commodity: its brand and where it comes from, from the commodity's
 * detail that the "商品" tab asks for.
 */
public class BrandIntroFragment extends MerchandiseTabFragment implements CommodityInfoCallBack {
    private TextView brandView;
    private TextView locationView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_brand_intro, container, false);
        brandView = (TextView) root.findViewById(R.id.tv_brand_name);
        locationView = (TextView) root.findViewById(R.id.tv_brand_location);
        // Added here and removed in MerchandiseTabFragment.onDestroyView, so callbacks reach this
        // fragment only while brandView and locationView exist.
        NotificationCenter.INSTANCE.addObserver(this);
        return root;
    }

    @Override
    public void commodityInfoSuc(int commodityId, CommodityInfo info) {
        // Infos for other commodities are ignored: with the intent's commodityId 12, an answer for
        // id 7 changes nothing.
        if (commodityId == commodityId()) {
            brandView.setText(info.getBrand());
            locationView.setText(info.getLocation());
        }
    }

    @Override
    public void commodityInfoFail(int commodityId, String reason) {
    }
}

/*
 * Shows a library piece's title, and its brand, type, price and want count each formatted through
 * a string resource, once the piece's info arrives through the jewelry-info callback. Only the
 * inflated root is kept, and the text views are looked up again on every update. The fields stay
 * as the layout defines them until a matching result arrives.
 */
package cn.net.normezo.activity.jewelry.storehouse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseFragment;
import cn.net.normezo.eng.JewelryInfo;
import cn.net.normezo.notificationframe.callback.jewelrystorehouse.GetJewelryInfoCallBack;

/** A library piece's name and attributes (brand, type, price, how many want it). */
public class JewelryAttributesFragment extends BaseFragment implements GetJewelryInfoCallBack {
    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_jewelry_attributes, container, false);
        return root;
    }

    @Override
    public void onGetJewelryInfoSuc(JewelryInfo info) {
        // Skips null info, results that arrive before the view exists, and info for any piece
        // other than the jewellery_id argument. The arguments are expected to be present here.
        if (info == null || root == null || info.getJewelryId() != getArguments().getInt("jewellery_id")) {
            return;
        }
        ((TextView) root.findViewById(R.id.tv_jewelry_title)).setText(info.getTitle());
        ((TextView) root.findViewById(R.id.tv_jewelry_brand)).setText(getString(R.string.jewelry_attr_brand, info.getBrand()));
        ((TextView) root.findViewById(R.id.tv_jewelry_type)).setText(getString(R.string.jewelry_attr_type, info.getType()));
        ((TextView) root.findViewById(R.id.tv_jewelry_price)).setText(getString(R.string.jewelry_attr_price, info.getPrice()));
        ((TextView) root.findViewById(R.id.tv_jewelry_wants)).setText(getString(R.string.jewelry_attr_wants, info.getWants()));
    }

    /**
     * A failure leaves the fields as they were.
     */
    @Override
    public void onGetJewelryInfoFail(int errcode, String errmsg) {
    }
}

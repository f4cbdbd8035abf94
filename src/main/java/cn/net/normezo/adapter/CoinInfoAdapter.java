/*
 * Inflates one row layout per coin record and fills in its description, time and amount.
 */
package cn.net.normezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.setting.gold.activity.entity.CoinInfo;

/**
 * Rows of coin records: what for, when, and the signed amount.
 */
public class CoinInfoAdapter extends ListDataAdapter<CoinInfo> {
    private final Context context;

    public CoinInfoAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected View newRow(ViewGroup parent) {
        return View.inflate(context, R.layout.item_coin_info, null);
    }

    /**
     * Every field is set on each bind because rows are reused. Only a positive amount gets a "+",
     * since a negative one carries its own minus sign: 50 gives "+50", -30 gives "-30" and 0 gives
     * "0".
     */
    @Override
    protected void bindRow(View row, CoinInfo info, int position) {
        ((TextView) row.findViewById(R.id.coin_tv_desc)).setText(info.getDesc());
        ((TextView) row.findViewById(R.id.coin_tv_time)).setText(info.getTime());
        ((TextView) row.findViewById(R.id.coin_tv_amount)).setText((info.getAmount() > 0 ? "+" : "") + info.getAmount());
    }
}

package cn.net.normezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.setting.gold.activity.entity.CoinInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of coin records: what for, when, and the signed amount.
 */
public class CoinInfoAdapter extends BaseAdapter {
    private final Context context;
    private final List<CoinInfo> data = new ArrayList<>();

    public CoinInfoAdapter(Context context) {
        this.context = context;
    }

    public int getDataSize() {
        return data.size();
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    public void addData(List<CoinInfo> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CoinInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_coin_info, null);
        }
        CoinInfo info = data.get(position);
        ((TextView) convertView.findViewById(R.id.coin_tv_desc)).setText(info.getDesc());
        ((TextView) convertView.findViewById(R.id.coin_tv_time)).setText(info.getTime());
        ((TextView) convertView.findViewById(R.id.coin_tv_amount)).setText((info.getAmount() > 0 ? "+" : "") + info.getAmount());
        return convertView;
    }
}

/*
 * Shows a paged list of coin records with a header view under the title. The base list activity
 * calls initData to set up the adapter and loadData to request the page at pageIndex from the coin
 * model. The success callback merges the returned page into the adapter and decides whether more
 * pages can load. The failure callback chooses between a full fail view and keeping the rows
 * already shown.
 */
package cn.net.normezo.activity.setting.gold.activity;

import android.view.View;

import cn.net.normezo.R;
import cn.net.normezo.adapter.CoinInfoAdapter;
import cn.net.normezo.activity.setting.gold.activity.entity.CoinInfo;
import cn.net.normezo.base.list.BaseNectarListViewActivity;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.coin.CoinInfoListCallBack;

import java.util.List;

public class GoldContentActivity extends BaseNectarListViewActivity implements CoinInfoListCallBack {

    private CoinInfoAdapter adapter;

    @Override
    protected void initData () {
        this.adapter = new CoinInfoAdapter(this);
        setAdapter(this.adapter);
        this.titleView.setTitleText(this.getString(R.string.iconInfo));

        View v = View.inflate(this, R.layout.activity_goldcontent, null);

        addTitleBottomView(v);

        this.xListView.setBackgroundColor(getResources().getColor(R.color.bjcolor));
    }

    @Override
    protected void loadData () {
        AppModel.INSTANCE.coinMode().loadCoinInfoList(this.pageIndex);
    }

    @Override
    protected void onListItemClick (int position) {

    }

    @Override
    public void onCoinInfoListSuc (List<CoinInfo> coinInfoList, int count, int pageIndex) {
        if (coinInfoList != null) {
            // A response that arrives while pageIndex is 0 and has rows replaces the current data,
            // as on a refresh; an empty first page leaves existing rows in place.
            if (this.pageIndex == 0 && count > 0) {
                if (this.adapter.getDataSize() > 0) this.adapter.clearData();
            }
            // The index reported by the response replaces the local one that loadData sends.
            this.pageIndex = pageIndex;

            this.adapter.addData(coinInfoList);

            // A count below 20 ends paging: 7 calls setNoMore, while 20 keeps load-more enabled.
            if (count < 20) {
                this.setNoMore();
            } else {
                this.enableLoadMore();
            }

            stopRefreshing(true);
            clearExtView();
        }

    }

    @Override
    public void onCoinInfoListFail (int returnCode, String error) {
        // With nothing shown yet, the fail view takes over; otherwise the existing rows stay.
        if (this.adapter.getDataSize() == 0) {
            showFailView();
        } else {
            clearExtView();
        }
    }
}

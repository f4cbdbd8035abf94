/*
 * Shows coin records in a paged pull list. loadCoinInfo requests a batch at the current cursor,
 * and onCoinInfoListSuc fills the adapter. On the first page a positive total replaces any old
 * rows and a total of zero shows the empty state. Later pages are appended. After each batch the
 * cursor becomes the lastDataId from the reply.
 */
package cn.net.normezo.activity.setting.gold.activity;

import android.view.View;

import cn.net.normezo.R;
import cn.net.normezo.adapter.CoinInfoAdapter;
import cn.net.normezo.activity.setting.gold.activity.entity.CoinInfo;
import cn.net.normezo.base.BaseXListActivity;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.coin.CoinInfoListCallBack;
import cn.net.normezo.util.Constants.SHOW_LOADING;

import java.util.List;

public class GoldContent_Activity extends BaseXListActivity implements CoinInfoListCallBack {
    private CoinInfoAdapter coinAdapter;
    
    @Override
    protected void initViews() {
        coinAdapter = new CoinInfoAdapter(this);
        setXListAdapter(coinAdapter);
        
        titleBar.setTitleText(getString(R.string.iconInfo));
        View head = View.inflate(this,R.layout.activity_goldcontent,null);
        addTopView(head);
        listView.setBackgroundColor(getResources().getColor(R.color.bjcolor));
    }
    
    @Override
    protected void loadCoinInfo() {
        AppModel.INSTANCE.coinMode().requestCoinInfoList(page);
    }
    
    @Override
    public void onCoinInfoListSuc(List<CoinInfo> coinInfoList, int totalRecord, int lastDataId) {
        if (page == 0) {
            if (totalRecord > 0) {
                // Clearing first makes a reload at page 0 replace the old rows rather than add
                // duplicates.
                if (coinAdapter.getDataSize() > 0) {
                    coinAdapter.clearData();
                }
                coinAdapter.addData(coinInfoList);
                
                hideLoading();
            } else {
                showState(SHOW_LOADING.EMPTY);
            }
        } else {
            coinAdapter.addData(coinInfoList);
        }
        
        // page takes lastDataId from the reply, so the next request continues after that record
        // rather than counting pages.
        page = lastDataId;
        // Checks this batch's size; a batch of fewer than 20 records ends paging.
        if (coinInfoList.size() < 20) {
            showNoMore();
        } else {
            listView.setPullLoadEnable(true);
        }
        
    }
    
    @Override
    public void onCoinInfoListFail(int retCode, String msg) {
        // Only an empty list shows the failure state. When rows are already shown, a failure shows
        // the empty state instead.
        if (coinAdapter.getDataSize() == 0) {
            showState(SHOW_LOADING.FAILURE);
        } else {
            showState(SHOW_LOADING.EMPTY);
        }
    }
}

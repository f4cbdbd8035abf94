package cn.net.normezo.activity.plaza.celerity;

import android.view.View;

import cn.net.normezo.R;
import cn.net.normezo.adapter.CelebrityAdapter;
import cn.net.normezo.base.list.BaseNectarListViewActivity;
import cn.net.normezo.eng.plaza.Celebrity;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.notificationframe.callback.plaza.GetCelebrityListCallBack;

import java.util.List;

/**
 * Lists celebrities page by page, opening a celebrity's home on a tap and the become-a-celebrity
 * page from the title button. loadData requests from pageIndex, which holds the number of items
 * loaded so far rather than a page number.
 */
public class CelebrityListActivity extends BaseNectarListViewActivity implements GetCelebrityListCallBack {

    private CelebrityAdapter adapter;

    @Override
    protected void initData() {
        titleView.setTitleText(this.getString(R.string.nectar_celebrity));
        titleView.setNextListener(getString(R.string.to_be_netar_celebrity), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openBecomeCelebrity(CelebrityListActivity.this);
            }
        });
        adapter = new CelebrityAdapter(getApplicationContext());
        xListView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        AppModel.INSTANCE.plazaModel().loadCelebrityList(pageIndex);
    }

    @Override
    protected void onListItemClick(int pos) {
        Celebrity dv = adapter.getItem(pos);
        if (dv != null) {
            Navigator.openCelebrityHome(activity, dv.getId());
        }
    }

    @Override
    public void onGetCelebrityListSuc(int tag, List<Celebrity> celebrityList) {
        // A response is applied only when its tag equals the current pageIndex, so a reply for an
        // older offset is dropped.
        if (pageIndex == tag) {
            if (pageIndex == 0) {
                adapter.setData(celebrityList);
            } else {
                adapter.addData(celebrityList);
            }
            // Pages of 20 and then 13 give pageIndex 20 and then 33; the page under 20 turns
            // loading more off.
            pageIndex = adapter.getDataSize();
            if (celebrityList.size() < 20) {
                setNoMore();
            } else {
                enableLoadMore();
            }
            stopRefreshing(true);
            if (adapter.getCount() == 0) {
                showEmptyView(this.getString(R.string.maintaining), "");
            } else {
                clearExtView();
            }
        }
    }

    @Override
    public void onGetCelebrityListFail(int errCode, String desc) {
        // A failure covers the screen only when nothing is shown; otherwise the loaded list stays.
        if (adapter.getCount() == 0) {
            showFailView();
        } else {
            clearExtView();
        }
        stopRefreshing(false);
    }
}

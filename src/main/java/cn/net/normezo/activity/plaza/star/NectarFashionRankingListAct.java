/*
 * Screen that shows the fashion ranking list as a titled page whose container holds one
 * RankingFragment.
 */
package cn.net.normezo.activity.plaza.star;

import android.os.Bundle;

import cn.net.normezo.R;
import cn.net.normezo.activity.discover.RankingFragment;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.ui.view.Title;

/**
 * 时尚风云榜
 */

public class NectarFashionRankingListAct extends BaseActivity {
    private Title titleView;
    private RankingFragment rankingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_show_list_with_title);
        initTitleBar();
        rankingFragment = new RankingFragment();
        // fl_container belongs to the layout set above, so setContentView has to run before this
        // call.
        switchFragment(rankingFragment, R.id.fl_container);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Looks the title view up by id, so it needs the layout already set.
     */
    private void initTitleBar() {
        titleView = (Title) findViewById(R.id.view_title);
        titleView.initTitle(this, getString(R.string.nectar_fashion_ranking_list));
    }
}

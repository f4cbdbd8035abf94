/*
 * Shows a horizontal strip of recommended goods that stays hidden until it has items. Tapping an
 * item opens its detail, and the more control opens the full recommend list for the same mall type
 * string. onCreateView builds the views. Results then arrive in onGetSameCommodityRecommendSuc,
 * which fills the adapter and reveals the strip, or in the failure callback, which shows the strip
 * only if it already has items.
 */
package cn.net.normezo.activity.plaza.celerity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.net.normezo.R;
import cn.net.normezo.activity.mall2.entity.MallSpecialItemInfo;
import cn.net.normezo.adapter.SameRecommendAdapter;
import cn.net.normezo.base.BaseFragment;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.notificationframe.callback.plaza.GetSomeSameCommodityRecommendCallBack;

import java.util.List;

public class CelebritySameRecommendFragment extends BaseFragment implements GetSomeSameCommodityRecommendCallBack {
    private Activity activity;
    private View rootView;
    private RecyclerView recyclerView;
    private SameRecommendAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_plaza_same_recommend, container, false);
        // activity must be set before initViews, which builds the layout manager and adapter from
        // it.
        activity = getActivity();
        initViews();
        return rootView;
    }

    private void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.sameRecommendRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new SameRecommendAdapter(activity.getApplicationContext());
        adapter.setOnItemClickListener(new SameRecommendAdapter.OnSameRecommendItemClickListener() {
            @Override
            public void onItemClick(View mView, int position) {
                MallSpecialItemInfo info = adapter.getItemAt(position);
                if (info != null) {
                    Navigator.openCommodityDetail(activity, info.getId());
                }
            }
        });
        adapter.setOnMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This mall type string matches the one onGetSameCommodityRecommendSuc accepts.
                Navigator.openSameCommodityRecommend(getActivity(), "红人搭配推荐", getString(R.string.celebrity_style_recommend));
            }
        });
        recyclerView.setAdapter(adapter);
        sameRecommendLayout = rootView.findViewById(R.id.layoutSameRecommend);
        // Hidden until a result with items arrives.
        sameRecommendLayout.setVisibility(View.GONE);
    }

    private View sameRecommendLayout;

    @Override
    public void onGetSameCommodityRecommendSuc(String mallType, List<MallSpecialItemInfo> lst) {
        // Results for any other mall type are ignored, as is a null list.
        if (mallType.equals("红人搭配推荐") && null != lst) {
            // A blank item is appended to the caller's own list before it goes to the adapter, so
            // 6 items reach the adapter as 7.
            lst.add(new MallSpecialItemInfo());
            adapter.setData(lst);
            if (adapter.getItemCount() > 0) {

                sameRecommendLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onGetSameCommodityRecommendFail(int errCode, String desc) {
        // After a failure, a strip that already holds items stays visible and an empty one is
        // hidden.
        if (adapter.getItemCount() > 0) {
            sameRecommendLayout.setVisibility(View.VISIBLE);
        } else {
            sameRecommendLayout.setVisibility(View.GONE);

        }
    }
}

/*
 * Horizontal product strip: each constructor inflates a RecyclerView with a left-to-right
 * LinearLayoutManager and a CommodityAdapter, and callers push item lists and a more-click
 * listener straight through to that adapter.
 */
package cn.net.normezo.ui.horizontal;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.net.normezo.R;
import cn.net.normezo.activity.mall2.entity.MallSpecialItemInfo;
import cn.net.normezo.ui.horizontal.adapter.CommodityAdapter;

import java.util.List;

public class CommodityHorizontalListView extends LinearLayout {

    public CommodityHorizontalListView(Context context) {
        super(context);
        initList(context);
    }

    private CommodityAdapter adapter;

    private void initList(Context context) {
        View view = View.inflate(context, R.layout.commodity_horizontal_listview, this);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.commodity_horizontal_list_view_recyclerview);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        adapter = new CommodityAdapter(getContext());

        recyclerView.setAdapter(adapter);
    }

	public CommodityHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initList(context);
	}


     /**
      * The adapter is cleared first so old items never linger; a null or empty list hides the
      * whole strip with GONE, freeing its space, and any other list makes it visible and passes
      * the mall flag to the adapter with the data.
      */
     public void addCommodityList(List<MallSpecialItemInfo> list, boolean mall) {
        adapter.clear();
        if (list != null && list.size() > 0) {
            setVisibility(VISIBLE);
            adapter.addData(list, mall);
        } else {
            setVisibility(GONE);
        }
     }

     /**
      * Can be called before or after addCommodityList because the adapter exists from
      * construction.
      */
     public void setOnMoreClickListener(CommodityAdapter.OnMoreClickListener o) {
      adapter.setOnMoreClickListener(o);
     }
}

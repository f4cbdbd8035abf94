/*
 * Shows the commodities attached to a post and sends every buy tap to one listener. setData
 * refills the commodities list that the CommodityAdapter was built with and picks the first item.
 * It then switches between two layouts: a single BuyCommodityView for one item, or a horizontal
 * RecyclerView with a detail area for several. Tapping a list item moves the selected flag and
 * selectedIndex, and setCommodityInfo refills the detail area. The buy button and the single view
 * both forward to OnBuyClickListener, which setActivity can install; init must run first, because
 * it creates the adapter and binds the views.
 */
package cn.net.normezo.ui.buycommodityhorizontalview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.adapter.CommodityAdapter;
import cn.net.normezo.ui.MoneyTextView;
import cn.net.normezo.ui.buycommodityhorizontalview.entity.CommodityInfo2;
import cn.net.normezo.ui.buycommodityhorizontalview.buycommodityview.BuyCommodityView;

import java.util.ArrayList;
import java.util.List;

public class BuyCommodityHorizontalView extends LinearLayout {

    private Context context;

    private RecyclerView recyclerView;

    private CommodityAdapter adapter;

    private TextView titleView;

    private MoneyTextView currentPriceView;

    private MoneyTextView oldPriceView;

    private Button buyButton;

    /**
     * Passed to the CommodityAdapter in setupListeners. setData clears and refills this same
     * instance instead of assigning a new list, then calls adapter.refresh.
     */
    private List<CommodityInfo2> commodities;

    /**
     * Item the buy button reports. It is null until setData gets a non-empty list, and an empty
     * list sets it back to null, so the button then does nothing.
     */
    private CommodityInfo2 selectedCommodity;

    /**
     * Position of the item that carries the selected flag. onItemClick clears the flag at this
     * index, so the index must stay inside commodities; setData resets it to 0 only for a
     * non-empty list.
     */
    private int selectedIndex = 0;

    private int commodityId;

    private LinearLayout listLayout;

    private BuyCommodityView singleCommodityView;

    public interface OnBuyClickListener {

        public void onBuyClick(CommodityInfo2 commodity, int position);

    }

    private OnBuyClickListener buyListener;

    public void setOnBuyClickListener(OnBuyClickListener listener){
        this.buyListener = listener;
    }

    /** A buy (or details) tap opens the commodity from this activity: the shop's page, or the platform's page of an outside one. */
    public void setActivity(final android.app.Activity activity) {
        setOnBuyClickListener(new OnBuyClickListener() {
            @Override
            public void onBuyClick(CommodityInfo2 commodity, int position) {
                if (TextUtils.isEmpty(commodity.getLink())) {
                    cn.net.normezo.navigation.Navigator.openCommodityDetail(activity, commodity.getCommodityId());
                } else {
                    cn.net.normezo.navigation.Navigator.startMallWebViewActivity(activity, commodity.getLink(), null);
                }
            }
        });
    }

    public BuyCommodityHorizontalView(Context context) {
        super(context);
        init(context);
    }

    public BuyCommodityHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        commodities = new ArrayList<>();
        this.context = context;
        View view = View.inflate(context, R.layout.view_postcommodity_layout, this);
        view.setBackgroundColor(getResources().getColor(R.color.white));
        bindViews(view);
        setupListeners();
    }

    private void setupListeners() {
        // Horizontal and not reversed, so the items run left to right in a single row.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new CommodityAdapter(commodities, context);
        recyclerView.setAdapter(adapter);
        // 条目点击监听
        adapter.setOnItemClickListener(new CommodityAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CommodityInfo2 commodity, int position) {
                // The old flag is cleared before selectedIndex is overwritten. For example,
                // tapping position 2 while 0 is selected unsets item 0, sets item 2, then stores
                // 2; tapping the already selected item turns its flag off and then on again.
                selectedCommodity = commodity;
                commodities.get(selectedIndex).setSelected(false);
                commodities.get(position).setSelected(true);
                setCommodityInfo(commodity);
                selectedIndex = position;
                adapter.refresh();
            }
        });
        // 按钮点击监听
        buyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks matter: before setData, or after an empty list, there is no item to
                // report, and without a listener the tap is dropped.
                if (selectedCommodity != null && buyListener != null) {
                    buyListener.onBuyClick(selectedCommodity, selectedIndex);
                }
            }
        });
        // 单条目监听
        singleCommodityView.setOnBuyClickListener(new BuyCommodityView.OnItemBuyClickListener() {
            @Override
            public void onBuyClick(CommodityInfo2 commodity, int position) {
                // Reports selectedIndex rather than the single view's own 0. setData sets
                // selectedIndex to 0 whenever it shows the single view, so the two agree.
                if (buyListener != null) {
                    buyListener.onBuyClick(commodity, selectedIndex);
                }
            }
        });
    }

    private void bindViews(View view) {
        recyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
        titleView = (TextView)view.findViewById(R.id.tvTitle);
        currentPriceView = (MoneyTextView)view.findViewById(R.id.tvCurrentPrice);
        oldPriceView = (MoneyTextView)view.findViewById(R.id.tvOldPrice);
        buyButton = (Button)view.findViewById(R.id.btnBuy);

        listLayout = (LinearLayout)view.findViewById(R.id.buy_commodity_list_layout);
        singleCommodityView = (BuyCommodityView)view.findViewById(R.id.buy_commodity_one);
    }

    /**
     * Replaces the list. The first item is the chosen one: it sets commodityId and the shown info.
     * An empty input empties the list and the choice but leaves the other views unchanged.
     */
    public void setData(List<CommodityInfo2> commoditiesRemote) {
        commodities.clear();
        commodities.addAll(commoditiesRemote);
        selectedCommodity = null;
        if (commodities.size() > 0) {
            CommodityInfo2 commodity0 = commodities.get(0);
            commodityId = commodity0.getCommodityId();
            selectedCommodity = commodity0;
            selectedIndex = 0;
            // With exactly one item, the single BuyCommodityView shows it with its own image and
            // button. With two or more, the list is shown and the detail area is filled from item
            // 0.
            if (commodities.size() == 1) {
                setViewGone(listLayout);
                singleCommodityView.setVisibility(VISIBLE);
                singleCommodityView.setData(commodity0);
            } else {
                setViewGone(singleCommodityView);
                listLayout.setVisibility(VISIBLE);
                setCommodityInfo(commodity0);
            }
        }
        // Called in every case, including an empty input.
        adapter.refresh();
    }

    /**
     * @Description 关闭view
     */
    public void setViewGone(View underline){
        // Only a VISIBLE view changes; an INVISIBLE one stays INVISIBLE and a GONE one is left as
        // it is.
        if (underline.getVisibility() == VISIBLE){
            underline.setVisibility(GONE);
        }
    }

    private void setCommodityInfo(CommodityInfo2 commodity) {
        titleView.setText(commodity.getTitle());
        // Prices show only when the current price is above zero. For 0 or less, both price views
        // are hidden and keep their earlier text.
        if (commodity.getCurrentPrice() > 0) {
            setPriceVisibility(VISIBLE);
            currentPriceView.setTextMoney(commodity.getCurrentPrice());
            oldPriceView.setTextMoneyFlags(commodity.getOldPrice());
        } else {
            setPriceVisibility(GONE);
        }
        String ClassifyType = commodity.getClassifyType();
        // Classify type "jewelry3" gets the details label "详情"; any other type, or null, gets the
        // buy label "购买". Either way the tap goes to the same listener.
        if (ClassifyType != null && TextUtils.equals(ClassifyType, "jewelry3")) {
            buyButton.setText("详情");
        } else {
            buyButton.setText("购买");
        }
    }

    public void setPriceVisibility(int visibility) {
        currentPriceView.setVisibility(visibility);
        oldPriceView.setVisibility(visibility);
    }

}

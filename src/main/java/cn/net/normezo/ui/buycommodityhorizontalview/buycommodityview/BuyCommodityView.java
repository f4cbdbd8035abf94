/*
 * Shows a single commodity: its image, title, current and old price, and a buy or details button.
 * setData fills every view from one CommodityInfo2 and attaches a new click listener that holds
 * that item, so a tap reports the item from the latest setData call. Taps go to
 * OnItemBuyClickListener; BuyCommodityHorizontalView uses this view when it has exactly one item.
 */
package cn.net.normezo.ui.buycommodityhorizontalview.buycommodityview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.ui.MoneyTextView;
import cn.net.normezo.ui.buycommodityhorizontalview.entity.CommodityInfo2;

public class BuyCommodityView extends RelativeLayout {

    private Context context;

    private ImageView imageView;

    private TextView titleView;

    private MoneyTextView currentPriceView;

    private MoneyTextView oldPriceView;

    private Button buyButton;

    public interface OnItemBuyClickListener {

        public void onBuyClick(CommodityInfo2 commodity, int position);

    }

    /**
     * Read when the button is tapped rather than when setData runs, so a listener set after
     * setData still receives taps.
     */
    private OnItemBuyClickListener buyListener;

    public void setOnBuyClickListener(OnItemBuyClickListener listener){
        this.buyListener = listener;
    }

    public BuyCommodityView(Context context) {
        super(context);
        init(context);
    }

    public BuyCommodityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        bindViews(View.inflate(context, R.layout.include_buy_link, this));
    }

    private void bindViews(View view) {
        imageView = (ImageView)view.findViewById(R.id.imgCommodity);
        titleView = (TextView)view.findViewById(R.id.tvTitle);
        currentPriceView = (MoneyTextView)view.findViewById(R.id.tvCurrentPrice);
        oldPriceView = (MoneyTextView)view.findViewById(R.id.tvOldPrice);
        buyButton = (Button)view.findViewById(R.id.btnBuy);
    }

    public void setData(CommodityInfo2 commodityInfo) {
        ImageLoaderUtil.displayImageWithMode(imageView, commodityInfo.getImage(), ImageLoaderUtil.LoadMode.DEFAULT);
        titleView.setText(commodityInfo.getTitle());
        // Prices appear only above zero; otherwise both price views are hidden and keep their
        // earlier text.
        if (commodityInfo.getCurrentPrice() > 0) {
            setPriceVisibility(VISIBLE);
            currentPriceView.setTextMoney(commodityInfo.getCurrentPrice());
            oldPriceView.setTextMoneyFlags(commodityInfo.getOldPrice());
        } else {
            setPriceVisibility(GONE);
        }
        String ClassifyType = commodityInfo.getClassifyType();
        if (ClassifyType != null && TextUtils.equals(ClassifyType, "jewelry3")) {
            buyButton.setText("详情");
        } else {
            buyButton.setText("购买");
        }
        // Each call replaces the previous listener, so only the newest commodity is reported.
        buyButton.setOnClickListener(new BuyButtonClickListener(commodityInfo));
    }

    public void setPriceVisibility(int visibility) {
        currentPriceView.setVisibility(visibility);
        oldPriceView.setVisibility(visibility);
    }
    
    /**
     * Holds its own commodity, so a tap reports the item this listener was built with, whatever
     * the fields show at that moment.
     */
    private class BuyButtonClickListener implements OnClickListener {

        private CommodityInfo2 commodity;

        public BuyButtonClickListener(CommodityInfo2 commodity) {
            this.commodity = commodity;
        }

        @Override
        public void onClick(View v) {
            if (buyListener != null) {
                // Position is always 0, since this view holds only one item.
                buyListener.onBuyClick(commodity, 0);
            }
        }
    }

}

/*
 * Renders one commodity row: a cover image, a name, and an optional price with an optional regular
 * price. The constructor inflates the layout and looks up the child views. setCommodityData then
 * fills them, and the visibility setters let a containing list hide the row's divider or both
 * prices.
 */
package cn.net.normezo.ui.plaza.commodity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.ui.MoneyTextView;
import cn.net.normezo.ui.horizontal.endity.Commodity;
import cn.net.normezo.util.ScreenUtil;

public class MainPostCommodityItemView extends LinearLayout {

	private ImageView coverImage;
	private TextView titleText;
	private MoneyTextView priceText;
	private MoneyTextView regularPriceText;
	private View bottomLine;
	
	public MainPostCommodityItemView(Context context) {
		this(context, null);
	}

	public MainPostCommodityItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MainPostCommodityItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		View view = View.inflate(context, R.layout.view_post_shopping_item, this);
		findViews(view);
	}

	private void findViews(View view) {
		setOrientation(LinearLayout.VERTICAL);
		coverImage = (ImageView) view.findViewById(R.id.post_shopping_item_iv_icon);
		titleText = (TextView) view.findViewById(R.id.post_shopping_item_tv_title);
		priceText = (MoneyTextView) view.findViewById(R.id.post_shopping_item_tv_price);
		regularPriceText = (MoneyTextView) view.findViewById(R.id.post_shopping_item_tv_regularPrice);
		bottomLine = view.findViewById(R.id.post_shopping_list_commodity_list_bottom_line);
	}

	public void setCommodityData(Commodity commodity) {
		// A price of zero or less hides both price fields. The regular price shows only when the
		// main price shows and is itself above zero.
		if (commodity.getPrice() > 0) {
			setPriceVisibility(VISIBLE);
			priceText.setTextMoney(commodity.getPrice());
			if (commodity.getRegularPrice() > 0) {
				regularPriceText.setVisibility(VISIBLE);
				regularPriceText.setTextMoneyFlags(commodity.getRegularPrice());
			} else {
				regularPriceText.setVisibility(GONE);
			}
		} else {
			setPriceVisibility(GONE);
		}
		titleText.setText(commodity.getName());
		titleText.setVisibility(VISIBLE);
		// The cover is requested as a square whose side is 71 dp converted to pixels for this
		// context.
		int width = ScreenUtil.dip2px(getContext(), 71);
		ImageLoaderUtil.displayResized(coverImage, commodity.getCover(), width, width, ImageLoaderUtil.LoadMode.DEFAULT);
	}
	
	/**
	 * Used by the list to hide the divider under the last row of a group and to show it again when
	 * more rows follow.
	 */
	public void setBottomLineVisibility(int visibility) {
		bottomLine.setVisibility(visibility);
	}
	
	/**
	 * Sets both price fields together; setCommodityData may then hide the regular price on its
	 * own.
	 */
	public void setPriceVisibility(int visibility) {
		priceText.setVisibility(visibility);
		regularPriceText.setVisibility(visibility);
	}
}

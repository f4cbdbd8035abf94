/*
 * Lists the commodities attached to a post. The first three are shown as rows at once, and any
 * others are built into a second, collapsible container behind a button labelled with how many are
 * hidden. setDate decides the split and the initial open state, and addCommodiyList builds the
 * rows. The button's click expands the list and reports the caller-supplied count to an optional
 * listener. Tapping a row opens that commodity's detail page.
 */
package cn.net.normezo.ui.plaza.commodity;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.net.normezo.R;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.ui.horizontal.endity.Commodity;

import java.util.List;

public class MainPostCommodityListView extends LinearLayout implements View.OnClickListener {

	private RelativeLayout commodityListLayout;
	private Button openListButton;
	
	private LinearLayout arrowLayout;
	private LinearLayout startList;
	/**
	 * Given by the caller in setDate and passed back unchanged when the list is expanded; this
	 * class never computes it.
	 */
	private int expendCount;

	private OpenCommodityListListener openListener;
	
	public MainPostCommodityListView(Context context) {
		this(context, null);
	}

	public MainPostCommodityListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MainPostCommodityListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		setOrientation(LinearLayout.VERTICAL);
		View view = View.inflate(context, R.layout.view_post_shopping_list, this);
		findViews(view);
	}

	private void findViews(View view) {
		commodityListLayout = (RelativeLayout) view.findViewById(R.id.post_shopping_list_commodity_list_layout);
		openListButton = (Button) view.findViewById(R.id.post_shopping_list_commodity_list_bt_openList);
		arrowLayout = (LinearLayout) view.findViewById(R.id.post_shopping_list_commodity_list_arr);
		startList = (LinearLayout) view.findViewById(R.id.post_shopping_list_commodity_start_list);
		bindListeners();
	}
	
	private void bindListeners() {
		openListButton.setOnClickListener(this);
	}
	
	/**
	 * 设置数据
	 * @param expendCount 当点击展开剩余商品后，通知的数量
	 */
	public void setDate(final Activity activity, List<Commodity> commodityList, boolean isOpen, int expendCount) {
		this.expendCount = expendCount;
		if (commodityList != null && commodityList.size() > 0) {
			startList.setVisibility(VISIBLE);
			// Caps the first group at three rows: with two items it gets both, and with five it
			// gets indices 0 to 2.
			addCommodiyList(activity, startList, commodityList, 0, commodityList.size() > 3 ? 3 : commodityList.size());
			if (commodityList != null && commodityList.size() > 3) {
				arrowLayout.removeAllViews();
				if (isOpen) {
					// Switches to the expanded layout only when the hidden area is currently gone;
					// otherwise the visibilities are left as they are.
					if (arrowLayout.getVisibility() == GONE) {
						openListButton.setVisibility(GONE);
						arrowLayout.setVisibility(VISIBLE);
					}
				} else {
					// With five items the button shows a count of 2, the rows left out of the
					// first group.
					int count = commodityList.size() - 3;
					openListButton.setText(formatCountText(count));
					if (openListButton.getVisibility() == GONE) {
						openListButton.setVisibility(VISIBLE);
						arrowLayout.setVisibility(GONE);
					}
				}
				// The extra rows are built even while collapsed, so expanding only changes
				// visibility. With five items this adds indices 3 and 4.
				addCommodiyList(activity, arrowLayout, commodityList, 3, commodityList.size());
			} else {
				arrowLayout.removeAllViews();
				openListButton.setVisibility(GONE);
			}
		} else {
			startList.removeAllViews();
			arrowLayout.removeAllViews();
			openListButton.setVisibility(GONE);
		}

	}

	/**
	 * size is an exclusive end index, not a row count. After the target container is cleared, rows
	 * are built for startIndex up to size - 1, and the last row built hides its bottom divider. An
	 * empty list only clears the container.
	 */
	public void addCommodiyList(final Activity activity, LinearLayout startList, List<Commodity> commodityList, int startIndex, int size) {
		if (commodityList.size() > 0) {
			startList.removeAllViews();
			for (int i = startIndex; i < size; i++) {
				final Commodity commodity = commodityList.get(i);
				MainPostCommodityItemView view = new MainPostCommodityItemView(getContext());
				view.setCommodityData(commodity);
				view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (commodity != null) {
							Navigator.openCommodityDetail(activity, commodity.getId());
						}
					}
				});
				if (i == size-1) {
					view.setBottomLineVisibility(View.GONE);
				}
				startList.addView(view);
			}
		} else {
			if (startList.getChildCount() > 0) {
				startList.removeAllViews();
			}
		}
	}
	
	private String formatCountText(int count) {
		return String.format(getContext().getString(R.string.plaza_commodity_count), count);
	}
	
	public void setOnOpenCommodityListClickListener(OpenCommodityListListener listener) {
		this.openListener = listener;
	}
	
	@Override
	public void onClick(View v) {
		if (openListButton.getVisibility() == VISIBLE) {
			// The button is visible only when there are more than three items, so startList then
			// holds exactly three rows. Index 2 is the last of them, whose divider was hidden; it
			// is shown again now that more rows follow.
			MainPostCommodityItemView view = (MainPostCommodityItemView) startList.getChildAt(2);
			view.setBottomLineVisibility(VISIBLE);
			openListButton.setVisibility(GONE);
			arrowLayout.setVisibility(VISIBLE);
			if (openListener != null) {
				openListener.onOpenCommodityList(expendCount);
			}
		}
	}
	
	public interface OpenCommodityListListener {
		public void onOpenCommodityList(int count);
	}
}

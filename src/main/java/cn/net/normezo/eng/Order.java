package cn.net.normezo.eng;

import android.content.Context;

import cn.net.normezo.R;
import cn.net.normezo.util.FormatUtil;

import java.util.List;

public class Order {
	private String type;
	private String orderFromNumber;
	private List<OrderData> list;

	public Order(String type, String orderFromNumber, List<OrderData> list) {
		super();
		this.type = type;
		this.orderFromNumber = orderFromNumber;
		this.list = list;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOrderFromNumber() {
		return orderFromNumber;
	}

	public void setOrderFromNumber(String orderFromNumber) {
		this.orderFromNumber = orderFromNumber;
	}

	public List<OrderData> getList() {
		return list;
	}

	public void setList(List<OrderData> list) {
		this.list = list;
	}

	/**
	 * Sums quantities and line totals over every item, including unselected ones. Each line's
	 * money is added then truncated to int.
	 */
	public String getCount(Context context) {
		int count = 0;
		int number = 0;
		for (OrderData data : list) {
			count = count + data.getQuantity();
			// The cast truncates the running total after each add, so 10.5 plus 10.5 yields 20,
			// not 21. A null list throws here.
			number = (int) (number + data.getCountMoney());
		}
		return String.format(context.getString(R.string.order_from_itemcount),
				count, FormatUtil.formatInt(number));
	}
}

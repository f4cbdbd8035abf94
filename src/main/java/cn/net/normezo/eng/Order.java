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
	 * Sums quantities and line totals over every item, including unselected ones. The summed
	 * money is truncated to int once, after all lines are added.
	 */
	public String getCount(Context context) {
		int count = 0;
		int number = 0;
		double money = 0;
		for (OrderData data : list) {
			count = count + data.getQuantity();
			// The running total keeps fractions, so 10.5 plus 10.5 yields 21.
			// A null list throws here.
			money = money + data.getCountMoney();
		}
		number = (int) money;
		return String.format(context.getString(R.string.order_from_itemcount),
				count, FormatUtil.formatInt(number));
	}
}

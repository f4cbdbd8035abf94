/*
 * A serializable item line holding product, unit price, quantity, attribute group, coin cap,
 * closed flag and seckill stock figures, plus view state: an error text and a selection flag. Each
 * constructor fills a different subset of fields, and any field it skips keeps its Java default
 * (0, false or null), except select, which starts true. The line total is computed on demand from
 * price and quantity. isClose combines the stored flag with the remaining seckill stock.
 */
package cn.net.normezo.eng;

import android.content.Context;

import cn.net.normezo.R;
import cn.net.normezo.eng.mall.Comment;
import cn.net.normezo.util.ScreenUtil;

import java.io.Serializable;

public class OrderData implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = -5324616946471795401L;

	private String productName;
	private String img;
	private double price;
	private int id;
	private int productId;
	private int attributeGroupId;
	private int quantity;
	private int maxCoin;
	private boolean close;
	private boolean seckillItem;
	private int seckillMaxQuantity;
	private int seckillLeftQuantity;

	private String errorText;
	/**
	 * Field initializers run before every constructor body, so each construction path starts with
	 * select true.
	 */
	private boolean select = true;//默认选中

	/**
	 * Only the eight-argument constructor and setEvaluate set this; every other path leaves it
	 * null.
	 */
	private Comment evaluate;

	private String attributeGroup;

	public OrderData() {
	}

	public String getErrorText() {
		return errorText;
	}

	public void setErrorText(String errorText) {
		this.errorText = errorText;
	}

	/**
	 * maxCoin, close and the seckill fields stay at their defaults, and attributeGroup stays null.
	 */
	public OrderData(String productName, String img, double price, int id, int productId, int attributeGroupId, int quantity) {
		this.productName = productName;
		this.img = img;
		this.price = price;
		this.id = id;
		this.productId = productId;
		this.attributeGroupId = attributeGroupId;
		this.quantity = quantity;
	}

	/**
	 * quantity is never set here, so it stays 0, and getCountMoney returns 0 for items built this
	 * way.
	 */
	public OrderData(String productName, String img, double price, int id, int productId, int attributeGroupId, Comment evaluate, String attributeGroup) {
		this.productName = productName;
		this.img = img;
		this.price = price;
		this.id = id;
		this.productId = productId;
		this.attributeGroupId = attributeGroupId;
		this.evaluate = evaluate;
		this.attributeGroup = attributeGroup;
	}

	/**
	 * Sets id to -1 instead of taking an id argument.
	 */
	public OrderData(String productName, String img, double price, int productId, int attributeGroupId, int quantity, String attributeGroup) {
		this.productName = productName;
		this.img = img;
		this.price = price;
		this.id = -1;
		this.productId = productId;
		this.attributeGroupId = attributeGroupId;
		this.quantity = quantity;
		this.attributeGroup = attributeGroup;
	}

	/**
	 * Fills every field except errorText, select and evaluate.
	 */
	public OrderData(String productName, String img, int maxCoin, double price, int id, int productId, int attributeGroupId, int quantity, boolean close, String attributeGroup,
			boolean seckillItem, int seckillMaxQuantity, int seckillLeftQuantity) {
		this.productName = productName;
		this.img = img;
		this.price = price;
		this.id = id;
		this.productId = productId;
		this.attributeGroupId = attributeGroupId;
		this.quantity = quantity;
		this.maxCoin = maxCoin;
		this.close = close;
		this.attributeGroup = attributeGroup;
		this.seckillItem = seckillItem;
		this.seckillMaxQuantity = seckillMaxQuantity;
		this.seckillLeftQuantity = seckillLeftQuantity;
	}

	/**
	 * Quantity is fixed at 1 and id at -1, while close and the seckill fields keep false and 0.
	 */
	public OrderData(String productName, String img, int maxCoin, double price, int productId, int attributeGroupId, String attributeGroup) {
		this.productName = productName;
		this.img = img;
		this.price = price;
		this.id = -1;
		this.productId = productId;
		this.attributeGroupId = attributeGroupId;
		this.quantity = 1;
		this.maxCoin = maxCoin;
		this.attributeGroup = attributeGroup;
	}

	public int getSeckillLeftQuantity() {
		return seckillLeftQuantity;
	}

	public void setSeckillLeftQuantity(int seckillLeftQuantity) {
		this.seckillLeftQuantity = seckillLeftQuantity;
	}

	public int getSeckillMaxQuantity() {
		return seckillMaxQuantity;
	}

	public void setSeckillMaxQuantity(int seckillMaxQuantity) {
		this.seckillMaxQuantity = seckillMaxQuantity;
	}

	public boolean isSeckillItem() {
		return seckillItem;
	}

	public void setSeckillItem(boolean seckillItem) {
		this.seckillItem = seckillItem;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public String getAttributeGroup() {
		return attributeGroup;
	}

	public void setAttributeGroup(String attributeGroup) {
		this.attributeGroup = attributeGroup;
	}

	/**
	 * Closed when the stored close flag says so, or for a seckill item with no stock left
	 * (seckillLeftQuantity 0 or below).
	 */
	public boolean isClose() {
		// The stock check runs before the stored flag is read, so setClose(false) cannot reopen a
		// seckill item with seckillLeftQuantity 0.
		if (seckillItem) {
			if (seckillLeftQuantity <= 0) return true;
		}
		return close;
	}

	public void setClose(boolean close) {
		this.close = close;
	}

	public int getMaxCoin() {
		return maxCoin;
	}

	public void setMaxCoin(int maxCoin) {
		this.maxCoin = maxCoin;
	}

	public Comment getEvaluate() {
		return evaluate;
	}

	public void setEvaluate(Comment evaluate) {
		this.evaluate = evaluate;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public int getAttributeGroupId() {
		return attributeGroupId;
	}

	public void setAttributeGroupId(int attributeGroupId) {
		this.attributeGroupId = attributeGroupId;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	/**
	 * Plain double product with no rounding; for example, price 10.5 and quantity 3 give 31.5.
	 */
	public double getCountMoney() {
		return price * quantity;
	}

	/**
	 * Formats only the unit price, not the line total from getCountMoney.
	 */
	public String getDoubleTwo() {
		return ScreenUtil.formatDoubleTwo(price);
	}

	/**
	 * Fills the resource format string with seckillMaxQuantity, not with the remaining
	 * seckillLeftQuantity.
	 */
	public String getSeckillCount(Context context) {
		return String.format(context.getString(R.string.str_shopping_car_seckillItem), seckillMaxQuantity);
	}
}

/*
 * Holds one home-screen mall commodity: start and end time strings, image URLs, a description,
 * current and regular prices, a display style and a tag, each read and written through plain
 * accessors. It is Serializable with a fixed serialVersionUID. getTitleName turns the style into a
 * section title from the application's string resources. The two duration getters pass the raw
 * time strings to CartBadge for formatting.
 */
package cn.net.normezo.activity.mall2.entity;

import cn.net.normezo.R;
import cn.net.normezo.activity.mall2.util.CartBadge;
import cn.net.normezo.model.AppModel;

import java.io.Serializable;
import java.util.List;

public class MallHomeItem extends MallItem implements Serializable {
	private static final long serialVersionUID = 1763232795588379277L;
	private String endTime;// 结束时间
	private List<String> imgList;
	private String startTime;// 开始时间
	private boolean isFirst;// 是否是著标题
	/**
	 * Defaults to SELLING, so an item whose style is never set gets the SELLING title from
	 * getTitleName.
	 */
	private MallItemStyle mallItemStyle = MallItemStyle.SELLING;
	private String detail;// 商品描述
	private double price;// 现价
	private double regularPrice;// 原价
	private MyObject tag;
	/**
	 * Starts at 2 until setStatus replaces it.
	 */
	private int status = 2;

	public MallHomeItem() {
		super();
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public List<String> getImgList() {
		return imgList;
	}

	public void setImgList(List<String> imgList) {
		this.imgList = imgList;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public boolean isFirst() {
		return isFirst;
	}

	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}

	public MallItemStyle getMallItemStyle() {
		return mallItemStyle;
	}

	public void setMallItemStyle(MallItemStyle mallItemStyle) {
		this.mallItemStyle = mallItemStyle;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getRegularPrice() {
		return regularPrice;
	}

	public void setRegularPrice(double regularPrice) {
		this.regularPrice = regularPrice;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/** get the title name for the item */
	public String getTitleName() {
		// Each style maps to one string resource, resolved through the application context so the
		// text follows the app's locale. A null style matches no branch and yields an empty
		// string.
		if (mallItemStyle == MallItemStyle.SELLING) {
			return AppModel.INSTANCE.getApplication().getString(R.string.selling);
		} else if (mallItemStyle == MallItemStyle.READY) {
			return AppModel.INSTANCE.getApplication().getString(R.string.sell_for_ready);
		} else if (mallItemStyle == MallItemStyle.END) {
			return AppModel.INSTANCE.getApplication().getString(R.string.sell_end);
		} else if (mallItemStyle == MallItemStyle.STYLIST_REVIEW) {
			return AppModel.INSTANCE.getApplication().getString(R.string.shopping_rush);
		}
		return "";
	}

	public String getDuringTimeToStart() {
		// The raw start time string goes unchanged to CartBadge.formatStartTime, which decides the
		// displayed text.
		return CartBadge.formatStartTime(startTime);
	}

	public String getDuringTimeToEnd() {
		return CartBadge.formatEndTime(endTime);
	}

	/*
	 * set the tag for commodity item
	 */
	public void setTag(MyObject myObject) {
		this.tag = myObject;
	}

	public MyObject getTag() {
		return this.tag;
	}
}

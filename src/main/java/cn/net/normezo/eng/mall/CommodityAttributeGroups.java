/*
 * Models one purchasable option of a product: its images, prices, coin cap, stock, seckill data
 * and the attribute values that name it. getDescName joins those values into a label. getPayPrice
 * uses the seckill fields to choose between the normal price and the seckill price.
 */
package cn.net.normezo.eng.mall;

import cn.net.normezo.activity.mall2.entity.SeckillInfo;

import java.util.List;

public class CommodityAttributeGroups {

	/*
	 * imgList
	 * */

	private List<String> imgList;

	/*
	 * price
	 * */
	private float price;

	/*
	 * 最高抵扣金币数量
	 * */
	private int maxCoin;

	/*
	 * id
	 * */
	private int id;

	private List<String> detailImgList;
	private float regularPrice; //原价
	/**
	 * Starts true, so an object from the no-arg constructor counts as available until
	 * setAble(false) is called.
	 */
	private boolean isAble = true;
	private boolean seckillItem;
	private float seckillprice;
	private int seckillquantity;
	private int stock; //库存

	public CommodityAttributeGroups() {

	}

	/**
	 * Takes attributes but not the seckill fields or stock, which stay false and 0 until their
	 * setters run; with seckillquantity at 0, getPayPrice returns price.
	 */
	public CommodityAttributeGroups(List<String> imgList, float price,
                                    int maxCoin, int id, float regularPrice, List<CommodityAttribute> attributes,
                                    boolean isAble) {
		this.imgList = imgList;
		this.price = price;
		this.maxCoin = maxCoin;
		this.id = id;
		this.regularPrice = regularPrice;
		this.attributes = attributes;
		this.isAble = isAble;
	}

	public boolean isSeckillItem() {
		return seckillItem;
	}

	public void setSeckillItem(boolean seckillItem) {
		this.seckillItem = seckillItem;
	}

	public float getSeckillprice() {
		return seckillprice;
	}

	public void setSeckillprice(float seckillprice) {
		this.seckillprice = seckillprice;
	}

	public int getSeckillquantity() {
		return seckillquantity;
	}

	public void setSeckillquantity(int seckillquantity) {
		this.seckillquantity = seckillquantity;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public int getMaxCoin() {
		return maxCoin;
	}

	public void setMaxCoin(int maxCoin) {
		this.maxCoin = maxCoin;
	}

	public boolean isAble() {
		return isAble;
	}

	public void setAble(boolean isAble) {
		this.isAble = isAble;
	}

	public List<CommodityAttribute> getAttributes() {
		return attributes;
	}

	public float getRegularPrice() {
		return regularPrice;
	}

	public void setRegularPrice(float regularPrice) {
		this.regularPrice = regularPrice;
	}

	public void setAttributes(List<CommodityAttribute> attributes) {
		this.attributes = attributes;
	}

	/**
	 * Attribute values that make up this option; the field may be null, and getDescName handles
	 * that case.
	 */
	private List<CommodityAttribute> attributes;

	public List<String> getImgList() {
		return imgList;
	}

	public void setImgList(List<String> imgList) {
		this.imgList = imgList;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public List<String> getDetailImgList() {
		return detailImgList;
	}

	public void setDetailImgList(List<String> detailImgList) {
		this.detailImgList = detailImgList;
	}

	/**
	 * 当前Option的名称
	 * @return
     */
	public String getDescName(){
		// Appends each attribute's value followed by a space, so the values Red and L give "Red L
		// " with a trailing space; null attributes give an empty string.
		StringBuffer dmStringBuffer = new StringBuffer("");
		if(attributes!=null){
			for(CommodityAttribute attribute:attributes) {
				dmStringBuffer.append(attribute.getValue()).append(" ");
			}
			return dmStringBuffer.toString();
		}else{
			return dmStringBuffer.toString();
		}
	}

	/**
	 * 根据秒杀信息计算支付价格
	 * @return  支付价格
     */
	public float getPayPrice(SeckillInfo secKillInfo){
		// The seckill price is used only when all three conditions hold: secKillInfo is non-null,
		// this option is flagged as a seckill item, and seckillquantity is above 0. Example: price
		// 99, seckillprice 59 and quantity 3 give 59; quantity 0 gives 99. Only whether
		// secKillInfo is null is read, not its contents.
		if (secKillInfo != null) {
			if(isSeckillItem()) {
				if (seckillquantity > 0) {
					return getSeckillprice();
				} else {
					return getPrice();
				}
			}else{
				return getPrice();
			}
		}else{
			return getPrice();
		}
	}

	/**
	 * 商品是否可以秒杀
	 */
	public boolean isSeckillbuy() {
		// Depends only on seckillquantity being above 0; the seckillItem flag is not read here.
		return (seckillquantity>0);
	}

}

/*
 * Holds a product's detail-page data: names, images, prices, coin rules, attribute groups, presale
 * times, seckill data, wish counts and a customer service contact. Presale state is worked out on
 * each call from the presell start and end strings. isPreSale checks that both strings parse.
 * getDuringTimeToStart and getDuringTimeToEnd return the remaining time as text, or null once that
 * moment has passed, and isInSaleTime and isPreSaleNoEnd test those null results. Seckill state
 * comes from the nested SeckillInfo, whose end time is read through CartBadge.
 */
package cn.net.normezo.eng.mall;

import android.text.TextUtils;

import cn.net.normezo.activity.mall2.util.CartBadge;
import cn.net.normezo.activity.mall2.entity.CustomerServiceUser;
import cn.net.normezo.activity.mall2.entity.SeckillInfo;
import cn.net.normezo.util.ScreenUtil;
import cn.net.normezo.util.TimeUtil;

import java.util.Date;
import java.util.List;

public class CommodityInfo {

	/*
	 * 时间
	 * */
	private String presellStartTime;

	private String presellEndTime;

	/*
	 * 品牌
	 * */
	private String brand;

	/*
	 * 商品产地
	 * */
	private String location;

	/*
	 * 商品Img
	 * */
	private List<String> imgs;

	/*
	 * 商品介绍Img
	 * */
	private String cover;

	/*
	 * 商品详细介绍
	 * */
	private String detail;

	/*
	 * 商品名称
	 * */
	private String name;


	/*
	 * 专家的建议1
	 * */
	private String masterTips1;


	/*
	 * 专家建议2
	 * */
	private String masterTips2;

	/*
	 * 专家建议3
	 * */
	private String masterTips3;

	/*
	 * 最高抵扣的金币数
	 * */
	private int maxCoin;

	/*
	 * 属性组
	 * */
	private List<CommodityAttributeGroups> attributeGroups;

	/*
	 * 提供详情页图片集合
	*/
	private List<String> detailImgList;

	/*
	 * 当前商品状态
	 * */
	private int status;
	
	private String stylistImg;
	
	private int userId;
	
	private int stylistId;

	
	private boolean inWish;//是否被收藏
	
	private int wishCount;//收藏数量
	
	private float price;
	private float regularPrice;

	private SeckillInfo seckill;

	private CustomerServiceUser customerServiceUser;

	public boolean isNoShippingFee() {
		return noShippingFee;
	}

	public void setNoShippingFee(boolean noShippingFee) {
		this.noShippingFee = noShippingFee;
	}

	public boolean isReturnable() {
		return returnable;
	}

	public void setReturnable(boolean returnable) {
		this.returnable = returnable;
	}

	private boolean noShippingFee;
	private boolean returnable;


	public boolean isCanUseCoin() {
		return canUseCoin;
	}

	public void setCanUseCoin(boolean canUseCoin) {
		this.canUseCoin = canUseCoin;
	}

	private boolean canUseCoin;



	public float getRegularPrice() {
		return regularPrice;
	}

	public void setRegularPrice(float regularPrice) {
		this.regularPrice = regularPrice;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}
	
	private String video;
	private String videoTime;

	public CommodityInfo() {

	}

	
	/**
	 * Set only through setSecKill; isSeckillCommodity does not read it.
	 */
	private boolean secKill;

	/**
	 * 获取预售商品的开始时间
	 * @return
	 */
	public String getPresellStartTime(){
		return presellStartTime;
	}

	public void setPresellStartTime(String presellStartTime) {
		this.presellStartTime = presellStartTime;
	}

	public String getPresellEndTime() {
		return presellEndTime;
	}

	public void setPresellEndTime(String presellEndTime) {
		this.presellEndTime = presellEndTime;
	}

	public String getBrand() {
		// Maps null and empty to "", so callers can show the brand without a null check.
		if(TextUtils.isEmpty(brand)){
			return "";
		}
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public List<String> getImgs() {
		return imgs;
	}

	public void setImgs(List<String> imgs) {
		this.imgs = imgs;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getName() {
		// Same rule as getBrand: a null or empty name comes back as "".
		if(TextUtils.isEmpty(name)){
			return "";
		}
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}


	public int getMaxCoin() {
		return maxCoin;
	}

	public void setMaxCoin(int maxCoin) {
		this.maxCoin = maxCoin;
	}

	/**
	 * @return  格式化金钱显示
     */
	public String getPriceDoubleTwo(){
		// Runs price through ScreenUtil.roundTwo and returns that result as text through
		// String.valueOf.
		return String.valueOf(ScreenUtil.roundTwo(price));
	}

	/**
	 * @return  属性组
	 */
	public List<CommodityAttributeGroups> getAttributeGroups() {
		return attributeGroups;
	}

	/**
	 * @param attributeGroups 属性组
     */
	public void setAttributeGroups(List<CommodityAttributeGroups> attributeGroups) {
		this.attributeGroups = attributeGroups;
	}

	/**
	 * @return 详情页图片列表
     */
	public List<String> getDetailImgList() {
		return detailImgList;
	}

	/**
	 * @param detailImgList 详情页图片列表
     */
	public void setDetailImgList(List<String> detailImgList) {
		this.detailImgList = detailImgList;
	}

	/**
	 * 设置状态
	 * @param status
     */
	public void setStatus(int status){
		this.status = status;
	}

	/**
	 * 获取当前商品状态
	 * @return
     */
	public int getStatus(){
		return status;
	}

	/*
	* 判断当前商品是否为预售商品
	* @return
	*/

	public boolean isPreSale(){
		// Requires both presell strings to be non-empty and to parse; it does not compare them
		// with the current time, so a presale that has already ended still counts.
		return !TextUtils.isEmpty(presellStartTime) && !TextUtils.isEmpty(presellEndTime)
				&& ScreenUtil.parseDate(presellStartTime) != null && ScreenUtil.parseDate(presellEndTime) != null;
	}



	/**
	 * 获取大咖的提示物品
	 * @return
     */
	public String getMasterTips1() {
		return masterTips1;
	}

	public void setMasterTips1(String masterTips1) {
		this.masterTips1 = masterTips1;
	}

	public String getMasterTips2() {
		return masterTips2;
	}

	public void setMasterTips2(String masterTips2) {
		this.masterTips2 = masterTips2;
	}

	public String getMasterTips3() {
		return masterTips3;
	}

	public void setMasterTips3(String masterTips3) {
		this.masterTips3 = masterTips3;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getStylistId() {
		return stylistId;
	}

	public void setStylistId(int stylistId) {
		this.stylistId = stylistId;
	}

	public String getStylistImg() {
		return stylistImg;
	}

	public void setStylistImg(String stylistImg) {
		this.stylistImg = stylistImg;
	}
	

	public boolean isInWish() {
		return inWish;
	}

	public void setInWish(boolean inWish) {
		this.inWish = inWish;
	}


	public int getWishCount() {
		return wishCount;
	}

	public void setWishCount(int wishCount) {
		this.wishCount = wishCount;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getVideoTime() {
		return videoTime;
	}

	public void setVideoTime(String videoTime) {
		this.videoTime = videoTime;
	}

	public boolean isPreSaleNoEnd(){
		// True while the presale end is still in the future, because getDuringTimeToEnd returns
		// null once the end has passed.
		return isPreSale() && !TextUtils.isEmpty(getDuringTimeToEnd());
	}

	public boolean isSeckillNoEnd(){
		return isPreSale() && seckill != null && TextUtils.isEmpty(seckill.getEndTime());
	}
	
	public boolean isInSaleTime(){//预购  在销售期间
		// True once the presale has started but not yet ended: getDuringTimeToStart is null after
		// the start moment, and getDuringTimeToEnd is non-null before the end. Example: a start
		// yesterday and an end tomorrow give true; a start tomorrow gives false.
		if(isPreSale() && TextUtils.isEmpty(getDuringTimeToStart()) && !TextUtils.isEmpty(getDuringTimeToEnd())){
			return true;
		}
		return false;
	}

	/**
	 * @return 获取开始预定时间距离
	 */
	public String getDuringTimeToStart(){
		// While the presell start is still ahead, returns the milliseconds left, formatted by
		// TimeUtil.formatDuration; returns null when the start is now, already past, or does not
		// parse. Example: a start 90 minutes ahead passes 5400000 to the formatter.
		Date preStartDate = ScreenUtil.parseDate(presellStartTime);
		Date now = new Date();
		if(preStartDate!=null){
			long showM = preStartDate.getTime() - now.getTime();
			if(showM>0){
				return getShowTime(showM);
			}
		}
		return null;
	}
	
	private String  getShowTime(long showM){
		return TimeUtil.formatDuration(showM);
	}
	
	/**
	 * @return 获取预定结束时间距离
	 */
	public String getDuringTimeToEnd(){
		// Mirror of getDuringTimeToStart for presellEndTime: the formatted time left before the
		// end, or null once the end is reached or the string does not parse.
		Date preEndDate = ScreenUtil.parseDate(presellEndTime);
		Date now = new Date();
		if(preEndDate!=null){
			long showM = preEndDate.getTime() - now.getTime();
			if(showM>0){
				return getShowTime(showM);
			}
		}
		return null;
	}

	public boolean isSecKill() {
		return secKill;
	}

	public void setSecKill(boolean secKill) {
		this.secKill = secKill;
	}

	public String getFirstImg() {
		// Returns the first entry in imgs that is neither null nor empty, or null if there is
		// none; imgs itself must be non-null, since the loop iterates over it directly.
		for(String tmp:imgs){
			if(!TextUtils.isEmpty(tmp)){
				return tmp;
			}
		}
		return null;
	}

	public String getSeckilltEndTime() {
		// Null when no seckill is set; otherwise the seckill end time passed through
		// CartBadge.formatTime.
		return seckill!=null?CartBadge.formatTime(seckill.getEndTime()):null;
	}

	public SeckillInfo getSeckill() {
		return seckill;
	}

	public boolean isSeckillCommodity() {
		// A product counts as seckill only when seckill is set and its end time parses with
		// CartBadge.parseDate; this check is separate from the secKill boolean field.
		return (seckill!=null && CartBadge.parseDate(seckill.getEndTime())!=null);
	}

	public void setSeckill(SeckillInfo seckill) {
		this.seckill = seckill;
	}

	public CustomerServiceUser getCustomerServiceUser() {
		return customerServiceUser;
	}

	public void setCustomerServiceUser(
			CustomerServiceUser customerServiceUser) {
		this.customerServiceUser = customerServiceUser;
	}
}

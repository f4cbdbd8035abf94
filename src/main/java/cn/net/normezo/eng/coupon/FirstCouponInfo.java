/*
 * Holds one coupon's data for the coupon screens: amount, minimum order total, use period, status
 * and number, with plain getters and setters and one formatting method. The int constants are the
 * values the status field takes, and the String constants are the values periodOfUseStatus takes.
 * No method here checks either field against them.
 */
package cn.net.normezo.eng.coupon;

import cn.net.normezo.util.ScreenUtil;

public class FirstCouponInfo {
    
    /**
     * Codes for the status field, as its own comment lists them: 1 usable, 2 already used, 3 not
     * usable. HAS_BEEN_USE is 2 and INAVAILABLE is 3, so the declaration order does not follow the
     * values.
     */
    public final static int AVAILABLE = 1;
    public final static int INAVAILABLE = 3;
    public final static int HAS_BEEN_USE = 2;
    /**
     * Text values for periodOfUseStatus; setPeriodOfUseStatus stores any string without checking
     * it against these.
     */
    public static final String NORMAL = "normal";
    public static final String BEFORE_START = "beforeStart";
    public static final String AFTER_END = "afterEnd";

    private double fee;// 优惠券金额
    private String name;// 优惠券名字
    private double minTotalFee;// 使用优惠券的最小订单总额
    private int id;//上层 coupon id
    /**
     * Display text for the use period, held apart from the start and end strings below, which are
     * also kept as plain text and never parsed here.
     */
    private String periodOfUseStr;	//服务器返回的  使用期限  文本描述
    
    /**
     * 状态:
     * 	- 1: 正常
     * 	- 2:已经被使用
     * 	- 3:不可以使用
     */
    private int status;// 优惠券状态
    
    private boolean canUseOnFirstPayOnly;// 是否只能在第一次支付时使用
    private String periodOfUseStart;// 使用开始时间
    private String periodOfUseEnd;// 使用结束时间
    private String periodOfUseStatus;//可用状态 normal、beforeStart、afterEnd
    private String num;// 优惠券编号

	public double getFee() {
		return fee;
	}

	public void setFee(double fee) {
		this.fee = fee;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isCanUseOnFirstPayOnly() {
		return canUseOnFirstPayOnly;
	}

	public void setCanUseOnFirstPayOnly(boolean canUseOnFirstPayOnly) {
		this.canUseOnFirstPayOnly = canUseOnFirstPayOnly;
	}

	public double getMinTotalFee() {
		return minTotalFee;
	}

	public void setMinTotalFee(double minTotalFee) {
		this.minTotalFee = minTotalFee;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getPeriodOfUseEnd() {
		return periodOfUseEnd;
	}

	public void setPeriodOfUseEnd(String periodOfUseEnd) {
		this.periodOfUseEnd = periodOfUseEnd;
	}

	public String getPeriodOfUseStart() {
		return periodOfUseStart;
	}

	public void setPeriodOfUseStart(String periodOfUseStart) {
		this.periodOfUseStart = periodOfUseStart;
	}

	public String getPeriodOfUseStatus() {
		return periodOfUseStatus;
	}

	public void setPeriodOfUseStatus(String periodOfUseStatus) {
		this.periodOfUseStatus = periodOfUseStatus;
	}
	
	public String getPeriodOfUseStr() {
		return periodOfUseStr;
	}

	public void setPeriodOfUseStr(String periodOfUseStr) {
		this.periodOfUseStr = periodOfUseStr;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Display form of fee, built by ScreenUtil.formatFee on each call; the stored double is left
	 * as is, so getFee still returns the raw amount.
	 */
	public String getFeeValue(){
		return ScreenUtil.formatFee(fee);
	}
    

}

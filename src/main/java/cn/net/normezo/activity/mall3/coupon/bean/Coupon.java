/*
 * Holds one coupon's values as a serializable bean and decides whether it applies to an order
 * amount. The constructor reduces the textual validity argument to a boolean. isUse combines that
 * flag with the minimum-spend threshold, and the two format methods turn the money fields into
 * display text through FormatUtil.
 */
package cn.net.normezo.activity.mall3.coupon.bean;

import cn.net.normezo.util.FormatUtil;

import java.io.Serializable;

public class Coupon implements Serializable{
    private static final long serialVersionUID = 2920841544807470048L;
    private int id;
    /**  优惠券面值 */
    private float fee;
    /** 优惠券代码 */
    private String num;
    private int status;
    /** 优惠券名称 */
    private String name;
    /** 优惠券有效期开始时间 */
    private String periodOfUseStart;
    /** 仅限首次使用 */
    private boolean canUseOnFirstPayOnly;
    /** 满XX可用 */
    private float minTotalFee;
    /**优惠券有效期结束时间 */
    private String periodOfUseEnd;
    /**优惠券有效期*/
    private boolean periodOfUseStatus;
    
    /**
     * Copies each argument into its field except periodOfUse, which is not stored. Only the exact,
     * case-sensitive string "normal" sets periodOfUseStatus to true, and any other text sets it to
     * false. periodOfUse must be non-null because equals is called on it.
     */
    public Coupon(int id, float fee, String num, int status, String name,
			String periodOfUseStart, boolean canUseOnFirstPayOnly,
			float minTotalFee, String periodOfUseEnd,String periodOfUse) {
		this.id = id;
		this.fee = fee;
		this.num = num;
		this.status = status;
		this.name = name;
		this.periodOfUseStart = periodOfUseStart;
		this.canUseOnFirstPayOnly = canUseOnFirstPayOnly;
		this.minTotalFee = minTotalFee;
		this.periodOfUseEnd = periodOfUseEnd;
		if(periodOfUse.equals("normal")){
			periodOfUseStatus=true;
		}else {
			periodOfUseStatus=false;
		}
	}
    
	public boolean isPeriodOfUseStatus() {
		return periodOfUseStatus;
	}

	public void setPeriodOfUseStatus(boolean periodOfUseStatus) {
		this.periodOfUseStatus = periodOfUseStatus;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public float getFee() {
		return fee;
	}
	public void setFee(float fee) {
		this.fee = fee;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPeriodOfUseStart() {
		return periodOfUseStart;
	}
	public void setPeriodOfUseStart(String periodOfUseStart) {
		this.periodOfUseStart = periodOfUseStart;
	}
	public boolean isCanUseOnFirstPayOnly() {
		return canUseOnFirstPayOnly;
	}
	public void setCanUseOnFirstPayOnly(boolean canUseOnFirstPayOnly) {
		this.canUseOnFirstPayOnly = canUseOnFirstPayOnly;
	}
	/**
	 * Widens the float field to double, so callers see the float's exact value: 0.1f comes back as
	 * about 0.10000000149, not 0.1.
	 */
	public double getMinTotalFee() {
		return minTotalFee;
	}
	public void setMinTotalFee(float minTotalFee) {
		this.minTotalFee = minTotalFee;
	}
	public String getPeriodOfUseEnd() {
		return periodOfUseEnd;
	}
	public void setPeriodOfUseEnd(String periodOfUseEnd) {
		this.periodOfUseEnd = periodOfUseEnd;
	}

	/*
	 * 是否可以使用
	 * @param 订单金额
	 * */
	public boolean isUse(double fee){
		// The coupon applies only when the validity flag is set and the amount reaches the
		// minimum. The bound is inclusive: with minTotalFee 100, an order of 100.0 passes and
		// 99.99 fails.
		if(periodOfUseStatus){
			if(minTotalFee <= fee){
				return true;
			}
		}
		return false;
	}
	
	public String formatMinTotalFee(){
		// A positive minimum gives the threshold text; zero or a negative value gives the no-limit
		// text.
		return minTotalFee > 0? "满"+FormatUtil.formatMoney(minTotalFee) +"可使用":"无使用限制";
	}
	
	public String getFormatFee(){
		return FormatUtil.formatMoney(fee);
	}
}

/*
 * Describes a target page: a page name plus the post id, post type, product id or special-offer id
 * that the page may use. String constants name the known pages. There is no parsing or validation
 * here.
 */
package cn.net.normezo.eng.advert;

public class GoalPageInfo {
	/**
	 * These are plain strings and setPageName accepts any value, so callers must compare with
	 * equals rather than ==.
	 */
	public static final String PAGE_NAME_INDEX = "index";
	public static final String PAGE_NAME_SPECIAL_OFF_LIST = "specialOfferList";
	public static final String PAGE_NAME_LIVE_INDEX = "liveIndex";
	public static final String PAGE_NAME_MALL_INDEX = "mallIndex";
	public static final String PAGE_NAME_POST_DETAIL = "postDetail";
	public static final String PAGE_NAME_MALL_PRODUCT = "mallProduct";
	public static final String PAGE_NAME_SPECIAL_OFF_INDEX = "specialOfferIndex";
	public static final String PAGE_NAME_COUPON_INDEX = "couponIndex";

	private String pageName;
	/**
	 * The id fields default to 0 and postType to null when their setters are never called, so an
	 * id of 0 looks the same as an unset one.
	 */
	private int postId;
	private String postType;
	private int productId;
	private int specialOfferId;

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public void setPostId(int postId) {
		this.postId = postId;
	}

	public String getPostType() {
		return postType;
	}

	public void setPostType(String postType) {
		this.postType = postType;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public void setSpecialOfferId(int specialOfferId) {
		this.specialOfferId = specialOfferId;
	}

	public int getSpecialOfferId() {
		return specialOfferId;
	}

	public int getProductId() {
		return productId;
	}

	public int getPostId() {
		return postId;
	}

}

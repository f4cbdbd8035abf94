/*
 * Pairs a platform name with a link, filled from JSON by parse.
 */
package cn.net.normezo.eng;

import org.json.JSONObject;

public class ThirdPartProduct {
	private String platformName;
	private String link;

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getPlatformName() {
		return platformName;
	}

	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}

	/**
	 * A null data gives a bean with both fields null; otherwise optString yields empty strings for
	 * missing keys.
	 */
	public static ThirdPartProduct parse(JSONObject data) {
		ThirdPartProduct bean = new ThirdPartProduct();
		if (data != null) {
			String platformName = data.optString("platformName");
			String link = data.optString("link");
			bean.setPlatformName(platformName);
			bean.setLink(link);
		}
		return bean;
	}
}

package cn.net.normezo;

import android.content.Context;

/**
 * 集中管理Nectar相关的配置选项，对外仅提供这个类中的public method
 * 目前是个单例的实现。
 */
public enum NectarConfig {

	INSTANCE;

	private static final String DOMAIN = "http://site.example";

	/**
	 * Fixed at build time, so every getter that branches on isDebug() returns the release value
	 * unless this constant is changed.
	 */
	private static final boolean IS_DEBUG = false;
	private static final String PICTURE_HOST_DEBUG = "http://testimg.site.example/";
	private static final String PICTURE_HOST_DEBUG_HTTPS = "https://bucket-test.storage.example/";
	private static final String PICTURE_HOST = "http://img.site.example/";
	private static final String PICTURE_HOST_HTTPS = "https://bucket-main.storage.example/";

	private static final String OSS_ALI_YUN = "oss-cn-shenzhen.aliyuncs.com";
	private static final String OSS_ALI_YUN_BUCKETNAME_TEST = "bucket-test";
	private static final String OSS_ALI_YUN_BUCKETNAME = "bucket-main";
	private static final String PICTURE_DOWN_BODY = "nectar/casket/watermark/";

	
	public boolean isDebug() {
		return IS_DEBUG;
	}

	public String getPictureHost() {
		// The pictures are served by the app's server (its replacement serves /img/<key>).
		return NectarApplication.getInstance().getString(R.string.domain) + "/img/";
	}

	public String getOssAliYunProxy() {
		// The OSS uploads go to the app's server (its replacement serves the object PUTs).
		return NectarApplication.getInstance().getString(R.string.domain);
	}

	public String getOssAliYunBucketName() {
		return isDebug() ? OSS_ALI_YUN_BUCKETNAME_TEST : OSS_ALI_YUN_BUCKETNAME;
	}

	/**
	 * The context argument is unused; the same domain is returned for every caller.
	 */
	public String getDomain(Context context) {
		return DOMAIN;
	}
}

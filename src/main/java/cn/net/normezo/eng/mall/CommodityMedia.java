/*
 * Holds one media URL and whether it is a video. The one-argument setMediaUrl resets the flag to
 * false, so a URL set that way is never marked as video.
 */
package cn.net.normezo.eng.mall;

public class CommodityMedia {
	private String mediaUrl;
	private boolean isVideo = false;
	public String getMediaUrl() {
		return mediaUrl;
	}
	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
		isVideo = false;
	}
	
	public void setMediaUrl(String mediaUrl,boolean isVideo){
		this.mediaUrl = mediaUrl;
		this.isVideo = isVideo;
	}
	
	public boolean isVideo() {
		return isVideo;
	}

}

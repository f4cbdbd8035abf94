/*
 * Describes one live room: images, anchor, name, start and end times, replay data and whether the
 * viewer has subscribed. It answers "is this live" in two separate ways. isLive compares the
 * server's status text. isLiving, isStart and isEnd compare the parsed start and end times against
 * the device clock on every call, so their results change as time passes.
 */
package cn.net.normezo.eng.live;

import android.text.TextUtils;

import cn.net.normezo.util.ScreenUtil;

import java.io.Serializable;
import java.util.Date;

public class LiveInfo implements Serializable {

	private static final long serialVersionUID = -5128689454471127415L;
	
	/**
	 * Status text that isLive matches against statusStr; the match must be exact.
	 */
	private static final CharSequence LIVE = "直播中";
	
	private int id;// 直播间编号
	private String img;// 直播间主图
	private String backGroupImg;// 直播间背景图
	private Anchor anchor;// 主播信息
	private String name;// 直播间名字
	private String endTime;
	private String startTime;
	private boolean canPublish;//是否可以发布
	private String playBackUrl;//回放URL
	private String playBackDuration;//回放媒体时长
	private boolean noticed; // 是否已经订阅
	private String statusStr;// 状态字符串

	public void setStatusStr(String statusStr) {
		this.statusStr = statusStr;
	}
	
	public String getStatusStr(){
		return statusStr;
	}

	public boolean isNoticed() {
		return noticed;
	}

	public void setNoticed(boolean noticed) {
		this.noticed = noticed;
	}
	
	/**
	 * Text-based check that ignores the times: true only when statusStr equals LIVE, and false
	 * when statusStr is null.
	 */
	public boolean isLive(){
		return TextUtils.equals(getStatusStr(), LIVE);
	}

	public LiveInfo(int id, String img, String backGroupImg, String name,
                    String startTime,String endTime,boolean canPublish) {
		this.id = id;
		this.img = img;
		this.backGroupImg = backGroupImg;
		this.name = name;
		this.startTime = startTime;
		this.endTime = endTime;
		this.canPublish = canPublish;
	}

	/**
	 * Leaves every field at its default, so the time checks see null strings until the setters
	 * run.
	 */
	public LiveInfo() {

	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getBackGroupImg() {
		return backGroupImg;
	}

	public void setBackGroupImg(String backGroupImg) {
		this.backGroupImg = backGroupImg;
	}

	public Anchor getAnchor() {
		return anchor;
	}

	public void setAnchor(Anchor anchor) {
		this.anchor = anchor;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	
	/**
	 * True when the start has passed and the end is still ahead. Example: a start an hour ago and
	 * an end in an hour gives true; a missing or unparseable end makes isEnd true, so the result
	 * is false.
	 */
	public boolean isLiving(){
		return isStart() && !isEnd();
	}
	
	public boolean isCanPublish(){
		return canPublish;
	}

	public String getPlayBackUrl() {
		return playBackUrl;
	}

	public void setPlayBackUrl(String playBackUrl) {
		this.playBackUrl = playBackUrl;
	}

	public String getPlayBackDuration() {
		return playBackDuration;
	}

	public void setPlayBackDuration(String playBackDuration) {
		this.playBackDuration = playBackDuration;
	}

	public void setCanPublish(boolean canPublish) {
		this.canPublish = canPublish;
	}
	/**
	 * True only when startTime parses and lies strictly before now; a null or unparseable start
	 * counts as not started.
	 */
	public boolean isStart(){
		Date startDate = ScreenUtil.parseDate(startTime);
		Date now = new Date();
		if(startDate != null && startDate.getTime() - now.getTime() < 0){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Treats a missing or unparseable end as already ended, and an end exactly equal to now as
	 * ended too, through the <= 0 test.
	 */
	public boolean isEnd(){
		Date endDate = ScreenUtil.parseDate(endTime);
		Date now = new Date();
		if(endDate == null || endDate.getTime() - now.getTime() <= 0){
			return true;
		}else{
			return false;
		}
	}
	
}

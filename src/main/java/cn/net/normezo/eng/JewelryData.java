/*
 * Holds one feed post: author details, counters, flags kept as raw strings, images, tags and an
 * optional commodity list. Three list parsers each take a JSON array by key ("jewelrys", a key the
 * caller gives, or "records") and pass every element to parse. parse tries alternate key names for
 * several fields, then fills a new object through its setters. Display helpers cap the counters as
 * text, boolean views convert the string flags through ScreenUtil.parseBoolean, and the type
 * predicates compare postType against fixed strings.
 */
package cn.net.normezo.eng;

import android.text.TextUtils;

import cn.net.normezo.model.AppModel;
import cn.net.normezo.ui.horizontal.endity.Commodity;
import cn.net.normezo.util.ScreenUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JewelryData implements Serializable {

	/**
	 * Default postType for objects built with the no-arg constructor; parse overwrites it with the
	 * item's "postType", which is "" when absent.
	 */
	public static final String JEWELRY = "jewelry";
	private static final long serialVersionUID = -3046622303703933860L;
	private int userId;

	private String userNickName;
	/**
	 * The flag fields from uped through followed hold text from the JSON; isFollowed, isFollowMe
	 * and getCollectedBool convert some of them to booleans on each call.
	 */
	private String uped;
	private String collected;
	private String userImg;
	/**
	 * isAdmin, isCollocationMaster and userIsExpert are filled only by the full constructor or by
	 * their setters; parse leaves them null.
	 */
	private String isAdmin;
	private String isCollocationMaster;
	private String userIsExpert;
	private String followme;
	private String followed;
	private int jewelryType;
	private String content;
	private int upCount;
	private String marks;
	private String time;
	private String img;
	private int id;
	private String postType = JEWELRY;
	/**
	 * Not set by parse, which reads the JSON "replysCount" key into commentsCount instead, so this
	 * stays null for parsed posts.
	 */
	private String replysCount;
	/**
	 * Starts as "" for the no-arg constructor; parse sets it to the item's "title", which is also
	 * "" when absent.
	 */
	private String title = "";
	private int commentsCount;
	private int readCount;

	private boolean official;// 官方标志

	public String getVideoTimes() {
		return videoTimes;
	}

	public void setVideoTimes(String videoTimes) {
		this.videoTimes = videoTimes;
	}

	private String videoTimes;// 视频时间
	public List<Commodity> getCommodityList() {
		return commodityList;
	}

	public void setCommodityList(List<Commodity> commodityList) {
		this.commodityList = commodityList;
	}

	private List<Commodity> commodityList;// 商品列表
	private boolean isOpen;// 是否展开

	/**
	 * Not set by parse, so every parsed post starts with false.
	 */
	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	/**
	 * parse never sets starInfo, so it stays null unless setStarInfo is called.
	 */
	public Star getStarInfo() {
		return starInfo;
	}

	public void setStarInfo(Star starInfo) {
		this.starInfo = starInfo;
	}

	private Star starInfo;// 明星信息

	public List<String> getTagsList() {
		return tagsList;
	}

	public void setTagsList(List<String> tagsList) {
		this.tagsList = tagsList;
	}

	private List<String> tagsList;// 商品标签

	private int userLevel;

	public int getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(int userLevel) {
		this.userLevel = userLevel;
	}

	public JewelryData() {

	}

	/**
	 * Assigns each argument straight to its field, so upCount skips the negative clamp in
	 * setUpCount. The last argument becomes userLevel. official, images, tags, commodities,
	 * videoTimes and itemId keep their defaults.
	 */
	public JewelryData(int userId, String userNickName, String uped, String collected, String userImg, String isAdmin, String isCollocationMaster, String userIsExpert, String followme,
			String followed, int jewelryType, String content, int upCount, String marks, String time, String img, int id, String postType, String replysCount, String title,
			int commentsCount, int readCount, int userLever) {
		super();
		this.userId = userId;
		this.userNickName = userNickName;
		this.uped = uped;
		this.collected = collected;
		this.userImg = userImg;
		this.isAdmin = isAdmin;
		this.isCollocationMaster = isCollocationMaster;
		this.userIsExpert = userIsExpert;
		this.followme = followme;
		this.followed = followed;
		this.jewelryType = jewelryType;
		this.content = content;
		this.upCount = upCount;
		this.marks = marks;
		this.time = time;
		this.img = img;
		this.id = id;
		this.postType = postType;
		this.replysCount = replysCount;
		this.title = title;
		this.commentsCount = commentsCount;
		this.readCount = readCount;
		this.userLevel = userLever;
	}

	public static String getJewelry() {
		return JEWELRY;
	}

	/** The post's id as the first generation's "pid" text. */
	public String getPid() {
		return String.valueOf(id);
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public String getUped() {
		return uped;
	}

	public void setUped(String uped) {
		this.uped = uped;
	}

	public String getCollected() {
		return collected;
	}

	public boolean getCollectedBool() {
		return ScreenUtil.parseBoolean(collected);
	}

	public void setCollected(String collected) {
		this.collected = collected;
	}

	public String getUserImg() {
		return userImg;
	}

	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}

	public String getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(String isAdmin) {
		this.isAdmin = isAdmin;
	}

	public String getIsCollocationMaster() {
		return isCollocationMaster;
	}

	public void setIsCollocationMaster(String isCollocationMaster) {
		this.isCollocationMaster = isCollocationMaster;
	}

	public String getUserIsExpert() {
		return userIsExpert;
	}

	public void setUserIsExpert(String userIsExpert) {
		this.userIsExpert = userIsExpert;
	}

	public String getFollowme() {
		return followme;
	}

	public void setFollowme(String followme) {
		this.followme = followme;
	}

	public String getFollowed() {
		return followed;
	}

	public void setFollowed(String followed) {
		this.followed = followed;
	}

	public int getJewelryType() {
		return jewelryType;
	}

	public void setJewelryType(int jewelryType) {
		this.jewelryType = jewelryType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getUpCount() {
		return upCount;
	}

	/**
	 * Caps the text at "999" with no plus sign: 1500 gives "999" and 42 gives "42".
	 */
	public String getUpCounts() {
		if (upCount > 999) {
			return "999";
		} else {
			return "" + upCount;
		}
	}

	/**
	 * Clamps negatives to zero, so -3 is stored as 0; parse goes through here, so parsed counts
	 * are never negative.
	 */
	public void setUpCount(int upCount) {
		if (upCount < 0)
			this.upCount = 0;
		else
			this.upCount = upCount;
	}

	public String getMarks() {
		return marks;
	}

	public void setMarks(String marks) {
		this.marks = marks;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPostType() {
		return postType;
	}

	public void setPostType(String postType) {
		this.postType = postType;
	}

	public String getReplysCount() {
		return replysCount;
	}

	public void setReplysCount(String replysCount) {
		this.replysCount = replysCount;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getCommentsCount() {
		return commentsCount;
	}

	/**
	 * Caps at "999+" once the count passes 999: 1000 gives "999+" and 999 gives "999".
	 */
	public String getCommentsCounts() {
		if (commentsCount > 999) {
			return "999+";
		} else {
			return "" + commentsCount;
		}
	}

	public void setCommentsCount(int commentsCount) {
		this.commentsCount = commentsCount;
	}

	public int getReadCount() {
		return readCount;
	}

	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}

	public boolean isOfficial() {
		return official;
	}

	public void setOfficial(boolean official) {
		this.official = official;
	}

	private List<String> imgs;

	public List<String> getImgs() {
		return imgs;
	}

	public void setImgs(List<String> imgs) {
		this.imgs = imgs;
	}

	public List<String> getImgTitles() {
		return imgTitles;
	}

	public void setImgTitles(List<String> imgTitles) {
		this.imgTitles = imgTitles;
	}

	private List<String> imgTitles;

	public boolean isFollowed() {
		return ScreenUtil.parseBoolean(followed);
	}

	public boolean isFollowMe() {
		return ScreenUtil.parseBoolean(followme);
	}

	/**
	 * True only for official posts whose postType is "mallproductsetpost"; postType must be
	 * non-null, as it is after parse.
	 */
	public boolean isCommodityPostSetType() {
		return isOfficial() && getPostType().equals("mallproductsetpost");
	}

	/**
	 * Unlike isCommodityPostSetType, this check ignores the official flag.
	 */
	public boolean isSpecialPostSetType() {
		return getPostType().equals("postsetpost");
	}

	/**
	 * Both "officialthemepost" and "activitypost" count as official theme posts.
	 */
	public boolean isOfficialThemePostType() {
		return postType.equals("officialthemepost") || postType.equals("activitypost");
	}

	/**
	 * Both "videopost" and "purevideopost" count as video posts.
	 */
	public boolean isVideoPostType() {
		return postType.equals("videopost") || postType.equals("purevideopost");
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	/**
	 * Read from "itemId" separately from id; getPid uses id, not this field.
	 */
	private int itemId;

	/**
	 * Reads the "jewelrys" array, and a missing or non-array value gives an empty list. Each
	 * element must be a JSON object, since parse uses it without a null check.
	 */
	public static List<JewelryData> parseList(JSONObject json) {
		List<JewelryData> list = new ArrayList<>();
		JSONArray arr = json.optJSONArray("jewelrys");
		if (arr != null) {
			for (int i = 0, len = arr.length(); i < len; i++) {
				JSONObject item = arr.optJSONObject(i);
				JewelryData jewelryData = JewelryData.parse(item);
				list.add(jewelryData);
			}
		}
		return list;
	}

	/**
	 * Works like parseList(json) but reads the array under a key the caller chooses.
	 */
	public static List<JewelryData> parseList(JSONObject json, String key) {
		List<JewelryData> list = new ArrayList<>();
		JSONArray arr = json.optJSONArray(key);
		if (arr != null) {
			for (int i = 0, len = arr.length(); i < len; i++) {
				JSONObject item = arr.optJSONObject(i);
				JewelryData jewelryData = JewelryData.parse(item);
				list.add(jewelryData);
			}
		}
		return list;
	}

	/**
	 * Builds one post, trying fallback keys where the JSON shapes differ. Missing ints become 0
	 * and missing strings become "", and setUpCount clamps a negative count.
	 */
	private static JewelryData parse(JSONObject item) {
		int itemId = item.optInt("itemId");
		int userId = item.optInt("userId");
		// A present "userNickName" wins even when it is empty; "username" is read only when that
		// key is absent.
		String userNickName = item.has("userNickName") ? item.optString("userNickName") : item.optString("username");
		String uped = item.optString("uped");
		String collected = item.optString("collected");
		String userImg = item.optString("userImg");
		String followme = item.optString("followme");
		String followed = item.optString("followed");
		int jewelryType = item.optInt("jewelryType");
		String content = item.optString("content");
		// Empty or missing content falls back to the title text, so {"title":"Ring"} gives content
		// "Ring".
		if (TextUtils.isEmpty(content)) {
			content = item.optString("title");
		}
		int upCount = item.has("upCount") ? item.optInt("upCount") : item.optInt("upsCount");
		String marks = item.optString("marks");
		String time = item.optString("time");
		String img = item.optString("img");
		int id = item.optInt("id");
		String postType = item.optString("postType");
		String title = item.optString("title");
		int readCount = item.optInt("readCount");
		int userLevel = item.optInt("level");
		// "userLevel" overrides "level" when present.
		if (item.has("userLevel")) {
			userLevel = item.optInt("userLevel");
		}
		boolean official = item.optBoolean("official", false);
		// The priority is "commentCount", then "commentsCount", then "replysCount":
		// {"replysCount":4,"commentCount":7} gives 7, and {"replysCount":4} gives 4.
		int commentsCount = item.has("commentsCount") ? item.optInt("commentsCount") : item.optInt("replysCount");
		if (item.has("commentCount")) {
			commentsCount = item.optInt("commentCount");
		}
		List<String> imgTitles = null;
		if (item.optString("titleImgs") != null) {
			imgTitles = AppModel.INSTANCE.plazaModel().parseTitleImgs(item.optString("titleImgs"));
		}

		List<String> tagsList = null;
		if (item.optString("tags") != null) {
			tagsList = ScreenUtil.parseStringList(item.optString("tags"));
		}
		JewelryData jewelry = new JewelryData();

        // commodityList stays null unless the item has a "mallproductsAndJewelry3s" array; an
        // empty array gives an empty list.
        JSONArray arr = item.optJSONArray("mallproductsAndJewelry3s");
        if(arr != null){  
        	List<Commodity> commodityList = getCommodities(arr);
        	if (commodityList != null) {
        		jewelry.setCommodityList(commodityList);
			}
        }
        
		// imgs comes from the plaza model's parsing of the "imgs" text, which is "" when the key
		// is absent.
		List<String> imgs = AppModel.INSTANCE.plazaModel().parseImgs(item.optString("imgs"));
		String videoTimes = item.optString("videoTimes");
		
		jewelry.setItemId(itemId);
		jewelry.setVideoTimes(videoTimes);
		jewelry.setUserId(userId);
		jewelry.setUserNickName(userNickName);
		jewelry.setUped(uped);
		jewelry.setCollected(collected);
		jewelry.setUserImg(userImg);
		jewelry.setFollowme(followme);
		jewelry.setFollowed(followed);
		jewelry.setJewelryType(jewelryType);
		jewelry.setContent(content);
		jewelry.setUpCount(upCount);
		jewelry.setMarks(marks);
		jewelry.setTime(time);
		jewelry.setImg(img);
		jewelry.setId(id);
		jewelry.setPostType(postType);
		jewelry.setTitle(title);
		jewelry.setReadCount(readCount);
		jewelry.setUserLevel(userLevel);
		jewelry.setOfficial(official);
		jewelry.setImgTitles(imgTitles);
		jewelry.setCommentsCount(commentsCount);
		jewelry.setTagsList(tagsList);
		jewelry.setUped(uped);
		jewelry.setImgs(imgs);

		return jewelry;
	}

	// 获取商品信息
	private static List<Commodity> getCommodities(JSONArray arr) {
		// Returns null only for a null array; otherwise it returns one Commodity per element, in
		// order, and each element must be a JSON object. "img" becomes the cover, and prices come
		// from optDouble, so a missing price becomes NaN before the float cast.
		List<Commodity> list = null;
		if (null != arr) {  
			list = new ArrayList<>();
			for (int i = 0; i < arr.length(); i++) {  
				JSONObject jObj = arr.optJSONObject(i);

				int id = jObj.optInt("id");
				String img = jObj.optString("img");
				String name = jObj.optString("name");
				String type = jObj.optString("type");
				double price = jObj.optDouble("price");
				double regularPrice = jObj.optDouble("regularPrice");

				Commodity commodity = new Commodity();
				commodity.setType(type);
				commodity.setName(name);
				commodity.setPrice((float) price);
				commodity.setId(id);
				commodity.setCover(img);
				commodity.setRegularPrice((float) regularPrice);
				list.add(commodity);
			}
		}
		return list;
	}

	/**
	 * Works like parseList but reads the "records" array.
	 */
	public static List<JewelryData> parseRecordsList(JSONObject json) {
		JSONArray jsonArr = json.optJSONArray("records");
		List<JewelryData> list = new ArrayList<>();
		if (jsonArr != null) {
			for (int i = 0, len = jsonArr.length(); i < len; i++) {
				JSONObject jObj = jsonArr.optJSONObject(i);
				JewelryData jewelryData = parse(jObj);
				list.add(jewelryData);
			}
		}
		return list;
	}

}

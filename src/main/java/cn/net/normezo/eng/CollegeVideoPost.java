/*
 * Holds one video post and builds lists of posts from a JSON object whose "records" array carries
 * one object per post. parseCollegePostList fills only id, title, img and videoTimes, so flags
 * stay false, counts stay 0 and postType stays "purevideopost". parseCollegePostListAll fills
 * every field: it converts string flags to booleans through ScreenUtil.parseBoolean and builds the
 * title images through the plaza model. Both return a new list in array order, and an empty list
 * when "records" is missing or is not an array.
 */
package cn.net.normezo.eng;

import cn.net.normezo.model.AppModel;
import cn.net.normezo.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollegeVideoPost {

	private int id;
	private String img;
	private String title;
	private String videoTimes;

	private String content;
	/**
	 * The flag fields below arrive as text in the JSON and are stored here already converted to
	 * booleans.
	 */
	private boolean isCollected;
	private boolean isFollowed;
	private boolean isFollowme;
	private boolean isOfficial;
	private boolean isUped;
	/**
	 * Defaults to "purevideopost", which posts from parseCollegePostList keep;
	 * parseCollegePostListAll replaces it with the item's "postType", which is "" when that key is
	 * absent.
	 */
	private String postType = "purevideopost";
	private String time;
	/**
	 * Null unless set; parseCollegePostListAll fills it from the plaza model's parsing of the
	 * "titleImgs" text.
	 */
	private List<String> titleImgs;
	private int upCount;
	private int userId;
	private String userImg;
	private int userLevel;
	private String userNickName;
	/**
	 * Filled from the JSON key "replyCount".
	 */
	private int commentCount;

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVideoTimes() {
		return videoTimes;
	}

	public void setVideoTimes(String videoTimes) {
		this.videoTimes = videoTimes;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isCollected() {
		return isCollected;
	}

	public void setCollected(boolean isCollected) {
		this.isCollected = isCollected;
	}

	public boolean isFollowed() {
		return isFollowed;
	}

	public void setFollowed(boolean isFollowed) {
		this.isFollowed = isFollowed;
	}

	public boolean isFollowme() {
		return isFollowme;
	}

	public void setFollowme(boolean isFollowme) {
		this.isFollowme = isFollowme;
	}

	public boolean isOfficial() {
		return isOfficial;
	}

	public void setOfficial(boolean isOfficial) {
		this.isOfficial = isOfficial;
	}

	public boolean isUped() {
		return isUped;
	}

	public void setUped(boolean isUped) {
		this.isUped = isUped;
	}

	public String getPostType() {
		return postType;
	}

	public void setPostType(String postType) {
		this.postType = postType;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public List<String> getTitleImgs() {
		return titleImgs;
	}

	public void setTitleImgs(List<String> titleImgs) {
		this.titleImgs = titleImgs;
	}

	public int getUpCount() {
		return upCount;
	}

	public void setUpCount(int upCount) {
		this.upCount = upCount;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserImg() {
		return userImg;
	}

	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}

	public int getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(int userLevel) {
		this.userLevel = userLevel;
	}

	public String getUserNickName() {
		return userNickName;
	}

	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	/**
	 * Builds light posts for a list: each entry gives id, title, img and videoTimes, and the opt
	 * getters turn missing keys into 0 or "". Every entry must be a JSON object, because item is
	 * used without a null check. For example, {"records":[{"id":5,"title":"A"}]} yields one post
	 * with id 5, title "A", img "" and videoTimes "".
	 */
	public static List<CollegeVideoPost> parseCollegePostList(JSONObject json) {
		List<CollegeVideoPost> list = new ArrayList<>();

		JSONArray arr = json.optJSONArray("records");
		if (arr != null) {
			for (int i = 0, len = arr.length(); i < len; i++) {
				JSONObject item = arr.optJSONObject(i);
				CollegeVideoPost post = null;
				
				int id = item.optInt("id");
				String title = item.optString("title");
				String img = item.optString("img");
				String videoTimes = item.optString("videoTimes");
				
				post = new CollegeVideoPost();
				post.setId(id);
				post.setTitle(title);
				post.setImg(img);
				post.setVideoTimes(videoTimes);
				list.add(post);
			}
		}
		return list;
	}

	/**
	 * Builds full posts from the same "records" array, one per entry and in order, reading author,
	 * counters, flags and images; each entry must again be a JSON object.
	 */
	public static List<CollegeVideoPost> parseCollegePostListAll(JSONObject json) {
		List<CollegeVideoPost> list = new ArrayList<>();

		JSONArray arr = json.optJSONArray("records");
		if (arr != null) {
			for (int i = 0, len = arr.length(); i < len; i++) {
				JSONObject item = arr.optJSONObject(i);

				// The collected, followed, followme and uped values come in as text and are
				// converted with ScreenUtil.parseBoolean when they are set on the post.
				String collectedStr = item.optString("collected");
				String content = item.optString("content");
				String followedStr = item.optString("followed");
				String followmeStr = item.optString("followme");
				int id = item.optInt("id");
				String img = item.optString("img");
				// The "official" and "time" values are read here and stored on the post below.
				boolean official = item.optBoolean("official", false);
				String postType = item.optString("postType");
				String time = item.optString("time");
				List<String> titleImgs = null;
				if (item.optString("titleImgs") != null) {
					titleImgs = AppModel.INSTANCE.plazaModel().parseTitleImgs(item.optString("titleImgs"));
				}
				int upCount = item.optInt("upCount");
				String upedStr = item.optString("uped");
				int userId = item.optInt("userId");
				String userImg = item.optString("userImg");
				int userLevel = item.optInt("userLevel");
				String userNickName = item.optString("userNickName");
				String videoTimes = item.optString("videoTimes");
				// 评论数量
				int commentCount = item.optInt("replyCount");

				CollegeVideoPost post = new CollegeVideoPost();
				post.setUpCount(upCount);
				post.setCollected(ScreenUtil.parseBoolean(collectedStr));
				post.setContent(content);
				post.setFollowed(ScreenUtil.parseBoolean(followedStr));
				post.setFollowme(ScreenUtil.parseBoolean(followmeStr));
				post.setId(id);
				post.setImg(img);
				post.setPostType(postType);
				post.setTitleImgs(titleImgs);
				post.setUped(ScreenUtil.parseBoolean(upedStr));
				post.setUserId(userId);
				post.setUserImg(userImg);
				post.setUserLevel(userLevel);
				post.setUserNickName(userNickName);
				post.setVideoTimes(videoTimes);
				post.setCommentCount(commentCount);
				post.setOfficial(official);
				post.setTime(time);
				list.add(post);
			}
		}
		return list;
	}
}

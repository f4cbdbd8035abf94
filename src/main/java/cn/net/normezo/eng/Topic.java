package cn.net.normezo.eng;

import android.text.TextUtils;

import cn.net.normezo.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 话题信息类 可通过parse方法将JsonObject转为Topic对象 <br>
 * {@link Topic#parse(JSONObject)}<br>
 * 可通过parseList方法获取一个Topic列表对象 <br>
 * {@link Topic#parseList(JSONObject, String)}<br>
 */
public class Topic {
	private int id;
	private String title;
	private String img;
	private int userCount;
	private int postCount;
	private boolean followed;
	
	/**
	 * 获取话题标题
	 * @return 话题标题
	 */
	public String getTitle() {
		return title;
	}
	
	/**
	 * 设置话题标题
	 * @param title 话题标题
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * 获取该话题中用户数量
	 * @return 该话题中用户数量
	 */
	public int getUserCount() {
		return userCount;
	}
	
	/**
	 * 设置该话题中用户数量
	 * @param userCount 该话题中用户数量
	 */
	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}
	
	/**
	 * 获取该话题下帖子数量
	 * @return 该话题下帖子数量
	 */
	public int getPostCount() {
		return postCount;
	}
	
	/**
	 * 设置该话题下帖子数量
	 * @param postCount 该话题下帖子数量
	 */
	public void setPostCount(int postCount) {
		this.postCount = postCount;
	}
	
	/**
	 * 获取话题id
	 * @return 话题id
	 */
	public int getId() {
		return id;
	}
	
	/**
	 * 设置话题id
	 * @param id 话题id
	 */
	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * 获取话题图标
	 * @return 话题图标
	 */
	public String getImg() {
		return img;
	}
	
	/**
	 * 返回该用户是否已经关注该话题
	 * @return 该用户是否已经关注该话题
	 */
	public boolean isFollowed() {
		return followed;
	}
	
	/**
	 * 设置该用户是否已经关注该话题
	 * @param followed
	 */
	public void setFollowed(boolean followed) {
		this.followed = followed;
	}
	
	/**
	 * 设置话题图标
	 * @param img 话题图标
	 */
	public void setImg(String img) {
		this.img = img;
	}
	
	/**
	 * 将一个JsonObject解析成话题列表
	 * @param data 话题信息
	 * @param key 话题信息列表对应的key值
	 * @return 话题列表Json解析的话题对象
	 */
	public static List<Topic> parseList(JSONObject data, String key) {
		// Missing key or a non-array value gives an empty list, never null.
		JSONArray topics = data.optJSONArray(key);
		List<Topic> datas = new ArrayList<Topic>();
		if (topics == null)
			return datas;
		for (int i = 0; i < topics.length(); i++) {
			// A non-object element becomes null here, and parse turns it into a Topic with default
			// fields rather than skipping it.
			datas.add(parse(topics.optJSONObject(i)));
		}
		return datas;
	}
	
	/**
	 * 将一个JsonObject解析成话题对象
	 * @param bean 话题信息
	 * @return Json解析的话题对象
	 */
	public static Topic parse(JSONObject bean) {
		// A null input still returns a Topic with id 0 and null title and img, not null.
		Topic topic = new Topic();
		if (bean != null) {
			int id = bean.optInt("id");
			String title = bean.optString("title");
			// The server sends an image list string; only its first URL is kept as the icon, and
			// an empty or unparsable list leaves img as an empty string.
			String imgs = bean.optString("imgs");
			String img = "";
			if (!TextUtils.isEmpty(imgs)) {
				List<String> urls = ScreenUtil.parseImgList(imgs);
				if (urls.size() > 0)
					img = urls.get(0);
			}
			int userCount = bean.optInt("userCount");
			int postCount = bean.optInt("postCount");
			// Read as a string and converted by ScreenUtil.parseBoolean, so the JSON may hold it
			// in a form other than a plain boolean.
			String followed = bean.optString("followed");
			topic.setId(id);
			topic.setTitle(title);
			topic.setImg(img);
			topic.setUserCount(userCount);
			topic.setPostCount(postCount);
			topic.setFollowed(ScreenUtil.parseBoolean(followed));
		}
		return topic;
	}
}

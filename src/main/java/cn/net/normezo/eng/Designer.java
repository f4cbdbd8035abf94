/*
 * Holds a designer profile and turns a JSON array of designer objects into a list, with three
 * parsers for three JSON shapes. parseList(json) reads "records" using the basic keys.
 * parseList(json, key) reads the named array using other key names and also fills the head image,
 * type images and user name. parsePlazaDesignerList reads only the image, name, user id and expert
 * type. Each list parser hands one element at a time to its private parser, which returns a blank
 * Designer for a null element, so the returned list has as many items as the array.
 */
package cn.net.normezo.eng;

import cn.net.normezo.util.ScreenUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Designer implements Serializable {

	private static final long serialVersionUID = 4833999245806146382L;
	private String img;
	private String name;
	private int fansCount;
	private int id;
	private String resume;
	private int uid; // userid
	private String expertType;
	/**
	 * Starts at -1, and none of the parsers here set it, so parsed designers keep -1 until setFlag
	 * is called.
	 */
	private int flag = -1;

	private String headImg;
	private List<String> titleImgList;
	private String userName;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getFansCount() {
		return fansCount;
	}

	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getResume() {
		return resume;
	}

	public void setResume(String resume) {
		this.resume = resume;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getExpertType() {
		return expertType;
	}

	public void setExpertType(String expertType) {
		this.expertType = expertType;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public List<String> getTitleImgList() {
		return titleImgList;
	}

	public void setTitleImgList(List<String> titleImgList) {
		this.titleImgList = titleImgList;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Returns an empty list when "records" is missing or is not an array.
	 */
	public static List<Designer> parseList(JSONObject json) {
		JSONArray jsonArr = json.optJSONArray("records");
		List<Designer> list = new ArrayList<>();
		if (jsonArr != null) {
			for (int i = 0, len = jsonArr.length(); i < len; i++) {
				JSONObject jObj = jsonArr.optJSONObject(i);
				Designer designer = Designer.parse(jObj);
				list.add(designer);
			}
		}
		return list;
	}

	/**
	 * Maps "id", "fansCount", "img", "name", "resume", "uid" and "expertType", with missing keys
	 * giving 0 or "". headImg, titleImgList and userName stay null.
	 */
	private static Designer parse(JSONObject json) {
		Designer designer = new Designer();
		if (json != null) {
			int id = json.optInt("id");
			int fansCount = json.optInt("fansCount");
			String img = json.optString("img");
			String name = json.optString("name");
			String resume = json.optString("resume");
			int uid = json.optInt("uid");
			String expertType = json.optString("expertType");

			designer.setId(id);
			designer.setFansCount(fansCount);
			designer.setImg(img);
			designer.setName(name);
			designer.setResume(resume);
			designer.setUid(uid);
			designer.setExpertType(expertType);
		}
		return designer;
	}

	public static List<Designer> parseList(JSONObject json, String key) {
		JSONArray jsonArr = json.optJSONArray(key);
		List<Designer> list = new ArrayList<>();
		if (jsonArr != null) {
			for (int i = 0, len = jsonArr.length(); i < len; i++) {
				JSONObject jObj = jsonArr.optJSONObject(i);
				Designer designer = Designer.parseSub(jObj);
				list.add(designer);
			}
		}
		return list;
	}

	/**
	 * Fills the same fields as parse but from other keys: fans from "fanses", name from
	 * "designerName", uid from "userId" and expert type from "designerTypeName". It also splits
	 * "designerTypeImg" into titleImgList through ScreenUtil.parseStringList.
	 */
	private static Designer parseSub(JSONObject json) {
		Designer designer = new Designer();
		if (json != null) {
			int id = json.optInt("id");
			int fansCount = json.optInt("fanses");
			String img = json.optString("img");
			String name = json.optString("designerName");
			String resume = json.optString("resume");
			int uid = json.optInt("userId");
			String expertType = json.optString("designerTypeName");

			String headImg = json.optString("headImg");
			List<String> titleImgList = ScreenUtil.parseStringList(json.optString("designerTypeImg"));
			String userName = json.optString("username");

			designer.setId(id);
			designer.setFansCount(fansCount);
			designer.setImg(img);
			designer.setName(name);
			designer.setResume(resume);
			designer.setUid(uid);
			designer.setExpertType(expertType);
			designer.setHeadImg(headImg);
			designer.setTitleImgList(titleImgList);
			designer.setUserName(userName);
		}
		return designer;
	}

	public static List<Designer> parsePlazaDesignerList(JSONObject json,String key) {
		JSONArray jsonArr = json.optJSONArray(key);
		List<Designer> list = new ArrayList<>();
		if (jsonArr != null) {
			for (int i = 0, len = jsonArr.length(); i < len; i++) {
				JSONObject jObj = jsonArr.optJSONObject(i);
				Designer designer = Designer.parsePlazaDesigner(jObj);
				list.add(designer);
			}
		}
		return list;
	}

	/**
	 * Fills only the image (from "designerImg"), name, uid and expertType, so id and fansCount
	 * stay 0.
	 */
	private static Designer parsePlazaDesigner(JSONObject json) {
		Designer designer = new Designer();
		if (json != null) {
			String img = json.optString("designerImg");
			String name = json.optString("designerName");
			int uid = json.optInt("userId");
			String expertType = json.optString("expertType");

			designer.setImg(img);
			designer.setName(name);
			designer.setUid(uid);
			designer.setExpertType(expertType);
		}
		return designer;
	}
}

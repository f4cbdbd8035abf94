/*
 * Models a label such as a brand, gem or type, with Chinese and English names, tag, image, hot
 * flag, group, brand type, object type and user id. Constructors that take only one name copy it
 * into enName as well. The six- and seven-argument constructors mark the label as a system label.
 * Labels are read from JSON arrays or nested objects through the static parsers, written back in
 * two JSON shapes, and sorted by English name.
 */
package cn.net.normezo.casket.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LabelItem implements Serializable, Comparable<LabelItem> {

	private static final long serialVersionUID = 2229613546668942342L;
	/**
	 * Object-type values stored in objectType; a new label defaults to GEM.
	 */
	public static final int BRAND = 1;
	public static final int GEM = 2;
	public static final int TYPE = 3;
	public static final int SYS_MARK = 4;
	
	/**
	 * Values intended for brandType, which nothing in this class sets by default, so it starts at
	 * 0.
	 */
	public static final int COMMON_BRAND = 100;
	public static final int NECTAR_BRAND = 101;
	public static final int SEARCH_COMMON_BRAND = 102;
	public static final int SEARCH_NECTAR_BRAND = 103;

	/**
	 * Row kinds stored in type; a new label is CONTENT_TYPE unless set to TITLE_TYPE.
	 */
	public static final int TITLE_TYPE = -1001;
	public static final int CONTENT_TYPE = -1002;
	
	protected int type = LabelItem.CONTENT_TYPE;
	protected int id;
	private String cnName;
	private String enName;
	protected String tag;
	protected String img;
	protected boolean isHot;
	private String group;
	private int objectType = LabelItem.GEM;
	public boolean isSys = false;
	
	private int brandType;
	
	private int userId;

	public LabelItem() {
		super();
	}
	
	/**
	 * enName copies cnName so compareTo has a key whenever a name is given.
	 */
	public LabelItem(int id, String cnName) {
		this.id = id;
		this.cnName = cnName;
		this.enName = cnName;
		this.tag = "";
		this.img = "";
		this.isHot = false;
		this.isSys = false;
	}

	public LabelItem(int id, String cnName, String img) {
		this.id = id;
		this.cnName = cnName;
		this.enName = cnName;
		this.tag = "";
		this.img = img;
		this.isHot = false;
		this.isSys = false;
	}

	/**
	 * Only this constructor and the seven-argument one that delegates to it set isSys to true.
	 */
	public LabelItem(int id, String cnName, String enName, String tag, String img, boolean is_hot) {
		this.isSys = true;
		this.id = id;
		this.cnName = cnName;
		this.enName = enName;
		this.tag = tag;
		this.img = img;
		this.isHot = is_hot;
	}

	
	/**
	 * id is 0 here, the same value parseJSONObject and the parsers get from optInt when "id" is
	 * absent.
	 */
	public LabelItem(String cnName, String img) {
		this.id = 0;
		this.cnName = cnName;
		this.enName = cnName;
		this.tag = "";
		this.img = img;
		this.isHot = false;
		this.isSys = false;
	}
	
	public LabelItem(int id, String cnName, String enName, String tag,
			String img, boolean is_hot, String group) {
		this(id, cnName, enName, tag, img, is_hot);
		this.group = group;
	}

	public int getObjectType() {
		return objectType;
	}

	public void setObjectType(int objectType) {
		this.objectType = objectType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTag() {
		return tag;
	}

	public boolean isHot() {
		return isHot;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setHot(boolean isHot) {
		this.isHot = isHot;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImg() {
		return img;
	}

	public String getCnName() {
		return cnName;
	}

	public void setCnName(String cnName) {
		this.cnName = cnName;
	}

	

	public String getEnName() {
		return enName;
	}

	public void setEnName(String enName) {
		this.enName = enName;
	}

	public int getId() {
		return id;
	}

	public String getGroup() {
		return group;
	}

	public int getBrandType() {
		return brandType;
	}

	public void setBrandType(int brandType) {
		this.brandType = brandType;
	}
	

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * Writes cnName, img and id under those key names; on JSONException it returns null rather
	 * than a partly filled object.
	 */
	public JSONObject toJSONObject(){
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("cnName", cnName);
			json.put("img", img);
			json.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		
		return json;
	}
	
	
	/**
	 * Reads back the keys toJSONObject writes; absent keys give "" for the strings and 0 for id
	 * through the opt methods. json must not be null.
	 */
	public void parseJSONObject(JSONObject json){
		this.cnName = json.optString("cnName");
		this.img  =json.optString("img");
		this.id = json.optInt("id");
	}

	
	/**
	 * Uses the key "name" rather than "cnName" and leaves out id, the shape parse(JSONObject,
	 * String) reads name and img from.
	 */
	public JSONObject toBrandsJSONObject(){
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("name", cnName);
			json.put("img", img);
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		
		return json;
	}

	/**
	 * A missing or non-array key yields an empty list; an element that is not an object still adds
	 * a blank LabelItem, because parse returns a default item for null.
	 */
	public static List<LabelItem> parseList(JSONObject json, String labelStr) {
		JSONArray array = json.optJSONArray(labelStr);
		List<LabelItem> list = new ArrayList<LabelItem>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				list.add(parse(array.optJSONObject(i)));
			}
		}
		return list;
	}

	/**
	 * The name comes from "name"; enName is taken from "enName" only when that key exists,
	 * otherwise it copies the name, e.g. {"name":"Jade"} gives both names "Jade".
	 */
	private static LabelItem parse(JSONObject json) {
		LabelItem item = new LabelItem();
		if (null != json) {
			int id = json.optInt("id");
			String img = json.optString("img");
			String cnName = json.optString("name");
			String enName = json.has("enName") ? json.optString("enName") : cnName;
			String tag = json.optString("tag");
			item.setId(id);
			item.setImg(img);
			item.setCnName(cnName);
			item.setEnName(enName);
			item.setTag(tag);
		}
		return item;
	}

	/**
	 * Reads id, name and img from the object nested under labelStr, and the name fills both cnName
	 * and enName. A null json returns an empty label; otherwise json must hold an object under
	 * labelStr.
	 */
	public static LabelItem parse(JSONObject json, String labelStr) {
		LabelItem item = new LabelItem();
		if (null != json) {
			JSONObject brand = json.optJSONObject(labelStr);
			int id = brand.optInt("id");
			String name = brand.optString("name");
			String img = brand.optString("img");
			item.setId(id);
			item.setEnName(name);
			item.setCnName(name);
			item.setImg(img);
		}
		return item;
	}

	/**
	 * Orders by enName with String.compareTo, so the order is case-sensitive and by UTF-16 code
	 * unit; both items need a non-null enName.
	 */
	@Override
	public int compareTo(LabelItem another) {
		return this.enName.compareTo(another.getEnName());
	}
}

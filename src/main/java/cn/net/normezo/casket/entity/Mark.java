/*
 * Describes one mark placed on an image: id, type, mark and draw coordinates, view width and
 * height, text, remote and local image paths, and system and turn flags. parseMark fills the
 * instance from JSON using the key constants and returns it, and toJsonObj writes back a subset of
 * those keys. getMarkText shortens long text for display while the stored text stays whole.
 */
package cn.net.normezo.casket.entity;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Mark implements Serializable{

	private static final long serialVersionUID = 3992892488981677493L;
	private int markId;
	/**
	 * True for a new Mark, but parseMark sets it to false when IS_SYS is missing.
	 */
	private boolean isSys = true;
	private float drawX;
	private float drawY;
	private int markType;
	private String imgUrl;
	private int vHeight;
	private int vWidth;
	private float markX;
	private float markY;
	private String markText;
	private String imgLocalPath;
	private boolean isMarkTurn;
	
	/**
	 * Longest text getMarkText returns before it cuts and appends an ellipsis.
	 */
	private static final int MARK_MAX_LENGTH = 15;
	
	/**
	 * Key names shared by toJsonObj and parseMark.
	 */
	public static final String IMG_URL = "img_url";
	public static final String V_HEIGHT = "v_height";
	public static final String V_WIDTH = "v_width";
	public static final String MARK_TYPE = "mark_type";
	public static final String MARK_X = "mark_x";
	public static final String MARK_Y = "mark_y";
	public static final String DRAW_X = "draw_x";
	public static final String DRAW_Y = "draw_y";
	public static final String MARK_TEXT = "mark_text";
	public static final String IS_SYS = "is_sys";
	public static final String MARK_ID = "mark_id";
	public static final String MARK_TURN = "mark_turn";
	
	
	public Mark() {
		super();
	}
	
	public int getMarkId() {
		return markId;
	}

	public void setMarkId(int markId) {
		this.markId = markId;
	}

	public boolean isSys() {
		return isSys;
	}

	public void setSys(boolean isSys) {
		this.isSys = isSys;
	}

	public float getDrawX() {
		return drawX;
	}

	public void setDrawX(float drawX) {
		this.drawX = drawX;
	}

	public float getDrawY() {
		return drawY;
	}

	public void setDrawY(float drawY) {
		this.drawY = drawY;
	}

	public int getMarkType() {
		return markType;
	}

	public void setMarkType(int markType) {
		this.markType = markType;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getvHeight() {
		return vHeight;
	}

	public void setvHeight(int vHeight) {
		this.vHeight = vHeight;
	}

	public int getvWidth() {
		return vWidth;
	}

	public void setvWidth(int vWidth) {
		this.vWidth = vWidth;
	}

	public float getMarkX() {
		return markX;
	}

	public void setMarkX(float markX) {
		this.markX = markX;
	}

	public float getMarkY() {
		return markY;
	}

	public void setMarkY(float markY) {
		this.markY = markY;
	}

	/**
	 * Text over 15 characters is cut to its first 15 plus "...", e.g. 20 characters become 18; the
	 * field keeps the full text, and toJsonObj writes it uncut.
	 */
	public String getMarkText() {
		if (!TextUtils.isEmpty(markText) && markText.length() > MARK_MAX_LENGTH) {
			return markText.substring(0, MARK_MAX_LENGTH) + "...";
		}
		return markText;
	}

	public void setMarkText(String markText) {
		this.markText = markText;
	}

	public String getImgLocalPath() {
		return imgLocalPath;
	}

	public void setImgLocalPath(String imgLocalPath) {
		this.imgLocalPath = imgLocalPath;
	}

	public boolean isMarkTurn() {
		return isMarkTurn;
	}

	public void setMarkTurn(boolean isMarkTurn) {
		this.isMarkTurn = isMarkTurn;
	}

	/**
	 * Writes type, text, system flag, id and turn flag, and the mark coordinates only when they
	 * are numbers; view size, draw position and image URL are not written. A JSONException is
	 * swallowed, so the keys put before it are returned.
	 */
	public JSONObject toJsonObj(){
		JSONObject json = new JSONObject();
		try {
			json.put(MARK_TYPE, markType);
			// parseMark leaves NaN here when the key is absent, and org.json's put rejects NaN
			// with a JSONException that would skip every later key.
			if (!Float.isNaN(markX)) json.put(MARK_X, markX);
			if (!Float.isNaN(markY)) json.put(MARK_Y, markY);
			json.put(MARK_TEXT, markText);
			json.put(IS_SYS, isSys);
			json.put(MARK_ID, markId);
			json.put(MARK_TURN, isMarkTurn);
		} catch (JSONException e) {
		}
		return json;
	}
	
	/**
	 * Overwrites every field of this Mark and returns this; a null json returns null and changes
	 * nothing. Absent keys give "" for strings, 0 for ints, false for booleans and NaN for the
	 * coordinates.
	 */
	public Mark parseMark(JSONObject json){
		if(json == null){
			return null;
		}else{
			imgUrl = json.optString(IMG_URL);
			vHeight = json.optInt(V_HEIGHT);
			vWidth = json.optInt(V_WIDTH);
			markType = json.optInt(MARK_TYPE);
			markX = (float)json.optDouble(MARK_X);
			markY = (float)json.optDouble(MARK_Y);
			drawX = (float)json.optDouble(DRAW_X);
			drawY = (float)json.optDouble(DRAW_Y);
			markText = json.optString(MARK_TEXT);
			isSys = json.optBoolean(IS_SYS);
			markId = json.optInt(MARK_ID);
			isMarkTurn = json.optBoolean(MARK_TURN);
		}
		return this;
	}
}

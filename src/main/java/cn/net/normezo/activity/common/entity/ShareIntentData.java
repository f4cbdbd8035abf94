/*
 * Carries the data a share dialog needs (target id, flags, title, image, type, subtitle, link) as
 * a Serializable bean, so a screen can put it into a Bundle and the dialog can read it back. Title
 * and subtitle getters clean text on read: they drop null or the literal text "null", join title
 * and subtitle, and strip every match of the emoticon pattern through replaceEmoticon.
 * isLocalImgPath tells an existing file path in img apart from any other value.
 */
package cn.net.normezo.activity.common.entity;

import android.text.TextUtils;

import cn.net.normezo.R;
import cn.net.normezo.emo.emoticon.small.Emoticon;
import cn.net.normezo.model.AppModel;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * 分享intent包装类
 */
public class ShareIntentData implements Serializable {

	/**
	 * A fixed serialVersionUID keeps instances written into a Bundle readable as long as the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = -4304213801834091884L;

	/** 目标id **/
	private int id;
	private boolean reported;
	private boolean collected;
	private String title;
	private String img;
	private String type;
	private String subTitle;
	private String number;
	private boolean showDelete;
	private int extra;

	public ShareIntentData() {
		super();
	}
	
	/**
	 * Used by showShareDialog in the scrolling list screen; subTitle, number, showDelete and extra
	 * keep their defaults (null, null, false, 0).
	 */
	public ShareIntentData(int id, boolean reported, boolean collected, String title, String img, String type) {
		super();
		this.id = id;
		this.reported = reported;
		this.collected = collected;
		this.title = title;
		this.img = img;
		this.type = type;
	}

	/** A share of the post id: its title, picture, description and link (as the share screen's link, number). */
	public ShareIntentData(int id, boolean reported, String title, String img, String subTitle, String link) {
		// Delegates with collected false and an empty type, so isCommodityInfo() is false for
		// shares built this way.
		this(id, reported, false, title, img, "");
		this.subTitle = subTitle;
		this.number = link;
	}

	public int getId(){
		return this.id;
	}

	public void setId(int id){
		this.id = id;
	}
	
	public int getExtra() {
		return extra;
	}

	public void setExtra(int extra) {
		this.extra = extra;
	}

	public boolean getReported() {
		return reported;
	}

	public void setReported(boolean reported) {
		this.reported = reported;
	}

	public boolean getCollected() {
		return collected;
	}

	public void setCollected(boolean collected) {
		this.collected = collected;
	}

	/**
	 * 去除emoticon
	 * @return 去除表情后的文本，输入为空时返回空字符串
	 */
	public String replaceEmoticon(String stringToReplace) {
		if (TextUtils.isEmpty(stringToReplace)) {
			return "";
		}
		// Records every match span first; if nothing matches, the input comes back unchanged.
		Matcher matcher = Emoticon.INSTANCE.PATTERN.matcher(stringToReplace);
		List<Integer> startList = new ArrayList<Integer>();
		List<Integer> endList = new ArrayList<Integer>();
		while (matcher.find()) {
			startList.add(matcher.start());
			endList.add(matcher.end());
		}
		if (startList.size() == 0) {
			return stringToReplace.toString();
		}
		StringBuffer removeemoStr = new StringBuffer("");
		// Appends the text between the previous match end (0 for the first) and this match start,
		// and after the last match appends the tail. Example: "ab[x]cd[y]e" with matches at 2..5
		// and 7..10 gives "ab" + "cd" + "e" = "abcde".
		for (int i=0; i<startList.size();i++) {
			int prestart = 0;
			int start = startList.get(i);
			int end = endList.get(i);
			if (i > 0) {
				prestart = endList.get(i-1);
			}
			removeemoStr.append(stringToReplace.substring(prestart, start));
			if (i == startList.size() -1) {
				removeemoStr.append(stringToReplace.substring(end, stringToReplace.length()));
			}
		}
		return removeemoStr.toString();
	}
	
	public boolean isLocalImgPath() {
		if (!TextUtils.isEmpty(img)) {
			// True only when img is non-empty and names an existing file; a remote URL or a
			// missing file both give false.
			File file = new File(img);
			if (file != null && file.exists()) {
				return true;
			}
		}
		return false;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSubTitle() {
		// A null or empty subtitle yields "" without running the pattern; otherwise emoticons are
		// removed.
		return TextUtils.isEmpty(subTitle) ? "" : replaceEmoticon(subTitle);
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getTitle() {

		StringBuffer sBuffer = new StringBuffer();
		// Writes the normalised value back to the field, so title is never null after a call;
		// subTitle is only normalised when the title is non-empty.
		title =  title == null ? "" : title;
		sBuffer.append(title);

		if (!TextUtils.isEmpty(title)) {
			subTitle = subTitle == null || subTitle.equals("null") ? "" : subTitle;
			// The subtitle goes on a second line only when there is a title; with title "Spring"
			// and subtitle "null" the text is "Spring\n " before stripping.
			sBuffer.append("\n ").append(subTitle);
		}

		// An empty buffer (null or empty title) falls back to the app's string resource, which is
		// returned without emoticon stripping.
		return TextUtils.isEmpty(sBuffer.toString()) ? AppModel.INSTANCE.getApplication().getString(R.string.nectar_fashion_zone) : replaceEmoticon(sBuffer.toString());
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public boolean isCommodityInfo() {
		// Constant on the left, so a null type gives false rather than throwing.
		return "commodityInfo".equals(getType());
	}
	
	public boolean getShowDelete() {
		return showDelete;
	}

	public boolean isShowDelete() {
		return showDelete;
	}

	public void setShowDelete(boolean showDelete) {
		this.showDelete = showDelete;
	}

	
	
}

/*
 * Holds one picked image: its source, temporary and compressed paths, id, list position and
 * modified flag, plus an in-memory preview bitmap built from the source path. The preview is kept
 * out of serialization, and clear() frees it.
 */
package cn.net.normezo.casket.entity;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.net.normezo.util.ScreenUtil;

import java.io.Serializable;

public class ImageItem implements Serializable {

	private static final long serialVersionUID = -225098303013065690L;

	private String imgSrcPath;
	private String imgTmpPath;
	private long imgId;
	private String compressedImagePath;
	private int index;
	private boolean isModify = false;

	/**
	 * Transient, so after deserialization this is null; setImgSrcPath with the same path will not
	 * rebuild it, so restore it with a different path or with setImgSrcBmp.
	 */
	private transient Bitmap imgSrcBmp;

	public ImageItem() {
	}

	public ImageItem(String path, long id, int idx) {
		imgSrcPath = path;
		imgId = id;
		index = idx;
		if (!TextUtils.isEmpty(path)) {
			imgSrcBmp = ScreenUtil.getScaledBitmap(path, 180, 180);
		}
	}

	public void setImgTmpPath(String imgTmpPath) {
		this.imgTmpPath = imgTmpPath;
	}

	public String getImgTmpPath() {
		return imgTmpPath;
	}
	
	public String getImgSrcPath() {
		return imgSrcPath;
	}

	/**
	 * Rebuilds the 180-by-180 preview only when the new path is non-empty and differs from the
	 * current one; an empty or null path still replaces the path but keeps the old bitmap.
	 */
	public void setImgSrcPath(String imgSrcPath) {
		if (!TextUtils.isEmpty(imgSrcPath)) {
			if (!imgSrcPath.equals(this.imgSrcPath)) {
				imgSrcBmp = ScreenUtil.getScaledBitmap(imgSrcPath, 180, 180);
			}
		}
		this.imgSrcPath = imgSrcPath;
	}

	public long getImgId() {
		return imgId;
	}

	public void setImgId(long imgId) {
		this.imgId = imgId;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isModify() {
		return isModify;
	}

	public void setModify(boolean isModify) {
		this.isModify = isModify;
	}

	public Bitmap getImgSrcBmp() {
		return imgSrcBmp;
	}

	public void setImgSrcBmp(Bitmap imgSrcBmp) {
		this.imgSrcBmp = imgSrcBmp;
	}

	/**
	 * Returns the text after the last slash, e.g. "/sdcard/a/b.jpg" gives "b.jpg"; a path with no
	 * slash, or whose only slash is at position 0, falls back to the default name.
	 */
	public String getFileName() {
		if (!TextUtils.isEmpty(imgSrcPath)) {
			int index = imgSrcPath.lastIndexOf("/");
			if (index > 0)
				return imgSrcPath.substring(index + 1);
		}
		return "nectar_tmp.jpg";
	}

	/**
	 * Recycles the preview but keeps the reference, so getImgSrcBmp may afterwards return a
	 * recycled bitmap.
	 */
	public void clear() {
		if (null != imgSrcBmp && !imgSrcBmp.isRecycled()) {
			imgSrcBmp.recycle();
		}
	}

}

/*
 * Image entry of a post being created, adding upload progress, marks, a file name and experience
 * text to ImgData.
 */
package cn.net.normezo.activity.post;

import android.text.TextUtils;

import cn.net.normezo.casket.entity.Mark;

import java.util.ArrayList;

public class PostData extends ImgData {

    private static final long serialVersionUID = 8674397726580676447L;
    public static final int UPLOAD_FAIL = -1;
    public static final int UPLOAD_WAIT = -2;

    public String tmpImg;
    /**
     * Starts at UPLOAD_WAIT; UPLOAD_FAIL marks a failed upload, and both flags are negative.
     */
    public int progress = UPLOAD_WAIT;
    public ArrayList<Mark> marks;
    public String fileName;
    public String experience;

    public String getExperience() {
        // Returns "" for a null or empty field, so callers never get null; getFileName does the
        // same.
        return TextUtils.isEmpty(experience)?"":experience;
    }

    public String getFileName() {
        return TextUtils.isEmpty(fileName)?"":fileName;
    }
}

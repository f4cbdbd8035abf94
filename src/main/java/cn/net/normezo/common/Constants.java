/*
 * Holds external-storage paths built under one base folder, plus small enums naming modes, steps
 * and loading states. The paths are joined by plain string concatenation, so a directory constant
 * ends in a slash wherever a child name is appended straight after it.
 */
package cn.net.normezo.common;

import android.os.Environment;

public class Constants {
    /**
     * Evaluated once when the class is first initialised, from the external storage root at that
     * moment.
     */
    public static final String BASE_DIR = Environment.getExternalStorageDirectory() + "/nectar";
    public static final String CACHE_DIR = BASE_DIR + "/cache/";
    public static final String IMAGE_DIR = CACHE_DIR + "images/";
    public static final String ANIMATION_IMAGE_DIR = CACHE_DIR + "/animationImages/";
    public static final String FACE_DIR = BASE_DIR + "//face/";
    public static final String DATA_DIR = CACHE_DIR + "datas/";

    /**
     * The camera and cropped temporary images both live inside IMAGE_DIR.
     */
    public static final String CAMERA_TMP_FILE = IMAGE_DIR + "camera_tmp.jpg";
    public static final String CROPPED_TMP_FILE = IMAGE_DIR + "croped_tmp.jpg";

    public static enum COMMENT_MODE{
        DEFAULT,
        NEW
    }
    public static enum FAVORABLE_TYPE{
        START,
        PAY_END,
        END,
        NEXT
    }
    public static enum COMMODITY_OPT{
        ADD,
        SUB,
        DEL,
        SET
    }

    public static enum PostButtonType {
        POST,//发布
        SHARE,//分享
        CHECK,//查看
        END,
    }
    public static enum designerActivityStatus {
        START,
        CHECK,
        END,
    }
	public static enum SHOW_LOADING{
		LOADING,
		EMPTY,
		FAILURE,
	}
}

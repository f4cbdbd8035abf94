package cn.net.normezo.model;

import android.app.Application;

import cn.net.normezo.util.ScreenUtil;

import java.util.List;

/**
 * The plaza's posts.
 */
public class PlazaModel {

    public PlazaModel(Application application) {
    }

    /** A post's title pictures, sent as a JSON array text. */
    public List<String> parseTitleImgs(String titleImgs) {
        return ScreenUtil.parseStringList(titleImgs);
    }

    /** A post's pictures, sent as a JSON array text. */
    public List<String> parseImgs(String imgs) {
        return ScreenUtil.parseStringList(imgs);
    }
}

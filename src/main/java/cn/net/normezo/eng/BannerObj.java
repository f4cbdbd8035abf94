/*
 * fromJson reads one JSON object twice: once as a special-offer item for the picture and period,
 * and once for the fields of the target page.
 */
package cn.net.normezo.eng;

import org.json.JSONObject;

import cn.net.normezo.activity.mall2.entity.MallSpecialItemInfo;
import cn.net.normezo.eng.advert.GoalPageInfo;

import java.io.Serializable;

/**
 * A banner of the shop home: the picture and sale period that it shows (as a special-offer item)
 * and the page that a tap on it opens.
 */
public class BannerObj implements Serializable {
    private MallSpecialItemInfo item;
    /**
     * Transient, so a deserialized banner has a null goal.
     */
    private transient GoalPageInfo goal;

    public static BannerObj fromJson(JSONObject o) {
        BannerObj banner = new BannerObj();
        // o must not be null, since the lines below call it directly.
        banner.item = MallSpecialItemInfo.fromJson(o);
        banner.goal = new GoalPageInfo();
        banner.goal.setPageName(o.optString("pageName"));
        // Missing ids read as 0, and a missing page name reads as "".
        banner.goal.setProductId(o.optInt("productId"));
        banner.goal.setSpecialOfferId(o.optInt("specialOfferId"));
        return banner;
    }

    public MallSpecialItemInfo getItem() {
        return item;
    }

    public GoalPageInfo getGoal() {
        return goal;
    }
}

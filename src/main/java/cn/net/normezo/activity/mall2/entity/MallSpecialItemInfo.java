/*
 * Reads a commodity's list fields from JSON and works out its sale state from the start time, end
 * time and stock. getType checks these in a fixed order: not started, then ended, then sold out,
 * and otherwise on sale.
 */
package cn.net.normezo.activity.mall2.entity;

import org.json.JSONObject;

import cn.net.normezo.activity.mall2.util.CartBadge;
import cn.net.normezo.common.Constants;

import java.io.Serializable;

/**
 * A commodity as the mall's lists show it: id, name, cover, prices, stock and its sale period.
 */
public class MallSpecialItemInfo implements Serializable {
    private int id;
    private String name;
    private String cover;
    private double price;
    private double regularPrice;
    private int maxCoin;
    private int stock;
    private String startTime;
    private String endTime;

    public static MallSpecialItemInfo fromJson(JSONObject o) {
        MallSpecialItemInfo info = new MallSpecialItemInfo();
        info.id = o.optInt("id");
        info.name = o.optString("name");
        info.cover = o.optString("cover");
        info.price = o.optDouble("price", 0);
        info.regularPrice = o.optDouble("regularPrice", 0);
        info.maxCoin = o.optInt("maxCoin");
        info.stock = o.optInt("stock");
        // The default is null instead of an empty string, so a missing time stays recognisably
        // absent for getType.
        info.startTime = o.optString("startTime", null);
        info.endTime = o.optString("endTime", null);
        return info;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public double getPrice() {
        return price;
    }

    public double getRegularPrice() {
        return regularPrice;
    }

    public int getMaxCoin() {
        return maxCoin;
    }

    public int getStock() {
        return stock;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    /** Where the sale stands, as a banner shows it: next (not started yet), over, sold out, or on (START). */
    public Constants.FAVORABLE_TYPE getType() {
        // formatStartTime is non-null only while the start lies in the future, so this case wins
        // over every other.
        if (CartBadge.formatStartTime(startTime) != null) {
            return Constants.FAVORABLE_TYPE.NEXT;
        }
        // This case needs an end time to be present. An end time that is already past or cannot be
        // parsed leaves no time left, which gives END; a missing end time never ends the sale.
        if (endTime != null && CartBadge.formatEndTime(endTime) == null) {
            return Constants.FAVORABLE_TYPE.END;
        }
        // For example, a start time in the past, an end time in the future and a stock of 0 give
        // PAY_END. The same times with a stock of 3 give START.
        return stock <= 0 ? Constants.FAVORABLE_TYPE.PAY_END : Constants.FAVORABLE_TYPE.START;
    }
}

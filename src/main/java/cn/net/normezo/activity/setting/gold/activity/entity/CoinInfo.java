/*
 * Parses one coin record from JSON with optInt and optString, so missing keys give 0 or an empty
 * string instead of throwing.
 */
package cn.net.normezo.activity.setting.gold.activity.entity;

import org.json.JSONObject;

import java.io.Serializable;

/** One coin record: how many coins, what for, when. */
public class CoinInfo implements Serializable {
    private int amount;
    private String desc;
    private String time;

    public static CoinInfo parse(JSONObject o) {
        CoinInfo c = new CoinInfo();
        c.amount = o.optInt("amount");
        c.desc = o.optString("desc");
        c.time = o.optString("time");
        return c;
    }

    public int getAmount() {
        return amount;
    }

    public String getDesc() {
        return desc;
    }

    public String getTime() {
        return time;
    }
}

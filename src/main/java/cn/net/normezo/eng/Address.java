/*
 * A serializable model filled by fromJson or by the setters, with two display strings built from
 * its parts. The string fields start empty, so a new Address, or one from fromJson(null), formats
 * without "null".
 */
package cn.net.normezo.eng;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A shipping address of the user: consignee, mobile, province/city/district and the street part.
 */
public class Address implements Serializable {
    private int id;
    private String name = "";
    private String mobile = "";
    private String province = "";
    private String city = "";
    private String area = "";
    private String address = "";
    private boolean default_;
    /**
     * UI state for address lists; fromJson never sets it, but it is serialized with the rest.
     */
    private boolean selected;

    public static Address fromJson(JSONObject o) {
        Address a = new Address();
        if (o == null) {
            // A null object gives a blank address with id 0.
            return a;
        }
        a.id = o.optInt("id");
        // optString gives "" for a missing key.
        a.name = o.optString("name");
        a.mobile = o.optString("mobile");
        a.province = o.optString("province");
        a.city = o.optString("city");
        a.area = o.optString("area");
        a.address = o.optString("address");
        // The JSON key carries the trailing underscore too.
        a.default_ = o.optBoolean("default_");
        return a;
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getArea() { return area; }
    public void setArea(String area) { this.area = area; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public boolean isDefault_() { return default_; }
    public void setDefault_(boolean default_) { this.default_ = default_; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }

    /** "province-city-district", as the area picker gives it. */
    public String getAllArea() {
        // Province "A", city "B" and district "C" give "A-B-C"; a blank address gives "--".
        return province + "-" + city + "-" + area;
    }

    /** The whole address in one line, with consignee and mobile. */
    public String getUserAddress() {
        // Name and mobile sit two spaces apart on the first line; the place parts follow on the
        // second line with no separators.
        return name + "  " + mobile + "\n" + province + city + area + address;
    }
}

/*
 * Holds an order's shipping as the constructor receives it: the carrier's details, the steps as
 * plain strings and the destination Address, all read through getters.
 */
package cn.net.normezo.eng.mall;

import cn.net.normezo.eng.Address;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The shipping of an order: the carrier (name, phone, logo), its steps (newest first) and where
 * the parcel goes (userInfo: the order's consignee and address).
 */
public class WuLiuInfo implements Serializable {
    private String name;
    private String mobile;
    private String img;
    private List<String> list = new ArrayList<String>();
    private Address userInfo;

    public WuLiuInfo(String name, String mobile, String img, List<String> list, Address userInfo) {
        this.name = name;
        this.mobile = mobile;
        this.img = img;
        // The argument replaces the empty default list, so passing null makes getList return null,
        // and the caller's list is shared, not copied.
        this.list = list;
        this.userInfo = userInfo;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getImg() {
        return img;
    }

    public List<String> getList() {
        return list;
    }

    public Address getUserInfo() {
        return userInfo;
    }
}

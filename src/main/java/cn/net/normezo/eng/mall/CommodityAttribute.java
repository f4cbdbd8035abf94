/*
 * Wraps one attribute value as a string fixed at construction and read through getValue.
 */
package cn.net.normezo.eng.mall;

import java.io.Serializable;

/**
 * One value of a commodity's attribute (a size, a colour...).
 */
public class CommodityAttribute implements Serializable {
    private String value;

    public CommodityAttribute(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

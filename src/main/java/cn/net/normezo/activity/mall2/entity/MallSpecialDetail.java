/*
 * Pairs a special offer's info with its list of commodities, both fixed at construction.
 */
package cn.net.normezo.activity.mall2.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A special offer as its page shows it: the offer itself and a page of its commodities.
 */
public class MallSpecialDetail implements Serializable {
    private final MallSpecialInfo info;
    private final List<MallSpecialItemInfo> items;

    /**
     * The caller's list is kept as it is, so later changes made through that reference show up in
     * getItems.
     */
    public MallSpecialDetail(MallSpecialInfo info, List<MallSpecialItemInfo> items) {
        this.info = info;
        this.items = items;
    }

    public MallSpecialInfo getInfo() {
        return info;
    }

    public List<MallSpecialItemInfo> getItems() {
        return items;
    }
}

/*
 * Wraps a list of Jewelry3Item entries for a live room; the list may be null, and
 * getJewelry3ItemCount returns 0 in that case instead of throwing.
 */
package cn.net.normezo.eng.live;

import java.util.List;

public class LiveRoomJewelry {

    /**
     * Leaves the list null until setJewelry3ItemList is called.
     */
    public LiveRoomJewelry() {
    }

    public LiveRoomJewelry(List<Jewelry3Item> jewelry3ItemList) {
        this.jewelry3ItemList = jewelry3ItemList;
    }

    private List<Jewelry3Item> jewelry3ItemList;

    public List<Jewelry3Item> getJewelry3ItemList() {
        return jewelry3ItemList;
    }

    public void setJewelry3ItemList(List<Jewelry3Item> jewelry3ItemList) {
        this.jewelry3ItemList = jewelry3ItemList;
    }

    public int getJewelry3ItemCount() {
        return jewelry3ItemList != null ? jewelry3ItemList.size() : 0;
    }
}

/*
 * Wraps one viewer count, fixed by the constructor and read through its getter.
 */
package cn.net.normezo.eng.live;

import java.io.Serializable;

/**
 * How many viewers a live room has now.
 */
public class RoomOnline implements Serializable {
    private int currentUserCount;

    public RoomOnline(int currentUserCount) {
        this.currentUserCount = currentUserCount;
    }

    public int getCurrentUserCount() {
        return currentUserCount;
    }
}

/*
 * Holds a flash sale's end time as text, read through getEndTime.
 */
package cn.net.normezo.activity.mall2.entity;

import java.io.Serializable;

/**
 * The flash sale a commodity is in.
 */
public class SeckillInfo implements Serializable {
    private String endTime;

    public String getEndTime() {
        return endTime;
    }
}

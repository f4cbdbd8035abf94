/*
 * Empty type, Serializable like the post entities that hold lists of it.
 */
package cn.net.normezo.activity.media.entity;

import java.io.Serializable;

public class LuckyMoney implements Serializable {
}

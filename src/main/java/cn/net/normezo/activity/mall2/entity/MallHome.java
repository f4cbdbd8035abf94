/*
 * An empty Serializable class with no fields or behaviour.
 */
package cn.net.normezo.activity.mall2.entity;

import java.io.Serializable;

public class MallHome implements Serializable {
}

/*
 * Has no fields or methods; only the type and its Serializable marker exist.
 */
package cn.net.normezo.casket.entity;

import java.io.Serializable;

public class WaterMarkResult implements Serializable {
}

/*
 * A serializable type with no fields or methods of its own.
 */
package cn.net.normezo.activity.plaza.model;

import java.io.Serializable;

public class PlazaIndexData implements Serializable {
}

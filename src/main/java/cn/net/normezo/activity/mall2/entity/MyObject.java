/*
 * Empty Serializable type that other classes extend or store as tags.
 */
package cn.net.normezo.activity.mall2.entity;

import java.io.Serializable;

public class MyObject implements Serializable {
	private static final long serialVersionUID = -5996281367837771999L;

}

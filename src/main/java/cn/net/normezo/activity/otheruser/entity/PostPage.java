/*
 * A serializable type with no fields or methods of its own.
 */
package cn.net.normezo.activity.otheruser.entity;

import java.io.Serializable;

public class PostPage implements Serializable {
}

/*
 * Empty type; because it is Serializable it can be passed as an intent or bundle extra.
 */
package cn.net.normezo.activity.media;

import java.io.Serializable;

public class RecommendVideo implements Serializable {
}

/*
 * An empty serializable type with no fields or behaviour of its own.
 */
package cn.net.normezo.activity.discover.entity;

import java.io.Serializable;

public class SearchFilterItem implements Serializable {
}

/*
 * An empty Serializable type with no fields or methods.
 */
package cn.net.normezo.ui.buycommodityhorizontalview.model;

import java.io.Serializable;

public class ShoppingCommodity implements Serializable {
}

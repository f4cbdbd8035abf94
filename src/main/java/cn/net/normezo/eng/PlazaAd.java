/*
 * Declares a serializable type with no fields or methods of its own.
 */
package cn.net.normezo.eng;

import java.io.Serializable;

public class PlazaAd implements Serializable {
}

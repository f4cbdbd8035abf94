package cn.net.normezo.eng.update;

import java.io.Serializable;

/**
 * An empty serializable type, with no fields or methods of its own.
 */
public class StyleTag implements Serializable {
}

package cn.net.normezo.eng.post;

import java.io.Serializable;

/**
 * A serializable type with no fields or methods of its own; only its name is used.
 */
public class OfficialPost implements Serializable {
}

/*
 * Declares the app's custom push-message permission name as a constant.
 */
package cn.net.normezo;

public final class Manifest {
	
    public static final class permission {
        public static final String JPUSH_MESSAGE = "cn.net.normezo.permission.JPUSH_MESSAGE";
    }
}

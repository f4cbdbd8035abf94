/*
 * A one-method callback with no arguments, used as a completion signal.
 */
package cn.net.normezo.image;

/** Told when ImageLoaderUtil.displayWithCallback has put the loaded image into its view. */
public interface ImageLoadCallback {
    void onLoaded();
}

/*
 * Read-only view of an ad: its numeric id, image text and type text.
 */
package cn.net.normezo.eng;

public interface AdBannerImp {

    int getAdId();

    String getAdImg();

    String getAdType();

}

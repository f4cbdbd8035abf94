/*
 * Result of a my-accessories post: success carries no data, and failure gives a status code and
 * message.
 */
package cn.net.normezo.notificationframe.callback.accessories;

public interface PostMyAccessoriesCallBack {
    void onMyPostAccessoriesSuc();
    void onMyPostAccessoriesFail(int statusCode,String message);
}

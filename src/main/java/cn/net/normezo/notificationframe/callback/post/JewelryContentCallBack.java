/*
 * Both methods are keyed by jewelryId; success gives the JewelryContent, failure an error text.
 */
package cn.net.normezo.notificationframe.callback.post;

import cn.net.normezo.eng.post.JewelryContent;

/**
 * Result of loading the content of a jewelry card.
 */
public interface JewelryContentCallBack {
    void onJewelryContentSuc(int jewelryId, JewelryContent jewelryContent);

    void onJewelryContentFail(int jewelryId, String errorInfo);
}

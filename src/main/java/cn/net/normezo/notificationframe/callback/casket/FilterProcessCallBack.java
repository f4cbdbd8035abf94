/*
 * Callback receiving filter processing output: a FilterResult for the UI, a no-argument
 * original-result hook, or a float array matrix result.
 */
package cn.net.normezo.notificationframe.callback.casket;

import cn.net.normezo.casket.filter.result.FilterResult;

public interface FilterProcessCallBack {

    public void onProcessUiResult(FilterResult result);

    public void onOriginalResult();

    public void onMatrixResult(float[] temp);

}

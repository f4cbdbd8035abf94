/*
 * Callback for adding a jewelry post; both outcomes carry a code, and failure also carries a
 * message.
 */
package cn.net.normezo.notificationframe.callback.casket;

public interface AddJewelryCallBack {
    /**
     * 添加珠宝帖成功
     */
    public void onAddJewelrySuc(int code);

    /**
     * 添加珠宝帖失败
     */
    public void onAddJewelryFail(int code, String msg);
}

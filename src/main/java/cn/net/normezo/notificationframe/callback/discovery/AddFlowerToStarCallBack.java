package cn.net.normezo.notificationframe.callback.discovery;

/**
 * 接口  Fragment3 钻石社区 给明星送鲜花  发送成功与失败回调
 */
public interface AddFlowerToStarCallBack {

    /**
     *   给明星送鲜花  FROM钻石社区   发送成功回调接口
     * @param starId    明星id
     * @param count     鲜花数
     */
    void addFlowerToStarSuc(int starId, int count);

    /**
     *   给明星送鲜花  FROM钻石社区   发送失败回调接口
     * @param errcode      错误码
     * @param starId          明星id
     * @param errmsg     错误信息
     */
    void addFlowerToStarFail(int errcode, int starId, String errmsg);


}

/*
 * Success delivers only the CommodityComment list, with no id; failure gives the commodity id and
 * a reason string.
 */
package cn.net.normezo.notificationframe.callback.mall;

import cn.net.normezo.activity.mall2.entity.CommodityComment;

import java.util.List;

public interface CommodityCommentListCallBack {

    void commodityCommentSuc(List<CommodityComment> commodityCommentList);

    void commodityCommentFail(int commondityId,String reason);

}

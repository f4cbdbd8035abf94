/*
 * Delivers a collocation question as a CollocationPost together with its answer posts as a list,
 * or a failure message.
 */
package cn.net.normezo.notificationframe.callback.collocation;

import cn.net.normezo.eng.CollocationPost;

import java.util.List;

/**
 * Callback for one collocation question with its answers; postId is echoed back so callers can
 * match the response.
 */
public interface CollocationDetailCallBack {
    void onCollocationDetailSuc(int postId, CollocationPost question, List<CollocationPost> answers);

    void onCollocationDetailFail(int postId, String msg);
}

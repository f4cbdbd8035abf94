/*
 * Paged topic listener: the Suc method gets the page number with its SpecialTopic list, and the
 * Fail method gets a code and message.
 */
package cn.net.normezo.notificationframe.callback.officaial;

import cn.net.normezo.eng.SpecialTopic;

import java.util.List;

public interface OfficialTopicCallBack {
    void onOfficialTopicSuc(int page, List<SpecialTopic> specialTopic);

    void onOfficialTopicFail(int code, String msg);
}

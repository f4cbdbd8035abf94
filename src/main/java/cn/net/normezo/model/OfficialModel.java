package cn.net.normezo.model;

import android.app.Application;

import cn.net.normezo.eng.SpecialTopic;
import cn.net.normezo.notificationframe.callback.officaial.OfficialTopicCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;

import org.json.JSONObject;

import java.util.List;

/**
 * The official special topics.
 */
public class OfficialModel extends BaseModel {

    public OfficialModel(Application application) {
        super(application);
    }

    /** Topics from the offset on, at most limit; the callback's page is that offset. */
    public void loadOfficialTopics(final int offset, int limit) {
        V2Request.send(apiUrl("official/topic/list"), V2Request.form("offset", offset, "limit", limit), "topics",
                new V2Request.Parser<SpecialTopic>() {
                    @Override
                    public SpecialTopic parse(JSONObject o) {
                        return SpecialTopic.fromJson(o);
                    }
                }, new V2Request.Done<SpecialTopic>() {
                    @Override
                    public void ok(List<SpecialTopic> list, JSONObject response) {
                        NotificationCenter.INSTANCE.getObserver(OfficialTopicCallBack.class).onOfficialTopicSuc(offset, list);
                    }

                    @Override
                    public void fail(int code, String desc) {
                        NotificationCenter.INSTANCE.getObserver(OfficialTopicCallBack.class).onOfficialTopicFail(code, desc);
                    }
                });
    }
}

/*
 * Bundles a live room's LiveInfo with its stream data and a stream status string, and answers
 * whether that status is connected. It is Serializable, so for default serialization every
 * non-transient field, LiveInfo included, must be serializable too.
 */
package cn.net.normezo.eng.live;

import android.text.TextUtils;

import java.io.Serializable;

public class LiveDetail implements Serializable {
    private static final long serialVersionUID = -6419137513153924776L;

    /**
     * Sets every field except status, which stays null until setStatus is called; streamId has no
     * setter, so its value is fixed here.
     */
    public LiveDetail(LiveInfo liveInfo, String rtmpLiveUrl, String streamJson, String streamId) {
        this.liveInfo = liveInfo;
        this.rtmpLiveUrl = rtmpLiveUrl;
        this.streamJson = streamJson;
        this.streamId = streamId;
    }

    /** 直播的基本信息*/
    private LiveInfo liveInfo;
    /** 直播地址*/
    private String rtmpLiveUrl;
    /** 推流地址*/
    private String streamJson;
    /** 推流id*/
    private String streamId;
    /** 推流状态*/
    private String status;

    public LiveInfo getLiveInfo() {
        return liveInfo;
    }

    public void setLiveInfo(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
    }

    public String getRtmpLiveUrl() {
        return rtmpLiveUrl;
    }

    public void setRtmpLiveUrl(String rtmpLiveUrl) {
        this.rtmpLiveUrl = rtmpLiveUrl;
    }

    public String getStreamJson() {
        return streamJson;
    }

    public void setStreamJson(String streamJson) {
        this.streamJson = streamJson;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * True only when status equals "connected"; TextUtils.equals accepts null, so a detail whose
     * status was never set reports false.
     */
    public boolean isConnected() {
        return TextUtils.equals(status,"connected");
    }
}

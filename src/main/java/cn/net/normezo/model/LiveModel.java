/*
 * Requests live-room lists, a room's detail and a room's jewellery, and hands results to the live
 * observers. Each room JSON becomes a LiveInfo through parseRoom. parseRoom also records the
 * room's stream address and stream id in a static map shared by all instances; getPlayUrl and
 * getStreamId read that map, so they only know rooms some request has already parsed. The list
 * methods pass page straight into the path and always report 200 on success.
 */
package cn.net.normezo.model;

import android.app.Application;

import cn.net.normezo.eng.live.Anchor;
import cn.net.normezo.eng.live.Jewelry3Item;
import cn.net.normezo.eng.live.LiveDetail;
import cn.net.normezo.eng.live.LiveInfo;
import cn.net.normezo.eng.live.LiveRoomJewelry;
import cn.net.normezo.eng.live.RoomOnline;
import cn.net.normezo.notificationframe.callback.live.LiveDetailCallback;
import cn.net.normezo.notificationframe.callback.live.LiveRoomJewelryCallBack;
import cn.net.normezo.notificationframe.callback.live.LiveRoomListCallback;
import cn.net.normezo.notificationframe.callback.live.OnlineChangeCallBack;
import cn.net.normezo.notificationframe.callback.live.PlayBackListCallback;
import cn.net.normezo.notificationframe.notification.NotificationCenter;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Live rooms: the rooms live now and the replays, a room's detail (stream address and state) and
 * the jewellery shown in it. Results go to the live callbacks; a failed list answers its status
 * (the HTTP or API code).
 */
public class LiveModel extends BaseModel {

    public LiveModel(Application application) {
        super(application);
    }

    private String url(String path) {
        return apiUrl("live/" + path);
    }

    /** Stream address and id of the rooms listed so far (room id -> {playUrl, streamId}). */
    private static final java.util.Map<Integer, String[]> streams = new java.util.HashMap<Integer, String[]>();

    /** The address to play a listed room from: its stream when live, else its replay. */
    public String getPlayUrl(LiveInfo info) {
        String[] stream = streams.get(info.getId());
        // A room that is live and has an entry plays from its stream address. A room that is not
        // live, or was never parsed and so has no entry, falls back to its replay address.
        return info.isLive() && stream != null ? stream[0] : info.getPlayBackUrl();
    }

    public String getStreamId(int roomId) {
        String[] stream = streams.get(roomId);
        // Null when the room id has not passed through parseRoom.
        return stream == null ? null : stream[1];
    }

    static LiveInfo parseRoom(JSONObject o) {
        // Recorded before the LiveInfo is built, so every parse, from a list or from a detail,
        // refreshes the map.
        streams.put(o.optInt("id"), new String[]{o.optString("playUrl"), o.optString("streamId")});
        LiveInfo info = new LiveInfo(o.optInt("id"), o.optString("img"), o.optString("backGroupImg"), o.optString("name"),
                o.optString("startTime"), o.optString("endTime"), false);
        info.setStatusStr(o.optString("status"));
        info.setPlayBackUrl(o.optString("playBackUrl"));
        info.setPlayBackDuration(o.optString("playBackDuration"));
        JSONObject a = o.optJSONObject("anchor");
        // The anchor is optional; without an anchor object, setAnchor is not called.
        if (a != null) {
            info.setAnchor(new Anchor(a.optInt("id"), a.optString("nickName"), a.optString("img"), a.optBoolean("followed")));
        }
        return info;
    }

    /**
     * One parser serves both room lists, since live rooms and replays arrive in the same shape
     * under rooms.
     */
    private static final V2Request.Parser<LiveInfo> ROOM = new V2Request.Parser<LiveInfo>() {
        @Override
        public LiveInfo parse(JSONObject o) {
            return parseRoom(o);
        }
    };

    /** The rooms live now, to LiveRoomListCallback. */
    public void requestLiveRooms(int page) {
        V2Request.send(url("rooms/" + page), V2Request.form(), "rooms", ROOM, new V2Request.Done<LiveInfo>() {
            @Override
            public void ok(List<LiveInfo> list, JSONObject response) {
                NotificationCenter.INSTANCE.getObserver(LiveRoomListCallback.class).onLiveRoomListSuc(200, list);
            }

            @Override
            public void fail(int code, String desc) {
                NotificationCenter.INSTANCE.getObserver(LiveRoomListCallback.class).onLiveRoomListFail(code);
            }
        });
    }

    /** The ended rooms with a replay, to PlayBackListCallback. */
    public void requestPlayBacks(int page) {
        V2Request.send(url("playbacks/" + page), V2Request.form(), "rooms", ROOM, new V2Request.Done<LiveInfo>() {
            @Override
            public void ok(List<LiveInfo> list, JSONObject response) {
                NotificationCenter.INSTANCE.getObserver(PlayBackListCallback.class).onPlayBackListSuc(200, list);
            }

            @Override
            public void fail(int code, String desc) {
                NotificationCenter.INSTANCE.getObserver(PlayBackListCallback.class).onPlayBackListFail(code);
            }
        });
    }

    /** A room with its stream and state, to LiveDetailCallback (and its viewers to OnlineChangeCallBack). */
    public void requestLiveDetail(final int roomId) {
        V2Request.send(url("detail/" + roomId), V2Request.form(), null, null, new V2Request.Done<Object>() {
            @Override
            public void ok(List<Object> list, JSONObject response) {
                // The room object goes through parseRoom, which also updates the stream map. The
                // detail additionally keeps the top-level stream address, the whole response as
                // text and the top-level stream id.
                JSONObject room = response.optJSONObject("room");
                LiveDetail detail = new LiveDetail(parseRoom(room), response.optString("rtmpLiveUrl"),
                        response.toString(), response.optString("streamId"));
                detail.setStatus(response.optString("status"));
                NotificationCenter.INSTANCE.getObserver(LiveDetailCallback.class).onLiveDetailSuc(roomId, detail);
                // Sent after the detail callback, with the viewer count read from the room object.
                NotificationCenter.INSTANCE.getObserver(OnlineChangeCallBack.class).onOnlineChange(roomId, new RoomOnline(room.optInt("online")));
            }

            @Override
            public void fail(int code, String desc) {
                // Failures carry only the room id; the code and text are dropped.
                NotificationCenter.INSTANCE.getObserver(LiveDetailCallback.class).onLiveDetailFail(roomId);
            }
        });
    }

    /** The jewellery shown in a room, to LiveRoomJewelryCallBack. */
    public void requestRoomJewelry(final int roomId) {
        V2Request.send(url("jewelry/" + roomId), V2Request.form(), "jewelry", new V2Request.Parser<Jewelry3Item>() {
            @Override
            public Jewelry3Item parse(JSONObject o) {
                // optDouble gives NaN when price is missing, since no default is passed.
                return new Jewelry3Item(o.optInt("id"), o.optString("name"), o.optDouble("price"), o.optString("img"));
            }
        }, new V2Request.Done<Jewelry3Item>() {
            @Override
            public void ok(List<Jewelry3Item> list, JSONObject response) {
                NotificationCenter.INSTANCE.getObserver(LiveRoomJewelryCallBack.class)
                        .onLiveRoomJewelrySuc(roomId, new LiveRoomJewelry(new ArrayList<Jewelry3Item>(list)));
            }

            @Override
            public void fail(int code, String desc) {
                NotificationCenter.INSTANCE.getObserver(LiveRoomJewelryCallBack.class).onLiveRoomJewelryFail(roomId);
            }
        });
    }
}

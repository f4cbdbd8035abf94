/*
 * Reuses the live-room list screen for replays. It asks for the replay list instead, labels each
 * row with its replay length, and shows data only from the replay callbacks.
 */
package cn.net.normezo.live;

import cn.net.normezo.R;
import cn.net.normezo.eng.live.LiveInfo;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.live.PlayBackListCallback;
import cn.net.normezo.util.ToastUtil;

import java.util.List;

/**
 * The replays of ended live rooms, with their length; a tap opens the replay's player.
 */
public class LookBackFragment extends LivingFragment implements PlayBackListCallback {

    @Override
    protected void load() {
        AppModel.INSTANCE.liveModel().requestPlayBacks(1);
    }

    @Override
    protected String describe(LiveInfo info) {
        // A length of "12:30" shows as the look_back text, a space, then "12:30".
        return getString(R.string.look_back) + " " + info.getPlayBackDuration();
    }

    @Override
    public void onLiveRoomListSuc(int status, List<LiveInfo> data) {
        // the rooms live now belong to the other tab
    }

    @Override
    public void onPlayBackListSuc(int status, List<LiveInfo> data) {
        // Replay answers take the same path into the shared adapter as live rooms do in the
        // parent.
        show(data);
    }

    @Override
    public void onPlayBackListFail(int status) {
        ToastUtil.show(getActivity(), getString(R.string.live_list_fail));
    }
}

/*
 * Lists live rooms in a ListView backed by the rooms list and a row adapter, and opens the tapped
 * room through Navigator. Each resume registers the fragment with NotificationCenter and asks the
 * live model for the list. The answer arrives through the list callbacks, which hand the data to
 * show. The load, describe and show steps are overridable, which is how the replay tab reuses this
 * screen.
 */
package cn.net.normezo.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.adapter.ListDataAdapter;
import cn.net.normezo.base.BaseFragment;
import cn.net.normezo.eng.live.LiveInfo;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.notificationframe.callback.live.LiveRoomListCallback;
import cn.net.normezo.notificationframe.notification.NotificationCenter;
import cn.net.normezo.util.ImgLoaderUtil;
import cn.net.normezo.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The live rooms streaming now: picture, name, anchor and state; a tap opens the room's player.
 */
public class LivingFragment extends BaseFragment implements LiveRoomListCallback {
    /**
     * The adapter is built over this list and the click handler reads it by position, so it must
     * hold the rows the adapter shows.
     */
    protected final List<LiveInfo> rooms = new ArrayList<LiveInfo>();
    protected ListDataAdapter<LiveInfo> adapter;
    protected TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_live_list, container, false);
        ListView list = (ListView) root.findViewById(R.id.lv_live);
        emptyView = (TextView) root.findViewById(R.id.tv_live_empty);
        // The list switches to this text whenever the adapter has no rows, including before the
        // first answer.
        list.setEmptyView(emptyView);
        adapter = new ListDataAdapter<LiveInfo>(R.layout.live_room_item, rooms) {
            @Override
            protected void bindRow(View row, LiveInfo info, int position) {
                // The picture address is the domain string, then "/img/", then the room's image
                // name.
                ImgLoaderUtil.load(row.getContext().getString(R.string.domain) + "/img/" + info.getImg(), (ImageView) row.findViewById(R.id.iv_live_img));
                ((TextView) row.findViewById(R.id.tv_live_name)).setText(info.getName());
                ((TextView) row.findViewById(R.id.tv_live_anchor)).setText(
                        info.getAnchor() == null ? "" : info.getAnchor().getNickName());
                ((TextView) row.findViewById(R.id.tv_live_status)).setText(describe(info));
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Navigator.openLiveRoom(getActivity(), rooms.get(position));
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Observing only between resume and pause means answers that arrive while the fragment is
        // hidden are dropped; the reload on every resume makes up for them.
        NotificationCenter.INSTANCE.addObserver(this);
        load();
    }

    @Override
    public void onPause() {
        super.onPause();
        NotificationCenter.INSTANCE.removeObserver(this);
    }

    protected void load() {
        // Nothing is returned here; the result comes back through onLiveRoomListSuc or
        // onLiveRoomListFail.
        AppModel.INSTANCE.liveModel().requestLiveRooms(1);
    }

    protected String describe(LiveInfo info) {
        return info.getStatusStr();
    }

    protected void show(List<LiveInfo> data) {
        adapter.setData(data);
    }

    @Override
    public void onLiveRoomListSuc(int status, List<LiveInfo> data) {
        show(data);
    }

    @Override
    public void onLiveRoomListFail(int status) {
        // On failure the rows already shown stay, and only a toast appears.
        ToastUtil.show(getActivity(), getString(R.string.live_list_fail));
    }
}

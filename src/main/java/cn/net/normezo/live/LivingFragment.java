package cn.net.normezo.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.normezo.R;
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
    protected final List<LiveInfo> rooms = new ArrayList<LiveInfo>();
    protected BaseAdapter adapter;
    protected TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_live_list, container, false);
        ListView list = (ListView) root.findViewById(R.id.lv_live);
        emptyView = (TextView) root.findViewById(R.id.tv_live_empty);
        list.setEmptyView(emptyView);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return rooms.size();
            }

            @Override
            public Object getItem(int position) {
                return rooms.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_room_item, parent, false);
                }
                LiveInfo info = rooms.get(position);
                ImgLoaderUtil.load(parent.getContext().getString(R.string.domain) + "/img/" + info.getImg(), (ImageView) convertView.findViewById(R.id.iv_live_img));
                ((TextView) convertView.findViewById(R.id.tv_live_name)).setText(info.getName());
                ((TextView) convertView.findViewById(R.id.tv_live_anchor)).setText(
                        info.getAnchor() == null ? "" : info.getAnchor().getNickName());
                ((TextView) convertView.findViewById(R.id.tv_live_status)).setText(describe(info));
                return convertView;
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
        NotificationCenter.INSTANCE.addObserver(this);
        load();
    }

    @Override
    public void onPause() {
        super.onPause();
        NotificationCenter.INSTANCE.removeObserver(this);
    }

    protected void load() {
        AppModel.INSTANCE.liveModel().requestLiveRooms(1);
    }

    protected String describe(LiveInfo info) {
        return info.getStatusStr();
    }

    protected void show(List<LiveInfo> data) {
        rooms.clear();
        rooms.addAll(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLiveRoomListSuc(int status, List<LiveInfo> data) {
        show(data);
    }

    @Override
    public void onLiveRoomListFail(int status) {
        ToastUtil.show(getActivity(), getString(R.string.live_list_fail));
    }
}

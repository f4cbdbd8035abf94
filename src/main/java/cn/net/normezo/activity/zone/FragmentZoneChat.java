/*
 * Shows the signed-in user's chat conversations as a paged list fetched by HTTP POST, with
 * pull-to-refresh paging, a tap that opens the conversation, and a long-press menu that deletes a
 * conversation on the server. listData is the one list behind the adapter: the fetch callbacks,
 * the delete callback and the broadcast receiver all change it in place and then call
 * notifyDataSetChanged. current and pageCounts drive paging and the pull mode. longClickIndex
 * carries the chosen row from the long press to the delete request. onCreate must read the user
 * settings and URL templates before any load; the receiver lives from onViewCreated to
 * onDestroyView, and loading starts only while the fragment is visible to the user.
 */
package cn.net.normezo.activity.zone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.adapter.ChatListAdapter;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.HttpClientUtil;
import cn.net.normezo.util.NectarJsonHttpResponseHandler;
import cn.net.normezo.util.ToastUtil;
import cn.net.normezo.util.Util;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentZoneChat extends Fragment {

    /**
     * log打印标签
     */
    private static final String TAG = FragmentZoneChat.class.getSimpleName();

    /**
     * 用户聊天列表
     */
    private List<Map<String, Object>> listData;

    /**
     * 数据加载Layout
     */
    private View loadingView;
    /**
     * 加载失败显示Layout
     */
    private View loadFailedView;
    /**
     * 没有数据显示Layout
     */
    private View emptyView;
    /**
     * 当前页标
     */
    private int current = 1;
    /**
     * 总页数
     */
    private int pageCounts = 1;
    /**
     * 下拉刷新view
     */
    private PullToRefreshListView pulllistView;
    /**
     * 聊天列表适配器
     */
    private ChatListAdapter adapter;

    /**
     * 上下文环境
     */
    private Context context;

    /**
     * String.format template filled with the domain, the page number, the user name and the token,
     * in that order.
     */
    private String url_contactChatList;

    /**
     * String.format template filled with the domain, the other user's id, the user name and the
     * token, in that order.
     */
    private String url_deleChatList_user;

    private String domain;

    /**
     * Also names the SharedPreferences file that onCreate reads the numeric user id from.
     */
    private String currentUserName;
    private String currentUserToken;

    /**
     * Stays 0 when no "id" is stored; it is compared as a string with each row's fromUserId to
     * find the other party.
     */
    private int currentUserId;

    /**
     * One id shared by the menu built in onCreateContextMenu and the switch in
     * onContextItemSelected.
     */
    private final int MENU_CHAT_DELE = 1;

    /**
     * A new receiver is made in each onViewCreated and unregistered in onDestroyView.
     */
    private FragmentZoneChatReceiver myReceiver;

    /**
     * listData index of the long-pressed row; removeChatListItem reads it, and its success
     * callback reads it again when the response arrives.
     */
    private int longClickIndex = 0;

    /**
     * Keeps setUserVisibleHint from loading or changing views after onDestroyView; onViewCreated
     * clears it again.
     */
    private boolean viewDestroyed = false;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // Context, domain, user credentials and URL templates are read once here, before
        // onCreateView, since every later request uses them.
        context = getActivity();
        domain = getString(R.string.domain);
        currentUserName = Util.getUserId(context);
        currentUserToken = Util.getToken(context);
        currentUserId = context.getSharedPreferences(currentUserName,Context.MODE_PRIVATE).getInt("id",0);
        url_contactChatList = getString(R.string.url_contactChatList);
        url_deleChatList_user = getString(R.string.url_deleChatList_user);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        // A recreated view starts again at page 1, the only page on which defaultLoad asks the
        // server for data.
        current = 1;
        View view = inflater.inflate(R.layout.pull_to_refresh_list, container, false);
        loadingView = view.findViewById(R.id.loadingView);
        loadFailedView = view.findViewById(R.id.loadFailedView);
        loadFailedView.findViewById(R.id.btn_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload hides the failure view, shows the loading view and runs the same delayed
                // network check as a first load.
                pulllistView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                loadFailedView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                defaultLoad();
            }
        });

        // Inflated without a parent and handed to the list as its empty view, so the list shows it
        // when the adapter has no rows.
        emptyView = inflater.inflate(R.layout.empty_follow, null);
        ((ImageView)emptyView.findViewById(R.id.tips_img)).setImageDrawable(getResources().getDrawable(R.drawable.ic_no_fans));
        ((TextView) emptyView.findViewById(R.id.tips_title)).setText("还没有收到消息哦");
        ((TextView) emptyView.findViewById(R.id.tips_subTitle)).setVisibility(View.GONE);

        pulllistView = (PullToRefreshListView) view.findViewById(R.id.pullListView);
        pulllistView.setEmptyView(emptyView);

        // The adapter keeps this same list, so adding to or removing from listData followed by
        // notifyDataSetChanged redraws the rows.
        listData = new ArrayList<Map<String, Object>>();
        adapter = new ChatListAdapter(listData,context);

        pulllistView.setAdapter(adapter);
        pulllistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.d(TAG, "onPullDownToRefresh");
                // A pull-down restarts at page 1; the success callback then replaces the list
                // instead of appending.
                current = 1;
                getPostsData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.d(TAG, "onPullUpToRefresh");
                // The page is raised before the check: with pageCounts 3 and current 3, current
                // becomes 4 and the pull just ends without a request.
                current++;
                if (current > pageCounts) {
                    pulllistView.onRefreshComplete();
                } else {
                    getPostsData();
                }
            }
        });

        pulllistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracting one maps the clicked list position to the listData index, position 1
                // being the first conversation.
                Map<String, Object> map = listData.get(position - 1);
                Intent intent = new Intent(context, ActivityChatDetails.class);
                // If the current user sent the last letter, the other party is the recipient, so
                // the to-fields go into the extras under the fromUser names the detail screen
                // gets.
                boolean isFromCurrentUser = TextUtils.equals(map.get("fromUserId")+"",currentUserId + "");
                if(isFromCurrentUser){
                    intent.putExtra("fromUserName", map.get("toUserName").toString());
                    intent.putExtra("fromUserId", map.get("toUserId").toString());
                }else{
                    intent.putExtra("fromUserName", map.get("fromUserName").toString());
                    intent.putExtra("fromUserId", map.get("fromUserId").toString());
                }
                startActivity(intent);
            }
        });

        pulllistView.getRefreshableView().setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                menu.add(0, MENU_CHAT_DELE, 0, R.string.dele);
            }
        });

        // Returning true consumes the long press, so the menu opens only through the explicit
        // showContextMenu call.
        pulllistView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> ada, View view, int index, long longIndex) {
                longClickIndex = index - 1;
                ((ListView)pulllistView.getRefreshableView()).showContextMenu();
                return true;
            }
        });

        // Until a load finishes, only the loading view is shown.
        loadingView.setVisibility(View.VISIBLE);
        loadFailedView.setVisibility(View.GONE);
        pulllistView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        myReceiver = new FragmentZoneChatReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("nectar.newmsg.received");
        filter.addAction("nectar.msg.readed");
        // LocalBroadcastManager delivers only broadcasts sent inside this app's process.
        LocalBroadcastManager.getInstance(context).registerReceiver(myReceiver, filter);

        viewDestroyed = false;

        // A fragment not yet visible waits until setUserVisibleHint(true) starts the load.
        if(getUserVisibleHint()){
            defaultLoad();
        }
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG,"onDestroyView");
        // Unregistered here because the receiver is tied to the view's lifetime, matching its
        // registration in onViewCreated.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(myReceiver);
        super.onDestroyView();
        Log.d(TAG,"onDestroyView");
        viewDestroyed = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can run before onCreateView has set the views, hence the null checks.
        if(isVisibleToUser && !viewDestroyed && pulllistView!=null){
            defaultLoad();
        }
        // A hidden fragment goes back to the loading state, so it shows the loading animation the
        // next time it becomes visible.
        if(!isVisibleToUser && !viewDestroyed && loadingView != null && pulllistView != null && emptyView != null){
            loadingView.setVisibility(View.VISIBLE);
            loadFailedView.setVisibility(View.GONE);
            pulllistView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 默认加载方法
     */
    private void defaultLoad(){
        Log.d(TAG, "defaultLoad");
        // The cast requires the loading image's drawable to be an AnimationDrawable.
        AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView) loadingView.findViewById(R.id.loading_image)).getDrawable();
        animationDrawable.start();
        // The Handler posts to the thread that called defaultLoad, and the network check runs 500
        // ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Offline shows the failure view, whose button calls defaultLoad again.
                if (!Util.isNetworkConnected(context)) {
                    emptyView.setVisibility(View.GONE);
                    pulllistView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    loadFailedView.setVisibility(View.VISIBLE);
                } else {
                    // Past page 1 the rows already loaded are just shown again, without a request.
                    if (current == 1) {
                        getPostsData();
                    } else {
                        loadingView.setVisibility(View.GONE);
                        loadFailedView.setVisibility(View.GONE);
                        pulllistView.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }, 500);
    }

    private void getPostsData() {
        if(Util.isNetworkConnected(context)) {
            String url = String.format(url_contactChatList, domain, current, currentUserName, currentUserToken);
        // The request is asynchronous; both callbacks update listData and the views later.
        HttpClientUtil.post(url, new NectarJsonHttpResponseHandler(context){
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                try {
                    if (statusCode == 200) {
                        // pageCount is stored first because both the pull-up check and the mode
                        // choice below read it.
                        pageCounts = response.getInt("pageCount");
                        if (current == 1) {
                            listData.clear();
                        }
                        listData.addAll(Util.getList(response.getJSONArray("letters").toString()));
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage(), e);
                } finally {
                    loadingView.setVisibility(View.GONE);
                    pulllistView.setVisibility(View.VISIBLE);
                    pulllistView.onRefreshComplete();
                    // More pages enable pull-up as well: with pageCounts 3, current 1 gives BOTH
                    // and current 3 gives pull-down only.
                    if(current < pageCounts){
                        pulllistView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    else{
                        pulllistView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, String responseBody, Throwable e) {
                Log.e(TAG, e.getMessage(), e);

                // On failure the list stays visible with the rows it already held, not the failure
                // view.
                loadingView.setVisibility(View.GONE);
                loadFailedView.setVisibility(View.GONE);
                pulllistView.setVisibility(View.VISIBLE);

                pulllistView.onRefreshComplete();
            }
        });



        } else {
            // Offline, the pull animation just ends and the rows stay as they were.
            pulllistView.onRefreshComplete();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_CHAT_DELE:
                removeChatListItem();
                break;
        }
        // Only the delete item is handled, and the superclass result is returned either way.
        return super.onContextItemSelected(item);
    }

    private void removeChatListItem() {
        if(Util.isNetworkConnected(context)) {
            // The dialog is dismissed in onFinish, after either callback.
            DialogUtil.showProgressDialog(context, "请稍候...");
            Map<String, Object> map = listData.get(longClickIndex);
            String toUserId = null;
            // fromUserId is compared as a string, because server rows may hold an Integer while
            // rows added by the receiver hold a String.
            if(map.get("fromUserId") != null && TextUtils.equals(map.get("fromUserId") + "", currentUserId + "")){
                toUserId = map.get("toUserId").toString();
            }else{
                toUserId = map.get("fromUserId").toString();
            }

            // No request is sent without a user id for the other party.
            if (TextUtils.isEmpty(toUserId)) {
                return;
            }

            String url = String.format(url_deleChatList_user, domain, toUserId, currentUserName, currentUserToken);
            HttpClientUtil.post(url, new NectarJsonHttpResponseHandler(context) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.d(TAG, "删除私信" + response.toString());
                    // On status 200 the row at longClickIndex is removed locally, so the list
                    // matches the server without a reload.
                    if (statusCode == 200) {
                        listData.remove(longClickIndex);
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
                    ToastUtil.showMessage(context, "删除失败，请稍候再试");
                    Log.e(TAG, e.getMessage(), e);
                }

                @Override
                public void onFinish() {
                    DialogUtil.dismissDialog();
                }
            });
        }
    }

    /**
     * Keeps the rows current between fetches by editing listData in place for the two local
     * broadcast actions.
     */
    private class FragmentZoneChatReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive,intent=" + intent);
            if(intent != null) {
                if("nectar.newmsg.received".equals(intent.getAction())) {
                    try {
                        // The "message" extra holds a JSON object; any missing field throws
                        // JSONException, which is logged and leaves the list unchanged.
                        JSONObject msgjson = new JSONObject(intent.getExtras().getString("message"));
                        String letterContent = msgjson.getString("letterContent");
                        String time = msgjson.getString("time");
                        String fromUserNickName = msgjson.getString("fromUserNickName");
                        String fromUserId = msgjson.getString("fromUserId");
                        boolean conversationIsNew = true;
                        // Rows are matched on fromUserId, which in the chat list is always the
                        // other person of the conversation.
                        for(int i = 0;i < listData.size();i++){
                            Map<String,Object> map = listData.get(i);
                            // Only the first matching row is updated: for example, an unreadCount
                            // of 2 becomes 3, and its content and time are replaced.
                            if(fromUserId.equals(map.get("fromUserId").toString())){
                                conversationIsNew = false;
                                map.put("unreadCount",Integer.parseInt(map.get("unreadCount").toString()) + 1);
                                map.put("content",letterContent);
                                map.put("time",time);
                                break;
                            }
                        }
                        // A sender with no row gets a new row at index 0, so it shows first, with
                        // unreadCount 1 and no to-fields.
                        if(conversationIsNew){
                            Map<String,Object> item = new HashMap<String,Object>();
                            item.put("fromUserId",fromUserId);
                            item.put("fromUserName",fromUserNickName);
                            item.put("unreadCount",1);
                            item.put("content",letterContent);
                            item.put("time",time);
                            listData.add(0,item);
                        }

                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage(),e);
                    }
                }
                if("nectar.msg.readed".equals(intent.getAction())) {
                    try {
                        // The catch covers any exception, such as missing extras or a row without
                        // fromUserId, which is logged instead of crashing the receiver.
                        String fromUserId = intent.getExtras().getString("fromUserId");
                        boolean dataChanged = false;
                        for(int i = 0;i < listData.size();i++){
                            Map<String,Object> map = listData.get(i);
                            if(TextUtils.equals(fromUserId, map.get("fromUserId").toString())){
                                // The conversation is read, so its count goes to 0 and its preview
                                // becomes the "lastMsg" extra.
                                map.put("unreadCount",0);
                                map.put("content",intent.getExtras().getString("lastMsg"));
                                dataChanged = true;
                                break;
                            }
                        }
                        // The adapter is refreshed only when a row matched.
                        if(dataChanged){
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage(),e);
                    }
                }
            }

        }
    }
}

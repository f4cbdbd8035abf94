/*
 * Shows the private-message conversation with one user, whose id and name arrive as intent extras.
 * History loads page by page: the first page appears with a progress dialog, and each older page
 * loads when the list is scrolled to its top. listData holds the messages with the newest at index
 * 0. Messages sent here and push messages from the same user arriving through onNewIntent are
 * inserted at that index, and the conversation is marked read on the server. On finish, a
 * synchronous local broadcast reports the user id and the newest message text. Leaving with unsent
 * text asks for confirmation first.
 */
package cn.net.normezo.activity.zone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.net.normezo.R;
import cn.net.normezo.activity.otheruser.ProfileActivity;
import cn.net.normezo.activity.post.ActivityPostDetails;
import cn.net.normezo.adapter.ChatDetailsAdapter;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.HttpClientUtil;
import cn.net.normezo.util.NectarJsonHttpResponseHandler;
import cn.net.normezo.util.SysApplication;
import cn.net.normezo.util.Util;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//聊天查看详情
public class ActivityChatDetails extends Activity {
	
	//聊天列表
	private List<Map<String, Object>> listData = null;
	private ListView listView;
	private ChatDetailsAdapter adapter;
	
	private Button send;
	
	private Context context;
	private String loginedUserName, loginedUserToken, loginedUserImgName, domain,fromUserName,fromUserId;

	private LinearLayout lv_header;
	
	private String url_sendChat, url_byUserChatList, url_readChat;
	
	private static final String TAG = ActivityChatDetails.class.getSimpleName();
	/**
	 * current is the page last requested and pageTotal is the server's page count, so paging stops
	 * once current reaches pageTotal; scrollTag is the row to restore after a page loads.
	 */
	private int current = 1, pageTotal = 1 , scrollTag = 0;
	/**
	 * Stays true while an older page is being fetched, so repeated onScroll calls at the top do
	 * not send several requests.
	 */
	private boolean loadingMode = false;
    private EditText newContent;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_chat_details);
		SysApplication.getInstance().addActivity(this);
		context = this;
		JPushInterface.resumePush(context);
		
		domain = getString(R.string.domain);

		loginedUserName = Util.getUserId(context);
		loginedUserToken = Util.getToken(context);
		// Reads the avatar name from a preferences file named after the user id, defaulting to
		// empty; it is attached to messages sent from this screen.
		loginedUserImgName=context.getSharedPreferences(loginedUserName, Context.MODE_PRIVATE).getString("img", "");
		url_sendChat = getString(R.string.url_sendChat);
		url_byUserChatList = getString(R.string.url_byUserChatList);
		url_readChat = getString(R.string.url_readChat);
        fromUserName=getIntent().getStringExtra("fromUserName");
        fromUserId=getIntent().getStringExtra("fromUserId");
		Log.d(TAG, "传递的参数: " + fromUserId + " : " + fromUserName);
		((TextView)findViewById(R.id.title)).setText(fromUserName);
		
		initContentInput();

        findViewById(R.id.backup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                exitTips();
            }
		});
		send = (Button) findViewById(R.id.send);
		send.setOnClickListener(new SendMsgListener());

		initListView();
		// getChatDetail and readChat both post at once, and the read request does not wait for the
		// history.
		getChatDetail();// 聊天列表详情

        readChat(fromUserId);
	}

	@Override
	public void onDestroy() {
		SysApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        // Replaces the stored intent, so getIntent below returns the push that just arrived rather
        // than the one that started the activity.
        setIntent(intent);
		String arguments = getIntent().getStringExtra("content");
		if (!TextUtils.isEmpty(arguments)) {
			try {
				JSONObject json = new JSONObject(arguments);
				// The sender id arrives as a JSON number; prefixing "" turns it into a String so
				// it can be compared with the String fromUserId extra, as in 123 becoming "123".
				String sendUserId = "" + json.getLong("fromUserId");
				String sendUserName = json.getString("fromUserNickName");
				// Pushes from any other user are only logged and not shown in this conversation.
				if (!sendUserId.equals(fromUserId)) {
					Log.d(TAG, "user not match,sendUserId=" + sendUserId+",currentChatingUserId="+ fromUserId);
				} else {
					Map<String, Object> newItem = new HashMap<String, Object>();
					newItem.put("content", json.getString("letterContent"));
					newItem.put("id", "");
					newItem.put("fromUserName", sendUserName);
                    newItem.put("time", json.getString("time"));
					newItem.put("fromUserImg", "");
					listData.add(0, newItem);
					adapter.notifyDataSetChanged();
					// Switching to always-scroll keeps the list pinned to the newest entry after
					// the insert; getChatDetail switches it off while older pages load.
					listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);// 新消息保持在最新位置
					readChat(fromUserId);
				}
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}	
	}
	
	/**
	 * 内容输入
	 */
	private void  initContentInput(){
		newContent=(EditText)findViewById(R.id.contentInput);
		newContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					// Focusing the input scrolls the list to the newest message, so the latest
					// message stays in view when typing starts.
					listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				}
			}
		});

		newContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				System.out.println("内容输出"+s.length());
				// The send button is enabled only while the input has text; the setText("") in
				// SendMsgListener fires this and disables it again.
				if (s.length() > 0) {
					send.setEnabled(true);
				} else {
					send.setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}
	
	/**
	 * 初始化 聊天 列表信息
	 */
	private void initListView(){
		lv_header = (LinearLayout) getLayoutInflater().inflate(R.layout.chatdetails_lv_header, null);
		listView = (ListView) findViewById(R.id.listview);
		listData = new ArrayList<Map<String, Object>>();
		adapter = new ChatDetailsAdapter( listData, context);
		// The header is added before setAdapter, which older Android versions require; it stays
		// hidden except while an older page loads.
		listView.addHeaderView(lv_header);
		lv_header.setVisibility(View.GONE);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// With pageTotal 3, reaching the top loads page 2 and then page 3; after that
				// current equals pageTotal and no further request is sent.
				if (firstVisibleItem == 0 && !loadingMode && current != pageTotal) {
					loadingMode = true;
					lv_header.setVisibility(View.VISIBLE);
					current++;
					getChatDetail();
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header row, which has no message.
				if (position < 1) {
					return;
				}
				// Maps list positions onto listData in reverse: with 10 entries, position 1 reads
				// index 9 and position 10 reads index 0.
				Map<String,Object> data=listData.get(listData.size()-position);
				if(data.containsKey("extra") && !TextUtils.isEmpty((String)data.get("extra"))){
					String extra=(String)data.get("extra");
					try{
						JSONObject extarJson=new JSONObject(extra);
						// Only entries with an extra JSON whose msgType is postUped, postReplyed
						// or newFans open another screen; other entries do nothing on tap.
						if("postUped".equals(extarJson.getString("msgType")) || "postReplyed".equals(extarJson.getString("msgType"))){
							int postId=extarJson.getInt("postId");
							Intent intent=new Intent(context, ActivityPostDetails.class);
							intent.putExtra("postId", postId);
							startActivity(intent);
						}
						if("newFans".equals(extarJson.getString("msgType"))){
							int userId=extarJson.getInt("fansUserId");
							Intent intent=new Intent(context, ProfileActivity.class);
							intent.putExtra("userId", userId);
							startActivity(intent);
						}
					}catch (JSONException e){
						Log.e(TAG, e.getMessage(), e);
					}
				}
			}
		});
	}
	
	// 聊天列表详情
	private void getChatDetail() {
		// Only the first page shows the blocking progress dialog; later pages show the list header
		// instead, and onFinish dismisses the dialog under the same condition.
		if (current==1) {
			DialogUtil.showProgressDialog(context, "正在加载中..");
		}
		String url = String.format(url_byUserChatList, domain, fromUserId, current, loginedUserName, loginedUserToken);
		HttpClientUtil.post(url, new NectarJsonHttpResponseHandler(context){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// pageTotal is refreshed from each response, so paging uses the newest page
					// count the server reports.
					pageTotal = response.getInt("pageCount");
					JSONArray letters=response.getJSONArray("letters");
					// The page is appended after the entries already held, which places older
					// letters at the end of listData.
					listData.addAll(Util.getList(letters.toString()));
					listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
					adapter.notifyDataSetChanged();
					// The +1 counts the header row; with 20 new letters, row 21 is placed at the
					// header's height from the top, so the view stays on the message seen before
					// the load.
					scrollTag = letters.length() + 1;
					listView.setSelectionFromTop(scrollTag, lv_header.getHeight());// 一次加载后，到当前位置
					loadingMode = false;
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
				loadingMode = false;
				// Rolls the page counter back so the next scroll to the top retries the same page;
				// page 1 is never decremented.
				if (current > 1) {
					current--;
				}
				Log.e(TAG, e.getMessage(), e);
			}
			@Override
			public void onFinish() {
				lv_header.setVisibility(View.GONE);
				if (current==1) {
					DialogUtil.dismissDialog();
				}
			}
		});
	}

	//已读消息
	private void readChat(String fromUserId){
		// Tells the server that messages from this user have been read; a failure is only logged.
		String url = String.format(url_readChat,domain,fromUserId,loginedUserName,loginedUserToken);
		HttpClientUtil.post(url, new NectarJsonHttpResponseHandler(context){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
				Log.e(TAG, e.getMessage(), e);
			}
		});
	}

	@Override
	public void finish() {
		Log.d(TAG, "fromUserId=" + fromUserId);
		Intent intent = new Intent("nectar.msg.readed");
		intent.putExtra("fromUserId", fromUserId);
		// Sends the text of the newest entry, or an empty string when the conversation has no
		// messages.
		if(listData!=null && listData.size()>0){
			intent.putExtra("lastMsg", listData.get(0).get("content").toString());
		}else{
			intent.putExtra("lastMsg", "");
		}
		// The synchronous send runs the receivers before finish returns, so they see the read
		// state before this screen closes.
		LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
		super.finish();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Closes any progress dialog still showing, so it does not outlive the visible screen.
		DialogUtil.dismissDialog();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean f;
		// Only the first back press, not a held key's repeats, goes through exitTips; all other
		// keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			exitTips();
			f = true;
		} else {
			f = super.onKeyDown(keyCode, event);

		}
		return f;
	}

    private void exitTips() {
        // Leaving with an empty input closes at once; otherwise a dialog asks whether to discard
        // the draft, and only its confirm action finishes.
        if (newContent == null || TextUtils.isEmpty(newContent.getText().toString())) {
            finish();
        } else {
            DialogUtil.showCustomDialog(context, "编辑的内容还未发送，是否放弃？", null, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, true, null, null);
        }
    }

	class SendMsgListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The message is shown locally before the request is sent, with an empty id and the
			// current time from Util.formatDate.
			Map<String, Object> newItem = new HashMap<String, Object>();
			String content = newContent.getText().toString();
			// Clearing the input here also disables the send button through the TextWatcher.
			newContent.setText("");
			
			newItem.put("content", content);
			newItem.put("id", "");					
			newItem.put("fromUserName", loginedUserName);
			newItem.put("fromUserImg",loginedUserImgName);
			newItem.put("time", Util.formatDate());

			listData.add(0, newItem);
			adapter.notifyDataSetChanged();
			listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);// 当前我自己的留言保持在最新位置

			String url = String.format(url_sendChat, domain, fromUserId, loginedUserName, loginedUserToken);
			RequestParams params = new RequestParams();
			params.put("content", content);
			// The content goes as a request parameter while the ids and token go in the URL; on
			// failure only a toast is shown and the inserted entry stays in the list.
			HttpClientUtil.post(url, params, new NectarJsonHttpResponseHandler(context){
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					Log.d(TAG, "发送私信信" + response.toString());
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
					Log.e(TAG, e.getMessage(), e);
					Toast.makeText(context, "消息发送失败", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onFinish() {
					loadingMode = false;
				}
			});
		}
	}

}

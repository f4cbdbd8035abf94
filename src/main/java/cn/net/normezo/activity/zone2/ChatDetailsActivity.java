/*
 * Runs a one-to-one chat screen with the user whose id and name arrive as intent extras. History
 * comes page by page from the message model and is shown through the chat adapter, and sent,
 * received and pushed letters are added to the same adapter. Each outgoing letter is shown at once
 * and kept in pendingLetters under its millisecond timestamp. That timestamp is passed to the send
 * call, so the later success or failure callback can find the letter and set its state. Images
 * pass through picker, compression and upload before the send call, and closing the screen
 * broadcasts the read state locally.
 */
package cn.net.normezo.activity.zone2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.net.normezo.R;
import cn.net.normezo.adapter.ChatAdapter;
import cn.net.normezo.activity.album.entity.ScanImgInfo;
import cn.net.normezo.activity.haojiujie.NewDetailJiujieActivity;
import cn.net.normezo.activity.otheruser.entity.UserInfo;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.emo.filter.EmojiLengthFilter;
import cn.net.normezo.eng.message.ChatLetter;
import cn.net.normezo.eng.message.ChatMessage;
import cn.net.normezo.eng.message.ChatMessageExtra;
import cn.net.normezo.eng.message.PushLetter;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.model.UploadModel;
import cn.net.normezo.notificationframe.callback.casket.UploadImageCallBack;
import cn.net.normezo.notificationframe.callback.message.ChatMessageListCallBack;
import cn.net.normezo.notificationframe.callback.message.ReadChatCallback;
import cn.net.normezo.notificationframe.callback.message.ReceiveChatMessageCallBack;
import cn.net.normezo.notificationframe.callback.message.SendChatMessageCallBack;
import cn.net.normezo.notificationframe.callback.update.CompressImgCallBack;
import cn.net.normezo.ui.pullload.NectarListView;
import cn.net.normezo.ui.view.EditTextPreIme;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.ScreenUtil;
import cn.net.normezo.util.ToastUtil;
import cn.net.normezo.util.login.LoginChecker;

import com.view.XListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>聊天详情activity，用于和用户聊天<p>
 */
public class ChatDetailsActivity extends BaseActivity implements UploadImageCallBack, ChatMessageListCallBack, ReadChatCallback,
        ReceiveChatMessageCallBack, SendChatMessageCallBack {
    private final String logTag = ChatDetailsActivity.class.getSimpleName();

    private ImageButton sendImgButton;// 发送图片按钮
    private Button sendButton;// 发送按钮
    private EditTextPreIme inputEditText;//文字内容编辑框
    private Title titleBar;// 标题栏布局
    private ChatAdapter chatAdapter;
    private NectarListView nectarListView;
    private XListView listView;
    private LinearLayout headerLayout;
    /**
     * Letters shown locally whose send callback has not yet arrived. The list is created at the
     * end of onCreate, is read by the page-one list result and is cleared in finish.
     */
    private List<ChatLetter> pendingLetters;

    private String fromUserId;// 发信人id
    private String fromUserName;// 发信人姓名
    /**
     * Path of the most recently picked image, replaced by the compressed path once compression
     * finishes. Upload callbacks for any other path are ignored.
     */
    private String imgPath;
    /**
     * Set only from page-one list results; updateOfficialView can show the official mark but never
     * hides it.
     */
    private boolean isAdmin;    //收信人是否是官方账号

    /**
     * Page last reported by the message model. Refresh and reload reset it to 1 before requesting.
     */
    private int currentPage = 1;//当前页数
    private boolean hasMore = false;
    /**
     * Must run after fromUserName is read, since the title is built from it. The send and image
     * buttons share one click listener that branches on the view id.
     */
    private void initViews() {
        titleBar = (Title) findViewById(R.id.view_title);
        titleBar.initTitle(this, fromUserName);
        initInputView();
        sendImgButton = (ImageButton) findViewById(R.id.ib_send_img);
        sendButton = (Button) findViewById(R.id.send);
        sendButton.setOnClickListener(sendClickListener);
        sendImgButton.setOnClickListener(sendClickListener);
        initListView();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so the pushed content is read from it
        // rather than from the intent that started the screen.
        setIntent(intent);
        handleNewContent(getIntent().getStringExtra("content"));
    }

    /**
     * 初始化信息输入框
     */
    private void initInputView() {
        inputEditText = (EditTextPreIme) findViewById(R.id.contentInput);
        // The length cap of 1000 is enforced by EmojiLengthFilter; how emoji count toward it is up
        // to that filter.
        inputEditText.setFilters(new InputFilter[]{new EmojiLengthFilter(1000) });
        inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Keeps the list scrolled to the newest row while the user is typing.
                    listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                }
            }
        });
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is enabled for any non-empty text, spaces included; the send handler
                // does the trimmed check.
                if (s.length() > 0) {
                    sendButton.setEnabled(true);
                } else {
                    sendButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 初始化listview
     */
    private void initListView() {
        headerLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.chatdetails_lv_header, null);
        nectarListView = (NectarListView) findViewById(R.id.view_listview);
        listView = nectarListView.getListView();
        listView.setHeaderDividersEnabled(false);
        listView.setDividerHeight(0);
        listView.setXListViewListener(listViewListener);
        // Paging older history is off from the start: hasMore is set, but the footer is marked as
        // having no more and pull-load is disabled.
        hasMore = true;
        listView.setNomore();
        listView.setPullLoadEnable(false);
        listView.addHeaderView(headerLayout);
        chatAdapter = new ChatAdapter(this);
        listView.setAdapter(chatAdapter);
        nectarListView.setReloadListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reload from the fail view restarts at page 1, and the result arrives in
                // onChatMessageListSuc or onChatMessageListFail.
                currentPage = 1;
                AppModel.INSTANCE.messageModel().requestChatMessages(fromUserId, currentPage);
            }
        });
        // The loading view stays until a list result clears it, and the header row starts hidden.
        nectarListView.showLoadingView();
        headerLayout.setVisibility(View.GONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表位置与适配器数据顺序相反
                int index = position - listView.getHeaderViewsCount();
                // With 10 letters and one header view, tapping list position 1 gives index 0 and
                // realPosition 9, the adapter's last item.
                int realPosition = chatAdapter.getCount() - index - 1;
                ChatLetter letter = chatAdapter.getItem(realPosition);
                if (letter != null) {
                    ChatMessageExtra extra = letter.getChatMessageExtra();
                    if (extra != null) {
                        int postId = extra.getPostId();
                        String msgType = extra.getMsgType();
                        String postType = extra.getPostType();
                        // Post notifications open the post with its type. The same postId field
                        // carries the id passed to the profile for newFans and to the jiujie
                        // detail for jiujieChoiceAdded, and the types are distinct strings, so at
                        // most one branch acts.
                        if ("postUped".equals(extra.getMsgType()) || "postReplyed".equals(extra.getMsgType())) {
                            Navigator.openPostDetail(ChatDetailsActivity.this, postId,postType);
                        }
                        if ("newFans".equals(msgType)) {
                            Navigator.openUserProfile(ChatDetailsActivity.this,postId);
                        }
                        if ("jiujieChoiceAdded".equals(msgType)) {
                            Intent intent = new Intent(ChatDetailsActivity.this, NewDetailJiujieActivity.class);
                            intent.putExtra("postId", postId);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void finish() {
        //界面关闭时广播已读状态和最后一条消息
        Intent resultIntent = new Intent("nectar.msg.readed");
        // Receivers get the chat partner's id and the text of adapter item 0, which is taken as
        // the latest letter, or an empty string when the chat is empty.
        resultIntent.putExtra("fromUserId", fromUserId);
        if (chatAdapter.getCount() > 0) {
            ChatLetter lastLet = chatAdapter.getItem(0);
            resultIntent.putExtra("lastMsg", lastLet.getContent());
        } else {
            resultIntent.putExtra("lastMsg", "");
        }
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(resultIntent);
        // Relies on onCreate having created pendingLetters.
        pendingLetters.clear();
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a non-repeated back press is intercepted and consumed; repeated events fall through
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            confirmExit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void handleNewContent(String content) {
        // Adds the payload only when it comes from the current partner. Empty content and
        // malformed JSON are dropped without notice.
        boolean isContentEmpty = TextUtils.isEmpty(content);
        try {
            if (!isContentEmpty) {
                JSONObject jsonObject = new JSONObject(content);
                // optLong yields 0 when fromUserId is missing or not a number, so such payloads
                // compare as "0" and are dropped unless the partner id is "0".
                String fromUserId_str = "" + jsonObject.optLong("fromUserId");
                String fromUserName = jsonObject.optString("fromUserNickName");
                if (fromUserId_str.equals(this.fromUserId)) {
                    // The sender, the text and the time are copied from the push payload.
                    ChatLetter letter = new ChatLetter();
                    letter.setFromUserName(fromUserName);
                    // The int cast keeps only the low 32 bits of the long id.
                    letter.setFromUserId((int) jsonObject.optLong("fromUserId"));
                    letter.setContent(jsonObject.optString("letterContent"));
                    letter.setTime(jsonObject.optString("time"));
                    chatAdapter.addLetter(letter);
                    // Marks the conversation read again, since the new letter is already on
                    // screen.
                    AppModel.INSTANCE.messageModel().markChatRead(this.fromUserId);
                }
            }
        } catch (JSONException e) {
        }
    }

    private void confirmExit() {
        // Only when the box holds text, whitespace included, does a dialog ask first; its confirm
        // listener then calls finish.
        if (inputEditText != null && !TextUtils.isEmpty(inputEditText.getText().toString())) {
            DialogUtil.INSTANCE.showCustomDialog(this, getString(R.string.have_content_no_send_is_give_up), null, null, new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    finish();
                }
            }, true, null, null);
        } else {
            finish();
        }
    }

    private View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final int viewId = view.getId();
            switch (viewId) {
                case R.id.send:
                    String content = inputEditText.getText().toString();
                    // Whitespace-only text is refused with a centred toast; otherwise the
                    // untrimmed text is sent.
                    if (TextUtils.isEmpty(content.trim())) {
                        ToastUtil.showToast(getApplicationContext(), getString(R.string.content_no_allow_empty), Toast.LENGTH_SHORT,
                                        Gravity.CENTER);
                    } else {
                        sendText(content, "");
                    }
                    break;
                case R.id.ib_send_img:
                    // The picked image list comes back through onActivityResult.
                    Navigator.openImagePicker(ChatDetailsActivity.this, 1, 3, 100);
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result codes 501 and 502 carry a picked image list, and any other code is ignored.
        // For these two codes data must be non-null.
        if (resultCode == 502 || resultCode == 501) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                //读取数据
                if (bundle.getSerializable("list") != null) {
                    ArrayList<ScanImgInfo> imgList = (ArrayList<ScanImgInfo>) bundle.getSerializable("list");
                    if (imgList != null && imgList.size() > 0) {
                        // Only the first image is used. A placeholder letter with the local path
                        // is shown before compression starts.
                        imgPath = imgList.get(0).getImgPath();
                        buildAndAddLetter("", imgPath, -1);
                        compressAndSendImage(imgPath);
                    }
                }
            }
        }
    }

    private void compressAndSendImage(final String path) {
        // Compression is asynchronous. When it finishes, the adapter's image path is swapped from
        // the original to the compressed file and that file is uploaded, with the result arriving
        // in onUploadImgFinish or onUploadImgFail.
        ScreenUtil.compressImage(new File(path), 629145, new CompressImgCallBack() {
            @Override
            public void onCompressImgFinish(final String compressFilePath) {
                // imgPath must equal the compressed path, because the upload callbacks compare
                // localPath against it.
                imgPath = compressFilePath;
                chatAdapter.replaceChatImage(path, imgPath);
                AppModel.INSTANCE.uploadModel().uploadImageNow(compressFilePath, 0, UploadModel.OssTypes.CHAT, false);
            }
        });
    }

    private XListView.IXListViewListener listViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // Pull-to-refresh restarts from page 1.
            currentPage = 1;
            AppModel.INSTANCE.messageModel().requestChatMessages(fromUserId, currentPage);
        }

        @Override
        public void onLoadMore() {
            // Never loads older pages; it only turns the load-more footer off.
            if (hasMore) {
                disableLoadMore();
            }
        }
    };

    /**
     * 发送消息
     *
     * @param content 文字内容
     * @param chatImg 图片地址
     */
    private void sendText(String content, String chatImg) {
        // -1 marks a letter with no server id yet. The timestamp set in buildAndAddLetter is the
        // key the send callbacks use to find it.
        int id = -1;
        ChatLetter letter = buildAndAddLetter(content, chatImg, id);
        AppModel.INSTANCE.messageModel().sendChatMessage(fromUserId, content, chatImg, letter.getTimeStamp());
    }

    /**
     * Builds an outgoing letter from the current user, shows it and registers it as pending in
     * state 1. It also clears the input box, even for image letters.
     */
    private ChatLetter buildAndAddLetter(String content, String chatImg, int id) {
        String userImg = "";
        String fromUserName = "";
        UserInfo userInfo = AppModel.INSTANCE.userModel().getCurrentUser();
        if ((userInfo != null)) {
            fromUserName = userInfo.getNickName();
            userImg = userInfo.getUserImg();
        }
        inputEditText.setText("");
        ChatLetter letter = new ChatLetter();
        letter.setContent(content);
        letter.setFromUserId(LoginChecker.getUserId());
        letter.setFromUserImg(userImg);
        letter.setFromUserName(fromUserName);
        letter.setToUserName(this.fromUserName);
        // fromUserId must be a decimal int string, or Integer.parseInt throws
        // NumberFormatException.
        letter.setToUserId(Integer.parseInt(this.fromUserId));
        letter.setTime(ScreenUtil.getCurrentTime());
        letter.setChatImg(chatImg);
        letter.setId(id);
        // removePendingLetter and findPendingTimeStamp compare timestamps by equality, so letters
        // built within the same millisecond share a key.
        letter.setTimeStamp(System.currentTimeMillis());
        chatAdapter.addLetter(letter);
        pendingLetters.add(letter);
        // 发送中
        letter.setSendState(1);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        return letter;
    }

    /**
     * disable加载更多
     */
    private void disableLoadMore() {
        listView.setNomore();
        listView.setPullLoadEnable(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_chat_details);
        cn.jpush.android.api.JPushInterface.resumePush(getApplicationContext());
        fromUserName = getIntent().getStringExtra("fromUserName");
        fromUserId = getIntent().getStringExtra("fromUserId");
        initViews();
        updateOfficialView();
        AppModel.INSTANCE.messageModel().requestChatMessages(fromUserId, currentPage);
        AppModel.INSTANCE.messageModel().markChatRead(fromUserId);
        // Created after the first history request is issued; the page-one list result reads this
        // list.
        pendingLetters = new ArrayList<ChatLetter>();
    }

    private void updateOfficialView() {
        if(isAdmin) {
            titleBar.setOfficialViewVisible(View.VISIBLE);
        }
    }

    @Override
    public void onChatMessageListSuc(String fromUserId, ChatMessage chatMessage) {
        // Page 1 replaces the adapter's letters, so pending sends are added back to stay visible
        // until their callbacks arrive. Later pages are appended.
        if (chatMessage.getCurrentPage() <= 1) {
            List<ChatLetter> chatLetterList = chatMessage.getChatLetterList();
            isAdmin = chatMessage.isAdmin();
            updateOfficialView();
            chatAdapter.setLetters(chatLetterList);
            if (pendingLetters.size() > 0) {
                chatAdapter.addLetters(pendingLetters);
            }
        } else {
            chatAdapter.appendLetters(chatMessage.getChatLetterList());
        }
        currentPage = chatMessage.getCurrentPage();
        nectarListView.clearExtView();
        nectarListView.stopLoadMore();
        nectarListView.refreshFinish();
        // With more than three items the list jumps to position count - 1; for example, 8 letters
        // select position 7.
        if (chatAdapter.getCount() > 3) {
            listView.setSelection(chatAdapter.getCount() - 1);
        }
        disableLoadMore();
    }

    @Override
    public void onChatMessageListFail(String fromUserIdTemp, int errorStatus, String message) {
        // The fail view appears only over an empty list, so a failed refresh keeps the letters
        // already shown.
        if (chatAdapter.getCount() < 1) {
            nectarListView.showFailView();
        }
    }

    @Override
    public void onReadChatSuc(String fromUserIdTemp) {
    }

    @Override
    public void onReadChatFail(String fromUserIdTemp, int errorStatus, String message) {
    }

    @Override
    public void onSendChatMessageSuc(String fromUserIdTemp, int id, String content, String chatImg, long timestamp) {
        // Results for other conversations are ignored.
        if (fromUserIdTemp.equals(fromUserId)) {
            // When the adapter reports no letter matching the result, an image letter carrying the
            // server id is built and added instead.
            if(!chatAdapter.markLetterSent(id,chatImg,timestamp)){
                buildAndAddLetter("", chatImg, id);
            }
            // Found by the timestamp passed to sendChatMessage; state 0 means sent.
            ChatLetter letter = removePendingLetter(timestamp);
            if (letter != null) {
                // 发送成功
                letter.setSendState(0);
            }
            chatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Scans every pending letter and keeps the last one with an equal timestamp, then removes just
     * that one. It returns null when none matches, and callers then skip the state change.
     */
    private ChatLetter removePendingLetter(long timestamp) {
        ChatLetter letterTemp = null;
        for (ChatLetter letter : pendingLetters) {
            if (letter.getTimeStamp() == timestamp) {
                letterTemp = letter;
            }
        }
        if (letterTemp != null) {
            pendingLetters.remove(letterTemp);
        }
        return letterTemp;
    }

    @Override
    public void onSendChatMessageFail(String fromUserIdTemp, int errorStatus, String message, long timestamp) {
        if (fromUserIdTemp.equals(fromUserId)) {
            ChatLetter letter = removePendingLetter(timestamp);
            if (letter != null) {
                // 发送失败
                letter.setSendState(2);
            }
            // The failed letter stays in the adapter with state 2, and the send_msg_fail text is
            // shown through showProgressDialog.
            DialogUtil.INSTANCE.showProgressDialog(this, getString(R.string.send_msg_fail));
        }
    }

    @Override
    public void onUploadImgFinish(String localPath, String filePath, int style) {
        // Only the upload of the latest compressed image is sent. The message carries the uploaded
        // filePath and the timestamp of the pending letter whose image equals localPath.
        if (imgPath.equals(localPath)) {
            long timestamp = findPendingTimeStamp(localPath);
            AppModel.INSTANCE.messageModel().sendChatMessage(fromUserId, "", filePath, timestamp);
        }
    }

    private long findPendingTimeStamp(String imgPath){
        ChatLetter letterTemp = null;
        for (ChatLetter letter : pendingLetters) {
            if (TextUtils.equals(letter.getChatImg(),imgPath)) {
                letterTemp = letter;
            }
        }
        // When no pending letter holds that path, 0 is returned and passed on as the timestamp.
        return letterTemp != null ? letterTemp.getTimeStamp() : 0;
    }

    @Override
    public void onUploadImgFail(String localPath, int flag) {
        // Failures for images other than the latest are not reported.
        if (imgPath.equals(localPath)) {
            ToastUtil.showToast(getApplicationContext(), getString(R.string.send_chat_fail));
        }
    }

    @Override
    public void onUploadImgProgress(String localPath, int flag, int progress) {
    }

    @Override
    public void onReceiveChatMessageSuc(int uid, PushLetter lett) {
        // uid is compared as a decimal string with fromUserId; for example, uid 42 matches only
        // "42".
        if (lett != null && TextUtils.equals(""+uid,fromUserId)){
            chatAdapter.addLetter(lett);
            AppModel.INSTANCE.messageModel().markChatRead(fromUserId);
        }
    }
}

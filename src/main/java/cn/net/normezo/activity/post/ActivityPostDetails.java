/*
 * Shows one post as a scrolling list: an author header, the title and text, the post's images, a
 * reply-count row with a large praise button, then replies fetched page by page as the list nears
 * its end. initDatas fetches the post, fills listDatas and starts getReply; ContentAdapter draws
 * each map by its "viewType" (-1, 0, 2, 1), and listDatas is the one list both read and change. A
 * reply is typed in a bottom input bar; upImgFile first uploads an optional picture, then
 * sendLeaveMsg posts text plus file name and either appends the reply or reloads a page. Praise,
 * collect and report flip "Y"/"N" flags only after the server answers 200, collect and report
 * being started by a broadcast from the share screen. Keyboard height learned from layout resizes
 * is stored in preferences and sizes the image picker panel.
 */
package cn.net.normezo.activity.post;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.OnHierarchyChangeListener;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.normezo.NectarApplication;
import cn.net.normezo.R;
import cn.net.normezo.activity.common.PreviewImageActivity;
import cn.net.normezo.activity.common.ShareActivity;
import cn.net.normezo.handler.ShowImgHandler2;
import cn.net.normezo.handler.ShowUserImgHandler;
import cn.net.normezo.ui.ResizeLinearLayout;
import cn.net.normezo.ui.ResizeLinearLayout.OnResizeListener;
import cn.net.normezo.ui.SquareRelativeLayout;
import cn.net.normezo.util.CommonEventBindUtil;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.HttpClientUtil;
import cn.net.normezo.util.ImageAddFrame;
import cn.net.normezo.util.NectarJsonHttpResponseHandler;
import cn.net.normezo.util.SysApplication;
import cn.net.normezo.util.ToastUtil;
import cn.net.normezo.util.Util;
import cn.net.normezo.util.cache.CacheUtil;
import cn.net.normezo.util.FileUtil;

import com.loopj.android.http.RequestParams;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPostDetails extends Activity{
	
	private static final String TAG = ActivityPostDetails.class.getName();
	
	private Context context;
	
	/**
	 * MSG_RESIZE is the only message InputHandler handles; BIGGER and SMALLER travel in arg1 and
	 * say whether the root layout grew or shrank on the last resize.
	 */
	private static final int MSG_RESIZE = 1;
    private static final int BIGGER = 1;
    private static final int SMALLER = 2;
    
	private SharedPreferences sp;
	private LayoutInflater inflater;
	private Resources resources;
	private InputMethodManager imm;

	/**
	 * Registered at the end of onCreate and unregistered in onDestroy, so it lives exactly as long
	 * as the activity.
	 */
	private PostOperateBroadcast receiver;

	private ImageView loadImg;
	private View loadingView,loadFailedView;
	/**
	 * True while a reply page request is in flight; the scroll listener checks it so one scroll
	 * burst does not start several getReply calls. Both the success and failure callbacks of
	 * getReply clear it.
	 */
	private boolean isLoading = false;
	
	private ImageButton shareBtn,addImgBtn;
	private Button leaveBtn,praiseBtn,sendLeaveBtn;
	/**
	 * Decoded once in onCreate and shared by every row. Row-recycling code compares bitmaps with
	 * bmDefault so the shared placeholder is skipped while a row's own images are recycled.
	 */
	private Bitmap bmPraiseNo,bmPraiseYes,bmDefault;
	
	private ViewStub addImgStub;
	private View addImgView;
	private LinearLayout footview;
	private ListView listView;
	private ImageView portrait;
	/**
	 * Row model for ContentAdapter, in order: index 0 the post info (viewType -1), then the post
	 * images (0), one count row ("2"), then replies ("1"). viewType is stored sometimes as an
	 * Integer and sometimes as a String; getItemViewType parses its toString, so both forms work.
	 */
	private ArrayList<Map<String,Object>> listDatas;
	
	/**
	 * imgList holds the post images handed to the preview screen. replys holds only the most
	 * recently fetched reply page; sendLeaveMsg removes exactly those rows from listDatas before
	 * reloading that page.
	 */
	private ArrayList<Map<String,Object>> imgList,replys;

	/**
	 * Only the first entry is ever read: its "img" key is a local file path, and upImgFile adds
	 * "fileName" once the server accepts the upload.
	 */
	private ArrayList<HashMap<String, Object>> leaveMsgImgs;
	
	private ContentAdapter contentAdapter;
	/**
	 * postInfo is the whole post response as a map; contentInfo is its nested "content" object,
	 * which supplies text, images and the layout "type".
	 */
	private Map<String,Object> postInfo,contentInfo;
	/**
	 * URL templates filled with String.format; the argument order used below is domain first and
	 * userName, token last, with the post or reply id and, for some, a literal 1 or a page number
	 * between.
	 */
	private String token, userName,domain,replyUserName,url_getPostContent,url_getPostReply,
						url_replyPost,url_replyReply,url_reportPost,url_addCollectList,
						url_addPraise, url_delPraise,url_readPost;
	private int imgWidth,postId,userId;
	/**
	 * replyPageCount starts at 1 so the first getReply passes its guard. replyTargetPage is the
	 * next page to request: if the server answers currentPage 2 and pageCount 3, it becomes 3;
	 * after page 3 it becomes 4, which exceeds 3 and stops further loading.
	 */
	private int upsCount = 0,replyCount = 0,replyPageCount = 1;
	private int replyTargetPage = 1;
	/**
	 * -1 means a new message replies to the post itself; any other value is the id of the reply
	 * being answered, set by a row's reply button and reset to -1 by hideLeaveInput only when the
	 * input is empty.
	 */
	private int replyId = -1;
	/**
	 * Server flags kept as the strings "Y" and "N" and always compared with equals; followed is
	 * read once, the others change after successful requests.
	 */
	private String followed = "N",collected = "N",praised = "N",reported = "N";
	private LinearLayout oprationLayout;
	private EditText contentInput;
	private LinearLayout editView;
	
	private FrameLayout panel;
	/**
	 * panelIsShow and keyboardIsShow track whether the image picker panel or the keyboard is open;
	 * the back key uses them to decide between closing the input bar and leaving.
	 */
	private boolean panelIsShow,keyboardIsShow;
	/**
	 * Keyboard height in pixels, read from preferences and updated whenever the root layout
	 * shrinks; 0 means not yet known, in which case the picker panel keeps its layout height.
	 */
	private int keyboardHeight;
	
	/**
	 * Frames applied to avatars: imageAddFrame (46x50 dp) wraps the author portrait in the header,
	 * headAddFrame (40x44 dp) wraps reply avatars.
	 */
	private ImageAddFrame imageAddFrame,headAddFrame;
	/**
	 * Created at field initialisation, so resize messages can be posted as soon as the layout
	 * exists; the handler holds the activity only weakly.
	 */
	private InputHandler mHandler = new InputHandler(this);
	
	private ImageView leaveImgThumb;
	
	//列表中当前显示的子视图，退出时回收其中的图片
	private List<View> viewsToRecycle = new ArrayList<View>();
	
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate:");
		// Requesting the feature has to happen before setContentView, otherwise the window decor
		// is already fixed and the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_details);
		SysApplication.getInstance().addActivity(this);
		
		sp = getSharedPreferences("nectar", Context.MODE_PRIVATE);
		resources = getResources();
		context = this;
		inflater = LayoutInflater.from(context);
		// Target size for post images, requested as a square: three quarters of the window width
		// with integer division first, e.g. 1080 gives 1080/4 = 270, times 3 = 810, and 1000 gives
		// 750.
		imgWidth = Util.getWinWidth(context)/4*3;
		bmPraiseYes = Util.readBitMap(context, R.drawable.ic_praise_big_yes);
		bmPraiseNo = Util.readBitMap(context, R.drawable.ic_praise_big);
		bmDefault = Util.readBitMap(context, R.drawable.ic_default_img);
		
		domain = getString(R.string.domain);
		token = Util.getToken(context);
		userName = Util.getUserId(context);
		// Restores the keyboard height learned in an earlier session so the picker panel can match
		// it before the keyboard has been seen.
		keyboardHeight = sp.getInt("keyboardHeight", 0);
		
		url_getPostContent = getString(R.string.url_getPostContent);
		url_getPostReply = getString(R.string.url_getPostReply);
		url_replyPost = getString(R.string.url_replyPost);
		url_replyReply = getString(R.string.url_replyReply);
		url_reportPost = getString(R.string.url_reportPost);
		url_addCollectList = getString(R.string.url_addCollectList);
		url_addPraise = getString(R.string.url_addPraise);
		url_delPraise = getString(R.string.url_delPraise);
		url_readPost = getString(R.string.url_readPost);
		
		int width = Util.dp2px(context, 46);
		int height = Util.dp2px(context, 50);
		imageAddFrame = new ImageAddFrame(context,R.drawable.cove_frame,width,height);
		
		int width2 = Util.dp2px(context, 40);
		int height2 = Util.dp2px(context, 44);
		headAddFrame = new ImageAddFrame(context,R.drawable.cove_frame,width2,height2);
		
		// initView must run first: initDatas uses loadImg, listView and the other views it looks
		// up.
		initView();
		
		initDatas();
		
		// Listens for broadcasts whose action is the share screen's simple class name;
		// PostOperateBroadcast turns their "result" extra into collect or report requests.
		receiver = new PostOperateBroadcast();
		IntentFilter filter = new IntentFilter(ShareActivity.class.getSimpleName());
		registerReceiver(receiver, filter);
		
		// Tells the server this post was read; the response only goes through the base handler and
		// changes no state here.
		String readPostUrl = String.format(url_readPost,domain,postId,userName,token);
		HttpClientUtil.post(readPostUrl, new NectarJsonHttpResponseHandler(context) {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                }
        });
	}
	
	private void initView(){
		loadImg = (ImageView) findViewById(R.id.loading_image);
		loadingView = findViewById(R.id.loadingView);
		loadFailedView = findViewById(R.id.loadFailedView);
		listView = (ListView) findViewById(R.id.listView);
		praiseBtn = (Button) findViewById(R.id.praiseBtn);
		shareBtn = (ImageButton) findViewById(R.id.shareBtn);
		addImgStub = (ViewStub) findViewById(R.id.viewStub_addImg);
		oprationLayout = (LinearLayout) findViewById(R.id.opration);
		panel = (FrameLayout)findViewById(R.id.panel);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Inflated once and reused as the "loading more" footer: added when a reply page is
		// requested, removed when a page arrives or nothing is left.
		footview = (LinearLayout) inflater.inflate(R.layout.lv_footer, null);
		leaveBtn = (Button) findViewById(R.id.leaveBtn);
		findViewById(R.id.backup).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				exitTips();
			}
		});
		
		shareBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				share();
			}
		});
		
		editView = (LinearLayout) findViewById(R.id.layout_input);
		sendLeaveBtn = (Button) findViewById(R.id.send);
		addImgBtn = (ImageButton) findViewById(R.id.addImg);
		leaveImgThumb = (ImageView) findViewById(R.id.replyImg_thumb);
		contentInput = (EditText) findViewById(R.id.contentInput);
		
		// Retry after a failed load; initDatas resets all row lists before requesting again.
		findViewById(R.id.btn_reload).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//重加载
				initDatas();
			}
		});
		
		// Opens the chosen reply image in the preview screen in mode 1 with request code 103;
		// onActivityResult accepts the edited list when the result code is 203.
		leaveImgThumb.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				contentInput.clearFocus();
				Intent intent = new Intent(context,PreviewImageActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("data",leaveMsgImgs);
				startActivityForResult(intent, 103);
			}
		});
		
		// Gaining focus shows the keyboard at once and, 300 ms later, hides the picker panel and
		// returns the window to resize mode, so the keyboard takes the panel's place; losing focus
		// only hides the keyboard.
		contentInput.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					showKeyborad();
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if(panel != null){
								panel.setVisibility(View.GONE);
							}
							getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); 
							
						}
					}, 300);
					
				}else{
					hideKeyborad();
				}
				
			}
		});
		
		// Send is enabled only while the input holds text, so a picture alone can never be sent.
		contentInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length() == 0){
					sendLeaveBtn.setEnabled(false);
				}else{
					sendLeaveBtn.setEnabled(true);
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		addImgBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switchImgAndSoftInput();
			}
		});
		
		// The progress dialog opened here is dismissed by the upload and send callbacks, or by the
		// early error branches of upImgFile.
		sendLeaveBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				DialogUtil.showProgressDialog(context, "正在发送中，请稍候...");
				//点击发送
				upImgFile();
			}
		});
		
		// Loads the next reply page when the last item becomes visible: first 10, visible 5, total
		// 15 gives 15 > 14 and triggers. With no replies, or once replyTargetPage passes
		// replyPageCount, it only removes the footer.
		listView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if(!isLoading && (firstVisibleItem + visibleItemCount) > (totalItemCount - 1)){
					
					if(replyCount == 0 || replyTargetPage > replyPageCount){
						
						listView.removeFooterView(footview);
						
						return;
					}
					listView.addFooterView(footview);
					isLoading = true;
					getReply();
				}
			}
		});
		
		leaveBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showLeaveInput("");	
			}
		});
		
		praiseBtn.setOnClickListener(new PraiseClickListener());
		
		final ResizeLinearLayout layout = (ResizeLinearLayout) findViewById(R.id.root_layout);
		// A shrinking root layout is taken as the keyboard opening; the height lost is stored as
		// the keyboard height, e.g. oldh 1800 and h 1100 store 700. Every resize, growing or
		// shrinking, posts MSG_RESIZE to InputHandler.
		layout.setOnResizeListener(new OnResizeListener() {
			
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				int change = BIGGER;
				if(h < oldh){
					change = SMALLER;
					
					// Writes to preferences only when the measured height differs from the stored
					// one, so repeated keyboard openings cause no extra commits.
					if(keyboardHeight == 0 || keyboardHeight != (oldh - h)){
						keyboardHeight = oldh - h;
						sp.edit().putInt("keyboardHeight", keyboardHeight).commit();
					}
				}
				
				Message msg = new Message();
				msg.what = MSG_RESIZE;
				msg.arg1 = change;
				mHandler.sendMessage(msg);
			}
		});
		
		// Every callback consumes its event and does nothing else; the detector is fed from
		// dispatchTouchEvent and onTouchEvent.
		gestureScanner = new GestureDetector(context, new OnGestureListener() {
			
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if(editView != null){
				}
				return true;
			}
			
			@Override
			public void onShowPress(MotionEvent e) {
				
			}
			
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return true;
			}
			
			@Override
			public void onLongPress(MotionEvent e) {
				
			}
			
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				return true;
			}
			
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}
		});
	}
	
	private void initDatas() {
                // The loading image's drawable must be an AnimationDrawable or this cast throws;
                // the animation is stopped again in onFinish.
                AnimationDrawable anim = (AnimationDrawable) loadImg.getDrawable();
                anim.start();

                loadingView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                loadFailedView.setVisibility(View.GONE);

                // Fresh lists on every call, so a reload after failure starts from an empty model.
                leaveMsgImgs = new ArrayList<HashMap<String,Object>>();
                listDatas = new ArrayList<Map<String, Object>>();
                replys = new ArrayList<Map<String, Object>>();
                postInfo = new HashMap<String, Object>();

                // A missing or zero "postId" extra ends the activity before any request is made.
                postId = getIntent().getIntExtra("postId", 0);
                //跳转过来的不是帖子
                if(postId == 0){
                        finish();
                        return;
                }

                // Without a network the failure view is shown straight away and no request is
                // sent; the reload button calls this method again.
                if (! Util.isNetworkConnected(context)) {
                        listView.setVisibility(View.GONE);
                        loadingView.setVisibility(View.GONE);
                        loadFailedView.setVisibility(View.VISIBLE);
                } else {
                        String url = String.format(url_getPostContent,domain,postId,userName,token);
                        HttpClientUtil.post(url, new NectarJsonHttpResponseHandler(context) {

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                        super.onSuccess(statusCode, headers, response);

                                        try {
                                                int code = response.getInt("code");
                                                // Only code 200 fills listDatas; any other code
                                                // leaves it empty, which onFinish reads as a failed
                                                // load.
                                                if(code == 200){
                                                        userId = response.getInt("userId");
                                                        postInfo = Util.getMap(response.toString());
                                                        contentInfo = Util.getMap(response.get("content").toString());
                                                        followed = response.getString("followed");
                                                        collected = response.getString("collected");
                                                        praised = response.getString("uped");
                                                        reported = response.getString("reported");
                                                        upsCount = response.getInt("upsCount");
                                                        replyCount = response.getInt("replyCount");

                                                        // This local userName shadows the field and holds
                                                        // the post author's name, which is compared below
                                                        // with the current user's id.
                                                        String userName = "";
                                                        if(postInfo != null && postInfo.get("username") != null){
                                                                userName = postInfo.get("username").toString(); 
                                                        }

                                                        String fansCount = "";
                                                        if(postInfo != null && postInfo.get("fansCount") != null){
                                                                fansCount = postInfo.get("fansCount").toString();
                                                        }

                                                        View view = inflater.inflate(R.layout.post_author_header, null);
                                                        TextView postAuthor = (TextView) view.findViewById(R.id.nickName);
                                                        postAuthor.setText(userName);
                                                        TextView fansCountText = (TextView) view.findViewById(R.id.fansCount);
                                                        fansCountText.setText(fansCount);

                                                        // Mode 0 only redraws the praise button from
                                                        // upsCount and praised; with listDatas still empty
                                                        // it does not touch contentAdapter, which is not yet
                                                        // created here.
                                                        setPraiseBtnMode(0);

                                                        portrait = (ImageView) view.findViewById(R.id.userImg);
                                                        LinearLayout fansLayout = (LinearLayout) view.findViewById(R.id.fansLayout);

                                                        CommonEventBindUtil.bindOnclickToProfileActivity(postAuthor,userId);
                                                        CommonEventBindUtil.bindOnclickToProfileActivity(portrait,userId);
                                                        CommonEventBindUtil.bindOnclickToProfileActivity(fansLayout,userId);

                                                        Button followBtn = (Button) view.findViewById(R.id.followBtn);
                                                        CommonEventBindUtil.bindOnclickAddFollow(followBtn,userId);
                                                        followBtn.setTag(followed);

                                                        // The button shows the "follow" look only when the
                                                        // author is not the current user and the server says
                                                        // "N"; in every other case it shows the followed
                                                        // look.
                                                        if(!userName.equals(Util.getUserId(context)) && followed.equals("N")){
                                                                followBtn.setText("关注");
                                                                followBtn.setCompoundDrawablesWithIntrinsicBounds(
                                                                                getResources().getDrawable(R.drawable.ic_plus_red), null, null, null); 
                                                                followBtn.setBackgroundResource(R.drawable.btn_follow);
                                                                followBtn.setTextColor(ActivityPostDetails.this.resources.getColor(R.color.red_1));
                                                        }else{
                                                                followBtn.setText("已关注");
                                                                followBtn.setCompoundDrawablesWithIntrinsicBounds(
                                                                                null, null, null, null); 
                                                                followBtn.setBackgroundResource(R.drawable.selector_alreadyfollow_btn);
                                                                followBtn.setTextColor(ActivityPostDetails.this.resources.getColor(R.color.gray_low));
                                                        }

                                                        String userImg = postInfo.get("userImg") == null?"":postInfo.get("userImg").toString();

                                                        CacheUtil.getCachedImg(context, userImg, 100, 100, new ShowUserImgHandler(context, portrait,imageAddFrame));

                                                        // Marks the post info as the title-and-content row
                                                        // and stores "uped" so setPraiseBtnMode can update
                                                        // it later.
                                                        postInfo.put("viewType",-1);
                                                        postInfo.put("uped", praised);

                                                        listDatas.add(0,postInfo);

                                                        // Each image gets viewType 0 and a 1-based "index"
                                                        // string, shown as its number in layout type 1 and
                                                        // used as the preview start position; a post without
                                                        // images still gets an empty imgList.
                                                        if(contentInfo != null && contentInfo.get("images") != null){
                                                                imgList = (ArrayList<Map<String,Object>>) Util.getList(contentInfo.get("images").toString());
                                                                int l = imgList.size();
                                                                for(int i=0;i<l;i++){
                                                                        Map<String,Object> imgItem = imgList.get(i);
                                                                        imgItem.put("viewType", 0);
                                                                        imgItem.put("index", i+1 + "");
                                                                        listDatas.add(imgItem);
                                                                }
                                                        }else{
                                                                imgList = new ArrayList<Map<String,Object>>();
                                                        }

                                                        // Header and footer are added before setAdapter,
                                                        // which ListView requires on older platform
                                                        // versions.
                                                        listView.addHeaderView(view);
                                                        listView.addFooterView(footview);
                                                        contentAdapter = new ContentAdapter(listDatas);

                                                        listView.setAdapter(contentAdapter);

                                                        // Tracks which rows are attached: added rows go into
                                                        // viewsToRecycle, removed rows leave it and have
                                                        // their avatar, reply image or post image bitmap
                                                        // recycled unless it is the placeholder.
                                                        listView.setOnHierarchyChangeListener(new OnHierarchyChangeListener() {

                                                                @Override
                                                                public void onChildViewRemoved(View parent,View child) {
                                                                        viewsToRecycle.remove(child);
                                                                        Object obj = child.getTag();

                                                                        if(obj!=null && obj instanceof ContentAdapter.ViewHolderReply){
                                                                        	ContentAdapter.ViewHolderReply holder = (ContentAdapter.ViewHolderReply) obj;
                                                                        	BitmapDrawable drawable = (BitmapDrawable) holder.userImg.getDrawable();
                                                        				    Bitmap bm = drawable == null ? null : drawable.getBitmap();
                                                        				    if (bm != null && !bm.equals(bmDefault) && !bm.isRecycled()) {
                                                        				        bm.recycle();
                                                        				    }
                                                        				    
                                                        				    BitmapDrawable drawable2 = (BitmapDrawable) holder.replyContentImg.getDrawable();
                                                        				    Bitmap bitmap = drawable2 == null ? null : drawable2.getBitmap();
                                                        				    if (bitmap != null && !bitmap.equals(bmDefault) && !bitmap.isRecycled()) {
                                                        				    	bitmap.recycle();
                                                        				    }
                                                                        }
                                                                        
                                                                        if(obj!=null && obj instanceof ContentAdapter.ViewHolderPostContentImg){
                                                                        	ContentAdapter.ViewHolderPostContentImg holder = (ContentAdapter.ViewHolderPostContentImg) obj;
                                                        				    BitmapDrawable drawable = (BitmapDrawable) holder.imageView.getDrawable();
                                                        				    Bitmap bitmap = drawable == null ? null : drawable.getBitmap();
                                                        				    if (bitmap != null && !bitmap.equals(bmDefault) && !bitmap.isRecycled()) {
                                                        				        bitmap.recycle();
                                                        				    }
                                                                        }
                                                                }

                                                                @Override
                                                                public void onChildViewAdded(View parent,View child) {
                                                                        viewsToRecycle.add(child);
                                                                }
                                                        });

                                                        // The count row sits after the images; replies from
                                                        // getReply are appended after it.
                                                        Map<String,Object> msgCountMap = new HashMap<String, Object>();
                                                        msgCountMap.put("viewType", "2");
                                                        msgCountMap.put("count", replyCount);
                                                        listDatas.add(msgCountMap);

                                                        // isLoading is set before the first page request so
                                                        // the scroll listener, which fires once the adapter
                                                        // is set, does not request the same page again.
                                                        isLoading = true;
                                                        getReply();
                                                }
                                        } catch (JSONException e) {
                                                Log.e(TAG, e.getMessage(),e);
                                        }
                                }
                                // Runs after success or failure alike; the load counts as failed
                                // exactly when listDatas is still empty.
                                @Override
                                public void onFinish() {

                                        AnimationDrawable anim = (AnimationDrawable) loadImg.getDrawable();
                                        anim.stop();

                                        boolean loadFailed = listDatas.isEmpty();
                                        loadFailedView.setVisibility(loadFailed ? View.VISIBLE : View.GONE);
                                        loadingView.setVisibility(View.GONE);
                                        listView.setVisibility(loadFailed ? View.GONE : View.VISIBLE);
                                }
                        });
                }
        }
	
	/**
	 * 主题信息回复列表
	 */
	private void getReply() {
		
		// Nothing left to fetch once the next page is past the last known page.
		if(replyTargetPage > replyPageCount){
			return;
		}
		
		String url = String.format(url_getPostReply,domain,postId,replyTargetPage,userName,token);
		HttpClientUtil.post(url, new NectarJsonHttpResponseHandler(context){
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				
				try {
					
					// Cleared before parsing so that a JSON error still lets the scroll listener
					// try again.
					isLoading = false;
					listView.removeFooterView(footview);
					int code = response.getInt("code");
					
					if(code == 200){
						
						// replys is replaced, not extended, so it always holds just the page
						// fetched last.
						replys.clear();
						replys.addAll(Util.getList(response.getJSONArray("replys").toString()));
						
						for (Map<String, Object> map : replys) {
							map.put("viewType", "1");
						}
						
						// When page 1 is loaded, the last row is dropped if it is not the count
						// row, for instance a reply appended locally before a reload; only that
						// one row is checked.
						if(replyTargetPage == 1){
							Map<String,Object> item = listDatas.get(listDatas.size()-1);
							
							if(item != null && (item.get("viewType") != null && !item.get("viewType").toString().equals("2"))){
								listDatas.remove(item);
							}
						}
						listDatas.addAll(replys);
						contentAdapter.notifyDataSetChanged();
						// Paging comes from the server: the next page is currentPage + 1 and the
						// page count is updated each time.
						replyTargetPage = response.getInt("currentPage") + 1;
						replyPageCount = response.getInt("pageCount");
					}
					
				} catch (JSONException e) {
					Log.e(TAG,e.getMessage(),e);
				}
			}

			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Clearing the flag lets the next scroll retry the same page.
				isLoading = false;
				Log.e(TAG,throwable.getMessage(),throwable);
			}


		});
	}
	
	/**
	 * 设置赞按钮状态（数量，图标以及文字）
	 * @param mode 赞数的变化量
	 */
	private void setPraiseBtnMode(int mode){
		// mode is the change in praise count: 1 after praising, -1 after withdrawing, 0 to redraw
		// only. With upsCount 4, mode 1 shows "5"; a count of 0 or less shows no number.
		upsCount = upsCount + mode;
		
		Drawable img = null;
		if(praised.equals("Y")){
			img = resources.getDrawable(R.drawable.ic_praise_yes);
			// On a real change the post row's "uped" is updated and the adapter refreshed so the
			// count row's large praise icon, which reads praised, is redrawn too.
			if(mode != 0 && listDatas.size() > 0){
				listDatas.get(0).put("uped", "Y");
				contentAdapter.notifyDataSetChanged();
			}
			
		}else{
			img = resources.getDrawable(R.drawable.ic_somepraise);
			if(mode != 0 && listDatas.size() > 0){
				listDatas.get(0).put("uped", "N");
				contentAdapter.notifyDataSetChanged();
			}
		}
		
		if(upsCount > 0){
			praiseBtn.setText(upsCount + "");
		}else{
			praiseBtn.setText("");
		}
		
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		praiseBtn.setCompoundDrawables(img, null, null, null);
	}
	
	/**
	 * 收藏帖子
	 */
	private void collectPost(){
		
		// Toggles by the current flag: "N" adds to the collection, anything else cancels. The flag
		// changes only on code 200; code 502 is reported as trying to collect one's own post.
		if(collected.equals("N")){
			
			String url = String.format(url_addCollectList,domain,1,postId,userName,token);
			
			HttpClientUtil.post(url, new NectarJsonHttpResponseHandler(context){
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					
					try {
						int code = response.getInt("code");
						
						if(code == 200){
							collected = "Y";
							ToastUtil.showMessage(context, "已成功收藏此帖！");
							
						}else if(code == 502){
							ToastUtil.showMessage(context, "无法收藏自己的贴子");
						}else{
							ToastUtil.showMessage(context, "收藏失败，请重试！");
						}
						
					} catch (JSONException e) {
						
						Log.e(TAG,e.getMessage(),e);
					}
				}
			});
			
		}else{
			// The cancel URL is read from resources here rather than kept in a field like the
			// other URLs.
			String url = String.format(resources.getString(R.string.url_cancelCollectList),domain,1,postId,userName,token);
			HttpClientUtil.post(url, new NectarJsonHttpResponseHandler(context){
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					
					try {
						int code = response.getInt("code");
						
						if(code == 200){
							collected = "N";
							ToastUtil.showMessage(context, "已成功取消收藏！");
						}else{
							ToastUtil.showMessage(context, "取消失败，请重试！");
						}
						
					} catch (JSONException e) {
						
						Log.e(TAG,e.getMessage(),e);
					}
				}
			});
		}
	}
	
	/**
	 * 举报帖子
	 */
	private void reportPost(){
		// A 200 sets reported to "Y", which share passes to the share screen next time.
		String url = String.format(url_reportPost,domain,1,postId,userName,token);
		HttpClientUtil.post(url, new NectarJsonHttpResponseHandler(context){
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				
				try {
					int code = response.getInt("code");
					
					if(code == 200){
						
						reported = "Y";
						ToastUtil.showMessage(context, "成功举报该帖！");
						
					}else{
						ToastUtil.showMessage(context, "举报失败，请重试！");
					}
					
				} catch (JSONException e) {
					
					Log.e(TAG,e.getMessage(),e);
				}
			}
		});
	}
	
	/**
	 * 上传回复图片，成功后发送回复
	 */
	private void upImgFile(){	
		// With no picture chosen, or an entry without "img", the text is sent directly and no
		// upload happens.
		if(leaveMsgImgs.isEmpty() || leaveMsgImgs.get(0).get("img") == null){
			sendLeaveMsg();
			return;
		}

		String url_uploadFile = String.format(getString(R.string.url_uploadFile),domain,userName,token);
		String fileUrl = leaveMsgImgs.get(0).get("img").toString();
		
		File file = new File(fileUrl); 
        // The source must exist and be non-empty, and its compressed copy must as well; either
        // failure closes the progress dialog before showing the error.
        if (file.exists() && file.length()>0) { 
        	String newFile = Util.compressImage(file);
        	File upFile = new File(newFile);
    		if(!upFile.exists() || upFile.length() == 0){
    			DialogUtil.dismissDialog();
    			DialogUtil.showCustomDialog(context, "图片上传失败，请重新发送！");
    			return;
    		}
        	
        	RequestParams params = new RequestParams();
        	params.put("type", "post");
        	try {
        		// Attaching the file can throw; the exception is only logged and the request is
        		// still sent.
        		params.put("Filedata", upFile);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(),e);
			}
        	
        	HttpClientUtil.post(url_uploadFile, params, new NectarJsonHttpResponseHandler(context) {

				 @Override
				 public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					 Log.d(TAG,"上传onSuccess");
					 
					 try {
						int code = response.getInt("code");
						
						if(code == 200){
							// The server's file name is written into the first entry so
							// sendLeaveMsg can put it in the "img" parameter.
							leaveMsgImgs.get(0).put("fileName", response.getString("fileName"));
							sendLeaveMsg();
						}else{
							DialogUtil.dismissDialog();
							DialogUtil.showCustomDialog(context, "图片上传失败，请重新发送！");
						}
						
					} catch (JSONException e) {
						Log.e(TAG,e.getMessage(),e);
					}
				}
				 
				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					
					Log.e(TAG,throwable.getMessage(),throwable);
					DialogUtil.showCustomDialog(context, "图片上传失败，请重新发送！");
				}
				 
                @Override
                public void onFinish() {
                    Log.d(TAG, "上传onFinish");
                }
            });
        }else{
        	DialogUtil.dismissDialog();
        	DialogUtil.showCustomDialog(context, "图片上传失败，请重新发送！");
        }

	}
	
	/**
	 * 发送回复
	 */
	private void sendLeaveMsg(){
		String url = null;
		// A new message goes to the post when replyId is -1, otherwise to the reply with that id.
		if(replyId == -1){
			url = String.format(url_replyPost,domain,postId,userName,token);
		}else{
			url = String.format(url_replyReply,domain,replyId,userName,token);
		}

		// Text is captured before the input is cleared. Clearing first makes hideLeaveInput see an
		// empty input and reset replyId and the hint, so the next message targets the post unless
		// a reply button is pressed again; on failure the text comes back but replyId stays reset.
		final String content = contentInput.getText().toString();
		String postImg = "";
		if(!leaveMsgImgs.isEmpty() && leaveMsgImgs.get(0) != null && leaveMsgImgs.get(0).get("fileName") != null){
			postImg = leaveMsgImgs.get(0).get("fileName").toString();
		}
		contentInput.setText("");
		hideLeaveInput();
		RequestParams params = new RequestParams();
		params.put("content", content);
		params.put("img", postImg);
		final String replyImgName = postImg;
		Log.d(TAG, "XHR.req" + "\n" + params);
		
		HttpClientUtil.post(url, params, new NectarJsonHttpResponseHandler(context){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				
				super.onSuccess(statusCode, headers, response);
				Log.d(TAG, "XHR.resp" + response);
				DialogUtil.dismissDialog();
				// The chosen image is forgotten on every parsed response, including non-200 codes,
				// so a retry sends text only.
				leaveMsgImgs.clear();
				contentInput.setText(null);
				
				try {
					int code = response.getInt("code");
					
					if(code == 200){
						Map<String, Object> item;
						// After incrementing, replyCount equals the server's replyIndex only if no
						// one else replied meanwhile: 9 becomes 10 and replyIndex 10 means the new
						// reply can be appended locally, while replyIndex 12 means replies are
						// missing and a page is reloaded. Local appending happens only when every
						// page is already loaded.
						replyCount++;
						if(replyCount == response.getInt("replyIndex")){
							if(replyPageCount == 1 || replyTargetPage > replyPageCount){
								item = new HashMap<String, Object>();
								item.put("viewType", 1);
								item.put("index", response.getInt("replyIndex"));
								item.put("id", response.getInt("replyId"));
								item.put("userImg", response.getString("userImg"));
								item.put("userId", response.getInt("userId"));
								item.put("username", response.getString("username"));
								item.put("content", content);
								item.put("replyImg", replyImgName );
								item.put("time", response.getString("time"));
								// Replies to a reply carry the quoted text, floor and user id from
								// the server; the quoted user's name comes from replyUserName, set
								// when that reply's button was pressed.
								if(response.has("parentReplyContent")){
									item.put("parentReplyContent", response.getString("parentReplyContent"));
									item.put("parentReplyIndex", response.getString("parentReplyIndex"));
									item.put("parentReplyUserName", replyUserName);
									item.put("parentReplyUserId", response.getInt("parentReplyUserId"));
								}else{
									item.put("parentReplyContent", "");
									item.put("parentReplyIndex", "");
								}
								
								listDatas.add(item);
								contentAdapter.notifyDataSetChanged();
								// Scrolls to the new reply at the end of the list.
								listView.setSelection(contentAdapter.getCount()-1);

								// Resets the input bar's image area to the add button now that the
								// picture has been sent.
								if(addImgBtn!=null&&leaveImgThumb!=null){
									leaveImgThumb.setImageBitmap(null);
									leaveImgThumb.setVisibility(View.GONE);
									addImgBtn.setVisibility(View.VISIBLE);
								}
							}
							
						}else{
							// With one page, that page's rows are removed and page 1 is fetched
							// again; with all pages loaded, the target steps back to the last page
							// and refetches it, e.g. target 4 becomes 3. If pages remain unloaded,
							// nothing happens and the reply shows up when scrolling reaches it.
							if(replyPageCount == 1){
								listDatas.removeAll(replys);
								replyTargetPage = 1;
								getReply();
							}else if(replyTargetPage > replyPageCount){
								listDatas.removeAll(replys);
								replyTargetPage--;
								getReply();
							}
							
						}
						
					}else{
						// A non-200 code puts the text back and reopens the input bar so the user
						// can resend.
						ToastUtil.showMessage(context, "发送失败，请重试");
						contentInput.setText(content);
						editView.setVisibility(View.VISIBLE);
						oprationLayout.setVisibility(View.GONE);
					}
					
				} catch (JSONException e) {
					Log.e(TAG,e.getMessage(),e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Log.e(TAG,throwable.getMessage(),throwable);
				Log.d(TAG,"XHR.resp" + responseString);
				DialogUtil.showCustomDialog(context, "发送失败，请重新发送！");
				contentInput.setText(content);
				editView.setVisibility(View.VISIBLE);
				oprationLayout.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * 显示回复框
	 */
	private void showLeaveInput(String hint){
		// Swaps the bottom operation bar for the input bar, focuses it and switches the window to
		// resize mode before asking for the keyboard.
		oprationLayout.setVisibility(View.GONE);
		editView.setVisibility(View.VISIBLE);
		contentInput.requestFocus();
		contentInput.setHint(hint);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); 
		showKeyborad();
	}
	
	/**
	 * 显示键盘
	 */
	private void showKeyborad(){
		keyboardIsShow = true;
		// SHOW_FORCED asks for the keyboard even when the platform would not show it implicitly;
		// keyboardIsShow is set beforehand for the back-key logic.
		imm.showSoftInput(contentInput, InputMethodManager.SHOW_FORCED);
	}
	
	/**
	 * 隐藏键盘
	 * 
	 */
	private void hideKeyborad(){
		
		// Guarded because onDestroy calls this even when views may not have been set up.
		if(imm != null && contentInput != null){
			keyboardIsShow = false;
			imm.hideSoftInputFromWindow(contentInput.getWindowToken(), 0); 
		}
	}
	
	private void hideLeaveInput() {

		if (contentInput != null) {

			// A draft keeps replyId and its hint, so reopening the bar continues the same reply;
			// only an empty input resets the target.
			if (TextUtils.isEmpty(contentInput.getText().toString())) {
				replyId = -1;
				contentInput.setHint("");
			}
			if (panel.getVisibility() == View.VISIBLE) {
				panel.setVisibility(View.GONE);
			}
			contentInput.clearFocus();
			editView.setVisibility(View.GONE);
			oprationLayout.setVisibility(View.VISIBLE);
			panelIsShow = false;
			keyboardIsShow = false;
			hideKeyborad();
		}
	}

	
	private void switchImgAndSoftInput() {
		// A ViewStub can be inflated only once, so the inflated picker is cached in addImgView and
		// its listeners are bound only the first time.
		if(addImgView == null){
			addImgView = addImgStub.inflate();
			addImgView.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					contentInput.requestFocus();
					panelIsShow = false;
				}
			});
			addImgView.findViewById(R.id.album).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(context,ActivityAlbumFolder.class);
					intent.putExtra("yetSelect", 0);
					intent.putExtra("fromType", 3);
					startActivityForResult(intent, 100);
					
				}
			});
			addImgView.findViewById(R.id.camera).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The capture path is stored as the camera button's tag because
					// onActivityResult for request 101 reads it back from there.
					String filePath = Util.getImageCaptureFilePath();
					addImgView.findViewById(R.id.camera).setTag(filePath);
					
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					Uri photoUri = Uri.fromFile(new File(filePath));
					intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					startActivityForResult(intent, 101);
				}
			});
			
			// Giving the picker the keyboard's height makes the panel occupy the space the
			// keyboard leaves.
			if(keyboardHeight > 0){
				ViewGroup.LayoutParams params = addImgView.getLayoutParams();
				params.height = keyboardHeight;
				addImgView.setLayoutParams(params);
			}
		}
		
		// With the panel open, focus goes back to the input, whose focus listener shows the
		// keyboard and hides the panel 300 ms later; otherwise focus is dropped, which hides the
		// keyboard, and the panel is shown in pan mode so the layout does not resize.
		if(panelIsShow){
			if(keyboardHeight > 0){
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); 
				
				ViewGroup.LayoutParams params = panel.getLayoutParams();
				params.height = keyboardHeight;
				panel.setLayoutParams(params);
			}
			
			contentInput.requestFocus();
			panelIsShow = false;
		}else{
			contentInput.clearFocus();		
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); 
			panel.setVisibility(View.VISIBLE);
			panelIsShow = true;
		}
		panelIsShow = true;
	}
	
	//跳转到分享页面
	private void share(){
		// postInfo is never null here because initDatas creates it; missing title or image is sent
		// as an empty string.
		Intent intent = new Intent(context,ShareActivity.class);
		intent.putExtra("extra", 1);
		intent.putExtra("collected", collected);
		intent.putExtra("reported", reported);
		intent.putExtra("postId", postId);
		intent.putExtra("postTitle", postInfo.get("title") == null?"":postInfo.get("title").toString());
		intent.putExtra("postImg", postInfo.get("img") == null?"":postInfo.get("img").toString());
		startActivity(intent);
	}
	
	private void exitTips(){
		// Asks for confirmation only when there is an unsent draft; otherwise the activity closes
		// at once.
		if(contentInput == null || TextUtils.isEmpty(contentInput.getText().toString())){
			finish();
		}else{
			DialogUtil.showCustomDialog(context, "确定放弃已编辑的评论内容？", null, null
					, new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							finish();
						}
					}, true, null, null);
		}
	}

	@Override
	public void finish() {
		
		super.finish();
	}
	
	/**
	 * 回收资源
	 */
	@Override
	public void onDestroy() {

		try {
                        // Wrapped in a catch because portrait stays null when the post never
                        // loaded, and its drawable might not be a BitmapDrawable.
                        Bitmap userImgBitmap = ((BitmapDrawable) portrait.getDrawable()).getBitmap();
				if (userImgBitmap != null && userImgBitmap.equals(bmDefault) && !userImgBitmap.isRecycled()) {
				    userImgBitmap.recycle();
				}
		} catch (Exception e) {
		}
		// Rows still attached at destruction never reached onChildViewRemoved, so their bitmaps
		// are released here with the same placeholder check.
		for(View iv : viewsToRecycle) {
			try {
				Object obj = iv.getTag();
				if(obj!=null && obj instanceof ContentAdapter.ViewHolderReply){
                	ContentAdapter.ViewHolderReply holder = (ContentAdapter.ViewHolderReply) obj;
                	BitmapDrawable drawable = (BitmapDrawable) holder.userImg.getDrawable();
    			    Bitmap bm = drawable == null ? null : drawable.getBitmap();
    			    if (bm != null && !bm.equals(bmDefault) && !bm.isRecycled()) {
    			        bm.recycle();
    			    }
    			    
    			    BitmapDrawable drawable2 = (BitmapDrawable) holder.replyContentImg.getDrawable();
    			    Bitmap bitmap = drawable2 == null ? null : drawable2.getBitmap();
    			    if (bitmap != null && !bitmap.equals(bmDefault) && !bitmap.isRecycled()) {
    			    	bitmap.recycle();
    			    }
                }
				
				if(obj!=null && obj instanceof ContentAdapter.ViewHolderPostContentImg){
                	ContentAdapter.ViewHolderPostContentImg holder = (ContentAdapter.ViewHolderPostContentImg) obj;
    			    BitmapDrawable drawable = (BitmapDrawable) holder.imageView.getDrawable();
    			    Bitmap bitmap = drawable == null ? null : drawable.getBitmap();
    			    if (bitmap != null && !bitmap.equals(bmDefault) && !bitmap.isRecycled()) {
    			        bitmap.recycle();
    			    }
                }
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}
		
		// The shared bitmaps are recycled last, after every row has been released.
		Bitmap[] bms = new Bitmap[] { bmPraiseYes, bmPraiseNo, bmDefault };
		for (Bitmap bm : bms) {
			if (bm != null && !bm.isRecycled()) {
				bm.recycle();
			}
		}
		hideKeyborad();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
		DialogUtil.dismissDialog();
		SysApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(TAG, "onKeyDown"+keyCode);
		boolean handled = false;
		// Only the first back press of a repeat is handled: an open panel or keyboard closes the
		// input bar, otherwise exitTips runs. Returning true keeps the default back handling from
		// finishing the activity.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        	if(panelIsShow || keyboardIsShow) {
        		hideLeaveInput();
        	}else {
        		exitTips();
        	}
        	handled = true;
        } else {
        	handled = super.onKeyDown(keyCode, event);
        }
        return handled;
	}
	
	//定义自己的手势解析对象
	private GestureDetector gestureScanner;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.d(TAG, "onTouchEvent"+event.getAction());
		return gestureScanner.onTouchEvent(event);
	}
	
	/**
	 * Every event is fed to the gesture detector. A touch-down above the input bar closes it
	 * before normal dispatch; other actions go to the window first and fall back to onTouchEvent
	 * when nothing consumes them.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		//将Touch事件交给手势解析对象处理
		gestureScanner.onTouchEvent(ev);
		if(ev.getAction() == MotionEvent.ACTION_DOWN) {
			if(editView != null && isShouldHideInput(editView, ev)) {
				hideLeaveInput();
			}
			return super.dispatchTouchEvent(ev);
		}
		if(getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}
	
	/**
	 * 判断点击位置是否在控件上方，若在上方返回true，否则或控件为空时返回false
	 * @param v 当前可见的输入类控件
	 * @param event 当前点击事件
	 * @return 
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		// Compares the touch's y with the view's top in window coordinates: with the top at 1500,
		// a touch at 800 returns true and one at 1600 returns false. A null view returns false.
		if (v != null) {
			int[] leftTop = { 0, 0 };
			//获取控件在窗口中的位置
			v.getLocationInWindow(leftTop);
			int top = leftTop[1];
			if ((event.getY() > top)) {
				return false;
			}
			return true;
		}
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult requestCode " + requestCode +" resultCode " + resultCode + " data " + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
		// The album screen answers 200 with a "uri" extra; the picture replaces any earlier one,
		// since only one is kept.
		case 100:
			if(200 == resultCode) {
				Log.d(TAG, "图片地址"+data.getStringExtra("uri"));
				
				HashMap<String,Object> item = new HashMap<String, Object>();
				item.put("img", data.getStringExtra("uri"));
				leaveMsgImgs.clear();
				leaveMsgImgs.add(item);
				Log.d(TAG,"leaveMsgImgs " + leaveMsgImgs);
			}
			break;
		// The camera writes to the path stored as the button's tag; if that file is absent, the
		// bitmap in the result's "data" extra is saved instead.
		case 101:
			if(Activity.RESULT_OK == resultCode) {
				String fileName = (String) addImgView.findViewById(R.id.camera).getTag();
				if(!TextUtils.isEmpty(fileName) && !new File(fileName).exists()) {
					fileName = saveCameraImg(data);
				}
				
				HashMap<String,Object> item = new HashMap<String, Object>();
				item.put("img", fileName);
				leaveMsgImgs.clear();
				leaveMsgImgs.add(item);
			}
			break;
		// The preview screen answers 203 with the edited image list, which may be empty if the
		// picture was removed.
		case 103:
			if(resultCode == 203){
				ArrayList<HashMap<String, Object>> tempData = (ArrayList<HashMap<String, Object>>) data.getSerializableExtra("data");
				leaveMsgImgs.clear();
				leaveMsgImgs.addAll(tempData);
			}
			break;
		}
		
		// Any returning result reopens the input bar so the draft can continue.
		editView.setVisibility(View.VISIBLE);
		oprationLayout.setVisibility(View.GONE);
		
		if(!leaveMsgImgs.isEmpty() && leaveMsgImgs.get(0).get("img") != null){
			addImgBtn.setVisibility(View.GONE);
			leaveImgThumb.setVisibility(View.VISIBLE);
			
			// A 34 dp square thumbnail is cut from the decoded picture, and the full bitmap is
			// recycled right after so only the small one stays in memory.
			int thumbWidth = Util.dp2px(context, 34);

			Bitmap tmpBm = Util.readBitMap(context, leaveMsgImgs.get(0).get("img").toString());
			Bitmap goalBm = ThumbnailUtils.extractThumbnail(tmpBm, thumbWidth, thumbWidth,
					90);
			if (tmpBm != null && !tmpBm.isRecycled()) {
				tmpBm.recycle();
			}
			
			leaveImgThumb.setImageBitmap(goalBm);
			// Focus is requested after 100 ms, letting the returned activity's window settle
			// before the keyboard is asked for.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					contentInput.requestFocus();
				}
			}, 100);
			
		}else{
			addImgBtn.setVisibility(View.VISIBLE);
			leaveImgThumb.setVisibility(View.GONE);
			leaveImgThumb.setImageBitmap(null);
			// After the preview screen removed the picture, focus still returns to the input.
			if(resultCode == 203){
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						contentInput.requestFocus();
					}
				}, 100);
			}
		}
	}

	private String saveCameraImg(Intent data) {
		String path = null;
		// Returns null when external storage is unusable; the caller then records a null path.
		if(!Util.isSdCardUsable()) {
        	Log.i(TAG, "SD card is no avaiable/writeable right now.");
        }
		else {
			Bitmap bitmap = (Bitmap) data.getExtras().get("data");
			path = Util.saveImage(bitmap);
			bitmap.recycle();
		}
		return path;
	}
	
	/**
	 * Static pool of 20 threads shared by every task, so reply images load in parallel instead of
	 * one by one on the default serial executor.
	 */
	private static final ExecutorService IMG_EXECUTOR = Executors.newFixedThreadPool(20);
	
	@SuppressLint("NewApi")
	private void commonLoadImg(ImageView imgView,String imgName){
		MyTask taskNew = new MyTask(this,imgView,imgName);
		// executeOnExecutor exists only from Honeycomb on; older versions fall back to execute,
		// whose default already runs tasks in parallel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			taskNew.executeOnExecutor(IMG_EXECUTOR);
		} else {
			taskNew.execute();
		}
	}
	
	/**
	 * Loads one reply image: doInBackground looks for a cached file on external storage and
	 * downloads it if absent, then onPostExecute decodes the file into the view on the main
	 * thread. The activity is held weakly so a running task does not keep it alive.
	 */
	private static class MyTask extends AsyncTask<Void, Integer, Void>{
		
		/**
		 * The application context is used because a static field cannot refer to an activity; it
		 * serves string lookups and user credentials.
		 */
		private static final Context context = NectarApplication.getInstance();
		
		private WeakReference<ActivityPostDetails> activity;
		
		private String imgName,cachedFileName;
		
		private ImageView imgView;
		
		private int imgWidth;
		
		private DefaultHttpClient httpClient;
		
		private int tryCount = 0;
		
		private MyTask(ActivityPostDetails activity,ImageView imgView, String imgName) {
			Log.d(TAG, "MyTask.created,obj=" + this);
            this.activity = new WeakReference<ActivityPostDetails>(activity);
            // imgWidth is copied at construction, when the activity is certainly alive, so the
            // background work needs no activity reference.
            this.imgWidth = this.activity.get().imgWidth;
            this.imgView = imgView;
			this.imgName = imgName;
			cachedFileName = null;
		}
		
		/**
		 * Two requests: a form POST of img, width and height returns JSON whose "url" names the
		 * image, then a GET on that url fetches the bytes, which are written to cachedFilePath.
		 * Connect and read timeouts are 3000 ms and the client itself retries up to 3 times.
		 */
		private void downloadImg(String cachedFilePath){
			Log.d(TAG, "downloadImg,tryCount="+tryCount);
			String currentUserName = Util.getUserId(context);
			String currentUserToken = Util.getToken(context);
			String domain = context.getString(R.string.domain);
			String url_getImg = String.format(context.getString(R.string.url_getImgView), domain,currentUserName,currentUserToken);
			
			RequestParams params = new RequestParams();
			
			params.put("img", imgName);
			params.put("width", imgWidth);
			params.put("height", imgWidth);
			
			try {
				httpClient = new DefaultHttpClient();
				httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,3000);
				httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,3000);
				httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(3, true));
				
				HttpPost post = new HttpPost();
				post.setURI(new URI(url_getImg));
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

				postParameters.add(new BasicNameValuePair("img", imgName)); 
				postParameters.add(new BasicNameValuePair("width", imgWidth + "")); 
				postParameters.add(new BasicNameValuePair("height", imgWidth + ""));
				
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParameters);
				post.setEntity(formEntity);
				HttpResponse response = httpClient.execute(post);

				BufferedReader reader = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent()));
				StringBuffer resultSb = new StringBuffer("");
				String line = null;
				while ((line = reader.readLine()) != null) {
					resultSb.append(line);
				}
				JSONObject responseJson = new JSONObject(resultSb.toString());
				if (responseJson.has("code") && responseJson.getInt("code") == 200) {
					String imgUrl = responseJson.getString("url");
					HttpGet request = new HttpGet();
					request.setURI(new URI(imgUrl));
					
					HttpResponse httpResponse = httpClient.execute(request);
					InputStream is = httpResponse.getEntity().getContent();
					ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
					byte[] buff = new byte[1024];
					// Reads at most 100 bytes per call into the buffer and stops at the first read
					// returning 0 or -1.
					while (true) {
						int rc = is.read(buff, 0, 100);
						if (rc > 0) {
							swapStream.write(buff, 0, rc);
						} else {
							break;
						}
					}
					byte[] responseByte = swapStream.toByteArray();
					FileUtil.writeFile(cachedFilePath, responseByte, 0, responseByte.length);
					// cachedFileName is set only after the file is written, so onPostExecute never
					// decodes a partial download.
					cachedFileName = cachedFilePath;
				}
				
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(),e);
				// Any exception triggers a fresh recursive attempt while tryCount is below 3,
				// giving up to four attempts in total.
				if(tryCount<3){
					tryCount ++;
					downloadImg(cachedFilePath);
				}
			} finally {
				//重试时内层调用已关闭并置空httpClient
				if(httpClient != null){
					httpClient.getConnectionManager().shutdown();
					httpClient = null;
				}
			}
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			Log.d(TAG, "MyTask.doInBackground,obj=" + this);
			if(!TextUtils.isEmpty(imgName)){
				// Slashes become "__" so the name is a single file name, and the size is appended:
				// "a/b.jpg" at width 810 becomes "a__b.jpg_810_810".
				String baseImgName = imgName == null ? "null" : imgName.replaceAll("/", "__");
				String fileName = baseImgName + "_" + imgWidth + "_" + imgWidth;
				
				String cachedFilePath = Environment.getExternalStorageDirectory()
    					+ "/nectar/cache/images/" + fileName;
    			File cachedFile = new File(cachedFilePath);
    			// A cache hit skips the network entirely.
    			if (cachedFile.exists() && cachedFile.isFile()) {
    				cachedFileName = cachedFilePath;
    			}else{
    				downloadImg(cachedFilePath);
    			}
			}
			return null;
		}

		@Override
        public void onPostExecute(Void param) {
            Log.d(TAG, "MyTask.onPostExecute,obj=" + this + ",cachedFileName=" + cachedFileName);
            // Without a cached file the view keeps the placeholder set by the adapter.
            if(!TextUtils.isEmpty(cachedFileName)){
				imgView.setImageBitmap(Util.readBitMap(context, cachedFileName));
			}
        }
		
		@Override
	    protected void onCancelled() {
	        Log.d(TAG, "MyTask.onCancelled,obj=" + this);
	        if(httpClient != null){
				httpClient.getConnectionManager().shutdown();
			}
	        Bitmap bitmap = null;
	        BitmapDrawable drawable = imgView == null ? null : (BitmapDrawable) imgView.getDrawable();
			bitmap = drawable != null ? drawable.getBitmap() : null;
	        if (bitmap == null) {
	        	imgView.setImageBitmap(activity.get().bmDefault);
	        }
	    }
	}

	/**
	 * Shared by the header praise button and the count row's large praise icon. It toggles on
	 * praised, and the flag and count change only after code 200; code 502 is reported as praising
	 * one's own post.
	 */
	private class PraiseClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (praised.equals("N")) {

				String url = String.format(url_addPraise,domain,1,postId,userName,token);
				HttpClientUtil.post(url, new NectarJsonHttpResponseHandler(context){
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						
						try {
							int code = response.getInt("code");
							if(code == 200){
								praised = "Y";
								setPraiseBtnMode(1);
							}else if(code == 502){
								ToastUtil.showMessage(context, "不能对自己的帖子点赞哦！");
							}else{
								ToastUtil.showMessage(context, "点赞失败，请重试！");
								Log.e(TAG, "点赞失败" + response.getString("desc"));
							}
							
						} catch (JSONException e) {
							Log.e(TAG, e.getMessage(),e);
						}
						
					}
				});
			
			} else {
				String url = String.format(url_delPraise,domain,1,postId,userName,token);
				HttpClientUtil.post(url, new NectarJsonHttpResponseHandler(context){
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						
						try {
							if(response.getInt("code") == 200){
								praised = "N";
								setPraiseBtnMode(-1);
							}else{
								ToastUtil.showMessage(context, "取消失败，请重试！");
							}
							
						} catch (JSONException e) {
							Log.e(TAG, e.getMessage(),e);
						}
					}
					
					
				});
			}
		}
		
	}
	
	/**
	 * Built around listDatas itself, so data and listDatas are the same list; getView reads both
	 * interchangeably.
	 */
	private class ContentAdapter extends BaseAdapter{
		
		private ArrayList<Map<String, Object>> data;
		
		public ContentAdapter(ArrayList<Map<String, Object>> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			int viewType = getItemViewType(position);  
			ViewHolderReply holder = null;
			ViewHolderReplyCount replyCountHolder = null;
			ViewHolderPostContentImg viewHolder = null;
			ViewHolderTitleAndContent titleContentHolder = null;
			
			final Map<String, Object> current = listDatas.get(position);
			// Post layout type from contentInfo "type": 0, or anything non-numeric, uses the plain
			// image layout; 1 uses the layout with an index number and description.
			int type = 0;
			if(contentInfo != null && contentInfo.get("type") != null && TextUtils.isDigitsOnly(contentInfo.get("type").toString())){
				type = Integer.parseInt(contentInfo.get("type").toString());
			}
			
			// viewType -1 is the title-and-content row, filled from postInfo and contentInfo with
			// empty strings for missing values.
			if(viewType == -1){
				
				String title = "";
				if(postInfo != null && null != postInfo.get("title")){
					title = postInfo.get("title").toString();
				}
				
				String content = "";
				if(contentInfo != null && contentInfo.get("content") != null){
					content = contentInfo.get("content").toString();
				}
				
				if(convertView == null){
					titleContentHolder = new ViewHolderTitleAndContent();
					convertView = inflater.inflate(R.layout.post_content_type1, null);
					titleContentHolder.title = (TextView) convertView.findViewById(R.id.post_title);
					titleContentHolder.content = (TextView) convertView.findViewById(R.id.post_content);
					convertView.setTag(replyCountHolder);
				}else{
					titleContentHolder = (ViewHolderTitleAndContent) convertView.getTag();
				}
				titleContentHolder.title.setText(title);
				titleContentHolder.content.setText(content);
				
			}else if(viewType == 0){

				if(convertView == null){
					viewHolder = new ViewHolderPostContentImg();
					convertView = inflater.inflate(type == 0?R.layout.post_type1_image_item:R.layout.post_type2_image_item, null);
					viewHolder.imageView = (ImageView) convertView.findViewById(R.id.post_imgview);
					
					if(type == 1){
						viewHolder.index = (TextView) convertView.findViewById(R.id.index);
						viewHolder.desc = (TextView) convertView.findViewById(R.id.hymi);
					}
					convertView.setTag(viewHolder);
				}else{
					viewHolder = (ViewHolderPostContentImg) convertView.getTag();
				}
				
				final String index = data.get(position).get("index") == null?"":data.get(position).get("index").toString();
				if(type == 1){
					String s = data.get(position).get("descTxt") == null?"":data.get(position).get("descTxt").toString();
					viewHolder.index.setText(index);
					viewHolder.desc.setText(s);
				}
				
				// The image name is kept as the view's tag; only when it differs is the old bitmap
				// recycled, the placeholder shown and a new load started, so redrawing the same
				// row does not refetch.
				final String newImgName = data.get(position).get("imageAddr") == null?"":data.get(position).get("imageAddr").toString();
				String oldImgName = (String) viewHolder.imageView.getTag();
				if(!TextUtils.equals(newImgName, oldImgName)){
					viewHolder.imageView.setTag(newImgName);
					
					BitmapDrawable drawable = (BitmapDrawable) viewHolder.imageView.getDrawable();
					Bitmap bm = drawable == null ? null : drawable.getBitmap();
					if (bm != null && !bm.equals(bmDefault) && !bm.isRecycled()) {
						bm.recycle();
					}
					viewHolder.imageView.setImageBitmap(bmDefault);
					
					CacheUtil.getCachedImg(context, newImgName, imgWidth, imgWidth,
							new ShowImgHandler2(context, viewHolder.imageView));
					
					viewHolder.imageView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							// Preview opens at the image's position: index "3" gives 2; values
							// below 1 or unparsable ones give 0.
							int current = 0;
							try {
								current = Integer.parseInt(index)-1;
								if(current < 0){
									current = 0;
								}
							} catch (Exception e) {
								current = 0;
							}
							
							Intent intent = new Intent(context,PreviewImageActivity.class);
							intent.putExtra("data", imgList);
							intent.putExtra("current", current);
							startActivity(intent);
						}
					});
				}
				
			}else if(viewType == 1){
				
				if(convertView == null){
					holder = new ViewHolderReply();
					convertView = inflater.inflate(R.layout.post_content_type4, null);
					holder.userImg = (ImageView)convertView.findViewById(R.id.userImg);
					holder.userName = (TextView) convertView.findViewById(R.id.userName);
					holder.parentReplyUserNameLayout = convertView.findViewById(R.id.parentReplyUserNameLayout);
					holder.parentReplyUserName = (TextView) convertView.findViewById(R.id.parentReplyUserName);
					holder.replyContent = (TextView) convertView.findViewById(R.id.replyContent);
					holder.replyContentImg = (ImageView) convertView.findViewById(R.id.replyContentImg);
					holder.img_layout = (SquareRelativeLayout) convertView.findViewById(R.id.replyContentImg_layout);
					holder.replyFloor = (TextView) convertView.findViewById(R.id.post_floor);
					holder.replyTime = (TextView) convertView.findViewById(R.id.reply_time);
					holder.quoteContent = (TextView) convertView.findViewById(R.id.quoteContent);
					holder.replyBtn = (Button) convertView.findViewById(R.id.reply_btn);
					convertView.setTag(holder);
				}else{
					holder = (ViewHolderReply) convertView.getTag();
				}

				// Avatars use the same tag check and are requested at 100x100 with the reply
				// frame.
				String oldUserImg = holder.userImg.getTag() == null ? null : holder.userImg.getTag().toString();
				String newUserImg = current.get("userImg") == null ? null: current.get("userImg").toString();
				if(!TextUtils.equals(newUserImg, oldUserImg)){
					holder.userImg.setTag(newUserImg);
					BitmapDrawable drawable = (BitmapDrawable) holder.userImg.getDrawable();
				    Bitmap bm = drawable == null ? null : drawable.getBitmap();
				    if (bm != null && !bm.equals(bmDefault) && !bm.isRecycled()) {
				        bm.recycle();
				    }
				    
					holder.userImg.setImageBitmap(bmDefault);
					CacheUtil.getCachedImg(context, newUserImg, 100, 100,
							new ShowUserImgHandler(context, holder.userImg, headAddFrame));
                }
                
                final String newReplyImg = current.get("replyImg") == null ? null: current.get("replyImg").toString();
                
				// The image area is shown only when the reply has a picture, which is loaded
				// through MyTask rather than CacheUtil.
				if(!TextUtils.isEmpty(newReplyImg)){
					String oldReplyImg = holder.replyContentImg.getTag() == null ? null: holder.replyContentImg.getTag().toString();
					if(!TextUtils.equals(oldReplyImg, newReplyImg)){
						holder.replyContentImg.setTag(newUserImg);
						BitmapDrawable drawable = (BitmapDrawable) holder.replyContentImg.getDrawable();
					    Bitmap bm = drawable == null ? null : drawable.getBitmap();
					    if (bm != null && !bm.equals(bmDefault) && !bm.isRecycled()) {
					        bm.recycle();
					    }
					    
					    holder.replyContentImg.setImageBitmap(bmDefault);
						commonLoadImg(holder.replyContentImg, newReplyImg);

						holder.replyContentImg.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Reply pictures preview alone, as a one-item list with the same
								// "imageAddr" key the post images use.
								ArrayList<Map<String, Object>> imgList = new ArrayList<Map<String,Object>>();
								Map<String, Object> item = new HashMap<String, Object>();
								item.put("imageAddr", newReplyImg);
								imgList.add(item);
								Intent intent = new Intent(context,PreviewImageActivity.class);
								intent.putExtra("data", imgList);
								startActivity(intent);
							}
						});
					}
					holder.img_layout.setVisibility(View.VISIBLE);
				}else{
					holder.img_layout.setVisibility(View.GONE);
				}
				
				// "content", "index", "time", "username" and "parentReplyContent" must be non-null
				// in every reply map, since each is read with toString.
				holder.replyContent.setText(current.get("content").toString());
				holder.replyFloor.setText(current.get("index").toString()+"楼");
				String floorTime = current.get("time").toString();
				
				holder.replyTime.setText(Util.getNectarTimeString(Util.parseDate(floorTime)));

				
				String parentReplyContent = current.get("parentReplyContent").toString();
				if(!TextUtils.isEmpty(parentReplyContent)){
					
					holder.quoteContent.setText(parentReplyContent);
					holder.quoteContent.setVisibility(View.VISIBLE);
					
					holder.userName.setText(current.get("username").toString());
					holder.parentReplyUserNameLayout.setVisibility(View.VISIBLE);
					holder.parentReplyUserName.setText(current.get("parentReplyUserName").toString());
					
					// parentReplyUserId must be an Integer here; it is present only on replies
					// whose "parentReplyContent" is non-empty.
					CommonEventBindUtil.bindOnclickToProfileActivity(holder.parentReplyUserName,(Integer)current.get("parentReplyUserId"));
				}else{
					holder.quoteContent.setVisibility(View.GONE);
					holder.userName.setText(current.get("username").toString());
					holder.parentReplyUserNameLayout.setVisibility(View.GONE);
				}
				CommonEventBindUtil.bindOnclickToProfileActivity(holder.userImg,(Integer)current.get("userId"));
				CommonEventBindUtil.bindOnclickToProfileActivity(holder.userName,(Integer)current.get("userId"));
				
				holder.replyBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Pressing reply records the target reply and its author, then opens the
						// input with a hint naming that author.
						replyId = Integer.parseInt(current.get("id").toString());
						replyUserName = current.get("username").toString();
						String hintText = String.format(resources.getString(R.string.replayHint),replyUserName);
						showLeaveInput(hintText);
					}
				});
				
			}else if(viewType == 2){
				
				if(convertView == null){
					replyCountHolder = new ViewHolderReplyCount();
					convertView = inflater.inflate(R.layout.post_content_type3, null);
					replyCountHolder.replyCountLayout = convertView.findViewById(R.id.replyCountLayout);
					replyCountHolder.line = convertView.findViewById(R.id.line);
					replyCountHolder.count = (TextView) convertView.findViewById(R.id.content);
					replyCountHolder.praise = (ImageButton) convertView.findViewById(R.id.praiseBigBtn);
					convertView.setTag(replyCountHolder);
				}else{
					replyCountHolder = (ViewHolderReplyCount) convertView.getTag();
				}
				
				// With zero replies the divider and count layout are hidden; the count text and
				// the praise icon, chosen from praised, are still updated.
				if(replyCount == 0){
					replyCountHolder.line.setVisibility(View.GONE);
					replyCountHolder.replyCountLayout.setVisibility(View.GONE);
				}else{
					replyCountHolder.line.setVisibility(View.VISIBLE);
					replyCountHolder.replyCountLayout.setVisibility(View.VISIBLE);
				}
				
				replyCountHolder.count.setText("("+replyCount+")");
				
				if(praised.equals("Y")){
					replyCountHolder.praise.setImageBitmap(bmPraiseYes);
				}else{
					replyCountHolder.praise.setImageBitmap(bmPraiseNo);
				}
				
				replyCountHolder.praise.setOnClickListener(new PraiseClickListener());
				
			}
			return convertView;
		}

		@Override
		public int getItemViewType(int position) {
			// A missing "viewType" counts as -1; present values are parsed from their string form.
			return listDatas.get(position).get("viewType") == null? -1 : Integer.parseInt(listDatas.get(position).get("viewType").toString());
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		final class ViewHolderReply{
			
			public ImageView userImg;
			public TextView parentReplyUserName;
			public View parentReplyUserNameLayout;
			public TextView userName;
			
			public TextView replyContent;
			public ImageView replyContentImg;
			public SquareRelativeLayout img_layout;
			public TextView replyFloor;
			public TextView replyTime;
			
			public TextView quoteContent;
			public Button replyBtn;
		}
		
		final class ViewHolderReplyCount{
			public View line,replyCountLayout;
			public TextView count;
			public ImageButton praise;
		}
		
		final class ViewHolderPostContentImg{
			
			public ImageView imageView;

			public TextView index, desc;
		}
		
		final class ViewHolderTitleAndContent{
			
			public TextView title,content;
		}
	}
	
	/**
	 * Receives the share screen's choice: "result" 101 toggles collection, 102 reports the post,
	 * anything else is ignored.
	 */
	public class PostOperateBroadcast extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null){
				int key = intent.getIntExtra("result", 0);
				if(key == 101){
					collectPost();
				}else if(key == 102){
					reportPost();
				}
			}
		}
	}
	
	/**
	 * Runs layout-resize reactions on the main thread. When the root layout grows, taken as the
	 * keyboard closing, the input bar is closed unless the picker panel exists and is visible, so
	 * switching from keyboard to panel keeps the bar open.
	 */
	static class InputHandler extends Handler{
		private WeakReference<ActivityPostDetails> activity;
		
		public InputHandler(ActivityPostDetails activity) {
			this.activity = new WeakReference<ActivityPostDetails>(activity);
		}
		
		@Override
        public void handleMessage(Message msg) {
			 switch (msg.what) {
			 	case MSG_RESIZE:
			 		if(msg.arg1 == BIGGER){
			 			
			 			if(activity.get().addImgView == null || activity.get().panel.getVisibility() == View.GONE){
			 				activity.get().hideLeaveInput();
			 			}
			 			
			        }else if(msg.arg1 == SMALLER){
			        }
			 		break;

			 }
			 super.handleMessage(msg);
        }
	}
}

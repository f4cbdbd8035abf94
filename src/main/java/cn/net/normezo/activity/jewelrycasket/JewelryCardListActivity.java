/*
 * Shows the jewelry cards belonging to one user, filtered by an index key and value passed in the
 * intent, in a pull-to-refresh list wrapped in a status view that handles loading, empty and
 * failure states. Requests go through the shared user model. Results come back through the
 * JewelryCardListCallBack methods, and the activity ignores any result carrying another user's id.
 * startId is the paging cursor: 0 asks for the first page, otherwise it holds the id of the last
 * card shown. A broadcast receiver for "RefreshJewelryListBroadcast" is registered in initViews
 * and unregistered in onDestroy.
 */
package cn.net.normezo.activity.jewelrycasket;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.adapter.JewelryCardListAdapter;
import cn.net.normezo.base.Base2Activity;
import cn.net.normezo.eng.JewelryCard;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.user.JewelryCardListCallBack;
import cn.net.normezo.ui.pullload.NectarListView;
import cn.net.normezo.util.CommonUtil;
import cn.net.normezo.util.LogUtil;
import cn.net.normezo.util.ToastUtil;

import com.view.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JewelryCardListActivity extends Base2Activity implements JewelryCardListCallBack,XListView.IXListViewListener {
	
	static final String TAG = JewelryCardListActivity.class.getSimpleName();
	
	private Activity activity;
	private XListView xListView;
	private NectarListView  nectarListView;//页面状态
	private View topBtn;//返回顶部

	int userId;
	private String indexKey;
	private String indexValue;
	
	JewelryCardListAdapter adapter;
	
	/** The card list. */
	List<JewelryCard> cardList;
	private RefreshJewelryListReceiver refreshReceiver;
	
	/**
	 * The paging cursor sent with every load. It is reset to 0 by loadDefault and onRefresh and
	 * advanced in onJewelryCardListSuc.
	 */
	private int startId= 0 ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jewelry_casket_detail);
		initViews();
		initListView();
		loadDefault();
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		// The card count is pushed into the adapter on every resume, so returning from another
		// screen refreshes it.
		int jewelryCardNum = AppModel.INSTANCE.jewelryCardModel().getJewelryCardNum();
		adapter.setJewelryCardNum(jewelryCardNum);
	}
	
	@Override
	protected void onDestroy() {
		
		// This pairs with the registration in initViews, which always runs in onCreate, so the
		// receiver is registered by the time this runs.
		unregisterReceiver(refreshReceiver);
		
		super.onDestroy();
	}
	
	private void initViews(){
		
		activity = this;

		cardList = new ArrayList<JewelryCard>();

		userId = this.getIntent().getIntExtra("userId", 0);
		indexKey = this.getIntent().getStringExtra("indexKey");
		indexValue = this.getIntent().getStringExtra("indexValue");
		((TextView)findViewById(R.id.tvTitle)).setText(this.getIntent().getStringExtra("indexValue"));

		findViewById(R.id.backup).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				finish();
			}
		});
		findViewById(R.id.btnJewelry).setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(activity, MyJewelryCardActivity.class);
				activity.startActivity(intent);
			}
		});

		refreshReceiver = new RefreshJewelryListReceiver(this);
		IntentFilter intentFilter = new IntentFilter("RefreshJewelryListBroadcast");
		registerReceiver(refreshReceiver, intentFilter);
	}
	
	private void initListView(){

		nectarListView = (NectarListView)findViewById(R.id.view_listview);

		nectarListView.setReloadListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadDefault();
			}
		});

		xListView = nectarListView.getListView();
		
		findViewById(R.id.share).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,ShareJewelryCasketActivity.class);
				intent.putExtra("casketUserId", userId);
				intent.putExtra("indexKey", indexKey);
				intent.putExtra("indexValue", indexValue);
				startActivity(intent);
			}
		});
		
		topBtn = findViewById(R.id.top_btn);
		xListView.setToTopView(topBtn);
		
		xListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,long arg3) {
				// The position is shifted by one to skip the list's header row before indexing the
				// adapter.
				JewelryCard jewelryCard = adapter.getItem(position - 1);
				Intent intent = new Intent(activity, JewelryCardDetailActivity.class);
				intent.putExtra("id", jewelryCard.getId());
				intent.putExtra("scene", JewelryCardDetailActivity.SCENE_CASKET);
				activity.startActivity(intent);

			}
		});
		xListView.setXListViewListener(this);
		// Load-more stays off until a page with at least 12 cards arrives.
		xListView.setPullLoadEnable(false);

		adapter = new JewelryCardListAdapter(cardList,activity);
		xListView.setAdapter(adapter);
		xListView.setVisibility(View.GONE);
		xListView.setDividerHeight(0);
	}

	/**
	 * Default load.
	 */
	final void loadDefault(){
		LogUtil.d(TAG, "defaultLoad");
		xListView.setVisibility(View.GONE);
		nectarListView.showLoadingView();
		// A default load clears the held cards at once. onRefresh only resets the cursor and keeps
		// the old rows until the success callback clears them.
		startId= 0;
		cardList.clear();
		loadJewelryCards();
	}

	private void loadJewelryCards(){

		AppModel.INSTANCE.userModel().loadJewelryCardList(userId,indexKey, indexValue, startId);
	}

	@Override
	public void onRefresh() {
		startId= 0;
		loadJewelryCards();
	}
	@Override
	public void onLoadMore() {
		loadJewelryCards();
	}

	@Override
	public void onJewelryCardListSuc(int userId, List<JewelryCard> jewelryCardList) {

		// The model is shared, so replies meant for another user's list can arrive here and are
		// dropped.
		if(userId != this.userId)
			return;
		if(startId == 0){
			cardList.clear();
			xListView.setRefreshTime(CommonUtil.formatDate(new Date(),"MM-dd HH:mm"));
		}
		final int jewelryCardNumber = jewelryCardList.size();
		cardList.addAll(jewelryCardList);
		int size = cardList.size();
		// With fewer than 2 cards held, the cursor stays 0. Otherwise the last card's id string is
		// parsed, for example "457" becomes 457, and that value is sent on the next load-more. A
		// non-numeric id would throw NumberFormatException.
		if(size < 2)
			startId = 0;
		else {
			startId = Integer.valueOf(cardList.get(size-1).getId());
		}

		adapter.notifyDataSetChanged();
		// A batch of fewer than 12 cards marks the end of the list. For example, 12 returned cards
		// keep load-more enabled, while 7 show the no-more footer.
		if(jewelryCardNumber < 12 || (startId == 0 && jewelryCardNumber == 0)){

			xListView.setNomore();
		}else{
			xListView.setPullLoadEnable(true);
		}
		
		if(size>0){
			nectarListView.clearExtView();
		}else{
			nectarListView.emptyPostShow(getString(R.string.there_are_not_jewelry_added), "");
		}
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

	@Override
	public void onJewelryCardListFail(int userId, String des) {

		// On failure, rows already loaded stay visible. The full failure view appears only when
		// nothing has been loaded.
		if(cardList.size()>0){
			nectarListView.clearExtView();
		}else{
			nectarListView.showFailView();
		}
		ToastUtil.show(activity, des);
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}
}

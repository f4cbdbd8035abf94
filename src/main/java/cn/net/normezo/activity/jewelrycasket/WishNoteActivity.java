/*
 * Lists a user's wish notes from the listWish endpoint, 12 per request, with pull-to-refresh and
 * load-more. startId is the paging cursor sent with each request: 0 for the first page, otherwise
 * the id of the last note held. A loading layout covers the screen until the first response. After
 * that either the list or an inflated empty view is shown, and an HTTP failure brings the loading
 * layout back in its failed state. Network availability is checked before each load.
 */
package cn.net.normezo.activity.jewelrycasket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.net.normezo.R;
import cn.net.normezo.adapter.WishNoteAdapter;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.eng.JewelryWishNote;
import cn.net.normezo.ui.View_Loading_Lyout;
import cn.net.normezo.util.BaseHttpResponesHandler;
import cn.net.normezo.util.CommonUtil;
import cn.net.normezo.util.HttpUtil;
import cn.net.normezo.util.LogUtil;

import com.loopj.android.http.RequestParams;
import com.view.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WishNoteActivity extends BaseActivity implements XListView.IXListViewListener {

	/** The Constant TAG. */
	static final String TAG = WishNoteActivity.class.getSimpleName();

	private Context context;
	View emptyView;

	XListView listView;
	
	private View topBtn;
	
	WishNoteAdapter adapter;
	
	/** The wish note list. */
	List<JewelryWishNote> wishNotes;

	View_Loading_Lyout loadingLayout;
	TextView wishCountView;
	TextView wishTextView;
	
	private int userId;
	private String domain;
	private String listWishUrl;

	/**
	 * The paging cursor, reset to 0 by loadDefault and onRefresh and advanced after each
	 * successful response.
	 */
	int startId = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wish_note);
		context = this;
		domain = getString(R.string.domain);
		listWishUrl = getString(R.string.url_listWish);
		wishNotes = new ArrayList<JewelryWishNote>();
		userId = getIntent().getIntExtra("userId", 0);
		initViews();
		initListView();
		loadDefault();
	}
	
	/**
	 * Inits the views.
	 */
	private void initViews(){
		loadingLayout = (View_Loading_Lyout)findViewById(R.id.view_loadinglayout);
		// Tapping the loading layout's retry runs a full default load again.
		loadingLayout.init(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadDefault();
			}
		}, getString(R.string.has_not_wish_emptyview_subtip));

		topBtn = findViewById(R.id.top_btn);

		wishCountView = (TextView)findViewById(R.id.wishCount);
		wishTextView = (TextView)findViewById(R.id.tvWish);

		findViewById(R.id.backup).setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				finish();
			}
		});
	}
	
	/**
	 * Inits the list view.
	 */
	private void initListView(){
		listView = (XListView)findViewById(R.id.pullListView);
		listView.setToTopView(topBtn);
		
		// The empty view is inflated at runtime, added next to the list in its parent, and
		// registered as the list's empty view. It is hidden below until a response decides between
		// it and the list.
		emptyView = getLayoutInflater().inflate(R.layout.empty_follow, null);
		TextView tvTips = (TextView) emptyView.findViewById(R.id.tips_title);
		tvTips.setText(getString(R.string.has_not_wish_emptyview_tip));
		TextView tvTipsSub = (TextView) emptyView.findViewById(R.id.tips_subTitle);
		tvTipsSub.setSingleLine(false);
		tvTipsSub.setText(getString(R.string.has_not_wish_emptyview_subtip));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		emptyView.setLayoutParams(layoutParams);
		((ViewGroup) listView.getParent()).addView(emptyView);
		listView.setEmptyView(emptyView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				// The position is shifted by one to skip the list's header row before looking up
				// the note.
				JewelryWishNote wishNote = adapter.getItem(position - 1);
				Intent intent = new Intent(context, ProductDetailActivity.class);
				intent.putExtra("productId", wishNote.getProduct().getProductId());
				startActivity(intent);

			}
		});
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(false);
		adapter = new WishNoteAdapter(wishNotes,this);
		listView.setAdapter(adapter);
		emptyView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		listView.setDividerHeight(0);
	}
	/**
	 * Default load.
	 */
	final void loadDefault(){
		LogUtil.d(TAG, "defaultLoad");
		loadingLayout.showLoading();
		listView.setVisibility(View.GONE);
		// When offline, the failed state is shown without sending a request, and startId is left
		// unchanged.
		if(!CommonUtil.isNetworkAvailable(context)) {
			listView.setVisibility(View.GONE);
			loadingLayout.showFailed();
			return;
		}
		startId = 0;
		loadWishNotes();
	}

	private void loadWishNotes() {
		// When offline during a refresh or load-more, the indicators are stopped so the spinners
		// do not keep running with no request behind them.
		if(!CommonUtil.isNetworkAvailable(context)) {
			listView.stopRefresh();
			listView.stopLoadMore();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("startId", startId);
		params.put("limit", 12);
		// The URL template is filled with the domain and then the user id; the cursor and page
		// size travel as parameters.
		HttpUtil.request(String.format(listWishUrl, domain, userId), params, new BaseHttpResponesHandler(context) {

			@Override
			public void onCommonSuccess(JSONObject response) {

				JSONObject data = response.optJSONObject("data");
				JSONArray subJonArray = data.optJSONArray("list");
				int total = data.optInt("total");
				// The count text changes only for a positive total, so a total of 0 leaves
				// whatever the view already shows.
				if(total > 0)
					wishCountView.setText(String.valueOf(total));

				wishTextView.setText("个心愿");

				int wishNoteSize = subJonArray.length();
				// A first-page response replaces the list and stamps the refresh time; later pages
				// append.
				if(startId == 0){
					wishNotes.clear();
					listView.setRefreshTime(CommonUtil.formatDate(new Date(),"MM-dd HH:mm"));
				}
				for (int i = 0; i < subJonArray.length(); i++) {
					JewelryWishNote wishNote = JewelryWishNote.parse(subJonArray.optJSONObject(i));
					wishNotes.add(wishNote);
				}
				int size = wishNotes.size();
				// The cursor becomes the last held note's id. For example, a last id of "88" makes
				// the next load-more send startId=88.
				if(size == 0)
					startId = 0;
				else {
					startId = Integer.valueOf(wishNotes.get(size-1).getId());
				}
				adapter.notifyDataSetChanged();
				listView.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
				// Fewer than 12 notes in this response means there are no more pages.
				if(wishNoteSize < 12 || (startId == 0 && wishNoteSize == 0)){
					listView.setNomore();
				}else{
					listView.setPullLoadEnable(true);
				}
				// The empty view and the list are toggled opposite to each other from the notes
				// held in total, not from this page's count.
				boolean noWish = wishNotes.isEmpty();
				emptyView.setVisibility(noWish ? View.VISIBLE : View.GONE);
				listView.setVisibility(noWish ? View.GONE : View.VISIBLE);

				listView.stopRefresh();
				listView.stopLoadMore();
			}

			@Override
			public void onHttpFailure() {
				listView.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);
				loadingLayout.showFailed();
			}

			// The indicators are stopped again when the request ends, which covers the failure
			// path.
			@Override
			public void onHttpFinished() {
				listView.stopRefresh();
				listView.stopLoadMore();
			}
		});
	}

	@Override
	public void onRefresh() {
		startId = 0;
		loadWishNotes();
	}
	@Override
	public void onLoadMore() {

		loadWishNotes();
	}
}

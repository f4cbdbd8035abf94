/*
 * Searches other users by nickname and shows the matches in a list. A search-button tap switches
 * the screen to a loading state and hides the keyboard. About 800 ms later it calls getData, which
 * posts the lowercased keyword and then shows the result list, an empty-result message or a
 * failure toast. The activity and its adapter share listData, and tapping a row opens
 * ProfileActivity for that row's id. Every child view the ListView attaches is tracked in
 * viewsToRecycle. Its avatar bitmap is recycled when the row is removed or the activity is
 * destroyed, except for the adapter's shared default bitmap.
 */
package cn.net.normezo.activity.findfriend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.otheruser.ProfileActivity;
import cn.net.normezo.adapter.findfriend.UserListAdapter;
import cn.net.normezo.util.CommonEventBindUtil;
import cn.net.normezo.util.HttpClientUtil;
import cn.net.normezo.util.NectarJsonHttpResponseHandler;
import cn.net.normezo.util.SysApplication;
import cn.net.normezo.util.ToastUtil;
import cn.net.normezo.util.Util;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends Activity {
	public static final String TAG = SearchActivity.class.getSimpleName();
	private Context ctx;
	private String domain;
	/**
	 * Format string that getData fills with, in order, domain, the constant 1, the current user id
	 * and the token.
	 */
	private String url_listByNickName; //搜索好友接口

	private ListView resultListView;
	private EditText keyword;
	private Button searchBtn;
	/**
	 * The same list instance is handed to the adapter, so results must be changed in place (clear
	 * and addAll) and not by assigning a new list.
	 */
	private List<Map<String, Object>> listData;
	/**
	 * Holds the rows currently attached to the ListView; onDestroy walks it to recycle any avatar
	 * bitmaps still in use.
	 */
	private List<View> viewsToRecycle; //需要清理图片的view
	private UserListAdapter adapter;
	private LinearLayout emptyLayout;
	private LinearLayout loadingLayout;
	private AnimationDrawable loadingAnim;
	private TextView errTips;
	private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findfriend_search);
		SysApplication.getInstance().addActivity(this);

		ctx = this;
		domain = getString(R.string.domain);
		url_listByNickName = getString(R.string.url_listByNickName);

		resultListView = (ListView) findViewById(R.id.listView);
		keyword = (EditText) findViewById(R.id.keyword);
		searchBtn = (Button) findViewById(R.id.searchBtn);
		emptyLayout = (LinearLayout) findViewById(R.id.emptyLayout);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		ImageView loadingImg = (ImageView) findViewById(R.id.loading_image);
		// The cast assumes the loading_image drawable is an AnimationDrawable; any other drawable
		// throws ClassCastException here.
		loadingAnim = (AnimationDrawable) loadingImg.getDrawable();
		errTips = (TextView) findViewById(R.id.tips_title);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		viewsToRecycle = new ArrayList<View>();

		CommonEventBindUtil.bindOnclickToBack(findViewById(R.id.backup), this);
		listData = new ArrayList<Map<String, Object>>();
		adapter = new UserListAdapter(listData, ctx);
		resultListView.setAdapter(adapter);
		// The adapter doubles as the scroll listener.
		resultListView.setOnScrollListener(adapter);

		//监听子view添加
		resultListView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			public void onChildViewAdded(View parent, View child) {
				viewsToRecycle.add(child);
			}

			public void onChildViewRemoved(View parent, View child) {
				//清除绑定在view上的图片
				try {
					UserListAdapter.ViewHolder viewHolder = (UserListAdapter.ViewHolder) child.getTag();
					Bitmap bm = ((BitmapDrawable) viewHolder.userImg.getDrawable()).getBitmap();
					// The default bitmap is shared by every row without a loaded avatar, so it is
					// skipped here and recycled only once, in onDestroy.
					if (!adapter.bmDefault.equals(bm)) {
						bm.recycle();
					}
				} catch (Exception e) {
				}
				viewsToRecycle.remove(child);
			}
		});

		//item 点击监听
		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Calling toString before parseInt accepts an id parsed as either a number or a
				// string; a non-numeric id throws NumberFormatException.
				int userId = Integer.parseInt(listData.get(position).get("id").toString());
				Intent intent = new Intent(ctx, ProfileActivity.class);
				intent.putExtra("userId", userId);
				startActivity(intent);
			}
		});

		//文本框监听
		keyword.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					searchBtn.setEnabled(true);
				} else {
					searchBtn.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The empty and result layouts are hidden first so that only the loading layout
				// shows while the request runs.
				emptyLayout.setVisibility(View.GONE);
				resultListView.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.VISIBLE);
				loadingAnim.start();
				keyword.clearFocus();
				imm.hideSoftInputFromWindow(keyword.getWindowToken(), 0);

				//进度条至少显示0.8秒时间
				Handler th = new Handler();
				// The Handler is bound to the UI thread, so getData runs there after the 800 ms
				// delay. Each tap posts its own delayed call.
				th.postDelayed(new Runnable() {
					public void run() {
						getData();
					}
				}, 800);
			}
		});
	}

	@Override
	public void onDestroy() {
		SysApplication.getInstance().removeActivity(this);
		//清除绑定在view上的图片
		for (View v : viewsToRecycle) {
			try {
				// The null check skips views whose tag has not been set.
				UserListAdapter.ViewHolder viewHolder = (UserListAdapter.ViewHolder) v.getTag();
				if (viewHolder != null) {
					Bitmap bm = ((BitmapDrawable) viewHolder.userImg.getDrawable()).getBitmap();
					if (!adapter.bmDefault.equals(bm)) {
						bm.recycle();
					}
				}
			} catch (Exception e) {
			}
		}
		// The default bitmap is recycled last because the loop above compares each row's bitmap
		// against it.
		if (adapter.bmDefault != null && !adapter.bmDefault.isRecycled()) {
			adapter.bmDefault.recycle();
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.reg, menu);
		return true;
	}

	private void getData() {
		if (Util.isNetworkConnected(ctx)) {
			// For example, the domain, the page value 1, the user id and the token are substituted
			// into the format in that order.
			String url = String.format(url_listByNickName, domain, 1, Util.getUserId(ctx), Util.getToken(ctx));
			RequestParams params = new RequestParams();
			// The keyword is sent lowercased, so "Tom" and "tom" produce the same request.
			params.put("nickName", keyword.getText().toString().toLowerCase());
			HttpClientUtil.post(url, params, new NectarJsonHttpResponseHandler(ctx) {
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					try {
						Log.d(TAG, "搜索结果" + response.toString());
						// Only HTTP 200 counts as success; any other status falls through to the
						// failure display below.
						if (statusCode == 200) {
							super.onSuccess(statusCode, headers, response);
							listData.clear();
							// A response without a "users" array throws JSONException, which is
							// caught below and handled as a failure.
							listData.addAll(Util.getList(response.getJSONArray("users").toString()));
							adapter.notifyDataSetChanged();
							//tips
							emptyLayout.setVisibility(View.GONE);
							loadingLayout.setVisibility(View.GONE);
							loadingAnim.stop();
							resultListView.setVisibility(View.VISIBLE);

							if (listData.size() == 0) {
								resultListView.setVisibility(View.GONE);
								// htmlEncode escapes the typed keyword before Html.fromHtml, so
								// any markup the user types is shown literally inside the green
								// span.
								errTips.setText(Html.fromHtml("<font color=\"#10b524\">" + TextUtils.htmlEncode(keyword.getText().toString()) + "</font> 还没来到花蜜"));
								emptyLayout.setVisibility(View.VISIBLE);
							}
							return;
						}
					} catch (JSONException e) {
						Log.e(TAG, "errMsg=" + e.getMessage() + ",result=" + response.toString(), e);
					}
					// Reached on a non-200 status or a JSON parse error.
					emptyLayout.setVisibility(View.GONE);
					loadingLayout.setVisibility(View.GONE);
					resultListView.setVisibility(View.GONE);
					ToastUtil.showMessage(ctx, "查询失败，请稍后重试");
				}

				// Transport or HTTP-level failure reported by the client library.
				public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
					Log.e(TAG, e.getMessage(), e);
					emptyLayout.setVisibility(View.GONE);
					loadingLayout.setVisibility(View.GONE);
					resultListView.setVisibility(View.GONE);
					ToastUtil.showMessage(ctx, "查询失败，请稍后重试");
				}
			});
		} else {
			// When offline, no request is sent; the loading state is cleared straight away.
			emptyLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.GONE);
			loadingAnim.stop();
			resultListView.setVisibility(View.GONE);
			ToastUtil.showMessage(ctx, "查询失败，请稍后重试");
		}
	}
}

/*
 * Shows a list of user maps as rows of findfriend_user_list_item with a nickname, latest post,
 * fans count, avatar and follow toggle button, and also listens to the list's scroll state. The
 * button's tag holds the current follow state as a Boolean. A click posts either a follow request
 * or, after a dialog, an unfollow request, and on success it updates the button, its tag and the
 * backing map's followed entry so that a later bind shows the new state. Avatar loads are skipped
 * while the list scrolls, and when scrolling stops onScrollStateChanged finds the visible avatars
 * by their "userImg"+position tags and requests any that still show the placeholder or nothing.
 * isScolling changes only in onScrollStateChanged, so unless the adapter is registered as the
 * list's scroll listener, avatars always load during bind.
 */
package cn.net.normezo.adapter.findfriend;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.handler.ShowUserImgHandler;
import cn.net.normezo.util.CommonEventBindUtil;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.HttpClientUtil;
import cn.net.normezo.util.ImageAddFrame;
import cn.net.normezo.util.NectarJsonHttpResponseHandler;
import cn.net.normezo.util.Util;
import cn.net.normezo.util.cache.CacheUtil;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UserListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	private static final String TAG = UserListAdapter.class.getName();
	private List<Map<String, Object>> list;
	private LayoutInflater mInflater;
	private Context ctx;
	private Resources resources;
	private String url_addFollow;
	private String domain;
	/**
	 * Read once at construction and used by follow requests; the unfollow path reads the user id
	 * and token again at click time.
	 */
	private String currentUserName;
	private String currentUserToken;
	private ImageAddFrame imageAddFrame;
	/**
	 * Preferences file named after the current user id, read for the stored numeric id that hides
	 * the button on the user's own row.
	 */
	private SharedPreferences userInfoSp;
	public Bitmap bmDefault;
	/**
	 * Set by onScrollStateChanged: false when idle, true for any other scroll state.
	 */
	private boolean isScolling = false;

	public UserListAdapter(List<Map<String, Object>> list, Context ctx) {
		this.list = list;
		this.ctx = ctx;
		this.resources = ctx.getResources();
		this.mInflater = LayoutInflater.from(ctx);
		this.domain = resources.getString(R.string.domain);
		this.url_addFollow = resources.getString(R.string.url_addFollow);
		this.currentUserName = Util.getUserId(ctx);
		this.currentUserToken = Util.getToken(ctx);
		this.userInfoSp = ctx.getSharedPreferences(currentUserName, Context.MODE_PRIVATE);
		int roundWidth = Util.dp2px(ctx, 40);
		int buttonHeight = Util.dp2px(ctx, 44);
		this.imageAddFrame = new ImageAddFrame(ctx, R.drawable.cove_frame, roundWidth, buttonHeight);
		this.bmDefault = Util.readBitMap(ctx, R.drawable.ic_default_img);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.findfriend_user_list_item, null);
			holder = new ViewHolder();
			holder.userImg = (ImageView) convertView.findViewById(R.id.userImg);
			holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
			holder.fansCountLabel = (TextView) convertView.findViewById(R.id.fansCountLabel);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.actionBtn = (Button) convertView.findViewById(R.id.actionBtn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = list.get(position);

		// Absent keys show the literal text "null" in these three fields.
		holder.nickname.setText(map.get("nickname") == null ? "null" : map.get("nickname").toString());
		holder.title.setText(map.get("latestPost") == null ? "null" : map.get("latestPost").toString());
		holder.fansCountLabel.setText(map.get("fansesCount") == null ? "null" : map.get("fansesCount").toString());
		boolean followed = false;
		// Only the exact string "Y" counts as true; a null or any other value means not followed.
		if (map.get("followed") != null && "Y".equals(map.get("followed").toString())) {
			followed = true;
		}
		boolean followme = false;
		if (map.get("followme") != null && "Y".equals(map.get("followme").toString())) {
			followme = true;
		}
		final String userId = map.get("id") == null ? "" : map.get("id").toString();
		if (followed) {
			setFollowedBtnStyle(holder.actionBtn, followme);
		} else {
			setNoFollowedBtnStyle(holder.actionBtn);
		}
		// The click handler reads this tag at click time instead of the followed value captured
		// for this bind, so a toggle made since the last bind is still seen.
		holder.actionBtn.setTag(followed);
		final boolean finalFollowme = followme;
		// Every bind sets a new listener, replacing the one from the row's previous item, and the
		// new listener captures this position and holder.
		holder.actionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty id, which comes from a map without "id", makes the click do nothing.
				if (!"".equals(userId)) {
					boolean isFollow = (Boolean) holder.actionBtn.getTag();
					if (!isFollow) {
						// The url_addFollow string is a format whose four slots are filled in
						// order with the domain, the target user id, the current user id and the
						// token.
						String url = String.format(url_addFollow, domain, userId, currentUserName, currentUserToken);
						HttpClientUtil.post(url, new NectarJsonHttpResponseHandler(ctx) {
							@Override
							public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
								super.onSuccess(statusCode, headers, response);
								try {
									if (statusCode == 200) {
										// The button is restyled only if the avatar still carries
										// this position's tag, which means the row view was not
										// rebound to another item during the request. The map is
										// updated either way, so the next bind shows the new
										// state.
										if (("userImg" + position).equals(holder.userImg.getTag())) {
											setFollowedBtnStyle(holder.actionBtn, finalFollowme);
											holder.actionBtn.setTag(true);
										}
										list.get(position).put("followed", "Y");
									} else {
										Log.e(TAG, "add follow failed,code=" + statusCode);
									}
								} catch (Exception e) {
									Log.e(TAG, e.getMessage(), e);
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
								Log.e(TAG, throwable.getMessage(), throwable);
							}
						});
					} else {
						// Unfollowing needs confirmation. The request is sent from the dialog's
						// click listener, and onFinish dismisses the dialog.
						DialogUtil.showCustomDialog(ctx, "确定不再关注此人？", true, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String url = String.format(resources.getString(R.string.url_delFollow),
										resources.getString(R.string.domain), userId, Util.getUserId(ctx), Util.getToken(ctx));
								HttpClientUtil.post(url, new NectarJsonHttpResponseHandler(ctx) {
									@Override
									public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
										super.onSuccess(statusCode, headers, response);
										try {
											// The follow path checks the HTTP status, but this
											// path judges success by the code field of the JSON
											// body, and a missing field throws a JSONException
											// that is only logged. The button is updated here
											// without the position-tag check.
											int code = response.getInt("code");
											if (code == 200) {
												holder.actionBtn.setTag(false);
												setNoFollowedBtnStyle(holder.actionBtn);

												list.get(position).put("followed", "N");
											}
										} catch (JSONException e) {
											Log.e(TAG, e.getMessage(), e);
										}
									}

									@Override
									public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
										Log.e(TAG, throwable.getMessage(), throwable);
									}

									@Override
									public void onFinish() {
										DialogUtil.dismissDialog();
									}

								});
							}
						});
					}
				}
			}
		});
		// 0 is the default when no id is stored. The button is hidden on the row whose id equals
		// the stored id and on the ids "16" and "57".
		int myUserId = userInfoSp.getInt("id", 0);
		if (("" + myUserId).equals(userId) || "16".equals(userId) || "57".equals(userId)) {
			holder.actionBtn.setVisibility(View.GONE);
		} else {
			holder.actionBtn.setVisibility(View.VISIBLE);
		}

		String userImgName = map.get("img") == null ? "" : map.get("img").toString();
		// Two tags identify what the avatar shows. The default tag holds "userImg"+position, which
		// onScrollStateChanged uses to find the view, and the R.id.userImg key holds the image
		// name. A reload happens if either tag differs; a view rebound to position 3 with the same
		// image name keeps its bitmap.
		String newTag = "userImg" + position;
		if (!newTag.equals(holder.userImg.getTag()) || !userImgName.equals(holder.userImg.getTag(R.id.userImg))) {
			Log.d(TAG, "reuse fail,oldTag=" + holder.userImg.getTag() + ",newTag=" + newTag);
			holder.userImg.setTag(newTag);
			holder.userImg.setTag(R.id.userImg, userImgName);
			// The placeholder is set even while scrolling, so a skipped load leaves bmDefault in
			// place for the idle pass to find.
			holder.userImg.setImageBitmap(bmDefault);
			if (!isScolling)
				CacheUtil.getCachedImg(ctx, userImgName, 100, 100, new ShowUserImgHandler(ctx, holder.userImg, imageAddFrame));
		} else {
			Log.d(TAG, "reuse success");
		}
		// The id is parsed as an int here, so every item's id must be numeric.
		CommonEventBindUtil.bindOnclickToProfileActivity(holder.userImg, Integer.parseInt(userId));
		return convertView;
	}

	private void setFollowedBtnStyle(Button actionBtn, boolean followme) {
		if (followme) {
			actionBtn.setText(resources.getString(R.string.findfriend_user_followedeachother));
		} else {
			actionBtn.setText(resources.getString(R.string.findfriend_user_followed));
		}
		actionBtn.setBackgroundResource(R.drawable.selector_alreadyfollow_btn);
		actionBtn.setTextColor(resources.getColor(R.color.gray_low));
	}

	private void setNoFollowedBtnStyle(Button actionBtn) {
		actionBtn.setText(resources.getString(R.string.findfriend_user_followit));
		actionBtn.setBackgroundResource(R.drawable.selector_next_btn);
		actionBtn.setTextColor(resources.getColor(R.color.white));
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			isScolling = false;
			int startIndex = view.getFirstVisiblePosition();
			int endIndex = view.getLastVisiblePosition();
			// Scans one position beyond each end of the visible range: a first of 5 and a last of
			// 9 give 4 through 10. Indexes outside the list are skipped.
			for (int i = startIndex - 1; i < endIndex + 1; i++) {
				if (i < 0 || i > list.size() - 1) {
					continue;
				}
				Map<String, Object> map = list.get(i);
				// Finds the view by the "userImg"+position tag set in getView. A position with no
				// bound view returns null and is skipped.
				ImageView iv = (ImageView) view.findViewWithTag("userImg" + i);
				if (iv != null) {
					String userImgName = map.get("img") == null ? "" : map.get("img").toString();
					BitmapDrawable bitmapDrawable = (BitmapDrawable) iv.getDrawable();
					Bitmap bitmap = bitmapDrawable == null ? null : bitmapDrawable.getBitmap();
					// Only avatars that still show the placeholder or no bitmap are requested, and
					// avatars that are already loaded are left alone.
					if (bmDefault.equals(bitmap) || bitmap == null) {
						CacheUtil.getCachedImg(ctx, userImgName, 100, 100, new ShowUserImgHandler(ctx, iv, imageAddFrame));
					}
				}
			}
			break;
		default:
			// Any state other than idle counts as scrolling and suppresses avatar loads in
			// getView.
			isScolling = true;
			break;
		}
	}

	public final class ViewHolder {
		public ImageView userImg;
		public TextView nickname;
		public TextView fansCountLabel;
		public TextView title;
		public Button actionBtn;

	}
}

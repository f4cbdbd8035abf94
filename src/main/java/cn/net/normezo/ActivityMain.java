package cn.net.normezo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;
import cn.net.normezo.activity.post.ActivityPhotograph;
import cn.net.normezo.util.Constants;
import cn.net.normezo.util.HttpClientUtil;
import cn.net.normezo.util.NectarJsonHttpResponseHandler;
import cn.net.normezo.util.SysApplication;
import cn.net.normezo.util.Util;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The main screen: a footer of tabs (R.array.tabhost, nav1..nav4) over the tab fragments, and the
 * post button (nav5), which opens the album or camera for a new post whose circle is chosen last.
 * When it comes to the front, and when a letter arrives, it reloads my unread letters, fans and
 * follows into the user's preferences and tells my zone (ACTION_UPDATE_PERSONA_LLETTER_UNREAD_COUNT).
 * Extras: "target" ("main", or "CHATLIST" to open my zone on its messages) and "my_new_post"
 * (a post just created, shown in my zone).
 */
public class ActivityMain extends FragmentActivity {

	public static final String TAG = ActivityMain.class.getSimpleName();

	/** One fragment class per nav button, in footer order. */
	private static final Class<?>[] TAB_FRAGMENTS = { cn.net.normezo.activity.plaza.FragmentPlaza.class,
			cn.net.normezo.activity.topic.FragmentTopicIndex.class, cn.net.normezo.activity.findfriend.FragmentFindFriend.class,
			cn.net.normezo.activity.zone.FragmentZone.class };
	private static final int[] NAV_IDS = { R.id.nav1, R.id.nav2, R.id.nav3, R.id.nav4 };
	private static final int ZONE_TAB = 3;

	private String target;
	private Fragment[] fragments = new Fragment[TAB_FRAGMENTS.length];
	private int currentTab = -1;
	private final BroadcastReceiver letterReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			requestCounts();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);
		SysApplication.getInstance().addActivity(this);
		String[] titles = getResources().getStringArray(R.array.tabhost);
		for (int i = 0; i < NAV_IDS.length; i++) {
			((RadioButton) findViewById(NAV_IDS[i])).setText(titles[i]);
		}
		((RadioGroup) findViewById(R.id.navLinearLayout)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < NAV_IDS.length; i++) {
					if (NAV_IDS[i] == checkedId) {
						showTab(i);
					}
				}
			}
		});
		findViewById(R.id.nav5).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivityMain.this, ActivityPhotograph.class));
			}
		});
		LocalBroadcastManager.getInstance(this).registerReceiver(letterReceiver, new IntentFilter(Constants.ACTION_NEW_MSG_RECEIVED));
		openTarget(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		openTarget(intent);
	}

	private void openTarget(Intent intent) {
		target = intent.getStringExtra("target");
		boolean toZone = "CHATLIST".equals(target) || intent.hasExtra("my_new_post");
		((RadioButton) findViewById(NAV_IDS[toZone ? ZONE_TAB : 0])).setChecked(true);
	}

	private void showTab(int index) {
		if (index == currentTab || index >= TAB_FRAGMENTS.length) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (currentTab >= 0 && fragments[currentTab] != null) {
			ft.hide(fragments[currentTab]);
		}
		if (fragments[index] == null) {
			fragments[index] = Fragment.instantiate(this, TAB_FRAGMENTS[index].getName());
			ft.add(R.id.navLayout, fragments[index], "tab" + index);
		} else {
			ft.show(fragments[index]);
		}
		ft.commitAllowingStateLoss();
		currentTab = index;
	}

	public String getTarget() {
		return target;
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		requestCounts();
	}

	private void requestCounts() {
		requestCount(R.string.url_personalletter_getunreadcount, "unreadCount");
		requestCount(R.string.url_fansCount, "fans");
		requestCount(R.string.url_followsCount, "follows");
	}

	/** Asks for one count ({count}) and keeps it under key in the user's preferences. */
	private void requestCount(int urlId, final String key) {
		final String userName = Util.getUserId(this);
		String url = String.format(getString(urlId), getString(R.string.domain), userName, Util.getToken(this));
		HttpClientUtil.post(url, new NectarJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (response.optInt("code") == 200) {
					getSharedPreferences(userName, MODE_PRIVATE).edit().putInt(key, response.optInt("count")).commit();
					LocalBroadcastManager.getInstance(ActivityMain.this).sendBroadcast(
							new Intent(Constants.ACTION_UPDATE_PERSONA_LLETTER_UNREAD_COUNT));
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		SysApplication.getInstance().removeActivity(this);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(letterReceiver);
		super.onDestroy();
	}
}

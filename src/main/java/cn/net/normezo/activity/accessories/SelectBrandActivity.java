/*
 * Lets the user pick a brand or type label, either by typing a name or from two BrandListFragment
 * pages in a ViewPager. The radio tabs and the pager drive each other, and a half-screen-wide
 * cursor slides under the selected tab and follows finger drags. Every text change filters both
 * fragments. The search button returns the typed text with result code 303 and an empty image.
 * Moving to the second page while logged out opens login, and onResume sends such users back to
 * the first page.
 */
package cn.net.normezo.activity.accessories;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.adapter.TabPagerAdapter;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.emo.filter.EmojiLengthFilter;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.util.ScreenUtil;
import cn.net.normezo.util.ToastUtil;
import cn.net.normezo.util.login.LoginChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择品牌，或者输入材料名称的activity
 *
 */
public class SelectBrandActivity extends BaseActivity {
	private FragmentManager fragmentManager;
	public final int jewelryTab = 0;
	/**
	 * Page index of the second tab, and also sent as "label_type" for typed entries.
	 */
	public final int typeTab = 1;
	/**
	 * Checked on the trimmed text at submit time. The input filter allows 100, so longer text is
	 * only caught by the toast.
	 */
	private final int maxSearchLength = 16;

	// 底部跟随滑动标签的滑动控件
	private ImageView cursorView;
	private int screenWidth, tabWidth;
	private int currentPage = 0;// 当前页，默认在第一页
	private int pageCount = 2;// 配饰，类型

	// 滑动控件
	private ViewPager viewPager;
	private RadioGroup tabGroup;

	private List<Fragment> fragments;
	private String[] titles;

	private View searchView;
	private ImageView backupImage;
	private EditText searchEdit;
	private TextView searchButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_brand);

		fragmentManager = getSupportFragmentManager();

		screenWidth = ScreenUtil.getScreenWidth();
		// Each of the two tabs is half the screen, and the cursor width and offsets derive from
		// this; for example, a 1080 px screen gives 540.
		tabWidth = screenWidth / 2;
		fragments = new ArrayList<Fragment>();
		initViews();
	}

	private void initViews() {
		findViews();
		setupSearch();
		setupTabs();
	}

	private void findViews() {
		searchView = findViewById(R.id.searchView);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		cursorView = (ImageView) findViewById(R.id.cursor);
		tabGroup = (RadioGroup) findViewById(R.id.rgJewelryTab);
	}

	private void setupSearch() {
		searchView.setVisibility(View.VISIBLE);
		backupImage = (ImageView) findViewById(R.id.backupImg);
		searchEdit = (EditText) findViewById(R.id.etSearchContent);
		searchButton = (TextView) findViewById(R.id.tvSearch);

		// The icon span replaces only the first space, and the second space separates the icon
		// from the hint text.
		SpannableString ss = new SpannableString("  "
				+ this.getString(R.string.search_brand));
		Drawable d = getResources().getDrawable(R.drawable.ic_search_pink);
		// 需先设置Drawable的边界，否则图片不显示
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		ss.setSpan(new ImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE), 0, 1,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		searchEdit.setHint(ss);
		searchEdit.setFilters(new InputFilter[] { new EmojiLengthFilter(100) });
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any non-empty text enables search and filters both lists with the full current
				// text. Empty text disables the button and clears the filter.
				if (s.length() > 0) {
					searchButton.setEnabled(true);
					String query = searchEdit.getText().toString();
					filterFragments(query);

				} else {
					searchButton.setEnabled(false);
					filterFragments("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the field also pops the fragment manager's back stack.
				if (s.toString().length() == 0) {
					fragmentManager.popBackStack();
				}
			}
		});

		backupImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The text is trimmed, so whitespace-only input counts as empty. Example: 17
				// characters after trimming triggers the toast with 16.
				String content = searchEdit.getText().toString().trim();

				if (!TextUtils.isEmpty(content)) {
					if (content.length() > maxSearchLength) {
						ToastUtil.show(getApplication(), String.format(getString(R.string.edit_over_max_length), maxSearchLength));
					} else {
						Intent intent = new Intent();
						intent.putExtra("brand_name_type", content);
						intent.putExtra("is_brand_or_type", true);
						intent.putExtra("label_type", typeTab);
						// A label id of 0 and an empty image mark a typed entry. The caller reads
						// "brand_name_type" and "label_img".
						intent.putExtra("label_id", 0);
						intent.putExtra("label_img", "");
						finishWithResult(303, intent);

					}
				} else {
					ToastUtil.show(getApplicationContext(),
							getString(R.string.nonull));
				}
			}
		});
	}

	private void setupTabs() {

		tabGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.rbJewelry) {
							viewPager.setCurrentItem(jewelryTab);
						} else {
							viewPager.setCurrentItem(typeTab);
						}
					}
				});

		setCursorWidth(tabWidth);
		setupPager();
	}

	private void setCursorWidth(int width) {
		// Layout params are changed only when the width differs. Before layout getWidth() returns
		// 0, so the first call always sets the width.
		if (width != cursorView.getWidth()) {
			ViewGroup.LayoutParams params = cursorView.getLayoutParams();
			params.width = width;
			cursorView.setLayoutParams(params);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Logged-out users cannot stay on page 1.
		if (viewPager != null && !LoginChecker.isLogin() && currentPage != 0) {
			viewPager.setCurrentItem(0);
		}
		// The casket model's refresh flag for key 1 is only cleared here, and nothing is reloaded.
		if (AppModel.INSTANCE.casketModel().needRefresh(1)) {
			AppModel.INSTANCE.casketModel().clearRefresh(1);
		}
	}

	private void filterFragments(String query) {
		// Both fragments are added together in setupPager, so a non-empty list always holds
		// indexes 0 and 1.
		if (fragments != null && fragments.size() > 0) {
			applyQuery(query, fragments.get(0));
			applyQuery(query, fragments.get(1));
		}
	}

	private void applyQuery(String query, Fragment fragment) {
		if (fragment instanceof BrandListFragment) {
			BrandListFragment f = (BrandListFragment) fragment;
			f.filter(query);
		}
	}

	private void setupPager() {
		// The titles array has two entries and is passed to the adapter with both still null.
		titles = new String[pageCount];

		BrandListFragment jewelryFragment = new BrandListFragment();
		fragments.add(jewelryFragment);

		BrandListFragment typeFragment = new BrandListFragment();
		fragments.add(typeFragment);

		Bundle jewelryBundle = new Bundle();
		Bundle typeBundle = new Bundle();

		// The two pages differ only in this argument: false for the first page and true for the
		// second.
		jewelryBundle.putBoolean("isNectarDesigner", false);
		typeBundle.putBoolean("isNectarDesigner", true);

		jewelryFragment.setArguments(jewelryBundle);
		typeFragment.setArguments(typeBundle);

		if (viewPager != null) {
			viewPager.setAdapter(new TabPagerAdapter(fragmentManager, fragments,
					titles));
			viewPager.setCurrentItem(0);// 默认显示配饰
			viewPager.setOnPageChangeListener(new PageChangeListener());
			setCursorWidth(tabWidth);
		}
	}

	@SuppressLint("NewApi")
	private void moveCursor(int toPosition) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// The offset is tabWidth × page; for example, page 1 on a 1080 px screen gives 540 px.
			// setTranslationX exists only from Honeycomb on.
			cursorView.setTranslationX(tabWidth * toPosition);
		}
	}

	// 监听页面滑动状态，底部光标随着page滑动
	@SuppressLint("NewApi")
	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		private boolean isDragging = false;

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			// The cursor follows only during a finger drag; after release it jumps in
			// onPageSelected. Examples at 1080 px: from page 0 with offset 0.5 it moves to 0 +
			// 1080×0.5/2 = 270. From page 1 back toward 0 with offset 0.75 it moves to 540 −
			// 0.25×540 = 405.
			if (isDragging) {
				float offSet;
				if (position < currentPage) {
					offSet = currentPage * tabWidth - (1.0f - positionOffset)
							* screenWidth / pageCount;
				} else {
					offSet = currentPage * tabWidth + screenWidth * positionOffset
							/ pageCount;// 页面滑动多少个像素
				}

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					cursorView.setTranslationX(offSet);
				}
			}
		}

		@Override
		public void onPageSelected(int position) {
			((RadioButton) tabGroup.getChildAt(position)).setChecked(true);
			// The radio group is checked first to stay in step with swipes, and its listener then
			// asks the pager for this same page.
			currentPage = position;
			moveCursor(currentPage);
			if (position == 1 && !LoginChecker.isLogin()) {
				Navigator.toLogin(SelectBrandActivity.this);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

			if (state == ViewPager.SCROLL_STATE_DRAGGING) {
				isDragging = true;
			} else if (state == ViewPager.SCROLL_STATE_IDLE) {
				isDragging = false;
			}
		}
	}

	/**
	 * The first argument is used as the result code, not a request code.
	 */
	public void finishWithResult(int requestCode, Intent data) {
		setResult(requestCode, data);
		finish();
	}
}

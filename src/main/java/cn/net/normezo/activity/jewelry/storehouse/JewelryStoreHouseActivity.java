/*
 * Hosts two jewelry lists in a ViewPager, with a radio-button tab bar and a sliding cursor under
 * the tabs. The intent extra "type" (default 2) picks the mode: type 2 shows a title bar with a
 * submit button and gives the lists types 1 and 2, while any other value shows a search box and
 * gives them types 3 and 4. Tab clicks, page swipes and the cursor stay in step through the radio
 * listener and PagerChangeListener, which share currentPage, tabWidth and screenWidth. The second
 * page needs login. Results from the album or submit screens arrive in onActivityResult, which
 * either opens the submit screen or switches to page two and refreshes it.
 */
package cn.net.normezo.activity.jewelry.storehouse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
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
import cn.net.normezo.activity.album.entity.ScanImgInfo;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.emo.filter.EmojiLengthFilter;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.ScreenUtil;
import cn.net.normezo.util.login.LoginChecker;

import java.util.ArrayList;
import java.util.List;

public class JewelryStoreHouseActivity extends BaseActivity {

    private RadioGroup tabGroup;

    private ImageView cursorImage;

    private ViewPager viewPager;

    private int currentPage = 0;
    /**
     * Number of pages; initPager creates exactly two lists, and the cursor math divides the screen
     * width by this value.
     */
    private int pageCount = 2;
    private int screenWidth;

    private String[] titles;
    private List<Fragment> fragments;

    private Title title;

    private int tabWidth;

    /**
     * Defaults to 2 (title mode) and is overwritten from the intent in onCreate.
     */
    private int type = 2;
    private EditText searchEdit;
    private TextView searchButton;
    private View searchView;
    private ImageView backupImage;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jewelry_storehouse);
        fragmentManager = getSupportFragmentManager();

        screenWidth = ScreenUtil.getScreenWidth();
        // Each of the two tabs takes half the screen, e.g. a width of 1080 px gives a 540 px tab
        // and cursor.
        tabWidth = (int) (screenWidth / 2.0f);


        fragments = new ArrayList<>();

        type = getIntent().getIntExtra("type", 2);

        // Runs after the fragments list is created, because initPager, reached through initViews,
        // adds the two lists to it.
        initViews();
    }

    private void initViews() {
        findViews();
        if (type == 2) {
            initTitleMode();
        } else {
            initSearchMode();
        }
        initTabs();
    }

    private void findViews() {
        searchView = findViewById(R.id.searchView);
        title = (Title) findViewById(R.id.view_title);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        cursorImage = (ImageView) findViewById(R.id.cursor);
        tabGroup = (RadioGroup) findViewById(R.id.rgJewelryTab);
    }

    private void initSearchMode() {
        searchView.setVisibility(View.VISIBLE);
        title.setVisibility(View.GONE);
        backupImage = (ImageView) findViewById(R.id.backupImg);
        searchEdit = (EditText) findViewById(R.id.etSearchContent);
        searchButton = (TextView) findViewById(R.id.tvSearch);

        // The two leading spaces leave room for the search icon, which replaces the first
        // character through the span set below.
        SpannableString ss = new SpannableString("  " + getString(R.string.search_jewelry));
        //定义并获取一个特殊的可绘制资源图片
        Drawable d = getResources().getDrawable(R.drawable.ic_search_pink);
        //设置这个图片的空间大小
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        //创建一个基于该图片、按基线对齐的ImageSpan对象
        ImageSpan span = new ImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);

        // The span covers only index 0, the first of the two spaces, so the icon sits before the
        // hint text with one space between them.
        ss.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        searchEdit.setHint(ss);

        // All typed input goes through EmojiLengthFilter with a limit of 100.
        InputFilter[] filters = new InputFilter[]{
                new EmojiLengthFilter(100)
        };
        searchEdit.setFilters(filters);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box disables the search button and searches with an empty string,
                // which resets both lists.
                if (s.length() > 0) {
                    searchButton.setEnabled(true);
                } else {
                    searchButton.setEnabled(false);
                    search("");//返回最初
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().length()==0){
                    // Once the text is empty, the top entry of the fragment back stack is popped
                    // as well.
                    fragmentManager.popBackStack();
                }
            }
        });

        backupImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = searchEdit.getText().toString();
                search(s);
            }
        });
    }

    private void initTitleMode() {
        searchView.setVisibility(View.GONE);
        title.setVisibility(View.VISIBLE);

        title.initTitle(this, getString(R.string.jewelry_store_house));
        title.setNextVisible(0, getString(R.string.submit_jewelry),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Submitting requires login; otherwise the album picker opens, and its
                        // result comes back in onActivityResult.
                        if (!LoginChecker.isLogin()) {
                            Navigator.startLoginActivity(JewelryStoreHouseActivity.this);
                        } else {
                            Navigator.startAlbumActivity(JewelryStoreHouseActivity.this, 5, 5, 301);
                        }
                    }
                });

        title.setBottomLineGone();
    }

    private void initTabs() {
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only rbJewelry maps to page 0; any other checked id selects page 1.
                if (checkedId == R.id.rbJewelry) {
                    viewPager.setCurrentItem(0);
                } else {
                    viewPager.setCurrentItem(1);
                }
            }
        });

        setCursorWidth(tabWidth);
        initPager();
    }

    private void setCursorWidth(int width) {
        // The layout params change only when the width differs. Before the first layout, getWidth
        // returns 0, so the call from initTabs sets the width.
        if (width != cursorImage.getWidth()) {
            ViewGroup.LayoutParams layoutParams = cursorImage.getLayoutParams();
            layoutParams.width = width;
            cursorImage.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (viewPager != null) {
            //未登录时回到第一页
            boolean isLogin = LoginChecker.isLogin();
            // Page 1 needs login, so a logged-out user coming back to this screen is moved to page
            // 0.
            if (!isLogin && currentPage != 0) {
                viewPager.setCurrentItem(0);
            }
        }
    }

    private void search(String text){
        // Reads indexes 0 and 1; initPager adds exactly two lists, so both exist whenever the list
        // is non-empty.
        if (fragments != null && fragments.size() > 0) {
            searchFragment(text, fragments.get(0));
            searchFragment(text, fragments.get(1));
        }
    }

    private void searchFragment(String text, Fragment fragment) {
        // Fragments of any other type are skipped.
        if (fragment instanceof JewelryListFragment) {
            ((JewelryListFragment) fragment).search(text);
        }
    }

    private void initPager() {

        titles = new String[pageCount];
        Fragment fragment1 = new JewelryListFragment();
        fragments.add(fragment1);
        Fragment fragment2 = new JewelryListFragment();
        fragments.add(fragment2);

        Bundle args1 = new Bundle();
        Bundle args2 = new Bundle();
        // Title mode uses list types 1 and 2, and search mode uses 3 and 4.
        if (type == 2) {
            args1.putInt("type", 1);
            args2.putInt("type", 2);
        } else {
            args1.putInt("type", 3);
            args2.putInt("type", 4);
        }

        fragment1.setArguments(args1);
        fragment2.setArguments(args2);

        if (viewPager != null) {
            TabPagerAdapter pagerAdapter = new TabPagerAdapter(fragmentManager, fragments, titles);
            viewPager.setAdapter(pagerAdapter);

            viewPager.setCurrentItem(0);
            // PagerChangeListener keeps the radio buttons, currentPage and the cursor in step with
            // the pager.
            viewPager.setOnPageChangeListener(new PagerChangeListener());

            setCursorWidth(tabWidth);
        }
    }

    @SuppressLint("NewApi")
    private void moveCursor(int index) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // The cursor moves tabWidth per page: page 1 with 540 px tabs shifts it 540 px to the
            // right.
            cursorImage.setTranslationX(tabWidth * index);
        }
    }

    //返回选中的首饰标签
    public void returnLabel(int labelId, String labelName) {
        Intent intent = new Intent();
        intent.putExtra("label_id", labelId);
        intent.putExtra("label_name", labelName);
        // label_type is fixed at 4 for every label returned from here.
        intent.putExtra("label_type", 4);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    //发布首饰成功后切换到第二页并刷新
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message, whatever its what value, switches to page 1, refreshes that list and
            // shows the success dialog.
            viewPager.setCurrentItem(1);
            JewelryListFragment fragment=(JewelryListFragment)fragments.get(1);
            fragment.onRefresh();
            DialogUtil.INSTANCE.showCustomDialogShowOKButtom(JewelryStoreHouseActivity.this,
                    getString(R.string.post_jewelry_suc));
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null){
            int fromType = data.getIntExtra("fromType", -1);
            // With fromType 5 the "list" extra is read as picked images; only the first image's
            // path goes to the submit screen, and an empty or missing list does nothing.
            if(fromType == 5){
                int piccount = 0;
                ArrayList<ScanImgInfo> list = (ArrayList<ScanImgInfo>) data.getSerializableExtra("list");

                if (list != null) {
                    piccount = list.size();
                }
                if (piccount > 0) {
                    ScanImgInfo scanImgInfo = list.get(0);
                    Navigator.startSubmitJewelryActivity(this, scanImgInfo.getImgPath());
                }
            }else{
                // Any other result that carries data, including one with no fromType (-1),
                // triggers the handler; requestCode and resultCode are not checked.
                handler.sendEmptyMessage(100);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @SuppressLint("NewApi")
    public class PagerChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Set when the user starts dragging and cleared only at idle, so the cursor also follows
         * the settling animation after release.
         */
        private boolean isScrolling = false;

        @Override
        public void onPageSelected(int index) {
            RadioButton rb = (RadioButton) tabGroup.getChildAt(index);
            // Checking the radio button fires the group listener, which calls setCurrentItem for
            // the page already shown.
            rb.setChecked(true);
            // currentPage changes only here, once a page is selected, and onPageScrolled uses it
            // as the starting point.
            currentPage = index;
            moveCursor(currentPage);

            if (index == 1) {
                //未登陆会跳转到登陆页
                if (!LoginChecker.isLogin()) {
                    Navigator.startLoginActivity(JewelryStoreHouseActivity.this);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (isScrolling) {
                float travelX = 0;
                // Moving left from currentPage, the cursor pulls back by the part of a page not
                // yet covered: with 1080 px, currentPage 1, position 0 and offset 0.75, travelX =
                // 540 - 0.25 * 540 = 405.
                if (position < currentPage) {
                    travelX = currentPage * tabWidth - (1.0f - positionOffset) * screenWidth / pageCount;
                } else {
                    // Moving right, it advances by the offset times one page width: currentPage 0
                    // and offset 0.5 give 0 + 1080 * 0.5 / 2 = 270.
                    travelX = currentPage * tabWidth + screenWidth * positionOffset / pageCount;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    cursorImage.setTranslationX(travelX);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                isScrolling = true;
            } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                isScrolling = false;
            }
        }
    }
}

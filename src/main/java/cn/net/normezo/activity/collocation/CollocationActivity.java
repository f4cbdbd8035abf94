/*
 * Runs the collocation screen: a fixed service fragment on top and a two-page pager below, with
 * the question list on page 0 and the user's own questions on page 1. onCreate works out the tab
 * sizes, then setupAll finds the views, sets up the title bar and finally links the radio tabs,
 * the pager and the sliding cursor. These three stay in step through currentPage, which the page
 * listener updates. Page 1 and the ask button send logged-out users to login, and the post-list
 * callback fills a count badge for the current user.
 */
package cn.net.normezo.activity.collocation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.adapter.TabPagerAdapter;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.eng.CollocationPost;
import cn.net.normezo.notificationframe.callback.collocation.GetMyCollocationPostListReqCallBack;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.ScreenUtil;
import cn.net.normezo.util.login.LoginChecker;

import java.util.ArrayList;
import java.util.List;

/**
 * @说明: 搭配服务和搭配提问tab
 */
public class CollocationActivity extends BaseActivity implements GetMyCollocationPostListReqCallBack {

    /**
     * Read from the "type" intent extra, default -1; any value above zero opens the screen on the
     * own-questions page.
     */
    private int type;
    /**
     * Index of the last selected page, kept by the page listener and read by onResume and the drag
     * maths.
     */
    private int currentPage = 0;
    private int tabCount = 2;
    /**
     * Screen width split evenly across the tabs, e.g. 1080 / 2 = 540 pixels, used as both the
     * cursor width and the cursor step per page.
     */
    private int tabWidth;
    private int screenWidth;

    private ImageView cursor;
    private RadioGroup tabGroup;
    private ViewPager viewPager;
    private String[] titles;
    private FragmentManager fragmentManager;
    private TextView countView;
    private ServiceFragment serviceFragment;
    private Title title;
    private List<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collocation);
        fragmentManager = getSupportFragmentManager();

        type = getIntent().getIntExtra("type",-1);

        screenWidth = ScreenUtil.getScreenWidth();
        tabWidth = screenWidth / tabCount;
        fragments = new ArrayList<Fragment>();
        setupAll();
    }

    private void setupAll() {
        // Views must be found first because bindListeners uses tabGroup, countView, viewPager and
        // cursor.
        initViewsAndFragment();
        initTitleBar();
        bindListeners();
    }

    private void initViewsAndFragment() {
        serviceFragment = new ServiceFragment();
        addFragment(serviceFragment, R.id.collocationServiceView);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        cursor = (ImageView) findViewById(R.id.cursor);
        tabGroup = (RadioGroup) findViewById(R.id.rgCollocationTab);
        countView = (TextView) findViewById(R.id.countOfPostView);
    }

    private void initTitleBar() {
        title = (Title) findViewById(R.id.view_title);
        title.initTitle(this, getString(R.string.jewelry_collocation));
        title.setNextVisible(0, getString(R.string.ask_for_collocation), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asking for a collocation needs a login; logged-out users go to the login screen
                // instead.
                if (!LoginChecker.isLoggedIn()) {
                    Navigator.toLogin(CollocationActivity.this);
                } else {
                    Navigator.toAskCollocation(CollocationActivity.this,null);
                }
            }
        });

    }

    private void bindListeners() {
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only rbQuestion maps to page 0; any other checked id selects page 1.
                if (checkedId == R.id.rbQuestion) {
                    viewPager.setCurrentItem(0);
                } else {
                    viewPager.setCurrentItem(1);
                }
            }
        });
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) countView.getLayoutParams();
        // Puts the badge at 23/64 of the screen width, e.g. 1080 * 23 / 64 = 388 pixels with
        // integer division.
        layoutParams.leftMargin = ScreenUtil.getScreenWidth() * 23 / 64;
        setCursorWidth(tabWidth);
        // The adapter setup selects page 0, so the type check below has to come after it to
        // override the start page.
        initPagerAdapter();
        if (type > 0) {
            RadioButton rb = (RadioButton) findViewById(R.id.rbMyQuestion);
            rb.setChecked(true);
            viewPager.setCurrentItem(1);
        }
    }

    private void setCursorWidth(int width) {
        if (width != cursor.getWidth()) {
            ViewGroup.LayoutParams cursorParams = cursor.getLayoutParams();
            cursorParams.width = width;
            cursor.setLayoutParams(cursorParams);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        serviceFragment.refresh();
        // Page 1 shows the user's own questions, so after a logout the screen falls back to page
        // 0.
        if (viewPager!= null && !LoginChecker.isLoggedIn() && currentPage !=0){
            viewPager.setCurrentItem(0);
        }
    }

    private void initPagerAdapter() {
        // The entries are never assigned, so every title passed to the adapter is null.
        titles = new String[tabCount];
        QuestionListFragment questionListFragment = new QuestionListFragment();
        // The order of insertion sets the page indices: question list at 0 and own questions at 1,
        // matching the radio buttons.
        fragments.add(questionListFragment);
        MyQuestionFragment myQuestionListFragment = new MyQuestionFragment();
        fragments.add(myQuestionListFragment);

        if (viewPager != null) {
            viewPager.setAdapter(new TabPagerAdapter(fragmentManager, fragments, titles));
            viewPager.setCurrentItem(0);
            viewPager.setOnPageChangeListener(new CursorPageListener());
            setCursorWidth(tabWidth);
        }
    }

    /**
     * Moves the tab cursor along with the pager.
     */
    @SuppressLint("NewApi")
    public class CursorPageListener implements ViewPager.OnPageChangeListener {
        private boolean scrolling = false;

        @Override
        public void onPageSelected(int position) {
            // Assumes the radio group's children are in page order, so the page index equals the
            // child index.
            RadioButton radioButton = (RadioButton) tabGroup.getChildAt(position);
            radioButton.setChecked(true);
            currentPage = position;
            moveCursorTo(currentPage);
            // Reaching page 1 while logged out, by swipe or by tab, opens login.
            if(position == 1 && !LoginChecker.isLoggedIn()) {
                Navigator.toLogin(CollocationActivity.this);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The cursor follows the finger only while a drag is in progress; other page changes
            // move it through moveCursorTo.
            if (!scrolling) return;
            // Slides the cursor from the current tab toward its neighbour. With screenWidth 1080,
            // currentPage 0, position 0 and offset 0.5 this gives 0.5 * 540 = 270. With
            // currentPage 1, position 0 and offset 0.25 it gives 540 - 0.75 * 540 = 135.
            float targetTranslateX = position < currentPage ? tabWidth * currentPage - (1 - positionOffset) * screenWidth / tabCount : tabWidth * currentPage + positionOffset * screenWidth / tabCount;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) cursor.setTranslationX(targetTranslateX);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Settling leaves the flag set, so the cursor keeps following until the pager stops;
            // only the idle state clears it.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                scrolling = true;
            } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrolling = false;
            }
        }
    }

    @SuppressLint("NewApi")
    private void moveCursorTo(int toPosition) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Puts the cursor under tab toPosition, e.g. 1 * 540 = 540 pixels; below Honeycomb it
            // does not move.
            cursor.setTranslationX(tabWidth * toPosition);
        }
    }

    @Override
    public void onGetMyCollocationPostListReqSuc(int cmd, int page, int pageSize, int total, int userId, List<CollocationPost> collocationPosts) {
        // Updates the badge only for the current user's list, or when the user id is 0.
        if (userId == 0 || userId == LoginChecker.getUserId()) {
            // cmd carries the count shown in the badge; zero or a negative value clears the text.
            if (cmd > 0) {
                countView.setText(String.valueOf(cmd));
            } else {
                countView.setText("");
            }
        }
    }

    @Override
    public void onGetMyCollocationPostListReqFail(int errorCode, String errorMsg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 501 and 502 both open posting with the serialized "list" extra from the
        // returned intent.
        if (resultCode == 502 ||resultCode == 501) {
            Navigator.openPosting(this, false, (ArrayList) data.getSerializableExtra("list"));
        }
    }
}

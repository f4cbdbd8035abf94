/*
 * Builds the expert zone: a ViewPager of tabs whose set is only known after expert types are
 * fetched, plus a radio-button tab strip and a sliding cursor under it. onCreate sets up the fixed
 * views and starts the request. On success, the tab count, the tab width and the pages are derived
 * once from the type list, then the dividers and the tabs are added. Tab checks drive the pager,
 * and pager events drive the checked tab and the cursor. currentPosition, tabWidth and screenWidth
 * are shared between the tab, page and scroll handlers. A failure or a missing network shows a
 * retryable failed view.
 */
package cn.net.normezo.activity.jewelryexpert;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.net.normezo.R;
import cn.net.normezo.activity.expert.ExpertTypeFragment;
import cn.net.normezo.adapter.TabPagerAdapter;
import cn.net.normezo.base.Base2Activity;
import cn.net.normezo.eng.ExpertType;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.net.NetworkUtil;
import cn.net.normezo.notificationframe.callback.user.GetExpertTypesCallBack;
import cn.net.normezo.ui.LoadEmptyFailView;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.ScreenUtil;
import cn.net.normezo.util.ToastUtil;
import cn.net.normezo.util.login.LoginChecker;

import java.util.ArrayList;
import java.util.List;

public class NewJewelryExpertActivity extends Base2Activity implements GetExpertTypesCallBack {
    public final String TAG = NewJewelryExpertActivity.class.getSimpleName();
    private Activity activity;
    private ImageView cursorView;
    private LinearLayout strokeLayout;
    private LinearLayout contentLayout;
    private int screenWidth;
    private ViewPager viewPager;
    private RadioGroup tabGroup;
    private FragmentManager fragmentManager;
    private LoadEmptyFailView emptyView;
    private int tabCount;
    private List<Fragment> fragments;
    private String[] tabTitles;
    private int currentPosition = 0;
    private int tabWidth = 0;
    /**
     * Attached to the title's right-hand button: a logged-out user is sent to login first, and
     * only a logged-in user reaches the application screen.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!LoginChecker.isLoggedIn()) {
                Navigator.toLogin(NewJewelryExpertActivity.this);
            } else {
                Navigator.toApplyMaster(NewJewelryExpertActivity.this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jewelry_expert);
        activity = this;
        // Cached once for the scroll math in onPageScrolled.
        screenWidth = ScreenUtil.getScreenWidth();
        initViews();
        loadData();
    }

    public void initViews() {
        fragmentManager = getSupportFragmentManager();
        contentLayout = (LinearLayout) findViewById(R.id.jewelryexpert_activity_layout_xlistview);
        viewPager = (ViewPager) findViewById(R.id.jewelryxpertPostPager);
        Title title = (Title) findViewById(R.id.view_title);
        title.initTitle(this, getString(R.string.expert_zone));
        title.setNextListener(getString(R.string.master), tabClickListener);
        title.setNextTextColor(R.color.color_f74968);
        emptyView = (LoadEmptyFailView) findViewById(R.id.view_loadinglayout);
        // The retry action on the failed view reruns the same load, so a user can recover from an
        // offline start without reopening the screen.
        emptyView.init(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadExpertTypes();
            }
        }, getString(R.string.in_the_maintenance));
        cursorView = (ImageView) findViewById(R.id.cursor);
        strokeLayout = (LinearLayout) findViewById(R.id.strokeView);
    }


    public void loadData() {
        loadExpertTypes();
    }

    private void loadExpertTypes() {
        // The loading view stays up until either the offline branch or one of the callbacks below
        // replaces or hides it.
        emptyView.showLoadingView();
        if (!NetworkUtil.isNetworkAvailable()) {
            // With no network, nothing is requested; the content is hidden so the failed view,
            // with its retry action, is the only thing shown.
            contentLayout.setVisibility(View.GONE);
            emptyView.showFailedView();
        } else {
            AppModel.INSTANCE.userModel().requestExpertTypes();
        }
    }


    /**
     * Skips the layout update when the width already matches. Before the first layout, getWidth()
     * is 0, so the width is still applied.
     */
    private void setCursorWidth(int cursorWidth) {
        if (cursorWidth == cursorView.getWidth())
            return;
        ViewGroup.LayoutParams params = cursorView.getLayoutParams();
        params.width = cursorWidth;
        cursorView.setLayoutParams(params);
    }


    /**
     * Builds a 1dp wide, 22dp tall vertical stroke that separates two tabs.
     */
    private View createDivider() {
        View divider = new View(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dip2px(activity, 1.0F), ScreenUtil.dip2px(activity, 22.0F));
        divider.setLayoutParams(params);
        divider.setBackgroundResource(R.color.nav_stroke);
        return divider;
    }

    /**
     * A zero-width view with weight 1, so all spacers share the stroke row's free width equally.
     */
    private View createSpacer() {

        View spacer = new View(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        spacer.setLayoutParams(params);
        return spacer;
    }

    /**
     * Lays out spacer, divider, spacer, …, spacer: n tabs give n spacers and n − 1 dividers. For 4
     * tabs that is S D S D S D S, which puts each divider on the border between two equal-width
     * tabs.
     */
    private void addDividers(int tabCount) {
        for (int i = 0; i < tabCount - 1; i++) {
            View spacer1 = createSpacer();
            strokeLayout.addView(spacer1);

            View divider = createDivider();
            strokeLayout.addView(divider);
        }

        View spacer = createSpacer();
        strokeLayout.addView(spacer);
    }


    /**
     * Each button has a fixed width of tabWidth, so tabWidth must be set before this is called.
     * The position is captured as a final value so the listener knows its own page.
     */
    private RadioButton createTabButton(final int position) {
        RadioButton tabButton = new RadioButton(activity);
        tabButton.setLayoutParams(new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.MATCH_PARENT));
        tabButton.setGravity(Gravity.CENTER);
        tabButton.setTextSize(13.0f);
        tabButton.setTextColor(getResources().getColor(R.color.nav_unchecked_gray));
        tabButton.setText(tabTitles[position]);
        tabButton.setButtonDrawable(android.R.color.transparent);
        tabButton.setTag(String.valueOf(position));
        tabButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checking a tab logs the event, moves the pager and turns the text red. The
                // RadioGroup unchecks the previous tab, which takes the else branch and turns it
                // gray.
                if (isChecked) {
                    ScreenUtil.logEvent(activity, TAG, tabTitles[position]);
                    viewPager.setCurrentItem(position);
                    compoundButton.setTextColor(getResources().getColor(R.color.nav_checked_red));
                } else {
                    ScreenUtil.logEvent(activity, TAG, tabTitles[position]);
                    compoundButton.setTextColor(getResources().getColor(R.color.nav_unchecked_gray));
                }
            }
        });
        return tabButton;
    }

    /**
     * Runs after setupPages, so the pager already has its adapter when a button's check listener
     * calls setCurrentItem.
     */
    private void initTabs() {
        tabGroup = (RadioGroup) findViewById(R.id.radiogroup);
        for (int i = 0; i < tabCount; i++) {
            RadioButton tabButton = createTabButton(i);
            tabGroup.addView(tabButton);
        }
        ((RadioButton) tabGroup.getChildAt(0)).setChecked(true);
    }


    /**
     * Needs fragments initialised and tabCount set to the list size plus 2. Indexes 0 and 1 are
     * the two fixed rank lists ("all" and "weekly"), and expert type i goes to index i + 2.
     * Example: 3 types give tabCount 5 and titles [universal, weekly, t0, t1, t2], with fragments
     * in the same order.
     */
    private void setupPages(List<ExpertType> expertList) {
        tabTitles = new String[tabCount];
        Bundle rankBundle = new Bundle();
        tabTitles[0] = getString(R.string.universal_rank_list);
        rankBundle.putString("type", "all");
        Fragment rankListFragment = new RankListFragment();
        rankListFragment.setArguments(rankBundle);
        fragments.add(rankListFragment);

        tabTitles[1] = getString(R.string.weekly_rank_list);
        Bundle weeklyBundle = new Bundle();
        weeklyBundle.putString("type", "weekly");
        Fragment rankListFragment1 = new RankListFragment();
        rankListFragment1.setArguments(weeklyBundle);
        fragments.add(rankListFragment1);

        for (int i = 0; i < expertList.size(); i++) {
            Bundle typeBundle = new Bundle();
            ExpertType expert = expertList.get(i);
            tabTitles[i + 2] = expert.getName();
            typeBundle.putInt("expertType", expert.getId());

            Fragment expertTypeFragment = new ExpertTypeFragment();
            expertTypeFragment.setArguments(typeBundle);
            fragments.add(expertTypeFragment);
        }

        // The adapter takes the fragments and titles built above in matching order, so a tab
        // index, page index and title index all refer to the same item.
        if (viewPager != null) {
            TabPagerAdapter adapter = new TabPagerAdapter(fragmentManager, fragments, tabTitles);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(currentPosition);
            viewPager.setOnPageChangeListener(new TabPageChangeListener());
            setCursorWidth(tabWidth);
        }

    }

    /**
     * Keeps the tab strip and cursor in step with the pager, whether the page changes by swipe or
     * by tab click.
     */
    @SuppressLint("NewApi")
    public class TabPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Set when a user drag starts and cleared only at IDLE, so the cursor also follows while
         * the pager settles after release. A tab click scrolls without DRAGGING, so the cursor
         * jumps through onPageSelected instead.
         */
        private boolean isDragging = false;

        @Override
        public void onPageSelected(int position) {
            ((RadioButton) tabGroup.getChildAt(position)).setChecked(true);
            // Stored so that onPageScrolled measures the cursor from the page the swipe started
            // on.
            currentPosition = position;
            moveCursor(currentPosition);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // while dragging, the cursor follows the scroll offset
            if (isDragging) {
                float cursorPosition;

                // When swiping back, the pager reports the left-hand page and the offset falls
                // from 1 toward 0. Example with screenWidth 1080, tabCount 4 and tabWidth 270:
                // from page 2 back toward 1, at offset 0.75 the cursor sits at 540 − 0.25 × 270 =
                // 472.5.
                if (position < currentPosition) {

                    cursorPosition = currentPosition * tabWidth - (1 - positionOffset) * screenWidth / tabCount;
                } else {
                    // Swiping forward, the offset grows from 0. From page 2 at offset 0.5, the
                    // cursor is at 540 + 1080 × 0.5 / 4 = 675.
                    cursorPosition = currentPosition * tabWidth + (screenWidth * positionOffset) / tabCount;
                }
                // Translation is unavailable before Honeycomb, so on those versions the cursor
                // does not follow the drag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    cursorView.setTranslationX(cursorPosition);
                }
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

    @Override
    public void onGetExpertTypesSuc(List<ExpertType> expertSuccess) {
        // The null-or-empty check makes the tab build run only once; a later successful response
        // is ignored, so no pages or buttons are added twice.
        if (tabTitles == null || tabTitles.length == 0) {
            fragments = new ArrayList<Fragment>();
            tabCount = expertSuccess.size() + 2;
            // Integer division: 1080 px and 5 tabs give 216 px per tab. Any remainder is left
            // unused at the right edge.
            tabWidth = ScreenUtil.getScreenWidth() / tabCount;
            setupPages(expertSuccess);
            emptyView.hideAllView();
            contentLayout.setVisibility(View.VISIBLE);
            addDividers(tabCount);
            // Checking the first button here fires its listener, which selects page 0 and colours
            // it red.
            initTabs();
        }
    }

    @Override
    public void onGetExpertTypesFail(int errCode, String errMsg) {
        // The error message is always toasted, but the failed view replaces the content only when
        // no tabs have been built yet, so an existing pager stays usable.
        ToastUtil.show(activity.getApplicationContext(), errMsg);
        if (tabTitles == null || tabTitles.length == 0) {
            contentLayout.setVisibility(View.GONE);
            emptyView.showFailedView();
        }
    }


    /**
     * Places the cursor at the selected tab's left edge: position 3 with tabWidth 270 gives 810.
     */
    @SuppressLint("NewApi")
    private void moveCursor(int position) {
        int cursorPosition;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            cursorPosition = tabWidth * position;
            cursorView.setTranslationX(cursorPosition);
        }
    }


}

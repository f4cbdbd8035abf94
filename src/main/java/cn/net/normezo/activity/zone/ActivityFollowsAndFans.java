/*
 * Shows two swipeable pages, fans and follows, with a radio group acting as the tab strip.
 * Checking a radio button moves the pager, and swiping the pager checks the matching button, so
 * the two stay in step. The starting tab and an optional user id come from the launching intent.
 * The activity registers with SysApplication in onCreate and unregisters in onDestroy.
 */
package cn.net.normezo.activity.zone;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.net.normezo.R;
import cn.net.normezo.activity.findfriend.FragmentFindFriendFans;
import cn.net.normezo.activity.findfriend.FragmentFindFriendFollow;
import cn.net.normezo.adapter.LazyLoadFragmentPagerAdapter;
import cn.net.normezo.util.CommonEventBindUtil;
import cn.net.normezo.util.SysApplication;

import java.util.ArrayList;
import java.util.List;

public class ActivityFollowsAndFans extends FragmentActivity {

    private ViewPager viewPager;
    private RadioGroup radioGroup;
    /**
     * Page order is fixed here: index 0 is fans and index 1 is follows. onPageSelected relies on
     * the radio group's children being in the same order.
     */
    private static final List<Class<?>> fragmentClasses = new ArrayList<>();

    private int currentTab = 0;
    private FragmentManager fm;
    private int userId;

    static {
        fragmentClasses.add(FragmentFindFriendFans.class);          // 我的粉丝
        fragmentClasses.add(FragmentFindFriendFollow.class);        // 我的关注
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before setContentView, so this call
        // comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_zone_follows);
        SysApplication.getInstance().addActivity(this);
        fm = getSupportFragmentManager();

        // Both extras default to 0 when absent. A userId of 0 means no other user was given.
        currentTab = getIntent().getExtras().getInt("tabIndex", 0);
        userId = getIntent().getIntExtra("userId", 0);
        initView();
    }

    @Override
    public void onDestroy() {
        SysApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Returns the id read from the intent, or 0 when none was passed.
     */
    public int getUserId() {
        return userId;
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        // A nonzero userId means another user's list is being viewed, so the second tab gets a
        // label phrased for someone else.
        if (userId != 0) {
            ((RadioButton) radioGroup.getChildAt(1)).setText("他关注的");
        }
        CommonEventBindUtil.bindOnclickToBack(findViewById(R.id.backup),this);  // 返回按钮

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switch (id) {
                case R.id.btn_fanses:       // 我的粉丝
                    currentTab = 0;
                    viewPager.setCurrentItem(0, true);
                    break;
                case R.id.btn_follows:      // 我的关注
                    currentTab = 1;
                    viewPager.setCurrentItem(1, true);
                    break;
                default:
                    break;
                }
            }
        });

        viewPager.setPageMargin(20);
        viewPager.setAdapter(new LazyLoadFragmentPagerAdapter(fm, fragmentClasses));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i2) {}

            @Override
            public void onPageSelected(int index) { //选择某页自动切换到该tab菜单
                ((RadioButton) radioGroup.getChildAt(index)).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int i) {}
        });
        // The requested tab is applied only after the adapter and listeners are attached.
        viewPager.setCurrentItem(currentTab);
    }

}

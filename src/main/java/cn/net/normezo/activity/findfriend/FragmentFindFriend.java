/*
 * Shows a three-page ViewPager of friend lists, kept in step with a three-button RadioGroup,
 * behind a loading, load-failed or data view, plus a search button that opens SearchActivity.
 * Loading runs only while the fragment is visible to the user. onViewCreated starts it if the
 * visible hint is already set; otherwise setUserVisibleHint(true) starts it, and hiding the
 * fragment resets the screen to the loading view. defaultLoad checks only connectivity, then shows
 * either the failure view or the pager and re-selects the remembered tab held in currentTab.
 */
package cn.net.normezo.activity.findfriend;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.net.normezo.R;
import cn.net.normezo.adapter.LazyLoadFragmentPagerAdapter;
import cn.net.normezo.util.Util;

import java.util.ArrayList;
import java.util.List;

public class FragmentFindFriend extends Fragment {
    public static final String TAG = FragmentFindFriend.class.getSimpleName();

    private Context context;

    private View rootDatasView;
    private View rootLoadingView;
    private View rootLoadFailedView;//加载失败的view
    private ViewPager viewPager;
    private RadioGroup radiogroup;
    /**
     * Page classes in tab order. Indexes 0, 1 and 2 must match both the RadioGroup's child order
     * and the ids handled in onCheckedChanged; the static block fills it once for all instances.
     */
    private static final List<Class<?>> fragmentClasses = new ArrayList<Class<?>>();

    /**
     * Last tab chosen. It lives on the fragment rather than the view, so defaultLoad can restore
     * it after the view is rebuilt.
     */
    private int currentTab;
    /**
     * Lets setUserVisibleHint leave the views alone between onDestroyView and the next
     * onViewCreated, while the fields still point at the old views.
     */
    private boolean viewDestroyed = false;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(saveInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.frag_findfriend, container, false);
        rootDatasView = view.findViewById(R.id.rootDatasView);
        rootLoadingView = view.findViewById(R.id.rootLoadingView);

        //点击事件 点击重新加载
        rootLoadFailedView = view.findViewById(R.id.rootLoadFailedView);
        // Resets to the loading view before retrying, so defaultLoad starts from the same state as
        // a first load.
        rootLoadFailedView.findViewById(R.id.btn_reload).setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View v) {
                rootLoadingView.setVisibility(View.VISIBLE);
                rootDatasView.setVisibility(View.GONE);
                rootLoadFailedView.setVisibility(View.GONE);
                defaultLoad();
            }
        });

        //ViewPager
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        //RadioGroup
        radiogroup = (RadioGroup) view.findViewById(R.id.radiogroup);
        //搜索按钮
        view.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SearchActivity.class);
                startActivity(intent);
            }
        });
        initViewPager();

        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps a button id to its page; e.g. checking btn_fanses sets currentTab to 1 and
                // scrolls to page 1. Unknown ids change nothing.
                switch (checkedId) {
                    case R.id.btn_follows:
                        currentTab = 0;
                        viewPager.setCurrentItem(0, true);
                        break;
                    case R.id.btn_fanses:
                        currentTab = 1;
                        viewPager.setCurrentItem(1, true);
                        break;
                    case R.id.btn_experters:
                        currentTab = 2;
                        viewPager.setCurrentItem(2, true);
                        break;
                    default:
                        break;
                }
            }
        });

        rootDatasView.setVisibility(View.GONE);
        rootLoadFailedView.setVisibility(View.GONE);
        rootLoadingView.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d(TAG, "onViewCreated,getUserVisibleHint=" + getUserVisibleHint());
        super.onViewCreated(view, savedInstanceState);
        viewDestroyed = false;
        // When the hint is false here, loading waits for setUserVisibleHint(true).
        if (getUserVisibleHint()) {
            defaultLoad();
        }
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        super.onDestroyView();
        viewDestroyed = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.d(TAG, "setUserVisibleHint,isVisibleToUser=" + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        //当fragment 显示时加载数据
        if (isVisibleToUser && !viewDestroyed && rootDatasView != null) {
            defaultLoad();
        }

        //当fragment消失时显示加载
        if (!isVisibleToUser && !viewDestroyed && rootDatasView != null && rootLoadingView != null) {
            rootLoadingView.setVisibility(View.VISIBLE);
            rootDatasView.setVisibility(View.GONE);
            rootLoadFailedView.setVisibility(View.GONE);
        }
    }

    //数据初始化加载
    private void defaultLoad() {
        Log.d(TAG, "defaultLoad");
        ((AnimationDrawable) ((ImageView) rootLoadingView.findViewById(R.id.loading_image)).getDrawable()).start();
        // No request is made here; the outcome depends only on connectivity.
        if (!Util.isNetworkConnected(context)) {
            rootLoadingView.setVisibility(View.GONE);
            rootDatasView.setVisibility(View.GONE);
            rootLoadFailedView.setVisibility(View.VISIBLE);
        } else {
            rootLoadingView.setVisibility(View.GONE);
            rootLoadFailedView.setVisibility(View.GONE);
            rootDatasView.setVisibility(View.VISIBLE);
            //调用相关的数据初始化
            if (currentTab == 0) {
                //默认加载数据
                ((RadioButton) radiogroup.getChildAt(0)).setChecked(true);
            } else {
                // Stepping to the previous page and back makes the pager report a selection of the
                // remembered page, so onPageSelected re-checks its button. E.g. currentTab 2 moves
                // to page 1, then to page 2.
                int oldCurrentTab = currentTab;
                int tmpCurrentTab = currentTab - 1;
                viewPager.setCurrentItem(tmpCurrentTab, false);
                viewPager.setCurrentItem(oldCurrentTab, false);
            }
        }
    }

    //初始化viewpager
    private void initViewPager() {
        viewPager.setPageMargin(20);
        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        viewPager.setAdapter(new LazyLoadFragmentPagerAdapter(getChildFragmentManager(), fragmentClasses));
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Checks the button at the page's index, which fires onCheckedChanged and updates
         * currentTab, so swiping and tapping both record the tab.
         */
        public void onPageSelected(int index) {
            Log.d(TAG, "onPageSelected,index=" + index);
            ((RadioButton) radiogroup.getChildAt(index)).setChecked(true);
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        public void onPageScrollStateChanged(int arg0) {
        }

    }

    static {
        // Insertion order sets page order: Follow at 0, Fans at 1, Expert at 2.
        fragmentClasses.add(FragmentFindFriendFollow.class);
        fragmentClasses.add(FragmentFindFriendFans.class);
        fragmentClasses.add(FragmentFindFriendExpert.class);
    }
}

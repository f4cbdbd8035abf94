/*
 * Builds the expert page: a row of radio buttons and a ViewPager of FragmentFindFriendExpertList
 * pages, one per expert type from a server response, plus an image that opens a post. As in the
 * host fragment, loading starts only when the fragment is visible and its view exists. defaultLoad
 * checks connectivity, then uses a cached response for the request URL if one exists, and
 * otherwise posts the request and caches the reply. Both sources go through parseResponseContent,
 * which rebuilds the buttons, fills the arrays the adapter reads and restores the last chosen tab.
 */
package cn.net.normezo.activity.findfriend;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.net.normezo.R;
import cn.net.normezo.activity.post.ActivityPostDetails;
import cn.net.normezo.util.HttpClientUtil;
import cn.net.normezo.util.NectarJsonHttpResponseHandler;
import cn.net.normezo.util.Util;
import cn.net.normezo.util.cache.DataCacheUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentFindFriendExpert extends Fragment {
    public static final String TAG = FragmentFindFriendExpert.class.getSimpleName();
    /**
     * Added to each button's position to form its view id; e.g. the third button gets id 10002,
     * which onCheckedChanged turns back into page 2. Also the starting checkedIndex, meaning no
     * tab has been chosen yet.
     */
    private static final int ID_BASE = 10000;

    private Context context;

    private String domain;
    private String currentUserName;
    private String currentUserToken;

    private String url_getExpertTypes;

    private View commonLoadingLayout;
    private View findfriendExpertLayout;
    private View loadFailedView;
    private RadioGroup radiogroup;
    private ViewPager viewPager;
    private PagerAdapter mPagerAdapter;
    /**
     * Parallel to expertTypes: slot i holds the page for expertTypes[i], created on first request
     * by the adapter. Each successful parse replaces both arrays.
     */
    private FragmentFindFriendExpertList[] fragments;
    private Bitmap bmExpertJoin;

    private int[] expertTypes;

    private boolean viewDestroyed = false;
    /**
     * Holds a page index once a button is checked, or ID_BASE before any check;
     * parseResponseContent branches on it.
     */
    private int checkedIndex = ID_BASE;

    /**
     * Kept because parseResponseContent can run from a network callback after onCreateView has
     * returned.
     */
    private LayoutInflater inflater;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(saveInstanceState);
        context = getActivity();
        domain = getString(R.string.domain);
        currentUserName = Util.getUserId(context);
        currentUserToken = Util.getToken(context);

        url_getExpertTypes = getString(R.string.url_getExpertTypes);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.findfriend_expert, container, false);
        commonLoadingLayout = view.findViewById(R.id.commonLoadingLayout);
        findfriendExpertLayout = view.findViewById(R.id.findfriendExpertLayout);
        //加载失败 点击重新加载
        loadFailedView = view.findViewById(R.id.loadFailedView);
        loadFailedView.findViewById(R.id.btn_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonLoadingLayout.setVisibility(View.VISIBLE);
                findfriendExpertLayout.setVisibility(View.GONE);
                loadFailedView.setVisibility(View.GONE);
                defaultLoad();
            }
        });

        // Decoded again on each view creation because onDestroyView recycles the previous bitmap.
        bmExpertJoin = Util.readBitMap(context, R.drawable.expert_join);
        ((ImageView) view.findViewById(R.id.joinExpertImg)).setImageBitmap(bmExpertJoin);

        //点击图片跳转
        view.findViewById(R.id.joinExpertImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivityPostDetails.class);
                intent.putExtra("postId", 303);
                startActivity(intent);
            }
        });

        radiogroup = (RadioGroup) view.findViewById(R.id.radiogroup);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);

        // Built here but attached only in parseResponseContent, after fragments and expertTypes
        // exist; getCount and getItem read those arrays.
        mPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int index) {
                // Reuses the page stored for this index, or creates one set to the expert type id
                // at the same index.
                FragmentFindFriendExpertList fragment = fragments[index];
                if (fragment == null) {
                    fragment = new FragmentFindFriendExpertList();
                    fragment.setExpertType(expertTypes[index]);
                    fragments[index] = fragment;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        };

        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // E.g. checking id 10001 sets checkedIndex to 1 and scrolls to page 1.
                checkedIndex = checkedId - ID_BASE;
                viewPager.setCurrentItem(checkedIndex, true);
            }
        });

        findfriendExpertLayout.setVisibility(View.GONE);
        loadFailedView.setVisibility(View.GONE);
        commonLoadingLayout.setVisibility(View.VISIBLE);
        return view;
    }

    //加载数据
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.d(TAG, "onViewCreated,this.getUserVisibleHint()=" + this.getUserVisibleHint() + ",this" + this);
        super.onViewCreated(view, savedInstanceState);
        viewDestroyed = false;
        // If not yet visible, setUserVisibleHint(true) runs the load later.
        if (this.getUserVisibleHint()) {
            defaultLoad();
        }
    }

    //销毁数据
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView");
        if (bmExpertJoin != null && !bmExpertJoin.isRecycled()) {
            bmExpertJoin.recycle();
        }
        viewDestroyed = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, "setUserVisibleHint,isVisibleToUser=" + isVisibleToUser + ",radiogroup=" + radiogroup + ",this=" + this);

        //当fragment 显示时加载数据
        if (isVisibleToUser && !viewDestroyed && radiogroup != null) {
            defaultLoad();
        }

        //当fragment消失时显示加载
        if (!isVisibleToUser && !viewDestroyed && commonLoadingLayout != null && findfriendExpertLayout != null) {
            commonLoadingLayout.setVisibility(View.VISIBLE);
            findfriendExpertLayout.setVisibility(View.GONE);
            loadFailedView.setVisibility(View.GONE);
        }
    }

    private void defaultLoad() {
        Log.d(TAG, "defaultLoad");
        ((AnimationDrawable) ((ImageView) commonLoadingLayout.findViewById(R.id.loading_image)).getDrawable()).start();
        if (!Util.isNetworkConnected(context)) {
            commonLoadingLayout.setVisibility(View.GONE);
            findfriendExpertLayout.setVisibility(View.GONE);
            loadFailedView.setVisibility(View.VISIBLE);
        } else {
            // The format string receives domain, user name and token in that order; the resulting
            // URL is also the cache key.
            String url = String.format(url_getExpertTypes, domain, currentUserName, currentUserToken);
            //从缓存中获取数据
            String contents = DataCacheUtil.getUrlCache(url, DataCacheUtil.DataCacheModel.DATA_CACHE_MODEL_MAX);
            // A non-empty cached body skips the network; a null or empty one falls through to the
            // request.
            if (!TextUtils.isEmpty(contents)) {
                parseResponseContent(contents);
            } else {
                //走网络
                HttpClientUtil.post(url, new NectarJsonHttpResponseHandler(context) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // Only status 200 is parsed and cached; any other code shows the failure
                        // view and leaves the cache untouched.
                        if (statusCode == 200) {
                            super.onSuccess(statusCode, headers, response);
                            String jsonString = response.toString();
                            //放缓存
                            DataCacheUtil.setUrlCache(jsonString,url);
                            parseResponseContent(jsonString);
                        } else {
                            Log.d(TAG, "onSuccess,statusCode=" + statusCode);
                            commonLoadingLayout.setVisibility(View.GONE);
                            findfriendExpertLayout.setVisibility(View.GONE);
                            loadFailedView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                        Log.e(TAG, error.getMessage(), error);
                        commonLoadingLayout.setVisibility(View.GONE);
                        findfriendExpertLayout.setVisibility(View.GONE);
                        loadFailedView.setVisibility(View.VISIBLE);
                    }

                });
            }
        }
    }

    private void parseResponseContent(String jsonString) {
        try {
            // Cleared first so each load rebuilds the buttons instead of appending to old ones.
            radiogroup.removeAllViews();
            JSONObject response = new JSONObject(jsonString);
            JSONArray expertTypesJSONArray = response.getJSONArray("expertTypes");
            int count = expertTypesJSONArray.length();
            // An empty list returns early, but the finally block still shows the data layout, now
            // with no buttons and with the earlier arrays and adapter unchanged.
            if (count <= 0) {
                return;
            }

            expertTypes = new int[count];
            fragments = new FragmentFindFriendExpertList[count];
            for (int i = 0; i < count; i++) {
                JSONObject expertType = expertTypesJSONArray.getJSONObject(i);
                Log.d(TAG, "id=" + expertType.getInt("id") + ",name=" + expertType.getString("name"));
                RadioButton btn = (RadioButton) inflater.inflate(R.layout.findfriend_expert_navbtn, null);
                // Position plus ID_BASE, the conversion that onCheckedChanged reverses; buttons
                // are added in array order, so child index equals page index.
                btn.setId(i + ID_BASE);
                btn.setText(expertType.getString("name"));
                radiogroup.addView(btn);

                expertTypes[i] = expertType.getInt("id");
            }
            // Attached only once both arrays have their new length.
            viewPager.setAdapter(mPagerAdapter);
            viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
            // First load: checking id ID_BASE fires onCheckedChanged, which sets checkedIndex to 0
            // and shows page 0.
            if (checkedIndex == ID_BASE) {
                radiogroup.check(ID_BASE);
            } else {
                // E.g. checkedIndex 2 moves to page 1, back to page 2, then checks id 10002. With
                // checkedIndex 0 the step back asks for page -1, which the pager treats as page 0.
                int oldCheckedIndex = checkedIndex;
                // The same step-back-and-return trick as the host fragment. It forces
                // onPageSelected to re-check the button for the page already shown, because the
                // radio group was just rebuilt. The button is also checked directly, as the step
                // back cannot move below the first page.
                int tmpCheckedIndex = checkedIndex - 1;
                viewPager.setCurrentItem(tmpCheckedIndex, false);
                viewPager.setCurrentItem(oldCheckedIndex, false);
                radiogroup.check(oldCheckedIndex + ID_BASE);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            // Runs on success, on an empty list and on a JSON error alike, so on every path this
            // method ends with the data layout showing, never the failure view.
            commonLoadingLayout.setVisibility(View.GONE);
            loadFailedView.setVisibility(View.GONE);
            findfriendExpertLayout.setVisibility(View.VISIBLE);
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Checking the button fires onCheckedChanged, which records checkedIndex for the next
         * reload.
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
}

/*
 * Shows a two-tab screen, one tab for the live room and one for look-back, whose content is a
 * fragment placed in R.id.fragment_container. onCreate sets up the title bar, whose back button
 * finishes the activity, then styles and shows the living tab. Each tab click makes two separate
 * calls: selectLiving or selectLookBack restyles the tab headers, and switchTab swaps the
 * fragment. Fragments are looked up by a tag built from the tab's view id and are created only
 * when no fragment with that tag exists.
 */
package cn.net.normezo.live;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.base.BaseFragment;
import cn.net.normezo.ui.view.Title;

public class LiveListInfoActivity extends BaseActivity{
	private Title titleBar;
	private TextView livingDescView;
	private TextView lookBackDescView;
	private View livingSlideView;
	private View lookBackSlideView;
	/**
	 * View id of the tab whose fragment is showing; it starts at the int default 0, which no
	 * resource id equals, so the first switchTab call always proceeds.
	 */
	private int currentTabId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_info);
        titleBar = (Title)findViewById(R.id.view_title);
        titleBar.setTitleText(getString(R.string.nectar_live));
        titleBar.setBackUpListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setBottomLineGone();
        titleBar.setLineColor(getResources().getColor(R.color.color_f6f6f6));
        initViews();
        // Header styling and fragment switching are independent, so both calls are needed to show
        // a consistent first tab.
        selectLiving();
        switchTab(R.id.rl_living);
    }

    private void initViews(){
        livingDescView = (TextView)findViewById(R.id.tv_living_desc);
        lookBackDescView = (TextView)findViewById(R.id.tv_look_back_desc);
        livingSlideView = findViewById(R.id.view_living_slide);
        lookBackSlideView = findViewById(R.id.view_look_back_slide);
        livingDescView.setText(getString(R.string.living_room));
        lookBackDescView.setText(getString(R.string.look_back));
        // Both underline views start hidden; the select methods then make exactly one of them
        // visible.
        livingSlideView.setVisibility(View.GONE);
        lookBackSlideView.setVisibility(View.GONE);
        findViewById(R.id.rl_living).setOnClickListener(tabClickListener);
        findViewById(R.id.rl_look_back).setOnClickListener(tabClickListener);
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any clicked view other than rl_living is treated as the look-back tab, so only the
            // two tab rows may use this listener.
            if(v.getId()==R.id.rl_living){
                selectLiving();
            }else{
                selectLookBack();
            }
            switchTab(v.getId());
        }
    };
    // Fragments are tagged with the tab's view id so an existing one is reused.
    private void switchTab(int tabId){
        // Re-clicking the current tab skips the fragment lookup and switch entirely.
        if(tabId!=currentTabId){
            BaseFragment targetFragment = (BaseFragment)getSupportFragmentManager().findFragmentByTag(String.valueOf(tabId));
            if(targetFragment==null){
                if(tabId==R.id.rl_living){
                    targetFragment = new LivingFragment();
                }else if(tabId==R.id.rl_look_back){
                    targetFragment = new LookBackFragment();
                }
            }
            // The tag ""+tabId is the same decimal string that String.valueOf produced for the
            // lookup, so a later switch back to this tab finds this fragment.
            switchFragment(targetFragment,R.id.fragment_container,""+tabId);
            currentTabId = tabId;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void selectLiving(){
        livingDescView.setTextColor(getResources().getColor(R.color.bg_btn_orange));
        lookBackDescView.setTextColor(getResources().getColor(R.color.tab_text_));
        livingSlideView.setVisibility(View.VISIBLE);
        lookBackSlideView.setVisibility(View.GONE);
        setTabDrawable(livingDescView,R.drawable.live_tab_sel);
        setTabDrawable(lookBackDescView,R.drawable.look_back_tab_unsel);
    }

    public void selectLookBack(){
        lookBackDescView.setTextColor(getResources().getColor(R.color.bg_btn_orange));
        livingDescView.setTextColor(getResources().getColor(R.color.tab_text_));
        lookBackSlideView.setVisibility(View.VISIBLE);
        livingSlideView.setVisibility(View.GONE);
        setTabDrawable(livingDescView,R.drawable.live_tab_unsel);
        setTabDrawable(lookBackDescView,R.drawable.look_back_tab_sel);
    }
    /**
     * Loads the drawable, gives it bounds equal to its minimum size, and sets it as the text
     * view's left compound drawable.
     */
    public void setTabDrawable(TextView textView,int drawableId){
        Drawable drawLeft = getResources().getDrawable(drawableId);
        // setCompoundDrawables draws using the drawable's existing bounds, so without this call
        // the icon would have no size.
        drawLeft.setBounds(0, 0,drawLeft.getMinimumWidth(),drawLeft.getMinimumHeight());
        textView.setCompoundDrawables(drawLeft, null, null, null);
    }
}

/*
 * Designer section of the plaza, with a fixed "hot" tab, a row of sub-type tabs that scrolls
 * sideways, and an "all" link that opens the designer list screen. onGetPlazaDesignerListSuc
 * stores the top-level types and the sub-types, fills the tab row and opens tab 1. Tabs are
 * numbered: 1 is the hot tab, backed by designerTypes.get(1), and the sub-type at row position p
 * is tab p+2. Each tab's DesignerItemFragment is added to the child fragment manager once, tagged
 * with its number, and after that is only shown or hidden. currentTab and needsRefresh carry tab
 * state between calls to switchTab.
 */
package cn.net.normezo.activity.plaza.designer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.adapter.DesignerTypeTabAdapter;
import cn.net.normezo.base.BaseFragment;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.eng.DesignerType;
import cn.net.normezo.notificationframe.callback.plaza.GetPlazaDesignerListCallBack;

import java.util.List;
import java.util.Map;

public class PlazaDesignerListFragment extends BaseFragment implements GetPlazaDesignerListCallBack {

	public final static String TAG = PlazaDesignerListFragment.class.getSimpleName();
	/**
	 * 父布局
	 */
	private View rootView;
	private FragmentActivity activity;
	
	/**
	 * 类型RecyclerView
	 */
	private RecyclerView typeRecyclerView;
	/**
	 * tab all和tab 热门店主
	 */
	private TextView allTextView, hotTextView;
	/**
	 * 类型适配器
	 */
	private DesignerTypeTabAdapter typeAdapter;
	/**
	 * 展示内容的父布局
	 */
	private View contentLayout;
	/**
	 * 设计师类型列表
	 */
	private List<DesignerType> designerTypes;
	/**
	 * 二级设计师类型列表
	 */
	private List<DesignerType> subTypes;
	/**
	 * 当前选择的tab
	 */
	private int currentTab = 1;
	/**
	 * 不同类型列表是否需要刷新记录map
	 */
	private Map<Integer, Boolean> needsRefresh = new ArrayMap<Integer, Boolean>();
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	activity = getActivity();
    	rootView = inflater.inflate(R.layout.fragment_plaza_designer_list, container, false);
    	initView();
        return rootView;
    } 
    
    /**
     * 初始化界面
     */
    private void initView(){
    	findViews();
    	setupViews();
    }
    
    /**
     * 获取视图
     */
    private void findViews() {
    	typeRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewType);
    	allTextView = (TextView) rootView.findViewById(R.id.tvAll);
    	hotTextView = (TextView) rootView.findViewById(R.id.tvHot);
    	contentLayout = rootView.findViewById(R.id.layoutParent);
	}
    
    /**
     * 给RecyclerView和view设置适配器和布局
     */
    private void setupViews(){
    	typeAdapter = new DesignerTypeTabAdapter(getContext());
    	typeAdapter.setOnItemClickListener(new DesignerTypeTabAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				hotTextView.setTextColor(getResources().getColor(R.color.color_222222));
				// Row position 0 maps to tab 2 and position 3 to tab 5, matching the
				// subTypes.get(index-2) lookup.
				switchTab(position + 2);
			}
		});
    	typeRecyclerView.setAdapter(typeAdapter);
    	typeRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
    	allTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the first top-level type's id, which the designer list screen reads as
				// its preselected type.
				DesignerType type = designerTypes.get(0);
				if(type != null)
					Navigator.openDesignerList(activity, type.getId());
			}
		});
    	hotTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the hot tab while it is current does nothing; otherwise the sub-type at
				// currentTab-2 is unselected in the row before switching.
				if (currentTab != 1) {
					hotTextView.setTextColor(getResources().getColor(R.color.fa6465));
					//设置二级type选中状态
					if(currentTab > 1)
						typeAdapter.unselect(currentTab-2);
					switchTab(1);
				}
			}
		});
    	contentLayout.setVisibility(View.GONE);
    }
    
    /**
     * 按index展示tab
     * @param index
     */
    private void switchTab(int index) {
		FragmentManager fm = getChildFragmentManager();
		// The tab number as a string is the tag, so each tab has at most one fragment in this
		// manager.
		Fragment fragment = fm.findFragmentByTag(String.valueOf(index));
		FragmentTransaction ft = fm.beginTransaction();
		if (fragment == null) {
			Bundle args = new Bundle();
			//热门tab使用第二个一级类型，其余tab使用二级类型
			if(index == 1)
				args.putSerializable("designer_type", designerTypes.get(1));
			else
				args.putSerializable("designer_type", subTypes.get(index-2));
			fragment = new DesignerItemFragment();
			fragment.setArguments(args);
			ft.add(R.id.layoutContainer, fragment, String.valueOf(index));
			//新加载的fragment不需要下次刷新
			needsRefresh.put(index, false);
		} else {
			//需要刷新时重新加载一次数据
			if(!Boolean.FALSE.equals(needsRefresh.get(index))){
				// For tab 3 this reloads the fragment with subTypes.get(1) and then marks tab 3 as
				// not needing a refresh.
				DesignerItemFragment itemFragment = (DesignerItemFragment)fragment;
				if(index == 1)
					itemFragment.updateDesignerType(designerTypes.get(1));
				else
					itemFragment.updateDesignerType(subTypes.get(index-2));
				//设置不需要刷新
				needsRefresh.put(index, false);
			}
			ft.show(fragment);
			//通知Fragment重新显示
			if(fragment instanceof BaseFragment)
				((BaseFragment)fragment).onShow();
		}
		// Going from tab 1 to tab 3 shows or adds tab 3 and hides tab 1 in the same transaction;
		// when the index is unchanged nothing is hidden.
		if (currentTab != index) {
			Fragment curFm = fm.findFragmentByTag(String.valueOf(currentTab));
			ft.hide(curFm);
    		//通知Fragment已被隐藏
			if(curFm instanceof BaseFragment)
				((BaseFragment)curFm).onHide();
		}
		ft.commit();
		// Updated only after the commit, so the hide step above uses the tab that was showing
		// before.
		currentTab = index;
	}
    
    /**
     * 当切换tab时设置对应tab字体色
     * @param textView
     * @param isSelected
     */
    private void setTabStyle(TextView textView, boolean isSelected){
		if (isSelected) {
			textView.setTextColor(getResources().getColor(R.color.color_f8486a));
		}
		else{
			textView.setTextColor(getResources().getColor(R.color.color_222222));
		}
    }

	@Override
	public void onGetPlazaDesignerListSuc(List<DesignerType> list, List<DesignerType> list2) {
		// The section is shown only when the first top-level type has at least one designer;
		// otherwise the stored lists are left as they were.
		if(list == null || list.size() == 0 || list.get(0) == null || list.get(0).getDesignerList() == null || list.get(0).getDesignerList().size() == 0){
			contentLayout.setVisibility(View.GONE);
		}else{
			designerTypes = list;
			subTypes = list2;
			typeAdapter.setData(list2);
			setTabStyle(allTextView, false);
			setTabStyle(hotTextView, true);
			// Opens the hot tab. On a later success reply for the same fragment, the tab fragments
			// already added are reused and not recreated.
			switchTab(1);
			contentLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Failures are ignored, so the section keeps its current visibility.
	 */
	@Override
	public void onGetPlazaDesignerListFail(int errorCode, String errorString) {}
}

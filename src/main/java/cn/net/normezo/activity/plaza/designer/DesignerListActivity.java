/*
 * Lists designer works by designer sub-type under a title bar whose arrow opens a full-width
 * drop-down of types. setupData shows the loading view, hides the content and asks the plaza model
 * for the sub-type list, and the failed view's click sends the same request again. On success the
 * first entry is replaced by an "all designers" entry with id 0, and a type passed in the intent
 * is preselected if found. A DesignerWorksFragment for the chosen type is then placed in the
 * container. The success handler and the popup's item clicks both keep selectedIndex in step with
 * each type's selected flag.
 */
package cn.net.normezo.activity.plaza.designer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.net.normezo.R;
import cn.net.normezo.adapter.DesignerTypeAdapter;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.eng.DesignerType;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.plaza.GetDesignerSubTypeListCallBack;
import cn.net.normezo.ui.LoadEmptyFailView;
import cn.net.normezo.ui.SwitchFragmentTitle;
import cn.net.normezo.util.ScreenUtil;

import java.util.List;

public class DesignerListActivity extends BaseActivity implements GetDesignerSubTypeListCallBack {

	private Activity activity;

	/**
	 * 二级标题
	 */
	private SwitchFragmentTitle titleBar;
	/**
	 * 异步数据加载布局
	 */
	private LoadEmptyFailView loadView;
	/**
	 * 展示内容的父布局
	 */
	private View contentLayout;
	
	/**
	 * 设计师弹出类型
	 */
	private PopupWindow popupWindow = null;
	private ListView popupListView;
	private int popupWidth;
	private DesignerTypeAdapter designerAdapter;
	/**
	 * Set to -1 again once matched, so a later success reply does not reapply the passed-in type.
	 */
	private int initialTypeId = -1;//传入的设计师类型
	/**
	 * 保存标记以将上次选择类型恢复
	 */
	private int selectedIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_designer_list);
		// 初始化视图
		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// 获取视图
		findViews();
		setupData();
	}

	/**
	 * 获取视图
	 */
	private void findViews() {
		titleBar = (SwitchFragmentTitle)findViewById(R.id.view_title);
		loadView = (LoadEmptyFailView) findViewById(R.id.layoutLoading);
		contentLayout = findViewById(R.id.layoutContainer);
	}

	/**
	 * 设置数据
	 */
	private void setupData(){
		activity = this;
		designerAdapter = new DesignerTypeAdapter(getApplicationContext());
		// Read from the "designerTypeId" intent extra, with -1 when the extra is absent.
		initialTypeId = getIntent().getIntExtra("designerTypeId", -1);
		popupWidth = ScreenUtil.getScreenWidth();
		titleBar.init(activity);
		loadView.showLoadingView();
		loadView.init(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadView.showLoadingView();
				AppModel.INSTANCE.plazaModel().requestDesignerSubTypeList();
			}
		}, getString(R.string.load_data_fail_try_again), "");
		contentLayout.setVisibility(View.GONE);
		AppModel.INSTANCE.plazaModel().requestDesignerSubTypeList();
	}
	
	
	/**
	 * 展示popup
	 */
	private void showPopup(){
		// The popup is built once and then reused, and it shares designerAdapter, so data set
		// later shows up in it.
		if(popupWindow == null){
			View view = View.inflate(activity, R.layout.popup_designer_list, null);
			popupListView = (ListView)view.findViewById(R.id.listView);
			popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					// Tapping the type already shown only closes the popup, so the same works
					// fragment is not rebuilt.
					if(position == selectedIndex){
						popupWindow.dismiss();
					}else{
						DesignerType type = designerAdapter.getItem(position);
						DesignerWorksFragment fragment = new DesignerWorksFragment();
						Bundle args = new Bundle();
						args.putInt("designerType", type.getId());
						fragment.setArguments(args);
						switchFragment(fragment, R.id.layoutContainer);
						popupWindow.dismiss();
						titleBar.setTitle(type.getName());
						// The new type is flagged before the old flag is cleared, and
						// notifyDataSetChanged redraws both rows.
						type.setSelected(true);
						designerAdapter.getItem(selectedIndex).setSelected(false);
						selectedIndex = position;
						designerAdapter.notifyDataSetChanged();
					}
				}
			});
			// The last argument makes the popup focusable; with the background drawable and
			// outside-touchable flag set below, a touch outside it dismisses it.
			popupWindow = new PopupWindow(view, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Puts back the down arrow that the title click swapped for the up arrow,
					// whichever way the popup closes.
					titleBar.setArrowImg(R.drawable.ic_arrow_down);
				}
			});
			popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.white_alpha95));
			popupWindow.setOutsideTouchable(true);
			popupListView.setAdapter(designerAdapter);
		}
		// Refreshes on every showing so that selection flags changed since the last showing are
		// drawn.
		designerAdapter.notifyDataSetChanged();
		popupWindow.showAsDropDown(titleBar, 0, 0);
	}
	
	@Override
	public void onGetDesignerSubTypeListSuc(List<DesignerType> list) {
		if(list != null && list.size() > 0){
			//设置标题为全部设计师并添加申请入驻和箭头按钮
			titleBar.init(activity, getString(R.string.all_designer), getString(R.string.apply_for_enter), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Navigator.openApplyForEnter(activity);
				}
			},new View.OnClickListener() {//标题点击事件展示弹层
				@Override
				public void onClick(View v) {
					titleBar.setArrowImg(R.drawable.ic_arrow_up);
					showPopup();
				}
			});
			//将第一项替换为全部设计师弹层项目
			DesignerType type = new DesignerType();
			type.setName(getString(R.string.all_designer));
			type.setId(0);
			// Overwrites the first element of the received list, dropping the type that was there:
			// [A(5), B(7), C(9)] becomes [All(0), B(7), C(9)].
			list.set(0, type);
			designerAdapter.setData(list);
			//如果initialTypeId为-1作品列表默认类型为第一项，否则从列表中查找相应类型
			int defaultIndex = 0;
			// With initialTypeId 9 and the list above, the loop stops at index 2; with no match,
			// defaultIndex stays 0 and initialTypeId keeps its value.
			if(initialTypeId != -1){
				for(int i = 0;i < list.size();i ++){
					if(list.get(i).getId() == initialTypeId){
						defaultIndex = i;
						initialTypeId = -1;
						break;
					}
				}
			}
			//展示相应类型作品列表fragment
			DesignerWorksFragment fragment = new DesignerWorksFragment();
			Bundle args = new Bundle();
			args.putInt("designerType", list.get(defaultIndex).getId());
			fragment.setArguments(args);
			switchFragment(fragment, R.id.layoutContainer);
			//记住类型所处list索引以便以后恢复
			selectedIndex = defaultIndex;
			//展示相应标题并修改相应布局状态
			DesignerType defaultType = designerAdapter.getItem(defaultIndex);
			titleBar.setTitle(defaultType.getName());
			defaultType.setSelected(true);
			designerAdapter.notifyDataSetChanged();
			loadView.hideAllView();
			contentLayout.setVisibility(View.VISIBLE);
		}else{
			// A null or empty list is treated like a failure, so the user can retry through the
			// failed view.
			loadView.showFailedView();
		}
	}

	@Override
	public void onGetDesignerSubTypeListFail(int errorCode) {
		loadView.showFailedView();
	}
}

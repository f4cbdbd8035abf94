/*
 * Shows brand labels from the shared casket model in a two-row grid that scrolls sideways, and
 * opens a user's home page when a tapped label has a linked user. onCreateView inflates the
 * layout, then findViews and setupRecyclerView run in that order, because setup needs the
 * RecyclerView already found. The grid is filled either at once from the model's cached list or
 * later through onLabelSuc once a requested fetch finishes. A null or empty list hides the grid
 * instead of showing it empty.
 */
package cn.net.normezo.activity.plaza.designer;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.net.normezo.R;
import cn.net.normezo.adapter.LabelAdapter;
import cn.net.normezo.base.BaseFragment;
import cn.net.normezo.casket.entity.LabelItem;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.casket.LabelListCallBack;

import java.util.List;

public class DesignerBrandListFragment extends BaseFragment implements LabelListCallBack {
	
	public final static String TAG = DesignerBrandListFragment.class.getSimpleName();
	
	/**
	 * 父布局
	 */
	private View rootView;
	private Activity activity;
	private LabelAdapter adapter;
	/**
	 * 设计师品牌列表
	 */
	private RecyclerView recyclerView;
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	activity = getActivity();
    	rootView = inflater.inflate(R.layout.fragment_designer_brand_list, container, false);
    	initView();
        return rootView;
    } 
    
    /**
     * 初始化界面
     */
    private void initView(){
    	findViews();
    	setupRecyclerView();
    }
    
    /**
     * 获取视图
     */
    private void findViews() {
    	recyclerView = (RecyclerView)rootView.findViewById(R.id.recyclerViewBrand);
	}

    /**
     * 初始化品牌列表
     */
    private void setupRecyclerView(){
    	adapter = new LabelAdapter(activity);
    	recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new LabelAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				LabelItem label = adapter.getItem(position);
				// A null item, or a user id of zero or below, is ignored, so labels without a
				// linked user do nothing when tapped.
				if(label != null && label.getUserId() > 0){
					Navigator.openUserHome(activity, label.getUserId());
				}
			} 
		});
    	// Span count 2 with HORIZONTAL orientation gives two rows that grow sideways, so 7 brands
    	// fill 4 columns, the last with one cell.
    	recyclerView.setLayoutManager(new GridLayoutManager(activity, 2, GridLayoutManager.HORIZONTAL, false));
    	// BRAND is the brand list: ask the model for it only when it reports a fetch is needed,
    	// otherwise draw from what it already holds, and the reply arrives through onLabelSuc.
    	if (AppModel.INSTANCE.casketModel().shouldRequestLabels(LabelItem.BRAND)) {
			AppModel.INSTANCE.casketModel().requestLabels(LabelItem.BRAND);
		}else {
			loadBrands();
		}
    }
    
    /**
     * 加载品牌列表
     */
    private void loadBrands(){
    	List<LabelItem> list = AppModel.INSTANCE.casketModel().getCachedLabels(LabelItem.BRAND);
        // Hiding does not clear the adapter, so data set by an earlier call stays in it while the
        // grid is gone.
        if(list == null || list.size() == 0){
        	recyclerView.setVisibility(View.GONE);
        }else{
        	adapter.setData(list);
        	recyclerView.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void onLabelSuc(int type, List<LabelItem> list) {
		// Label callbacks for other types reach this fragment as well, so only BRAND reloads the
		// grid.
		if (type == LabelItem.BRAND) {
			loadBrands();
		}
	}

	/**
	 * A failed fetch is ignored, so the grid keeps its current visibility and nothing retries.
	 */
	@Override
	public void onLabelFail(int type, int errorCode, String errorString) {}

}

/*
 * Shows past winning works in a strip that scrolls sideways; tapping a work opens its detail page,
 * and the more listener opens the full past-winning list. The strip stays hidden from setup until
 * onGetPastWinningWorksSuc brings a non-empty list.
 */
package cn.net.normezo.activity.plaza.designer;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.net.normezo.R;
import cn.net.normezo.adapter.WorksAdapter;
import cn.net.normezo.base.BaseFragment;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.eng.Work;
import cn.net.normezo.notificationframe.callback.plaza.GetPastWinningWorksCallBack;

import java.util.List;

public class PastWinningWorksFragment extends BaseFragment implements GetPastWinningWorksCallBack {
	
	public final static String TAG = PastWinningWorksFragment.class.getSimpleName();
	/**
	 * 父布局
	 */
	private View rootView;
	private FragmentActivity activity;
	private RecyclerView recyclerView;
	private WorksAdapter adapter;
	private View contentLayout;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
    	activity = getActivity();
    	rootView = inflater.inflate(R.layout.fragment_past_winning_works, container,
				false);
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
    	recyclerView = (RecyclerView)rootView.findViewById(R.id.recyclerViewWorks);
    	contentLayout = rootView.findViewById(R.id.layoutContent);
	}
    
    /**
     * 给RecyclerView设置适配器和布局展示方式
     */
    private void setupRecyclerView(){
    	adapter = new WorksAdapter(getContext());
    	adapter.setOnItemClickListener(new WorksAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				Work work = adapter.getItem(position);
				// Items whose work is null are skipped instead of being opened.
				if(work != null)
					Navigator.openWorkDetail(activity, work.getPostId());
			}
		});
    	adapter.setOnMoreClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Navigator.openPastWinningWorks(activity);
			}
		});
    	recyclerView.setAdapter(adapter);
    	recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    	// Hidden from the start, so nothing shows until a non-empty result arrives.
    	contentLayout.setVisibility(View.GONE);
    }
    
    @Override
    public void onGetPastWinningWorksSuc(List<Work> list) {
		if(list!=null && list.size() > 0){
			// Adds an empty Work after the real works, so 5 works become 6 adapter items; this
			// changes the list the caller passed in.
			list.add(new Work());
			adapter.setData(list);
			contentLayout.setVisibility(View.VISIBLE);
		}else{
			// A null or empty reply hides the strip again, even if it was shown before.
			contentLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Failures are ignored, so the strip keeps its current visibility.
	 */
	@Override
	public void onGetPastWinningWorksFail(int errorCode, String errorString) {}

}

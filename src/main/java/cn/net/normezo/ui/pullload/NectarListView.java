/*
 * Wraps a pull-to-refresh list and a shared empty, failed and loading panel, and switches between
 * the two. Each show method hides the list and asks the panel for one state, while clearExtView
 * brings the list back and hides the panel. Both children are looked up by id in onFinishInflate.
 * The view must therefore be inflated from a layout containing them, and no method may be called
 * before inflation finishes. The remaining methods forward refresh and load-more state to the
 * list.
 */
package cn.net.normezo.ui.pullload;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import cn.net.normezo.R;
import cn.net.normezo.ui.LoadEmptyFailView;
import cn.net.normezo.util.ScreenUtil;

import com.view.XListView;

import java.util.Date;

public class NectarListView extends RelativeLayout {
    private XListView listView;
    private LoadEmptyFailView emptyFailView;
public NectarListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NectarListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only the XML constructors exist, so these children always come from the inflated layout.
		emptyFailView = (LoadEmptyFailView) findViewById(R.id.loadEmptyFailView);
		listView = (XListView) findViewById(R.id.xlv_listview);
		listView.setHeaderDividersEnabled(false);
	}
	public void setReloadListener(View.OnClickListener onClickListener){
		emptyFailView.init(onClickListener);
	}
	public void showEmptyView(String emptyNotice,String emptyNoticeSubFix){
		if(listView.getVisibility()==View.VISIBLE)
		    listView.setVisibility(View.GONE);
		emptyFailView.showEmptyView(emptyNotice,emptyNoticeSubFix);
	}
	public void showEmptyView(String emptyNotice,String emptyNoticeSubFix,int picRes){
		if(listView.getVisibility()==View.VISIBLE)
		    listView.setVisibility(View.GONE);
		emptyFailView.showEmptyView(emptyNotice,emptyNoticeSubFix,picRes);
	}
	
	/** The empty state of a list of posts or topics. */
	public void emptyPostShow(String emptyNotice,String emptyNoticeSubFix){
		showEmptyView(emptyNotice,emptyNoticeSubFix);
	}

	public void showEmptyOrderView(String emptyNotice,OnClickListener onClickListener){
		if(listView.getVisibility()==View.VISIBLE)
			listView.setVisibility(View.GONE);
		// Uses an empty subtitle and a fixed picture, then adds a button wired to the caller's
		// listener.
		emptyFailView.showEmptyView(emptyNotice,"",R.drawable.ic_noorder_icon);
		emptyFailView.updateEmptyBtnView(R.color.color_fd5151, "挑首饰",R.drawable.shape_bj_corners_15__line_color_red, onClickListener);
	}
	public void showFailView(){
		if(listView.getVisibility()==View.VISIBLE)
			listView.setVisibility(View.GONE);
		emptyFailView.showFailedView();
	}

	public void showLoadingView(){
		if(listView.getVisibility()==View.VISIBLE)
			listView.setVisibility(View.GONE);
		emptyFailView.showLoadingView();
	}


	public void refreshFinish(){
		// Stamps the current moment as month-day hour:minute before ending the refresh.
		listView.setRefreshTime(ScreenUtil.formatDate(new Date(),"MM-dd HH:mm"));
		listView.stopRefresh();
	}
	
	public void clearExtView(){
		if(listView.getVisibility()==View.GONE)
			listView.setVisibility(View.VISIBLE);
		emptyFailView.hideAllView();
	}
	public void stopLoadMore() {
		listView.stopLoadMore();
		// Turns pulling for more back on; setNoMore turns it off, and the two calls toggle the
		// same setting.
		listView.setPullLoadEnable(true);
	}
	public void setNoMore() {
		listView.setNomore();
		listView.setPullLoadEnable(false);
	}



	public void setxListViewDividerHeight(int height) {
		listView.setDivider(new ColorDrawable(0xec6997));
		// The height is given in dp and converted to pixels for the list's context.
		listView.setDividerHeight(ScreenUtil.dip2px(listView.getContext(), height));
	}



	public XListView getListView() {
		return listView;
	}



	public void showEmptySearch(String emptyNoticeResult, String emptyNoticeResultSubfix, boolean isHindSearch, OnClickListener listener) {
		if(listView.getVisibility()==View.VISIBLE)
			listView.setVisibility(View.GONE);
		// Only the search case passes -1 as the picture and adds a button labelled from a string
		// resource; otherwise the panel shows the two texts with its own empty state.
		if (isHindSearch) {
			emptyFailView.showEmptyView(emptyNoticeResult,emptyNoticeResultSubfix,-1);
			emptyFailView.updateEmptyBtnView(R.color.white,getContext().getString(R.string.search_good_commodity), R.drawable.radius4_red, listener);
		}else {
			emptyFailView.showEmptyView(emptyNoticeResult,emptyNoticeResultSubfix);
		}
	}
	/**
	 * Ends both refresh and load-more without changing whether more can be loaded.
	 */
	public void stopLoadData() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}
}

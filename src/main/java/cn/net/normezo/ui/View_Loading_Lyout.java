/*
 * A status overlay that inflates a layout with three panels: loading, load failed and empty. Each
 * show method makes one of them visible and hides the other two, and removerShow hides whichever
 * is showing and stops the frame animations. The init overloads connect a single click listener to
 * both the reload button and the empty panel and set the tip texts. setEmptySearchResult rewrites
 * the empty panel's title for a search with no results.
 */
package cn.net.normezo.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.util.AnimationUtil;

public class View_Loading_Lyout extends RelativeLayout {

	private RelativeLayout loadingView;
	private RelativeLayout loadingContainer;
	private LinearLayout loadFailedView;
	private LinearLayout emptyFollowView;
	private TextView tipsTitle;
	private TextView tipsSubTitle;	
	private AnimationDrawable currentAnim = null;
	AnimationDrawable loadAnim;
	AnimationDrawable loadAnim2;
	private int delay = 0;	
	private Handler handler = new Handler();	
	ImageView loadIcon;
	private Button reloadButton;
	
	public View_Loading_Lyout(Context context) {
		super(context);
	}

	/**
	 * Only this constructor inflates the layout and binds the views, and it loads both frame
	 * animations from drawables.
	 */
	public View_Loading_Lyout(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = View.inflate(context, R.layout.view_loading_lyout, this);
		bindViews(view);
		
		loadAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.load_anim);
		loadAnim2 = (AnimationDrawable) getResources().getDrawable(R.drawable.load_anim2);
	}

	private void bindViews(View view) {
		loadingView = (RelativeLayout) view.findViewById(R.id.myview_loadingView);							
		
		loadingContainer = (RelativeLayout) view.findViewById(R.id.myview_loadingView);
		
		loadFailedView = (LinearLayout) view.findViewById(R.id.myview_loadFailedView);
				
		emptyFollowView = (LinearLayout) view.findViewById(R.id.myview_empty_follow);
		tipsTitle = (TextView) view.findViewById(R.id.tips_title);
		tipsSubTitle = (TextView) view.findViewById(R.id.tips_subTitle);
		
		// These two lookups go through this view rather than the inflated one. View.inflate with a
		// root attaches into this layout and returns it, so both resolve within the same tree.
		loadIcon = (ImageView) findViewById(R.id.load_iv_1);
		
		reloadButton = (Button) findViewById(R.id.btn_reload);
	}


	public void showLoading(){
		
		AnimationUtil.setAnimationDrawable(loadIcon, loadAnim);
		loadAnim.start();
		// StopLoadingAnimRunnable receives this view and is posted on the UI-thread handler 800 ms
		// after the animation starts.
		handler.postDelayed(new StopLoadingAnimRunnable(this),800);
		
		loadFailedView.setVisibility(View.GONE);
		emptyFollowView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
	}
	
	
	public void showFailed(){
		loadingView.setVisibility(View.GONE);
		emptyFollowView.setVisibility(View.GONE);
		loadFailedView.setVisibility(View.VISIBLE);
	}
	
	public void showempty(){
		loadingView.setVisibility(View.GONE);
		loadFailedView.setVisibility(View.GONE);
		emptyFollowView.setVisibility(View.VISIBLE);
	}
	
	public void showempty(String showTitle,String showSubTitle){
		loadingView.setVisibility(View.GONE);
		loadFailedView.setVisibility(View.GONE);
		emptyFollowView.setVisibility(View.VISIBLE);
		tipsTitle.setText(showTitle);
		tipsSubTitle.setText(showSubTitle);
	}
	
	/**
	 * The int is a View visibility constant such as VISIBLE or GONE that is applied to the title,
	 * not a string resource.
	 */
	public void showempty(int tipsTitleShow,String showSubTitle){
		loadingView.setVisibility(View.GONE);
		loadFailedView.setVisibility(View.GONE);
		emptyFollowView.setVisibility(View.VISIBLE);
		tipsTitle.setVisibility(tipsTitleShow);
		tipsSubTitle.setText(showSubTitle);
	}
	
	public void removerShow(){
		
		// Each panel is hidden only if it is showing. Both animations are stopped afterwards in
		// every case, even when no panel was visible.
		if(loadingView.getVisibility() == View.VISIBLE || loadFailedView.getVisibility() == View.VISIBLE || emptyFollowView.getVisibility() == View.VISIBLE){
			if(loadingView.getVisibility() == View.VISIBLE){
				loadingView.setVisibility(View.GONE);
				if(currentAnim != null){
					currentAnim.stop();
				}
			}
			if(emptyFollowView.getVisibility() == View.VISIBLE){
				emptyFollowView.setVisibility(View.GONE);
			}
			if(loadFailedView.getVisibility() == View.VISIBLE){
				loadFailedView.setVisibility(View.GONE);
			}
		}
		
		if(loadAnim != null){
			loadAnim.stop();
		}
		if(loadAnim2 != null){
			loadAnim2.stop();
		}
		
	}

	
	/** Tapping the failed / empty panel to load again. */
	public interface OnReloadListener {
		void onReLoadClick();
	}

	/**
	 * Adapts the listener to an OnClickListener, so the reload button and a tap on the empty panel
	 * both call onReLoadClick.
	 */
	public void init(final OnReloadListener l,String tipsTitleText){
		init(new OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				l.onReLoadClick();
			}
		}, tipsTitleText);
	}

	public void init(OnClickListener l,String tipsTitleText){
		reloadButton.setOnClickListener(l);
		emptyFollowView.setOnClickListener(l);
		
		tipsTitle.setText(tipsTitleText);
		// The two-argument form hides the subtitle. The three-argument form below sets the
		// subtitle text but does not change its visibility.
		tipsSubTitle.setVisibility(GONE);
		
	}
	public void init(OnClickListener l,String tipsTitleText,String tipsSubText){
		reloadButton.setOnClickListener(l);
		emptyFollowView.setOnClickListener(l);
		
		tipsTitle.setText(tipsTitleText);
		tipsSubTitle.setText(tipsSubText);
		
	}
	
	/**
	 * The keyword is wrapped in a font tag with color #10b524 and parsed by Html.fromHtml. isPost
	 * selects between the two fixed message texts.
	 */
	public void setEmptySearchResult(String keyword,boolean isPost){
		if(isPost){
			tipsTitle.setText(Html.fromHtml("没有找到和\"<font color=\"#10b524\">" + keyword + "</font>\"相关的帖子"));
		}else{
			tipsTitle.setText(Html.fromHtml("没有找到和\"<font color=\"#10b524\">" + keyword + "</font>\"相关的用户"));
		}
		
	}
}

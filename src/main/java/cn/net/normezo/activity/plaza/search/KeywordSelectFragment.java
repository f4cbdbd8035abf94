/*
 * Shows three collapsible keyword groups (the pinlei, caizhi and pinpai rows), each backed by a
 * ViewStub that is inflated into a GridView the first time its row is tapped. Tapping a row
 * toggles its grid: opening slides the grid in from the left edge and turns the row's arrow 90
 * degrees, and collapsing reverses both. Opening one grid first collapses any other open grid
 * without animation, so at most one stays open. Tapping a non-empty cell passes its text to the
 * host activity through OnSearchListener. showType records which row is open so that a recreated
 * view can reopen it without animation.
 */
package cn.net.normezo.activity.plaza.search;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KeywordSelectFragment extends Fragment{
	private static final String TAG = KeywordSelectFragment.class.getSimpleName();
	
	// findtype_pinlei , findtype_caizhi , findtype_pinpai
	private ViewStub stubPinlei, stubCaizhi, stubPinpai;
	// findtype_pinlei , findtype_caizhi , findtype_pinpai
	private RelativeLayout layoutPinlei, layoutCaizhi, layoutPinpai;
	// findtype_pinlei , findtype_caizhi , findtype_pinpai
	private GridView gridPinlei, gridCaizhi, gridPinpai;
	// findtype_pinlei , findtype_caizhi , findtype_pinpai
	private ImageView markPinlei, markPinpai, markCaizhi;

	// 屏幕的宽度
	private float winWidth;

	/**
	 * 记录用户选择的是哪一项类型 值为0不显示
	 */
	private int showType;
	/**
	 * Set in onAttach and used both for measuring the screen width in onCreate and for building
	 * adapter cells, so onAttach must run before either.
	 */
	private Context context;

	// onAttach->onCreate->onCreateView->onActivityCreated->onStart->onResume
	@Override
	public void onAttach(Activity activity) {

		Log.d(TAG, "执行了这里 onAttach");

		super.onAttach(activity);
		try
		{
			// The host activity must implement OnSearchListener; otherwise attaching fails at once
			// with a ClassCastException instead of failing later on the first keyword tap.
			onSearchListener = (OnSearchListener) activity;
			context = activity;
		} catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement OnSearchLinstener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "执行了这里 onCreate");

		// The full screen width is used as the slide distance, so an entering grid starts
		// completely off-screen to the left.
		winWidth = Util.getWinWidth(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout params come from the container the
		// fragment manager adds it to, not from this inflate call.
		View view = inflater.inflate(R.layout.fragment_plaza_keyword, null);
		layoutPinlei = (RelativeLayout) view.findViewById(R.id.pinlei);
		layoutCaizhi = (RelativeLayout) view.findViewById(R.id.caizhi);
		layoutPinpai = (RelativeLayout) view.findViewById(R.id.pinpai);

		stubPinlei = (ViewStub) view.findViewById(R.id.viewStub_pinlei);
		stubCaizhi = (ViewStub) view.findViewById(R.id.viewStub_caizhi);
		stubPinpai = (ViewStub) view.findViewById(R.id.viewStub_pinpai);

		markPinlei = (ImageView) view.findViewById(R.id.markPinlei);
		markPinpai = (ImageView) view.findViewById(R.id.markPinpai);
		markCaizhi = (ImageView) view.findViewById(R.id.markCaizhi);
		
		// Three cases: a null grid means the stub has not been inflated yet, so it is inflated and
		// opened; a visible grid is collapsed; any other state reopens it.
		layoutPinlei.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (gridPinlei == null) {
					inflatePinlei();
					showSubTypeView(v, gridPinlei, markPinlei);
				} else if (gridPinlei.getVisibility() == View.VISIBLE) {
					hideSubTypeView(v, gridPinlei, markPinlei);
				} else {
					showSubTypeView(v, gridPinlei, markPinlei);
				}
			}
		});

		layoutCaizhi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (gridCaizhi == null) {
					inflateCaizhi();
					showSubTypeView(v, gridCaizhi, markCaizhi);
				} else if (gridCaizhi.getVisibility() == View.VISIBLE) {
					hideSubTypeView(v, gridCaizhi, markCaizhi);
				} else {
					showSubTypeView(v, gridCaizhi, markCaizhi);
				}

			}
		});

		layoutPinpai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (gridPinpai == null) {
					inflatePinpai();
					showSubTypeView(v, gridPinpai, markPinpai);
				} else if (gridPinpai.getVisibility() == View.VISIBLE) {
					hideSubTypeView(v, gridPinpai, markPinpai);
				} else {
					showSubTypeView(v, gridPinpai, markPinpai);
				}

			}
		});
		
		// showType survives on this instance while its view is destroyed, so a rebuilt view
		// reopens the last open group straight away. Each stub is fresh here, because
		// onDestroyView nulled the grids.
		switch (showType)
        {
        case R.id.pinlei:
            inflatePinlei();
            showSubTypeViewFast(layoutPinlei, gridPinlei, markPinlei);
            break;
        case R.id.caizhi:
            inflateCaizhi();
            showSubTypeViewFast(layoutCaizhi, gridCaizhi, markCaizhi);
            break;
        case R.id.pinpai:
            inflatePinpai();
            showSubTypeViewFast(layoutPinpai, gridPinpai, markPinpai);
            break;
        default:
            break;
        }
		return view;
	}
	
	@Override
	public void onDestroyView() {
		
		super.onDestroyView();
		// The grids belong to the destroyed view hierarchy; clearing them makes the next tap or
		// restore inflate the new view's stubs instead of touching stale views.
		gridPinlei = null;
		gridCaizhi = null;
		gridPinpai = null;
	}
	/**
	 * 出现条目所属分类
	 * 
	 * @param item 被点击的条目
	 * @param grid 分类列表
	 * @param mark 箭头图标
	 */
	private void showSubTypeView(View item, View grid, View mark) {
		// The row's view id (R.id.pinlei, R.id.caizhi or R.id.pinpai) is what the switch in
		// onCreateView matches on.
		showType = item.getId();

		// 每项箭头向下旋转90度
		rotationAnimRun(mark, 0, 90);
		// 孙子大类条目进入
		translationXAnimRun(grid, "enter");
		// 恢复每项的按下效果
		item.setBackgroundResource(R.drawable.plaza_search_typeitem_selector);
	}
	
	/**
     * 不使用动画的出现条目所属分类
     * 
     * @param item 被点击的条目
     * @param grid 分类列表
     * @param mark 箭头图标
     */
    @SuppressLint("NewApi")
    private void showSubTypeViewFast(View item, View grid, View mark)
    {
        // setRotation needs API 11; before that, a 90-to-90 RotateAnimation with fillAfter holds
        // the arrow at the open angle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            mark.setRotation(90);
        } else
        {
            RotateAnimation animation = new RotateAnimation(90, 90, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(100);
            animation.setFillAfter(true);
            mark.startAnimation(animation);
        }
        // Shows the grid immediately, unlike showSubTypeView, which relies on the enter
        // animation's start callback for this.
        grid.setVisibility(View.VISIBLE);
        // 恢复每项的按下效果
        item.setBackgroundResource(R.drawable.plaza_search_typeitem_selector);
    }
	
	/**
	 * 收起条目所属分类
	 * 
	 * @param item 被点击的条目
	 * @param grid 分类列表
	 * @param mark 箭头图标
	 */
	private void hideSubTypeView(View item, View grid, View mark) {
		// Zero matches none of the row ids, so a recreated view restores no open group.
		showType = 0;
		// 每项箭头向上旋转90度
		rotationAnimRun(mark, 90, 0);
		// 孙子大类条目退出
		translationXAnimRun(grid, "leave");
		// 设置每项的按下效果
		item.setBackgroundResource(R.drawable.plaza_search_typeitem_default);
	}
	
	/**
     * 不使用动画的收起条目所属分类
     * 
     * @param item 被点击的条目
     * @param grid 分类列表
     * @param mark 箭头图标
     */
    @SuppressLint("NewApi")
    private void hideSubTypeViewFast(View item, View grid, View mark)
    {
        // 每项箭头向上旋转90度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            mark.setRotation(0);
        } else
        {
            // A 0-to-0 rotation with fillAfter replaces any held 90-degree fill from the open
            // state, returning the arrow to rest on older releases.
            RotateAnimation animation = new RotateAnimation(0, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(100);
            animation.setFillAfter(true);
            mark.startAnimation(animation);
        }
        // 孙子大类条目退出
        grid.setVisibility(View.GONE);
        // 设置每项的按下效果
        item.setBackgroundResource(R.drawable.plaza_search_typeitem_default);
    }
	
	/**
	 * 箭头图片旋转特效
	 * 
	 * @param view
	 * @param start
	 * @param end
	 */
	@SuppressLint("NewApi")
	private void rotationAnimRun(View view, float start, float end) {
		// The arrow turns over 400 ms, the same length as the grid slide, so both motions finish
		// together.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			ObjectAnimator.ofFloat(view, "rotation", new float[] { start, end }).setDuration(400).start();
		}
	}

	/**
	 * 出现和消失动画效果
	 * 
	 * @param view 需要执行动画的分类列表
	 * @param mode 模式：enter和leave 进入动画和退出动画
	 */
	@SuppressLint("NewApi")
	private void translationXAnimRun(final View view, final String mode) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
		{
			float start = 0.0f;
			// Leave mode is the default: from 0 to -winWidth. For example, with a 1080 px wide
			// screen the grid slides from 0 to -1080, fully out to the left, while enter runs
			// -1080 to 0.
			float end = -winWidth;
			if (mode == "enter")
			{
				start = -winWidth;
				end = 0.0f;
			}
			ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationX", new float[] { start, end });
			anim.setDuration(400);
			anim.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {

					// 如果是进入，就先收起其他已展开的分类
					if (mode == "enter")
					{
						// Collapses every other open grid before the new one appears. The checks
						// use != GONE, so both VISIBLE and INVISIBLE grids count as open.
						if (gridPinlei != null && gridPinlei.getVisibility() != View.GONE)
						{
							hideSubTypeViewFast(layoutPinlei, gridPinlei, markPinlei);
						}
						if (gridCaizhi != null && gridCaizhi.getVisibility() != View.GONE)
						{
							hideSubTypeViewFast(layoutCaizhi, gridCaizhi, markCaizhi);
						}
						if (gridPinpai != null && gridPinpai.getVisibility() != View.GONE)
						{
							hideSubTypeViewFast(layoutPinpai, gridPinpai, markPinpai);
						}

						// 如果是进入，就将本身设置VISIBLE，，因为刚开始的时候是不可见的
						view.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation)
				{
					// The grid stays laid out until the slide-out finishes, then becomes GONE so
					// it no longer takes up space.
					if (mode == "leave")
					{
						view.setVisibility(View.GONE);
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});

			anim.start();
		}
	}

	/**
	 * Category labels; the list is shown in the given order, repeated entries included.
	 */
	private String[] pinleis =
	{ "项链", "耳环", "戒指", "胸针", "帽子", "包", "皮带", "戒指", "手镯（手链）", "脚链", "眼镜", "手表", "头饰", "围巾" };

	private void inflatePinlei() {
		gridPinlei = (GridView) stubPinlei.inflate();

		List<String> datas = new ArrayList<String>(Arrays.asList(pinleis));
		// Pads to an even count with an empty cell. This list has 14 entries, so nothing is added.
		// A padded blank cell is ignored by the click handler because TextUtils.isEmpty rejects
		// it.
		if (pinleis.length % 2 != 0)
		{
			datas.add("");
		}

		FindTypeAdpater adpater = new FindTypeAdpater(context, datas);
		gridPinlei.setAdapter(adpater);

		gridPinlei.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The view is cast because FindTypeAdpater only ever returns TextView cells; the
				// keyword comes from the cell's text rather than from the data list.
				String keywrod = ((TextView) view).getText().toString();

				if (!TextUtils.isEmpty(keywrod))
				{
					onSearchListener.onSearch(keywrod);
				}
			}
		});
	}

	private String[] caizhis =
	{ "金", "银", "K金", "珍珠", "翡翠", "钻石", "玻珀", "玛瑙", "绿松石", "贝壳", "玉石", "木", "羽毛", "皮革", "线", "雪纺", "水晶", "铂金", "塑料", "金属", "缎带", "锆石", "黝帘石", "托帕石", "碧玺",
			"台湾蓝宝", "锂辉石", "尖晶石", "橄榄石", "葡萄石", "水晶", "蛋白石", "青金石", "翡翠（硬玉）", "长榴石", "长石", "钻石", "金绿玉", "刚玉", "绿柱石" };

	private void inflateCaizhi() {
		gridCaizhi = (GridView) stubCaizhi.inflate();

		List<String> datas = new ArrayList<String>(Arrays.asList(caizhis));
		// This list has 40 entries, so no padding cell is added.
		if (caizhis.length % 2 != 0)
		{
			datas.add("");
		}

		FindTypeAdpater adpater = new FindTypeAdpater(context, datas);
		gridCaizhi.setAdapter(adpater);

		gridCaizhi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.d(TAG, "点击的内容" + ((TextView) view).getText());
				String keywrod = ((TextView) view).getText().toString();

				if (!TextUtils.isEmpty(keywrod))
				{
					onSearchListener.onSearch(keywrod);
				}
			}
		});
	}

	private String[] pinpais =
	{ "蒂花妮", "Bvlgari", "美度", "万国", "古驰", "普拉达", "香奈儿", "爱马仕", "ZIPPO", "欧米茄", "周大福" };

	private void inflatePinpai() {
		gridPinpai = (GridView) stubPinpai.inflate();

		List<String> datas = new ArrayList<String>(Arrays.asList(pinpais));
		// This list has 11 entries, so one blank cell is added, giving 12.
		if (pinpais.length % 2 != 0)
		{
			datas.add("");
		}

		FindTypeAdpater adpater = new FindTypeAdpater(context, datas);
		gridPinpai.setAdapter(adpater);

		gridPinpai.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.d(TAG, "点击的内容" + ((TextView) view).getText());
				String keywrod = ((TextView) view).getText().toString();

				if (!TextUtils.isEmpty(keywrod))
				{
					onSearchListener.onSearch(keywrod);
				}
			}
		});
	}

	/**
	 * Feeds string labels into a grid as plain TextViews; the cell text is the only data a click
	 * handler reads.
	 */
	class FindTypeAdpater extends BaseAdapter {
		private Context context;
		private List<String> datas;

		public FindTypeAdpater(Context context, List<String> datas) {
			this.context = context;
			this.datas = datas;
		}

		@Override
		public int getCount() {

			return datas.size();
		}

		@Override
		public Object getItem(int item) {

			// Returns the position itself, not the string; callers that need the label read it
			// from the clicked TextView.
			return item;
		}

		@Override
		public long getItemId(int id) {

			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView = null;
			// Styling is applied only when a new cell is created; recycled cells keep it and only
			// get new text.
			if (convertView == null)
			{
				textView = new TextView(context);
				AbsListView.LayoutParams grideParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
				textView.setLayoutParams(grideParams);
				textView.setTextColor(context.getResources().getColor(R.color.gray_low));
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				// The 30 is in raw pixels, unlike the text size, which is in scaled pixels.
				textView.setPadding(0, 30, 0, 30);
				textView.setGravity(Gravity.CENTER);
				textView.setBackgroundColor(context.getResources().getColor(R.color.white));
			} else
			{
				textView = (TextView) convertView;
			}
			textView.setText(datas.get(position));
			return textView;
		}
	}

	private OnSearchListener onSearchListener;

	/**
	 * Implemented by the host activity; onSearch receives the text of the tapped non-empty cell.
	 */
	public interface OnSearchListener {
		public void onSearch(String keyword);
	}
}

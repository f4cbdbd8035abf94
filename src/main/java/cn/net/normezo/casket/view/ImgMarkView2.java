/*
 * A draggable text label that marks a spot on an image and can face either way. The left layout or
 * the turned right layout is shown, with a wave animation on whichever is visible. Its position
 * lives in FrameLayout left and top margins: markX is the left margin normally and turnX while
 * turned, and a drag moves both together. onTouch feeds a GestureDetector for taps and long
 * presses and moves the view on ACTION_MOVE. The move is clamped to the range from setRange, the
 * side flips at the horizontal edges, and listeners hear of location and side changes.
 */
package cn.net.normezo.casket.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.normezo.R;

public class ImgMarkView2 extends RelativeLayout implements GestureDetector.OnGestureListener, View.OnTouchListener {

	private GestureDetector gestureDetector;
	
	/**
	 * longPressed is a hold detected during moves and is cleared on ACTION_UP; longPressFired
	 * stops onLongPress from reporting a hold that handleMove already reported.
	 */
	private boolean longPressed = false;
	private boolean longPressFired = false;
	
	/**
	 * lastX and lastY are the raw point the next drag step is measured from; minX and turnOffset
	 * start here, but getMyLeft overwrites them with dp-based values.
	 */
	private int lastX = 0;
	private int lastY = 0;
	private int minX = 10;
	private int turnOffset = 15;

	private boolean turn = false;
	
	/**
	 * Left and top margins in pixels; -1 until setMargin is called.
	 */
	private int markX = -1;
	private int markY = -1;
	/**
	 * Left margin used while turned, kept in step with markX by getNewTurnXByLeft and
	 * getNewLeftByTurnX.
	 */
	private int turnX;

	private boolean moveable = true; // 默认可以移动

	/**
	 * Drag bounds in pixels; 400 by 400 until setRange is called.
	 */
	private int rangeWidth = 400;
	private int rangeHeight = 400;
	
	private String text = "";
	private int markType = 1;

	private OnMarkLocationChangedListener locationListener;
	private OnMarkClickListener clickListener;
	
	private ImageView leftWave;
	private ImageView leftType;
	private Animation waveAnimation;
	private TextView leftText;
	
	private View leftView;
	private View rightView;
	
	private ImageView rightWave;
	private ImageView rightType;
	private TextView rightText;

	public long lastDownTime;
	private int downX;
	private int downY;
	

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		leftView = findViewById(R.id.view_left);
		leftWave = (ImageView) findViewById(R.id.iv_wave);
		leftType = (ImageView) findViewById(R.id.iv_type);
		leftText = (TextView) findViewById(R.id.tv_mark_text);
		waveAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_wave);
		
		rightView = findViewById(R.id.view_right);
		rightWave = (ImageView) findViewById(R.id.iv_wave_right);
		rightType = (ImageView) findViewById(R.id.iv_type_right);
		rightText = (TextView) findViewById(R.id.tv_mark_text_right);
		
		// The child lookups above must come first, because refreshView uses the left and right
		// views without null checks; setTurn or doTurn before inflation finishes would fail the
		// same way.
		refreshView();

	}

	public ImgMarkView2(Context context) {
		super(context);
		init();
	}

	public ImgMarkView2(Context context, AttributeSet attr) {
		super(context, attr);
		init();
	}

	public ImgMarkView2(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		init();
	}

	

	/**
	 * 初始化工作
	 */
	public void init() {
		initGestureDetector();
		setBackgroundColor(Color.parseColor("#00000000"));
	}


	private void getNewTurnXByLeft() {
		int width = getMyWidth();
		// Places the turned layout so its right edge sits at markX plus twice the left offset.
		// Example at density 1 with 40 px of text: width 100, offset 10 and markX 200 give turnX
		// 120, whose right edge is 220.
		turnX = markX - width + getLeftOffset() * 2;
	}

	//turn时调用
	private void getNewLeftByTurnX(){
		int width=getMyWidth();
		// Inverse of getNewTurnXByLeft: derives markX from turnX.
		markX=turnX+width-getLeftOffset() * 2;
		
		notifyLocationChanged();
	}
	
	private void notifyLocationChanged() {
		if (locationListener != null) {
			// Adds back the offsets that setMargin subtracted, so the listener gets the marked
			// point whichever side is showing.
			locationListener.onLocationChanged(this, markX + getLeftOffset(), markY + getTopOffset());
		}
	}
	
	public void doTurn(){
		turn=!turn;
		refreshView();
	}
	
	public void setTurn(boolean turn){
		this.turn=turn;
		refreshView();
	}
	
	public boolean getTurn(){
		return turn;
	}

	/**
	 * Shows one side, starts its wave, stops the other side's wave, then reapplies the margins for
	 * the side now shown.
	 */
	public void refreshView() {
		if (!turn) {
			leftView.setVisibility(View.VISIBLE);
			rightView.setVisibility(View.GONE);
			
			leftWave.startAnimation(waveAnimation);
			rightWave.clearAnimation();
		} else {
			rightView.setVisibility(View.VISIBLE);
			leftView.setVisibility(View.GONE);

			rightWave.startAnimation(waveAnimation);
			leftWave.clearAnimation();
		}
		updateLayoutParams();
	}

	/**
	 * 初始化
	 */
	public void initGestureDetector() {
		gestureDetector = new GestureDetector(getContext(), this);
		gestureDetector.setIsLongpressEnabled(true);
		this.setOnTouchListener(this);
		setFocusable(true);
		setClickable(true);
	}
	
	public void setMargin(int markX, int markY) {
		setMargin(markX, markY, false);
	}

	public void setMargin(int markX, int markY, boolean fix) {
		float leftOffset = getLeftOffset();
		float topOffset = getTopOffset();

		// The caller passes the marked point; subtracting the offsets turns it into the view's
		// top-left margin.
		this.markX = (int) (markX - leftOffset);
		this.markY = (int) (markY - topOffset);

		getNewTurnXByLeft();

		// fix clamps horizontally and may flip the side. setMargin does not apply the margins
		// itself; updateLocation, setTurn or refreshView does.
		if (fix) {
			getMyLeft();
		}
	}

	public void setText(String text) {
		this.text = text;
		if (leftText != null)
			leftText.setText(text);
		if (rightText != null)
			rightText.setText(text);
	}

	public void setMarkType(int type) {
		this.markType = type;
	}

	public void setCanMoveAble(boolean moveable) {
		this.moveable = moveable;
	}
	
	public void updateLocation() {
		updateLayoutParams();
	}

	/**
	 * 更新布局参数
	 */
	private void updateLayoutParams() {
		// The params must be FrameLayout.LayoutParams, so the parent must be a FrameLayout; before
		// the view is attached there are none and this does nothing.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		if (params == null) {
			return;
		}
		if (turn)
			params.leftMargin = turnX;
		else
			params.leftMargin = markX;
		params.topMargin = markY;
		// Width is recomputed from the text on each update, so a text change takes effect on the
		// next update.
		params.width = getMyWidth();
		setLayoutParams(params);
	}

	public void setMarkLocationChangedListener(OnMarkLocationChangedListener locationListener) {
		this.locationListener = locationListener;
	}

	/**
	 * 设置点击事件
	 * @param clickListener
	 */
	public void setMarkClickListener(OnMarkClickListener clickListener){
		this.clickListener = clickListener;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A tap reports a click; the false return has no effect because onTouch ignores what the
		// detector returns.
		if(clickListener != null){
			clickListener.onMarkClick(this);
		}
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		// Re-checks the hold with this view's own rules: at least 500 ms since ACTION_DOWN and no
		// more than 5 dp of travel from the raw down point.
		long upTime = System.currentTimeMillis();
		long pressTime = 500;
		boolean isTap = isTapGesture(downX, downY, e.getRawX(), e.getRawY(), lastDownTime, upTime, pressTime);
		if (!longPressFired && isTap) {
			if (clickListener != null) {
				clickListener.onMarkLongPress(this);
				longPressFired = true;
			}
		}

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// The detector gets every event, including those that move the view, before the drag logic
		// runs.
		gestureDetector.onTouchEvent(event);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			downX = lastX;
			downY = lastY;
			lastDownTime = System.currentTimeMillis();
	
			break;
		case MotionEvent.ACTION_MOVE:
			if (moveable) {
				handleMove(event);
			}
			break;
		case MotionEvent.ACTION_UP:
			longPressed = false;
			break;
		}
		// 消耗事件
		return true;
	}

	public void stopDraw(){
		leftWave.clearAnimation();
	}
	
	private void handleMove(MotionEvent event) {
		int tmpX = lastX;
		int tmpY = lastY;
		final long curTime = System.currentTimeMillis();
		final int curX = (int) event.getRawX();
		final int curY = (int) event.getRawY();
		final long pressTime = 500;
		final boolean wasLongPressed = longPressed;
		// A hold without movement is detected on the first move that meets the time rule, and it
		// stops dragging until ACTION_UP clears longPressed.
		if (!longPressed) {
			// 如果没有触发 重复一次longpress判定
			longPressed = isTapGesture(downX, downY, curX, curY, lastDownTime, curTime, pressTime);
		}
		// 长按即不做move
		if (longPressed) {
			longPressFired = true;
			if (clickListener != null && !wasLongPressed) {
				// This fires once, on the move event that first detects the hold.
				clickListener.onMarkLongPress(ImgMarkView2.this);
			}
		} else {
 
			// Deltas come from the last applied point, not the down point, so each move adds only
			// its own step; markX and turnX get the same dx so that either side is correct after a
			// later flip.
			int dx = curX - tmpX;
			int dy = curY - tmpY;
			
			markX += dx;
			turnX += dx;
			markY += dy;
			
			// Clamping runs before the listener and the layout see the new position.
			getMyLeft();
			getMyTop();
			
			notifyLocationChanged();
			updateLayoutParams();

			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
		}
	}

	private void getMyTop(){
		if (markY < 0) {
			markY = 0;
		}
		
		int childHeight = this.getHeight();

		// Clamps markY to the range 0 to rangeHeight minus the view's height. Example: rangeHeight
		// 400, height 50 and markY 380 give 350. If the view is taller than the range, this bottom
		// check wins and markY ends negative.
		if (markY + childHeight > rangeHeight) {
			markY = rangeHeight - childHeight;
		}		
	}
	/**
	 * 获取左坐标
	 */
	private void getMyLeft() {
		
		int childWidth1 = this.getWidth();

		// Both bounds are negative, so the label may overhang the left edge by 10 dp, and when
		// turned the right edge by 20 dp.
		minX=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -10, this.getResources().getDisplayMetrics()); 
		turnOffset=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -20, this.getResources().getDisplayMetrics()); 


		// Uses the larger of the laid-out width and the width computed from the text.
		int childWidth = getMyWidth();
		//取两者最大值
		if(childWidth1 > childWidth){
			childWidth=childWidth1;
		}
		
		// Crossing the left bound while turned flips back to the normal side, with turnX
		// re-derived from markX. The side is only redrawn, and onTurnChanged only called, when a
		// location listener is set.
		if (turn) {
			if (turnX < minX) {
				turnX = minX;
				getNewTurnXByLeft();
				turn = false;
				if (locationListener != null) {
					locationListener.onTurnChanged(this);
					refreshView();
				}
			}

			// At the turned right bound, turnX is clamped and markX is derived from it, with no
			// change of side.
			if (turnX + childWidth + turnOffset > rangeWidth) {
				turnX = rangeWidth - turnOffset - childWidth ;
				getNewLeftByTurnX();
				return;
			}
		}
		else {
			if (markX < minX) {
				markX = minX;
				getNewTurnXByLeft();
			}
			
			// Passing the right bound flips to the turned side. getNewLeftByTurnX then takes markX
			// from the current turnX and notifies the location listener.
			if (markX + childWidth > rangeWidth) {
				markX = rangeWidth - childWidth;
				getNewLeftByTurnX();
				
				turn = true;
				if (locationListener != null) {
					locationListener.onTurnChanged(this);
					refreshView();
				}
				return;
			}
		}
		
	}

	/**
	 * 获取宽度
	 * 
	 * @return
	 */
	private int getMyWidth() {
		// Text width at 12 sp plus a fixed 60 dp. Example at density 2 with 80 px of text: 80 +
		// 120 = 200 px.
		int textWidth = getTextWidth();
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, this.getResources().getDisplayMetrics());
		return textWidth + size;
	}

	/**
	 * 获取文字宽度
	 * 
	 * @return
	 */
	private int getTextWidth() {
		Paint paint = new Paint();
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, this.getResources().getDisplayMetrics()));
		return (int) paint.measureText(text);
	}

	/**
	 * 设置范围
	 * 
	 * @param width
	 *            宽
	 * @param height
	 *            高
	 */
	public void setRange(int width, int height) {
		this.rangeWidth = width;
		this.rangeHeight = height;
	}

	/**
	 * 是否在原地按住超过指定时长
	 * 
	 * @return
	 */
	private boolean isTapGesture(float downX, float downY, float upX, float upY, long downTime, long upTime,
			long delay) {
		float xErr = Math.abs(upX - downX);
		float yErr = Math.abs(upY - downY);

		int pixelTransform = TypedValue.COMPLEX_UNIT_DIP;
		float tapOffset = 5; // dp
		int pixels = (int) TypedValue.applyDimension(pixelTransform, tapOffset,
				getContext().getResources().getDisplayMetrics());
		// Example at density 2: the tolerance is 10 px, so a 6 px drift held for 600 ms counts,
		// while 12 px of drift does not.
		if (xErr <= pixels && yErr <= pixels && (upTime - downTime) >= delay) {
			return true;
		}
		return false;
	}

	public int getLeftOffset() {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, this.getResources().getDisplayMetrics());
	}

	public int getTopOffset() {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, this.getResources().getDisplayMetrics());
	}

	public interface OnMarkLocationChangedListener {
		public void onLocationChanged(View view, int pX, int pY);

		public void onTurnChanged(ImgMarkView2 view);
	}
	
	public interface OnMarkClickListener{
		public void onMarkClick(ImgMarkView2 view);
		public void onMarkLongPress(ImgMarkView2 view);
	}
	
}

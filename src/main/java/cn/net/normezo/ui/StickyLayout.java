/*
 * A collapsible header container that finds its child views named "sticky_header" and
 * "sticky_content" by resource name, the first time it needs them. Vertical drags resize the
 * header between zero and its originally measured height. onInterceptTouchEvent decides when a
 * drag is taken away from the children, and onTouchEvent applies the drag to the header height. On
 * release the header is animated to fully open or fully closed. Every height change goes through
 * setHeaderHeight(int), which clamps the value, sets status and resizes the header's layout
 * params.
 */
package cn.net.normezo.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.NoSuchElementException;

public class StickyLayout extends LinearLayout
{
    /**
     * Looked up by initViews. A null value here triggers another lookup from onWindowFocusChanged
     * and onTouchEvent.
     */
    private View               contentView;
    private View               headerView;

    /**
     * The header's measured height at lookup time. It is the upper clamp bound and the snap
     * reference. setOriginalHeaderHeight and the four-argument animation can replace it.
     */
    private int                originalHeaderHeight;
    private int                headerHeight;

    private int                status     = STATUS_EXPANDED;
    public static final int    STATUS_EXPANDED  = 1;
    public static final int    STATUS_COLLAPSED = 2;

    private int                touchSlop;

    /**
     * Position of the previous touch event. onTouchEvent uses it for incremental drag deltas.
     */
    private int                lastX      = 0;
    private int                lastY      = 0;

    /**
     * Position of the ACTION_DOWN. onInterceptTouchEvent uses it to measure the whole gesture
     * against touchSlop.
     */
    private int                downX      = 0;
    private int                downY      = 0;
    private GiveUpTouchListener giveUpTouchListener;

    private boolean            sticky     = true;
    /**
     * Set only once the header has measured taller than 0, so setHeaderHeight keeps calling
     * initViews until the header has been laid out.
     */
    private boolean            headerInitialized = false;
    private boolean            disallowInterceptOnHeader = true;

    public StickyLayout(Context context) {
        super(context);
    }

    public StickyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
	public StickyLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && (headerView == null || contentView == null)) {
            initViews();
        }
    }

    private void initViews() {
    	
    	// A result of 0 from getIdentifier means no id with that name exists in the app's
    	// resources.
    	int sticky_header_id = getResources().getIdentifier("sticky_header", "id", getContext().getPackageName());                           
    	int sticky_content_id = getResources().getIdentifier("sticky_content", "id", getContext().getPackageName());    
    	
		if(sticky_header_id == 0 || sticky_content_id == 0){
			throw new  NoSuchElementException("Did your view with id \"sticky_header\" or \"sticky_content\" exists?");
		}
    	
        headerView = findViewById(sticky_header_id);
        contentView = findViewById(sticky_content_id);
        
        // This is 0 if the header has not been laid out yet. In that case every later clamp in
        // setHeaderHeight yields 0 until initViews runs again.
        originalHeaderHeight = headerView.getHeight();        

        headerHeight = originalHeaderHeight;        
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        
        if(headerHeight > 0){
        	headerInitialized = true;
        }
        
        Log.d("StickyLayout", "mTouchSlop = "+touchSlop+"mHeaderHeight = "+headerHeight);
    }

    public void setOnGiveUpTouchEventListener(GiveUpTouchListener l) {
        this.giveUpTouchListener = l;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch(ev.getAction()) {
            // DOWN is never intercepted, so children always see the start of a gesture. Seeding
            // lastY here also makes the first MOVE delta in onTouchEvent count from the down
            // point.
            case MotionEvent.ACTION_DOWN: {
                intercepted = false;
                downX = lastX = x;
                downY = lastY = y;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final int deltaX = x - downX;
                final int deltaY = y - downY;
                // y is in this layout's coordinates. With touchSlop 8 and header height 200, a
                // drag starting at y=150 stays with the children.
                if(disallowInterceptOnHeader && y <= getHeaderHeight()){
                	intercepted = false;
                }else if (Math.abs(deltaY) > Math.abs(deltaX)) {
                    // With touchSlop 8, a down at y=300 and a move to y=290 gives deltaY=-10,
                    // which is at most -8, so an expanded header takes over to collapse. A
                    // downward drag is taken only when the listener agrees.
                    if (status == STATUS_EXPANDED && deltaY <= -touchSlop) {
                        intercepted = true;
                    } else if (giveUpTouchListener != null) {
                        if (giveUpTouchListener.giveUpTouchEvent(ev) && deltaY >= touchSlop) {
                            intercepted = true;
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                intercepted = false;
                downX = downY = 0;
                break;
            }
        }
        Log.d("StickyLayout","intercepted="+intercepted);
        // Whatever was decided above, nothing is intercepted while sticky is false.
        if(intercepted==true && sticky==true){
        	intercepted=true;
        	
        }else{
        	intercepted=false;
        }
        return intercepted;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (headerView == null || contentView == null) {
            initViews();
        }
        if(sticky){
        	int x = (int) event.getX();
	        int y = (int) event.getY();
	        
	        switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN:              
	                break;
	            case MotionEvent.ACTION_UP:
	                int destHeight = 0;
	                // Snaps at half the original height. With an original of 200, a release at 90
	                // (90 <= 100) collapses to 0, and a release at 120 re-expands to 200.
	                if (headerHeight <= originalHeaderHeight * 0.5) {
	                    destHeight = 0;
	                    status = STATUS_COLLAPSED;
	                } else {
	                    destHeight = originalHeaderHeight;
	                    status = STATUS_EXPANDED;
	                }
	                
	                smoothSetHeaderHeight(headerHeight, destHeight, 500);
	                break;
	            case MotionEvent.ACTION_MOVE: {
	                // The delta is from the previous event, not from the down point, so heights
	                // accumulate per event. setHeaderHeight clamps the running total back into
	                // range.
	                final int deltaY = y - lastY;
	                final int deltaX = x - lastX;
	                Log.d("StickyLayout","mHeaderHeight="+headerHeight+"  deltaY="+deltaY+"  mlastY="+lastY);
	                headerHeight += deltaY;
	                setHeaderHeight(headerHeight);
	                break;
	            }
	        }
	        lastX = x;
	        lastY = y;
        }
        // Always consuming keeps the following MOVE and UP events coming to this view, even while
        // sticky is false.
        return true;
    }

    public void smoothSetHeaderHeight(final int from, final int to, long duration) {
        smoothSetHeaderHeight(from, to, duration, false);
    }

    /**
     * Animates only a header that is under 10 px, and starts from 0 rather than from the current
     * height.
     */
    public void openHeadView(){
    	if(headerHeight < 10){
    		smoothSetHeaderHeight(0, originalHeaderHeight, 500);
    	}    	
    }
    
    public void smoothSetHeaderHeight(final int from, final int to, long duration, final boolean modifyOriginalHeaderHeight) {
        // The frame count is duration at 30 fps plus one. For 500 ms: (int)(0.5*30)+1 = 16 frames,
        // with a step of (to-from)/16. From 0 to 200 the step is 12.5, frame 1 is (int)12.5 = 12,
        // and the last frame is forced to exactly 200.
        final int frameCount = (int) (duration / 1000f * 30) + 1;
        final float partation = (to - from) / (float) frameCount;
        new Thread("Thread#smoothSetHeaderHeight") {
            @Override
            public void run() {
                for (int i = 0; i < frameCount; i++) {
                    final int height;
                    if (i == frameCount - 1) {
                        height = to;
                    } else {
                        height = (int) (from + partation * i);
                    }
                    // The worker thread only computes and sleeps. Each height is posted so that
                    // the layout change runs on the UI thread. The integer sleep of 1000/30 = 33
                    // ms paces the frames.
                    post(new Runnable() {
                        public void run() {
                            setHeaderHeight(height, modifyOriginalHeaderHeight);

                        }
                    });
                    try {
                        sleep(1000 / 30);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }
    
    public void setOriginalHeaderHeight(int originalHeaderHeight) {
        this.originalHeaderHeight = originalHeaderHeight;
    }    

    /**
     * The original height is updated first, so the clamp in setHeaderHeight(int) already uses the
     * new bound when growing beyond the old one.
     */
    public void setHeaderHeight(final int height, final boolean modifyOriginalHeaderHeight) {
        if (modifyOriginalHeaderHeight) {
            setOriginalHeaderHeight(height);
        }
        setHeaderHeight(height);
    }
    
    public void setHeaderHeight(final int height) {
    	
    	if(!headerInitialized){
    		initViews();
    	}
    	Log.d("StickyLayout", "setHeaderHeight height="+height);
    	int finalHeight;
    	
    	// The height is clamped into [0, originalHeaderHeight], and status is derived from the
    	// result: exactly 0 means collapsed, and anything else means expanded.
    	if(height <= 0){
    		finalHeight = 0;
    	}else if(height > originalHeaderHeight){
    		finalHeight = originalHeaderHeight;
    	}else{
    		finalHeight = height;
    	}
    	
    	if(finalHeight == 0){
    		status = STATUS_COLLAPSED;
    	}else{
    		status = STATUS_EXPANDED;
    	}
    	
        // headerHeight changes only when the header has layout params, so a failed resize leaves
        // the tracked height unchanged.
        if (headerView != null && headerView.getLayoutParams() != null) {
            headerView.getLayoutParams().height = finalHeight;
            headerView.requestLayout();
            headerHeight = finalHeight;
        } else {
            Log.e("StickyLayout", "null LayoutParams when setHeaderHeight");
        }
    }

    public int getHeaderHeight(){
    	return headerHeight;
    }
    
    public void setSticky(boolean sticky){
    	this.sticky = sticky;
    }
    
    public void requestDisallowInterceptTouchEventOnHeader(boolean disallowIntercept){
    	this.disallowInterceptOnHeader = disallowIntercept;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Lets callers reset the baseline of the next MOVE delta in onTouchEvent, so the header does
     * not jump.
     */
    public void setLastXY(int lastX,int lastY){
    	this.lastX = lastX;
    	this.lastY = lastY;
    }
}

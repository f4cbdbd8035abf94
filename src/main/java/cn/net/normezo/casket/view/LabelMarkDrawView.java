/*
 * Holds a MyImageView and overlays one fixed ImgMarkView2 for each Mark. Each mark is placed by
 * scaling its stored coordinates from the size recorded with the mark to the bitmap's current
 * size. The overlay is rebuilt when the mark list is set and when the image view reports a new
 * bitmap size, but only after inflation has finished. Marks are only added once a bitmap size is
 * known, so a list set after inflation but before the image loads appears when the size callback
 * fires.
 */
package cn.net.normezo.casket.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.net.normezo.R;
import cn.net.normezo.casket.entity.Mark;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.ui.MyImageView;
import cn.net.normezo.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class LabelMarkDrawView extends FrameLayout {
    public MyImageView myImageView;
    private float bitmapWidth;
    private float bitmapHeight;
    private List<Mark> marks=new ArrayList<Mark>();
    private OnInflateFinishedListener inflateListener;
    private OnMarkTouchListener touchListener;
    /**
     * True once there are children to rebuild around. The plain constructor sets it at once
     * because onFinishInflate is not called for a view built in code, and myImageView then stays
     * null.
     */
    public boolean isFinishInflater = false;

    public LabelMarkDrawView(Context context) {
        super(context);
        this.isFinishInflater = true;
    }

    public LabelMarkDrawView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public LabelMarkDrawView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        isFinishInflater = true;
        initImageView();
        // The listener runs only after myImageView is set up, so the image view is ready when it
        // runs.
        if (inflateListener != null) {
            inflateListener.onInflateFinished();
        }
    }

    private void initImageView() {
        myImageView = (MyImageView) findViewById(R.id.image);
        myImageView.setImageMode(ImageLoaderUtil.LoadMode.MARK_BG);
        myImageView.setOnBitmapSizeChangedListener(new MyImageView.OnBitmapSizeChangedListener() {
            @Override
            public void onBitmapSizeChanged(int width, int height) {
                // A new bitmap size changes every mark's scaled position, so the whole overlay is
                // rebuilt.
                bitmapHeight = height;
                bitmapWidth = width;
                refreshMarks();
            }
        });
    }

    public void setMarginTop(int marginTop){
        // Needs params already assigned by the parent. The params object is edited in place, and
        // the requestLayout call makes the parent lay out again with the new margin.
        FrameLayout.LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        layoutParams.topMargin = ScreenUtil.dipToPx(getContext(), (float) marginTop);
        myImageView.requestLayout();
    }

    /**
     * 加载完成回调
     * @param listener
     */
    public void setOnFinishInflaterListener(OnInflateFinishedListener listener) {
        inflateListener = listener;
    }

    /**
     * 设置标记触屏事件
     * @param listener
     */
    public void setOnMarkViewTouchListener(OnMarkTouchListener listener){
        touchListener=listener;
    }


    /**
     * 设置标记列表
     * @param markList
     */
    public void setMarkList(List<Mark> markList){
        marks=markList;
        refreshMarks();
    }

    private void refreshMarks(){
        if(isFinishInflater){
            // removeAllViews also detaches the image view, so it is added back first to keep it
            // under the marks.
            removeAllViews();
            if (myImageView != null) {
                addView(myImageView);
            }

            if(marks!=null){
                for(Mark mark:marks){
                    addMark(mark);
                }
            }
        }
    }

    /**
     * 添加一个标记
     * @param mark
     */
    public void addMark(Mark mark){
        /**
         * 使用一个新的imgMark，simple传入一个坐标与文字
         */
        createMarkView(mark, this);
    }

    private ImgMarkView2 createMarkView(Mark mark, ViewGroup parent){
        // Inflated without a parent, so addView below gives it FrameLayout default params, which
        // ImgMarkView2 needs for its margins.
        ImgMarkView2 view = (ImgMarkView2) LayoutInflater.from(getContext()).inflate(R.layout.view_img_mark2,null);
        view.setText(mark.getMarkText());
        view.setMarkType(mark.getMarkType());
        view.setCanMoveAble(false);

        float bHeight = mark.getvHeight();
        float bWidth = mark.getvWidth();

        // Marks recorded without a size, or built before a bitmap size is known, are created but
        // never added, so they do not show.
        if(bitmapHeight>0 && bitmapWidth>0 && bHeight !=0 && bWidth!=0){

            float yRatio =  bitmapHeight/bHeight;
            float xRatio =  bitmapWidth/bWidth;

            int viewWidth = getWidth();

            if(viewWidth == 0) viewWidth = ScreenUtil.getScreenWidth();

            // Assumes the bitmap is centered horizontally. Example: a mark at x 200 on a 720-wide
            // source, drawn into a 360-wide bitmap in a 400-wide view, gives xRatio 0.5,
            // leftOffset 20 and posX 120.
            float leftOffset = (viewWidth - bitmapWidth)/2;

            int posX = (int) (xRatio * (mark.getMarkX()) + leftOffset);
            int posY = (int)(yRatio * (mark.getMarkY()) + myImageView.getMarginTop());

            view.setTag(mark);
            // The view is added before setMargin and setTurn because the margins are written into
            // the params that addView creates; setTurn then applies them through refreshView.
            parent.addView(view);
            view.setMargin(posX, posY);

            if (mark.isMarkTurn()) {
                view.setTurn(true);
            } else {
                view.setTurn(false);
            }
            // FrameLayout's default params fill the parent, so the height is reset to wrap the
            // label.
            view.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        }

        // This replaces the touch listener ImgMarkView2 set on itself, so its gesture detector,
        // taps and long presses no longer run for these marks. Only ACTION_UP is forwarded, and
        // returning false leaves the event to the view's normal handling.
        view.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP && touchListener!=null){
                    touchListener.onMarkTouch(view, event);
                }
                return false;
            }
        });
        return view;
    }


    public interface OnInflateFinishedListener {
        public void onInflateFinished();
    }
    
    public interface OnMarkTouchListener{
        public void onMarkTouch(View view, MotionEvent event);
    }
}

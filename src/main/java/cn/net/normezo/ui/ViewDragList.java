/*
 * A list whose rows are reordered by dragging a row's move handle. A touch down on the handle
 * copies the row into a bitmap shown in a floating, untouchable window. Each move shifts that
 * image, swaps the dragged entry with the row under the finger through the adapter, and scrolls
 * the enclosing ScrollView near the screen edges. Lifting the finger removes the image and writes
 * the dragged entry to its last position. The adapter must be an
 * ActivityCreatePost.DragListAdapter, since setAdapter casts to it and every step edits its items.
 */
package cn.net.normezo.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import cn.net.normezo.R;
import cn.net.normezo.activity.post.ActivityCreatePost;
import cn.net.normezo.util.Util;

import java.util.HashMap;

public class ViewDragList extends ViewNoScrollList {

    private int mEventY = 0;

    private int dragOffset;   //初始的触屏点距离0点的距离
    private int movePosition;   //移动位置
    private ImageView dragImageView;   //拖动图像
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    private int itemHeight;
    private HashMap<String, Object> moveitem;
    private ActivityCreatePost.DragListAdapter mSelectAdapter;
    private int savePosition; //选择位置的ID
    private ViewGroup itemView;
    /**
     * Starts as a placeholder map but is replaced on each touch down by the very map being
     * dragged, so the swap helpers insert that entry.
     */
    private HashMap<String, Object> mReplace = new HashMap<String, Object>();
    private int dragPosition;   //拖动位置
    /**
     * Distance from the touched row's top to the finger, kept so the floating image stays at the
     * same spot under the finger.
     */
    private int dragPoint;    //开始拖拽的位置
    private ScrollView scrollView;

    public ViewDragList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewDragList(Context context) {
        super(context);
        init();
    }

    public ViewDragList(Context context, AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mReplace.put("index", 0);
        mReplace.put("img", "");
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Cast once here so touch handling can call the adapter's own methods; any other adapter
        // type fails at this cast.
        mSelectAdapter = (ActivityCreatePost.DragListAdapter) (getAdapter());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        final int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            dragPosition = this.pointToPosition(x, y);
            if (dragPosition == AdapterView.INVALID_POSITION) {
                // Touches outside any row are left to the normal list handling.
                return super.onInterceptTouchEvent(ev);
            }
            savePosition = dragPosition;
            movePosition = dragPosition;
            moveitem = (HashMap<String, Object>) mSelectAdapter.getItem(dragPosition);
            // mReplace and moveitem now refer to the same map, which both the swap helpers and the
            // final insert move.
            mReplace = moveitem;
            // Child views are indexed from the first visible row, so the adapter position is
            // shifted down to find the view.
            itemView = (ViewGroup) getChildAt(dragPosition - getFirstVisiblePosition());
            itemHeight = itemView.getHeight();
            dragPoint = y - itemView.getTop();
            // Example: a finger at y 130 in the list and raw y 430 on screen gives an offset of
            // 300, the list's top on screen.
            dragOffset = (int) (ev.getRawY() - y);
            View dragger = itemView.findViewById(R.id.move);
            if (dragger != null) {
                // Only a touch inside the move handle's horizontal bounds starts a drag; elsewhere
                // the event is not intercepted.
                if (x > dragger.getLeft() && x < dragger.getRight()) {
                    itemView.setDrawingCacheEnabled(true);
                    Bitmap bm = Bitmap.createBitmap(itemView.getDrawingCache());
                    mSelectAdapter.remove(moveitem);
                    // Removes the entry and inserts the same map again at its index, so the order
                    // is unchanged.
                    mSelectAdapter.insert(mReplace, dragPosition);
                    startDrag(bm, y);
                    // Must follow startDrag, which is where scrollView gets set; it keeps the
                    // ScrollView from taking the following move events.
                    scrollView.requestDisallowInterceptTouchEvent(true);
                    intercepted = true;
                }
            }
        }
        return intercepted;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (dragImageView != null
                && dragPosition != AdapterView.INVALID_POSITION) {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_UP:
                    stopDrag();
                    insertLastData(movePosition);
                    mEventY = 0;
                    itemView.destroyDrawingCache();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int moveY = (int) ev.getY();
                    mEventY = moveY;
                    onDrag(moveY, (int) ev.getRawY());
                    break;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void startDrag(Bitmap bm, int y) {
        stopDrag();
        scrollView = mSelectAdapter.getScrollView();
        windowParams = new WindowManager.LayoutParams();
        windowParams.gravity = Gravity.TOP;
        windowParams.x = 0;
        // Screen y of the row's top: with the finger 30 px into a row and the numbers above, 130 -
        // 30 + 300 = 400.
        windowParams.y = y - dragPoint + dragOffset;
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The window neither takes focus nor touches, so move and up events still reach this list.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        windowParams.format = PixelFormat.TRANSLUCENT;
        windowParams.windowAnimations = 0;

        ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(bm);
        windowManager = (WindowManager) getContext().getSystemService("window");
        windowManager.addView(imageView, windowParams);
        dragImageView = imageView;
    }

    public void stopDrag() {
        if (dragImageView != null) {
            windowManager.removeView(dragImageView);
            dragImageView = null;
            // Clears the row's background to transparent; itemView is always set on touch down,
            // before any image exists.
            itemView.setBackgroundColor(0);
        }
    }

    //因为是换位置，所以先删除该位置的数据，然后加入要替换的数据(其实只要交换第position位置和moveitem的位置即可)
    private void insertLastData(int position) {
        HashMap<String, Object> item = (HashMap<String, Object>) mSelectAdapter.getItem(position);
        mSelectAdapter.remove(item);
        mSelectAdapter.insert(moveitem, position);
    }

    /**
     * 移动拖动图像，交换经过的条目，靠近边缘时滚动
     */
    public void onDrag(int y, int rawy) {
        // Clamps y to the list's height so pointToPosition is asked about a point inside the list.
        if (y < 0) {
            y = 0;
        } else if (y > getHeight()) {
            y = getHeight();
        }
        postInvalidate();
        if (dragImageView != null) {
            windowParams.alpha = 0.8f;
            windowParams.y = rawy - dragPoint;
            windowManager.updateViewLayout(dragImageView, windowParams);
        }
        int tempPosition = pointToPosition(0, y);
        if (tempPosition != AdapterView.INVALID_POSITION) {
            // The early return also skips the auto-scroll below, so hovering over this row neither
            // swaps nor scrolls.
            if (tempPosition == mSelectAdapter.getCount() - 1 && mSelectAdapter.getImgCounts() < 6) { //如果是最后一个
                return;
            }
            movePosition = tempPosition;
            onDrop(y);
        }
        // Example: if Util.getWinHeight gives 1920 and rows are 200 px, a finger below 1720
        // scrolls down 3 px per move event and one above 200 scrolls up.
        if (rawy > Util.getWinHeight(getContext()) - itemHeight) {
            scrollView.scrollBy(0, 3);
        } else if (rawy < itemHeight) {
            scrollView.scrollBy(0, -3);
        }
    }

    /**
     * 去掉当前选中的内容改插入当前位置内容
     */
    public void onDrop(int y) {
        if (movePosition > savePosition) {
            ChangeItemDown(savePosition, movePosition);  //换位置
            savePosition = movePosition;
        } else if (movePosition < savePosition) {
            ChangeItemUp(savePosition, movePosition);  //换位置
            savePosition = movePosition;
        }
    }

    //向下拖动
    private void ChangeItemDown(int saveposition, int movePosition) {
        // The two entries trade places and rows between them stay put: dragging A from 0 to 2 in
        // [A, B, C] gives [C, B, A].
        HashMap<String, Object> itemStr = (HashMap<String, Object>) mSelectAdapter.getItem(movePosition);
        mSelectAdapter.remove((HashMap<String, Object>) mSelectAdapter.getItem(saveposition));
        mSelectAdapter.remove(itemStr);     // 换位置
        // The lower index is filled first; after both removals the list is two short, so the
        // higher index exists only once this insert is back.
        mSelectAdapter.insert(itemStr, saveposition);  //换位置
        mSelectAdapter.insert(mReplace, movePosition);
    }

    //向上拖动
    private void ChangeItemUp(int saveposition, int movePosition) {
        // Example: dragging C from 2 to 1 in [A, B, C] removes C and B, inserts C at 1 and then B
        // at 2, giving [A, C, B].
        HashMap<String, Object> itemStr = (HashMap<String, Object>) mSelectAdapter.getItem(movePosition);
        mSelectAdapter.remove((HashMap<String, Object>) mSelectAdapter.getItem(saveposition));
        mSelectAdapter.remove(itemStr);    //换位置
        mSelectAdapter.insert(mReplace, movePosition);
        mSelectAdapter.insert(itemStr, saveposition);   //换位置
    }
}

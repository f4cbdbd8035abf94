/*
 * Shows timed overlay items that slide in from the right edge. setBarrageList inflates one
 * detached view per BarrageItem and keeps barrageViews index-aligned with barrageList.
 * updateVideoTime takes a time in milliseconds, attaches any item whose second matches and
 * animates it in. When the slide-in ends, a runnable posted to the handler slides the item back
 * out after its duration. Pending exit runnables are kept in runnablesByItem so finish() can
 * cancel them, and one shared click listener forwards the tapped item to the registered
 * BarrageClickListener.
 */
package cn.net.normezo.activity.media.ui;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.media.BarrageItem;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.util.ScreenUtil;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BarrageView extends FrameLayout {
    private BarrageClickListener barrageClickListener;
    private List<View> barrageViews = new ArrayList<>();
    /**
     * Start values only. initSizes turns them into 36dp and 30dp in pixels, for example 108 and 90
     * at density 3.
     */
    private int iconSize = 64;
    private int bottomOffset = 20;

    public BarrageView(Context context) {
        super(context);
        initSizes();
    }

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSizes();
    }

    public BarrageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSizes();
    }

    /**
     * Called from every constructor, so both sizes always follow the display density.
     */
    private void initSizes() {
        iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
        bottomOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
    }

    public void setBarrageClickListener(final BarrageClickListener barrageClickListener) {
        this.barrageClickListener = barrageClickListener;
    }

    /**
     * Holds the caller's list reference. Index i here matches index i in barrageViews.
     */
    private List<BarrageItem> barrageList = null;

    /**
     * Inflates one view per item. removeAllViews detaches the old views and barrageViews is
     * cleared, so the index pairing with barrageList holds after every call.
     */
    public void setBarrageList(List<BarrageItem> barrageList) {
        this.removeAllViews();
        barrageViews.clear();

        this.barrageList = barrageList;
        if (this.barrageList != null) {
            for (BarrageItem barrageItem : this.barrageList) {
                // Inflated without a parent, so the view stays detached until updateVideoTime adds
                // it.
                final View itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_barrage_item, null, false);
                final ImageView immageView = ((ImageView) itemView.findViewById(R.id.iv_barrage_icon));
                final TextView textView = ((TextView) itemView.findViewById(R.id.tv_content));
                final TextView priceTextView = (TextView) itemView.findViewById(R.id.tv_price);

                ImageLoaderUtil.displayResized(immageView, barrageItem.getIconUrl(), iconSize, iconSize, ImageLoaderUtil.LoadMode.DEFAULT);
                textView.setText(barrageItem.getContent());
                final Double price = barrageItem.getPrice();
                // Only a positive price shows the label: 12.5 shows "¥12.5". Zero or a negative
                // value hides the label and clears its text.
                if (price > 0) {
                    priceTextView.setVisibility(VISIBLE);
                    priceTextView.setText(String.format("¥%s", String.valueOf(price)));
                }
                else {
                    priceTextView.setVisibility(GONE);
                    priceTextView.setText("");
                }

                // The tag carries the item so the shared itemClickListener can tell which item was
                // tapped.
                itemView.setTag(barrageItem);
                itemView.setOnClickListener(itemClickListener);
                barrageViews.add(itemView);
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this view.
     */
    private Handler handler = new Handler();

    public void updateVideoTime(int currentTime) {
        if (barrageList != null) {
            // Rounds to the nearest second: 4499 ms gives 4 and 4500 ms gives 5. Every call whose
            // rounded second equals an item's time starts that item's entry animation again.
            final int timeInSeconds = Math.round(currentTime / 1000f);
            for (int i = 0; i < barrageList.size(); i++) {
                final BarrageItem barrageItem = barrageList.get(i);
                // Relies on setBarrageList having built one view per list entry.
                final View itemView = barrageViews.get(i);
                if (barrageItem.getTime() == timeInSeconds) {
                    // An attached view is not added again, because addView rejects a child that
                    // already has a parent.
                    if (itemView.getParent() == null) {
                        final LayoutParams layoutParams = new LayoutParams(
                                LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT
                        );

                        // Anchored bottom-right. The random bottom margin runs from bottomOffset
                        // to bottomOffset + 299 px, which spreads items vertically.
                        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                        layoutParams.bottomMargin = new Random().nextInt(300) + bottomOffset;
                        layoutParams.leftMargin = 0;

                        this.addView(itemView, layoutParams);
                    }

                    animateIn(barrageItem, itemView);
                }
            }
        }
    }

    /**
     * Maps each item to its pending exit runnable. BarrageItem's equals and hashCode decide which
     * items share an entry.
     */
    private ArrayMap<BarrageItem, Runnable> runnablesByItem = new ArrayMap<>();

    /**
     * Slides the view from its text-width offset to 40dp left of its laid-out position. A hardware
     * layer is used only while this animation runs.
     */
    private void animateIn(final BarrageItem barrageItem, final View view) {
        final ObjectAnimator moveAnimator = createMoveAnimator(barrageItem.getContent(), view, true);

        moveAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setLayerType(LAYER_TYPE_HARDWARE, null);
                view.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setLayerType(LAYER_TYPE_NONE, null);
                // Seconds become milliseconds in long arithmetic, for example duration 5 gives
                // 5000 ms.
                final long animatorTimeInMilles = barrageItem.getDuration() * 1000L;
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Drops any other queued postings of this same runnable.
                        handler.removeCallbacks(this);
                        // Removes its own entry first, so finish() never tries to cancel a
                        // runnable that has already run.
                        BarrageView.this.runnablesByItem.remove(barrageItem);
                        animateOut(barrageItem, view);
                    }
                };

                handler.postDelayed(runnable, animatorTimeInMilles);
                // Keeps the pending exit runnable by item so finish() can cancel it. A repeated
                // entry replaces the map entry and cancels the earlier runnable.
                final Runnable previous = runnablesByItem.put(barrageItem, runnable);
                if (previous != null) {
                    handler.removeCallbacks(previous);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        moveAnimator.start();
    }

    /**
     * Plays the entry motion in reverse and sets the view GONE at the end. The view stays
     * attached, so a later matching second re-enters it without another addView.
     */
    private void animateOut(final BarrageItem barrageItem, final View view) {
        final ObjectAnimator moveAnimator = createMoveAnimator(barrageItem.getContent(), view, false);

        moveAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) { }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        moveAnimator.start();
    }

    /**
     * The start offset is the measured text width plus padding, so longer content starts further
     * right. Both directions run for 500 ms at linear speed. For example, text measuring 200 px
     * plus 90 px of padding at density 3 starts 290 px right.
     */
    private ObjectAnimator createMoveAnimator(String content, View view, boolean animateIn) {
        final int translationBegin = measureTextWidth(content);
        final int translationEnd = -ScreenUtil.dpToPx(getContext(), 40f);
        final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, animateIn
                       ? PropertyValuesHolder.ofFloat("translationX", translationBegin, translationEnd)
                       : PropertyValuesHolder.ofFloat("translationX", translationEnd, translationBegin)
        );
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(500);
        return animator;
    }

    private int measureTextWidth(String text) {
        final Paint paint = new Paint();
        // Uses a fresh Paint at 15dp text size instead of the item TextView's own paint, so the
        // width is an estimate. Adds 30dp of padding, and the cast to int truncates the result.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()));
        final float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        return (int) (paint.measureText(text) + padding);
    }

    /**
     * Ignores views without a BarrageItem tag, and does nothing while no listener is set.
     */
    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v != null && v.getTag() != null) {
                final Object tag = v.getTag();
                if (tag instanceof BarrageItem) {
                    final BarrageItem barrageItem = (BarrageItem) tag;
                    if (barrageClickListener != null) {
                        barrageClickListener.onBarrageClick(barrageItem);
                    }
                }
            }
        }
    };

    /**
     * Cancels every pending exit runnable and empties the map. Running animations and attached
     * views are left as they are.
     */
    public void finish() {
        // iterate over a copy, entries are removed inside the loop
        for (BarrageItem barrageItem : new ArrayList<>(runnablesByItem.keySet())) {
            final Runnable runnable = runnablesByItem.get(barrageItem);
            if (runnable != null) {
                this.handler.removeCallbacks(runnable);
                runnablesByItem.remove(barrageItem);
            }
        }
    }

}

/*
 * Keeps its own copy of the coupons and rebuilds every card from it whenever data is set. init
 * fixes the mode and the order amount, and notifyDataSetChanged may replace that amount. In picker
 * mode a tap on a usable card navigates with that coupon and then finishes the hosting activity.
 * For that reason init must have supplied the activity before any card is tapped.
 */
package cn.net.normezo.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.mall3.coupon.bean.Coupon;
import cn.net.normezo.navigation.Navigator;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's coupons as a row of cards (value, name, threshold, period). On My coupons they are
 * only shown; in the order's coupon picker the ones usable for the order's amount can be tapped,
 * which answers the order screen with that coupon.
 */
public class CouponHorizontalListView extends HorizontalScrollView {
    private LinearLayout cards;
    private Activity activity;
    /**
     * True for My coupons: every card is drawn enabled and none is clickable.
     */
    private boolean mine;
    /**
     * The order amount passed to Coupon.isUse; it is 0 until init or notifyDataSetChanged sets it.
     */
    private float money;
    private final List<Coupon> coupons = new ArrayList<Coupon>();

    public CouponHorizontalListView(Context context) {
        super(context);
        build(context);
    }

    public CouponHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build(context);
    }

    private void build(Context context) {
        cards = new LinearLayout(context);
        cards.setOrientation(LinearLayout.HORIZONTAL);
        addView(cards);
    }

    /** mine: My coupons (shown only); otherwise the picker of an order. */
    public void init(Activity activity, boolean mine) {
        init(activity, mine, 0);
    }

    public void init(Activity activity, boolean mine, float money) {
        this.activity = activity;
        this.mine = mine;
        this.money = money;
    }

    public void notifyDataSetChanged(List<Coupon> list) {
        notifyDataSetChanged(list, money);
    }

    public void notifyDataSetChanged(List<Coupon> list, float money) {
        this.money = money;
        // Copies the caller's list, so later changes to that list are not shown until notified
        // again; a null list leaves no cards.
        coupons.clear();
        if (list != null) {
            coupons.addAll(list);
        }
        showCards();
    }

    /** The coupons after adding one (the answer holds all of them). */
    public void addDataSetChanged(List<Coupon> list) {
        // Same as notifyDataSetChanged(list): the list replaces the current coupons rather than
        // extending them.
        notifyDataSetChanged(list, money);
    }

    public List<Coupon> getCouponList() {
        // Returns the live internal list; changing it does not redraw the cards.
        return coupons;
    }

    /** How many of the coupons an order of this amount can use. */
    public int getCouponCount(float money) {
        // Tests the amount given here, not the stored one; for example, three coupons of which two
        // accept 200f give 2.
        int count = 0;
        for (Coupon coupon : coupons) {
            if (coupon.isUse(money)) {
                count++;
            }
        }
        return count;
    }

    private void showCards() {
        cards.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final Coupon coupon : coupons) {
            View card = inflater.inflate(R.layout.item_coupon_card, cards, false);
            ((TextView) card.findViewById(R.id.tv_coupon_fee)).setText("\uffe5" + coupon.getFormatFee());
            ((TextView) card.findViewById(R.id.tv_coupon_name)).setText(coupon.getName());
            ((TextView) card.findViewById(R.id.tv_coupon_limit)).setText(coupon.formatMinTotalFee());
            ((TextView) card.findViewById(R.id.tv_coupon_period)).setText(coupon.getPeriodOfUseStart() + " ~ " + coupon.getPeriodOfUseEnd());
            // For example, in a picker with amount 50, a coupon whose isUse(50) is false is drawn
            // at 40% opacity and gets no click listener.
            boolean usable = mine || coupon.isUse(money);
            card.setEnabled(usable);
            card.setAlpha(usable ? 1f : 0.4f);
            if (!mine && usable) {
                card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Navigator.toAddCoupon(activity, false, coupon);
                        activity.finish();
                    }
                });
            }
            cards.addView(card);
        }
    }
}

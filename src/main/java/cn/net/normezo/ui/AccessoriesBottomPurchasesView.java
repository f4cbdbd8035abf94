/*
 * The constructor inflates the layout and wires the clicks. init then fills the price, the wish
 * state and the shop from a JewelryInfo. Each click forwards to a listener set beforehand and does
 * nothing when none is set. The wish button's selected state doubles as the in-wish-note flag:
 * once selected it ignores taps, and setIsWishNote updates that state and its label. The shop
 * click reads the JewelryInfo kept by init, so it does nothing before init or when there is no
 * platform info.
 */
package cn.net.normezo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.eng.JewelryInfo;
import cn.net.normezo.eng.ThirdPartProduct;

/**
 * The bottom bar of a library piece: its price, share, wish note (marked once in it) and the shop
 * selling it.
 */
public class AccessoriesBottomPurchasesView extends LinearLayout {

    public interface OnShareClickListener {
        void onShare();
    }

    public interface OnWishNoteClickListener {
        void onWishNoteClick();
    }

    public interface OnPlatformClickListener {
        void onPlatformClick(String platformName, String url);
    }

    public interface OnNormezoCommodityClickListener {
        void onCommodityClick(int commodityId);
    }

    private TextView priceView;
    private TextView wishView;
    private TextView platformView;
    private OnShareClickListener shareListener;
    private OnWishNoteClickListener wishListener;
    private OnPlatformClickListener platformListener;
    private OnNormezoCommodityClickListener commodityListener;
    /**
     * Kept from init for the shop click; null until init runs.
     */
    private JewelryInfo info;

    public AccessoriesBottomPurchasesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_accessories_bottom_purchases, this, true);
        priceView = (TextView) findViewById(R.id.tv_bottom_price);
        wishView = (TextView) findViewById(R.id.tv_bottom_wish);
        platformView = (TextView) findViewById(R.id.tv_bottom_platform);
        findViewById(R.id.tv_bottom_share).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareListener != null) {
                    shareListener.onShare();
                }
            }
        });
        wishView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected means already in the wish note, so a second add is never requested.
                if (wishListener != null && !wishView.isSelected()) {
                    wishListener.onWishNoteClick();
                }
            }
        });
        platformView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the platform at click time from the stored info, so a later init changes
                // the target.
                ThirdPartProduct p = info == null ? null : info.getPlatformInfo();
                if (platformListener != null && p != null) {
                    platformListener.onPlatformClick(p.getPlatformName(), p.getLink());
                }
            }
        });
    }

    /**
     * info must be non-null because its getters are called directly; calling init again replaces
     * everything shown.
     */
    public void init(JewelryInfo info) {
        this.info = info;
        priceView.setText(info.getPrice());
        setIsWishNote(info.isWished());
        ThirdPartProduct p = info.getPlatformInfo();
        // Without platform info the shop button is set to GONE, so it takes no space and cannot be
        // tapped.
        platformView.setVisibility(p == null ? View.GONE : View.VISIBLE);
        if (p != null) {
            platformView.setText(getContext().getString(R.string.buy_at_platform, p.getPlatformName()));
        }
    }

    public void setIsWishNote(boolean inWishNote) {
        wishView.setSelected(inWishNote);
        wishView.setText(inWishNote ? R.string.in_wish_note : R.string.add_wish_note);
    }

    public void setOnShareClickListener(OnShareClickListener l) {
        shareListener = l;
    }

    public void setOnWishNoteClickListener(OnWishNoteClickListener l) {
        wishListener = l;
    }

    public void setOnPlatformClickListener(OnPlatformClickListener l) {
        platformListener = l;
    }

    public void setOnNormezoCommodityClickListener(OnNormezoCommodityClickListener l) {
        commodityListener = l;
    }
}

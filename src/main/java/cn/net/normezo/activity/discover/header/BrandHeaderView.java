/*
 * Builds a vertical header that holds two text views, a larger one for the brand name and one for
 * its English name. It fills them when a brand-info result for the same brand id arrives. The
 * header registers with the shared notification center as soon as it is constructed, and it ends
 * that registration when its layout is detached from a window. Callers may append an empty-state
 * view below the two names.
 */
package cn.net.normezo.activity.discover.header;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.normezo.activity.discover.entity.BrandInfo;
import cn.net.normezo.notificationframe.callback.brand.GetBrandInfoCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;

/**
 * The head of a brand's page: the brand's name and English name when its info arrives, and the
 * notice shown when the brand has no pieces.
 */
public class BrandHeaderView implements GetBrandInfoCallBack {
    private final int brandId;
    private final LinearLayout view;
    private final TextView nameView;
    private final TextView enNameView;

    public BrandHeaderView(Activity activity, int brandId) {
        this.brandId = brandId;
        view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        nameView = new TextView(activity);
        nameView.setTextSize(22);
        enNameView = new TextView(activity);
        view.addView(nameView);
        view.addView(enNameView);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Ends the registration made in the constructor. The attach callback does nothing,
                // so a header that is attached again does not register again.
                NotificationCenter.INSTANCE.removeObserver(BrandHeaderView.this);
            }
        });
        NotificationCenter.INSTANCE.addObserver(this);
    }

    public View getView() {
        return view;
    }

    /**
     * Added after the two name views, so it appears below them; each call appends another child.
     */
    public void addEmptyView(View emptyView) {
        view.addView(emptyView);
    }

    @Override
    public void onGetBrandInfSuc(int id, BrandInfo brandInfo) {
        // Results for another brand id, or with null info, leave the current text unchanged.
        if (id == brandId && brandInfo != null) {
            nameView.setText(brandInfo.getName());
            enNameView.setText(brandInfo.getEnName());
        }
    }

    /**
     * A failure leaves both names as they are, blank if no result has arrived yet.
     */
    @Override
    public void onGetBrandInfFail(int code, String msg) {
    }
}

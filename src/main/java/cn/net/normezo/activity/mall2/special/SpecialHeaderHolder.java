/*
 * Inflates the header of a special offer's page and fills it from a MallSpecialInfo. setData can
 * be called again, because it rebuilds the picture list each time.
 */
package cn.net.normezo.activity.mall2.special;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.mall2.entity.MallSpecialInfo;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.model.AppModel;

/**
 * The head of a special offer's page: its head pictures, one under the other, and its subtitle.
 */
public class SpecialHeaderHolder {
    private final View view;
    private final LinearLayout imagesLayout;
    private final TextView subTitleView;

    public SpecialHeaderHolder() {
        // Inflated with the application context and no parent, so the holder can be built before
        // any list exists.
        view = LayoutInflater.from(AppModel.INSTANCE.getApplication()).inflate(R.layout.header_mall_special, null);
        imagesLayout = (LinearLayout) view.findViewById(R.id.ll_special_head_images);
        subTitleView = (TextView) view.findViewById(R.id.tv_special_sub_title);
    }

    public View getView() {
        return view;
    }

    public void setData(MallSpecialInfo info) {
        // Old pictures are removed first, so repeated setData calls do not stack them.
        imagesLayout.removeAllViews();
        for (String image : info.getHeadImages()) {
            ImageView imageView = new ImageView(view.getContext());
            // Lets each picture keep its proportions at the layout's width.
            imageView.setAdjustViewBounds(true);
            imagesLayout.addView(imageView);
            ImageLoaderUtil.displayImageWithMode(imageView, image, ImageLoaderUtil.LoadMode.DEFAULT);
        }
        subTitleView.setText(info.getSubTitle());
    }
}

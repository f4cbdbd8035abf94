/*
 * Lays out every picture of a library piece as center-cropped image views in one linear container.
 * The row is rebuilt each time info for this fragment's jewellery_id argument arrives.
 */
package cn.net.normezo.activity.jewelry.storehouse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseFragment;
import cn.net.normezo.eng.JewelryInfo;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.notificationframe.callback.jewelrystorehouse.GetJewelryInfoCallBack;

/** The pictures of a library piece (argument jewellery_id), side by side, as its info arrives. */
public class JewelryImgVideoFragment extends BaseFragment implements GetJewelryInfoCallBack {
    private LinearLayout pictures;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_jewelry_img_video, container, false);
        pictures = (LinearLayout) v.findViewById(R.id.ll_jewelry_pictures);
        return v;
    }

    @Override
    public void onGetJewelryInfoSuc(JewelryInfo info) {
        // Skips null info, calls made before onCreateView has set the container, and info for
        // other pieces.
        if (info == null || pictures == null || info.getJewelryId() != getArguments().getInt("jewellery_id")) {
            return;
        }
        // Clears the earlier pictures so a repeated result does not add duplicates.
        pictures.removeAllViews();
        for (String url : info.getImgList()) {
            ImageView image = new ImageView(getActivity());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each picture takes the container's laid-out width. Before layout the width is 0, so
            // MATCH_PARENT is used instead.
            pictures.addView(image, new LinearLayout.LayoutParams(pictures.getWidth() > 0 ? pictures.getWidth()
                    : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageLoaderUtil.displayImage(url, image);
        }
    }

    /**
     * A failure keeps whatever pictures are already shown.
     */
    @Override
    public void onGetJewelryInfoFail(int errcode, String errmsg) {
    }
}

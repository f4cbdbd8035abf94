/*
 * A RelativeLayout that inflates a material tile holding an image and a close button, and manages
 * that button's visibility, placement and click handling. A caller builds the tile, then calls
 * setImage to show a picture and setOnclick with the list of sibling tiles. With that list set,
 * tapping the image shows this tile's close button and hides the others'. setPadding anchors the
 * button, and setOnCloseClick attaches the close action. The list given to setOnclick is the only
 * state the tiles share.
 */
package cn.net.normezo.activity.accessories;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.net.normezo.R;
import cn.net.normezo.image.ImageLoaderUtil;

import java.util.List;

public class ViewMaterial extends RelativeLayout {

    /**
     * Package-private, unlike closeButton, so code in the same package can reach the image
     * directly.
     */
    ImageView imageView;
    private ImageButton closeButton;

    public ViewMaterial(Context context) {
        super(context);
        // Inflating with this as the root attaches the layout's children to this view, so
        // bindViews finds them inside it; both constructors do the same, so XML and code creation
        // give the same children.
        View view = View.inflate(context, R.layout.view_material, this);
        bindViews(view);
    }

    public ViewMaterial(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = View.inflate(context, R.layout.view_material, this);
        bindViews(view);
    }

    private void bindViews(View view) {
        closeButton = (ImageButton) view.findViewById(R.id.view_material_ibt);
        imageView = (ImageView) view.findViewById(R.id.view_material_iv);

    }

    /**
     * 设置图片点击事件
     *
     * @param materials 材质列表
     */
    public void setOnclick(final List<ViewMaterial> materials) {
        // Keeps at most one close button visible across the list: a tap while hidden first hides
        // every visible button in the list, then shows this one, and a tap while shown only hides
        // it. If the list contains this tile, its own button is already GONE in that branch, so
        // the loop skips it.
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeButton.getVisibility() == GONE) {
                    for (ViewMaterial view : materials) {
                        if (view.isButtonVisibility()) {
                            view.setCloseBtnGone();
                        }
                    }
                    closeButton.setVisibility(VISIBLE);
                } else {
                    closeButton.setVisibility(GONE);

                }
            }
        });

    }

    /**
     * @return 关闭按钮的可见性
     */
    public boolean isButtonVisibility() {
        return closeButton.getVisibility() == VISIBLE;
    }

    /**
     * 设置关闭按钮不可见
     */
    public void setCloseBtnGone() {
        closeButton.setVisibility(GONE);
    }

    /**
     * 设置显示图片，没有图片时显示默认图片
     *
     * @param url 图片地址
     */
    public void setImage(String url) {
        // Only the empty string selects the default drawable; any other value goes to the loader
        // in portrait mode, including null, since "".equals(null) is false.
        if (!"".equals(url)) {
            ImageLoaderUtil.displayImageWithMode(imageView, url, ImageLoaderUtil.LoadMode.PORTRAIT);
        } else {
            ImageLoaderUtil.displayDrawable(R.drawable.ic_default_material, imageView);
        }
    }

    /**
     * 设置关闭按钮在ImageView上的位置
     *
     * @param index    数据数量
     * @param position 数据所在位置
     */
    public void setPadding(int index, int position) {
        // Rules are added to the button's current params without clearing earlier ones, so
        // repeated calls on one tile add up. For example, index 1 with position 2 anchors
        // bottom-right, index 1 with position 3 adds nothing, index 2 anchors bottom-left, and 3
        // or 4 anchor right; 0 and any other index leave the params as they are.
        RelativeLayout.LayoutParams params = (LayoutParams) closeButton.getLayoutParams();
        switch (index) {
            case 0:break;
            case 1:
                if (position != 3) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
                break;
            case 2:
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            case 3:
            case 4:
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
        }

    }

    public void setOnCloseClick(OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

}

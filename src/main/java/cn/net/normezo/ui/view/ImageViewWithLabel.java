/*
 * A LinearLayout that inflates an image-plus-label layout into itself and exposes the image view
 * and the label text.
 */
package cn.net.normezo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.normezo.R;

public class ImageViewWithLabel extends LinearLayout {

	private Context context;

	private View labelView;

	private ImageView imgView;

	private TextView tvLabel;

	public ImageViewWithLabel(Context context) {
		this(context, null);
	}

	public ImageViewWithLabel(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public ImageViewWithLabel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		this.context = getContext();
		// With this as the root, the layout's children are attached inside this view. The returned
		// view is searched for the image and label ids.
		labelView = View.inflate(context, R.layout.view_image_with_label, this);

		imgView = (ImageView) labelView.findViewById(R.id.img);
		tvLabel = (TextView) labelView.findViewById(R.id.tvLabel);
	}

	/**
	 * Callers load images through the returned ImageView directly.
	 */
	public ImageView getImgView() {
		return imgView;
	}
	
	public void setText(String text) {
		this.tvLabel.setText(text);
	}
}

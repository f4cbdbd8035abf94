/*
 * Both constructors inflate the layout and bind the label, value and image children. The XML
 * constructor then reads name at index 0 and value at index 1 from jewelry_tv_info. The value
 * image is filled only through setImageUrl.
 */
package cn.net.normezo.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.image.ImageLoaderUtil;

/**
 * A simple view, show jewelry attribute
 */
public class JewelryAttributeView extends RelativeLayout {

	private TextView nameText;
	private TextView valueText;
	private ImageView valueImage;

	public JewelryAttributeView(Context context) {
		super(context);
		initViews(context);
	}

	public JewelryAttributeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.jewelry_tv_info);
		String styleName = typedArray.getString(0);
		String styleValue = typedArray.getString(1);
		// A missing or empty attribute leaves the text that comes from the inflated layout.
		if (!TextUtils.isEmpty(styleName)) {
			nameText.setText(styleName);
		}
		if (!TextUtils.isEmpty(styleValue))
			valueText.setText(styleValue);
	}

	private void initViews(Context context) {
		View view = inflate(context, R.layout.view_jewelry_attribute, this);
		nameText = (TextView) view.findViewById(R.id.view_tv_AttributeLabelName);
		valueText = (TextView) view.findViewById(R.id.view_tv_AttributeLabelValue);
		valueImage = (ImageView)view.findViewById(R.id.view_AttributeLabelValue_iv);
	}

	/**
	 * Unlike the constructor, this applies any string, empty included.
	 */
	public void setText(String string) {
		valueText.setText(string);
	}
	
	/**
	 * A null or empty URL returns early and leaves any previous image in place. Otherwise loading
	 * goes to ImageLoaderUtil in DEFAULT mode.
	 */
	public void setImageUrl(String url){
		if(url == null || TextUtils.isEmpty(url))
			return;
		ImageLoaderUtil.loadImage(valueImage, url, ImageLoaderUtil.LoadMode.DEFAULT);
	}
}

/*
 * Entry row that inflates its layout, indents itself 20dp on the left, labels itself from the
 * first sign_tv attribute and reveals a gold amount text on demand; the child references are set
 * only in the constructor that takes attributes.
 */
package cn.net.normezo.ui.gold;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.util.ScreenUtil;

public class GoldEntryView extends RelativeLayout {
	private TextView  goldText;

	private ImageView entryImage;

	public GoldEntryView(Context context) {
		super(context);
	}

	public GoldEntryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = View.inflate(context, R.layout.view_entry_layout, this);
		setPadding(ScreenUtil.dpToPx(context, 20.0F), 0, 0, 0);
		initViews(view, attrs);
	}

	private void initViews(View view, AttributeSet attrs) {
		TextView entryTv = (TextView) view.findViewById(R.id.view_entry_tv_name);
		goldText = (TextView) view.findViewById(R.id.view_entry_tv_gold);
		entryImage = (ImageView) view.findViewById(R.id.view_entry_iv_img);

		TypedArray typedArray = getContext().obtainStyledAttributes(attrs,  R.styleable.sign_tv);
		entryTv.setText(typedArray.getString(0));
	}

	/**
	 * Shows the amount with a plus sign, for example 5 becomes "+5 金币"; the String overload
	 * formats the same way.
	 */
	public void  setGoldText(int text) {
		goldText.setVisibility(VISIBLE);
		goldText.setText("+"+text + " 金币");
	}
	public void  setGoldText(String text) {
		goldText.setVisibility(VISIBLE);
		goldText.setText("+"+text + " 金币");
	}

	public void setImageVisibility() {
		// INVISIBLE hides the image but keeps its space, so the row layout does not shift.
		entryImage.setVisibility(INVISIBLE);
	}

}

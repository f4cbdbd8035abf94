/*
 * Draws a translucent black disc 80dp across, with an icon in its upper half and centred white
 * text in its lower half. The constructors that take attributes read the icon resource and text
 * through readAttributes, falling back to a default drawable and empty text. Every constructor
 * switches the view to a software layer. All drawing positions are fixed dp values turned into
 * pixels, independent of the measured size.
 */
package cn.net.normezo.casket.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import cn.net.normezo.R;
import cn.net.normezo.util.ScreenUtil;

public class RoundView  extends View {
	
	private static final String TAG = RoundView.class.getName();
	
	private String text;
	
	private int iconResId;
	
	private Context context;
	
	private void readAttributes(Context ctx, AttributeSet attrs, int defStyle) {
		final TypedArray styledAttrs = ctx.getTheme().obtainStyledAttributes(attrs,
				R.styleable.MarkTypeChoiceView, defStyle, 0);

		final int attNum = styledAttrs.getIndexCount();

		// Indexes come from the MarkTypeChoiceView styleable: 0 sets the icon resource and 1 the
		// text, and the first index that matches neither ends the loop, so attributes after it are
		// not read.
		attrLoop:
		for (int i = 0; i < attNum; i++) {
			int attr = styledAttrs.getIndex(i);
			switch (attr) {
			case 0:
				iconResId = styledAttrs.getResourceId(attr, 0);
				break;
			case 1:
				text = styledAttrs.getText(attr).toString();
				break;
			default:
				// 遇到其他属性时停止读取
				break attrLoop;
			}
		}
		styledAttrs.recycle();
		// These fallbacks run only through readAttributes; the one-argument constructor does not
		// call it.
		if (TextUtils.isEmpty(text))
			text = "";
		if(iconResId == 0)
			iconResId = R.drawable.ic_baoshi;
		
	}

	@SuppressLint("NewApi")
	public RoundView(Context context) {
        super(context);
        this.context = context;
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
    
	@SuppressLint("NewApi")
	public RoundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        readAttributes(context, attrs, defStyle);

	}
	
	@SuppressLint("NewApi")
	public RoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        readAttributes(context, attrs, 0);
	}

@Override
	protected void onDraw(Canvas canvas) {
	 	float cx = ScreenUtil.dipToPx(context, 40);
	 	float cy = ScreenUtil.dipToPx(context, 40);
        super.onDraw(canvas);
		Paint paintCicle = new Paint();
        paintCicle.setAntiAlias(true);
        paintCicle.setColor(Color.BLACK);
        paintCicle.setAlpha(180);
        paintCicle.setStyle(Style.FILL);
		
		canvas.drawCircle(cx, cy, ScreenUtil.dipToPx(context, 40), paintCicle); // 画圆圈

		/********************画图标**********************/
		float px = ScreenUtil.dipToPx(context, 40);
		// px is the icon's edge length, 40dp in pixels capped at 48; at density 2 that is 80 px,
		// capped to 48, and l then becomes (160 - 48) / 2 = 56, centring the icon across the 80dp
		// width.
		if(px>48)
			px = 48;
		float l = (ScreenUtil.dipToPx(context, 80)-px)/2;
		float t = ScreenUtil.dipToPx(context, 40);
		float r = l + px;
		// b is above t, so the icon's bottom edge sits on the disc's horizontal centre line at
		// 40dp and the RectF below is built with b as its top.
		float b = t-px;
		
		
		RectF projectF = new RectF(l, b, r, t);
		
		// The icon bitmap is decoded from iconResId on every onDraw call and scaled into projectF.
		canvas.drawBitmap(ScreenUtil.decodeBitmap(context, iconResId), null, projectF, paintCicle); // 画图标

		/********************画文字**********************/
		float l1 = 0;
		float t1 = ScreenUtil.dipToPx(context, 40);
		float r1 = ScreenUtil.dipToPx(context, 80);
		float b1 = ScreenUtil.dipToPx(context, 80);
		
		RectF scoreF = new RectF(l1, t1, r1, b1);
		
		paintCicle.setTextAlign(Align.CENTER); // 文字居中画
		paintCicle.setColor(Color.WHITE);
		paintCicle.setAlpha(255);
		paintCicle.setTextSize(ScreenUtil.spToPx(context, 16));

		Paint.FontMetricsInt fontMetrics = paintCicle.getFontMetricsInt();
		// Centres the text vertically in the lower half: fontMetrics.top is negative, so the box
		// top plus half of the space left after the text height, minus top, places the baseline
		// that far below the box top.
		float baseline = scoreF.top + (scoreF.bottom - scoreF.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
		canvas.drawText(text, scoreF.centerX(), baseline, paintCicle); // 画文字
		
	}

}

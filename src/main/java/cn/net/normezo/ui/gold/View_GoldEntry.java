/*
 * A reward row that inflates an entry layout and sets its name label from the first sign_tv
 * attribute. It exposes setters that reveal a reward text and hide the row's icon. Child views are
 * bound only in the AttributeSet constructor; the context-only constructor inflates nothing, so
 * the setters need XML inflation.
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

public class View_GoldEntry extends RelativeLayout {

    private TextView goldText;
    private ImageView goldIcon;

    public View_GoldEntry(Context context) {
        super(context);
    }

    public View_GoldEntry(Context context, AttributeSet attrs) {
        super(context, attrs);
        View root = inflate(context, R.layout.view_entry_layout, this);
        initViews(root, attrs);
    }

    private void initViews(View root, AttributeSet attrs) {
        TextView nameText = (TextView) root.findViewById(R.id.view_entry_tv_name);
        goldText = (TextView) root.findViewById(R.id.view_entry_tv_gold);
        goldIcon = (ImageView) root.findViewById(R.id.view_entry_iv_img);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.sign_tv);
        String signStringTxt = typedArray.getString(0);
        nameText.setText(signStringTxt);
    }

    /**
     * Makes the text visible on every call. For example, gold 5 renders "+5 金币".
     */
    public void setGoldText(int gold) {
        goldText.setVisibility(View.VISIBLE);
        goldText.setText("+" + gold + " 金币");
    }

    /**
     * The string is concatenated unchanged, so a null argument renders "+null 金币".
     */
    public void setGoldText(String gold) {
        goldText.setVisibility(View.VISIBLE);
        goldText.setText("+" + gold + " 金币");
    }
    /**
     * INVISIBLE keeps the icon's space in the layout, unlike GONE.
     */
    public void setImageVisibility() {
        goldIcon.setVisibility(View.INVISIBLE);
    }
}

/*
 * Custom title bar that finds its child views by id once XML inflation finishes and offers setters
 * and initTitle presets to configure them. onFinishInflate fills every view field and hides the
 * official label and shopping-cart group, so the other methods depend on it having run first. The
 * initTitle overloads combine back handling, title text and a right-hand text or image action into
 * one call, often delegating to one another or to the smaller setters. Several presets install a
 * back listener that finishes the given Activity. Some setters check the child for null before
 * acting; others assume the layout contains it.
 */
package cn.net.normezo.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.util.ToastUtil;

public class Title extends RelativeLayout {
    /**
     * Cached in onFinishInflate and used later to read resources and to look up package meta-data
     * in the long-press handler.
     */
    private Context context;
    private TextView titleView;
    /**
     * The text action on the right; it is reachable both through this public field and through
     * getNextButton.
     */
    public Button nextView;
    private TextView officialView;
    private Button finishButton;
    private ImageButton backButton;
    private ImageButton nextImageButton;
    private View bottomLine;
    private RelativeLayout titleLayout;
    private View shoppingCartLayout;
    private ImageButton shareAllButton;
    private ImageButton shareWxButton;
    private ImageButton sharePyButton;
    private TextView askCountView;
    /**
     * Separate from titleLayout; only setBGAlpha and setBGColor change it.
     */
    private View backgroundView;


    /**
     * None of the constructors bind child views; binding happens only in onFinishInflate, so a
     * Title must come from a layout containing these ids before any setter is used.
     */
    public Title(Context context) {
        super(context);
    }

    public Title(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Title(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onFinishInflate() {
        // The parent's inflation bookkeeping runs first, then the children are looked up.
        super.onFinishInflate();
        context = this.getContext();
        titleView = (TextView) findViewById(R.id.title);
        backButton = (ImageButton) findViewById(R.id.backup);
        nextImageButton = (ImageButton) findViewById(R.id.next_2);
        nextView = (Button) findViewById(R.id.next);
        finishButton = (Button) findViewById(R.id.finish);
        bottomLine = findViewById(R.id.v_bottom_line);
        titleLayout = (RelativeLayout) findViewById(R.id.view_title_layout);
        officialView = (TextView) findViewById(R.id.tv_official);
        askCountView = (TextView) findViewById(R.id.ask_postCount);
        // Both the official label and the cart group start hidden; setOfficialViewVisible and
        // initShoppingCartImg or setShoppingCartVisible reveal them.
        officialView.setVisibility(View.GONE);
        shoppingCartLayout = findViewById(R.id.rl_shopping_cart_);
        shoppingCartLayout.setVisibility(View.GONE);
        shareAllButton = (ImageButton) findViewById(R.id.titleView_share_all);
        sharePyButton = (ImageButton) findViewById(R.id.titleView_share_py);
        shareWxButton = (ImageButton) findViewById(R.id.titleView_share_wx);
        backgroundView = findViewById(R.id.view_title_bg);
    }

    public void setTitleText(String charSequence) {
        if (titleView != null) {
            titleView.setText(charSequence);
        }
    }

    public void setTitleTextSize(int size) {
        // The size is read as sp, so 18 gives 18sp scaled by the user's font setting.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTitleText(String charSequence, int color) {
        if (titleView != null) {
            titleView.setText(charSequence);
            titleView.setTextColor(color);
        }
    }


    /**
     * The anonymous listener keeps a reference to the Activity for as long as the back button
     * holds it.
     */
    public void setBackFinish(final Activity activity) {
        setBackUpListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    public void setBackUpListener(OnClickListener onClickListener) {
        if (backButton != null) {
            backButton.setOnClickListener(onClickListener);
        }
    }

    public void setNextListener(String nextStr, OnClickListener onClickListener) {
        if (nextView != null) {
            // Only GONE is promoted to VISIBLE; a button set INVISIBLE stays invisible while still
            // getting the text and listener.
            if (nextView.getVisibility() == View.GONE) {
                nextView.setVisibility(VISIBLE);
            }
            nextView.setText(nextStr);
            nextView.setOnClickListener(onClickListener);
        }
    }

    public void setOfficialViewVisible(int vis) {
        officialView.setVisibility(vis);
    }

    public void setNextVisible(int visible) {
        if (nextView != null) {
            nextView.setVisibility(visible);
        }
    }

    /**
     * Unlike setNextListener, this applies whatever visibility is passed, so GONE here hides the
     * button even though it gets a listener.
     */
    public void setNextVisible(int visible, String name, OnClickListener onClickListener) {
        if (nextView != null) {
            nextView.setVisibility(visible);
            nextView.setOnClickListener(onClickListener);
            nextView.setText(name);
        }
    }

    public void setBackVisible(int visible) {
        if (backButton != null) {
            backButton.setVisibility(visible);
        }
    }

    public void setNextName(String nextStr) {
        if (nextView != null) {
            nextView.setText(nextStr);
            // Forces the button visible on every call, so calling setNextVisible(GONE) earlier
            // does not survive this.
            nextView.setVisibility(VISIBLE);
        }
    }

    public void setNextTextColor(int color) {
        // The argument is a color resource id resolved through resources, not an ARGB value;
        // setLineColor, by contrast, takes a raw color.
        nextView.setTextColor(this.getResources().getColor(color));
    }


    public void initTitle(String title, OnClickListener backUpClickListener) {
        setBackUpListener(backUpClickListener);
        setTitleAndHideNext(title);
    }

    public void initTitle(String title, OnClickListener backUpClickListener, int gone) {
        setBackUpListener(backUpClickListener);
        setTitleAndHideNext(title);
    }

    private void setTitleAndHideNext(String title) {
        setTitleText(title);
        setNextVisible(View.GONE);
    }

    /**
     * setNextName makes the text button visible, then its listener is replaced with nextListener.
     */
    public void initTitle(final Activity activity, String title, String nextName, OnClickListener nextListener) {
        setBackUpListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        setTitleText(title);
        setNextName(nextName);
        // No null check here, unlike setNextName.
        nextView.setOnClickListener(nextListener);
    }

    public void initTitle(OnClickListener backUpClickListener, String title, String nextName, OnClickListener nextListener) {
        setBackUpListener(backUpClickListener);
        setTitleText(title);
        setNextName(nextName);
        nextView.setOnClickListener(nextListener);
    }

    public void initTitle(final Activity activity, String title) {
        setBackUpListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        setTitleText(title);
        setNextVisible(View.GONE);
    }

    public void setBackImage(int resId) {
        backButton.setImageResource(resId);
    }

    /**
     * Hides both back and next and sets no back listener, leaving only the text.
     */
    public void initTitle(String title) {
        setTitleText(title);
        setNextVisible(View.GONE);
        setBackVisible(View.GONE);
    }

    /**
     * Sets no title text and also hides the bottom line.
     */
    public void initTitle(final Activity activity) {
        setBackUpListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        setNextVisible(View.GONE);
        setBottomLineGone();
    }

    public void initTitle(final Activity activity, String title, int resId, OnClickListener onClickListener) {
        // The delegate hides the text next button, and the image button below takes its place on
        // the right.
        initTitle(activity, title);
        nextImageButton.setImageResource(resId);
        nextImageButton.setVisibility(VISIBLE);
        nextImageButton.setOnClickListener(onClickListener);
    }

    /**
     * Same as the four-argument image preset, but also swaps the back icon for backRes.
     */
    public void initTitle(final Activity activity, int backRes, String title, int resId, OnClickListener onClickListener) {
        initTitle(activity, title);
        setLeftBackImage(backRes);
        nextImageButton.setImageResource(resId);
        nextImageButton.setVisibility(VISIBLE);
        nextImageButton.setOnClickListener(onClickListener);
    }

    public void setNextImageClickAble(boolean clickAble) {
        if (nextImageButton != null)
            nextImageButton.setClickable(clickAble);
    }

    public void setLeftBackImage(int resId) {
        this.backButton.setImageResource(resId);
    }

    public void setLeftButtonOnClick(OnClickListener onClickListener) {
        // Replaces the back image button with the text finishButton; listeners set afterwards
        // through setBackUpListener go to the hidden back button, not this one.
        this.finishButton.setVisibility(VISIBLE);
        this.backButton.setVisibility(GONE);
        this.finishButton.setOnClickListener(onClickListener);
    }

    public void setLeftButtonOnClick(final Activity activity) {
        this.finishButton.setVisibility(VISIBLE);
        this.backButton.setVisibility(GONE);
        this.finishButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    public void initSetNextBtnResource(final Activity activity, String title, int resId, OnClickListener onClickListener) {
        initTitle(activity, title);
        nextImageButton.setImageResource(resId);
        this.nextImageButton.setVisibility(VISIBLE);
        nextImageButton.setOnClickListener(onClickListener);
    }

    /**
     * Switches the right side from text to image without touching the title or the back handling.
     */
    public void initSetNextBtnResource(int resId, OnClickListener onClickListener) {
        this.nextView.setVisibility(GONE);
        nextImageButton.setImageResource(resId);
        this.nextImageButton.setVisibility(VISIBLE);
        nextImageButton.setOnClickListener(onClickListener);
    }

    public void initShoppingCartImg(int resId, OnClickListener imageViewOnClick) {
        shoppingCartLayout.setVisibility(VISIBLE);
        // The image is looked up by id on each call rather than cached in a field.
        ImageView shoppingCartImg = (ImageView) findViewById(R.id.iv_shopping_cart_);
        shoppingCartImg.setImageResource(resId);
        shoppingCartImg.setOnClickListener(imageViewOnClick);
    }

    public void setShoppingCartVisible(int vis) {
        shoppingCartLayout.setVisibility(vis);
    }

    /**
     * Looked up on each call; the caller sets the count text on the returned view.
     */
    public TextView getShoppingCartTextView() {
        return (TextView) findViewById(R.id.tv_num_);
    }

    public void setBackBtnRes(int resid) {
        if (backButton != null) {
            // Only GONE is promoted; an INVISIBLE back button stays invisible while its icon
            // changes.
            if (backButton.getVisibility() == GONE)
                backButton.setVisibility(VISIBLE);
            backButton.setImageResource(resid);
        }
    }

    public void setBottomLineGone() {
        bottomLine.setVisibility(View.GONE);
    }

    public TextView getTitleNameView() {
        return titleView;
    }

    public void setbackground() {
        // Applied to titleLayout, not to backgroundView, so setBGColor and setBGAlpha are
        // independent of it.
        this.titleLayout.setBackgroundColor(this.getResources().getColor(R.color.transparent));
    }

    /**
     * resid must be a color resource id because it goes through getColor; setTitleBackground
     * accepts any drawable or color resource.
     */
    public void setbackground(int resid) {
        this.titleLayout.setBackgroundColor(this.getResources().getColor(resid));
    }

    public void setTitleBackground(int resid) {
        this.titleLayout.setBackgroundResource(resid);
    }

    public Button getNextButton() {
        return nextView;
    }

    public void setVerson_190_ui() {
        // Preset look: white back icon, red background, white title text and no bottom line.
        this.backButton.setImageResource(R.drawable.ic_back_white);
        this.titleLayout.setBackgroundResource(R.color.red_11);
        this.titleView.setTextColor(this.getResources().getColor(R.color.white));
        setBottomLineGone();
    }

    public void setLineColor(int color) {
        // Any state other than VISIBLE, INVISIBLE or GONE, is made visible before coloring;
        // setLineColorId below changes only the color and leaves visibility alone.
        if (bottomLine.getVisibility() != VISIBLE) {
            bottomLine.setVisibility(VISIBLE);
        }
        bottomLine.setBackgroundColor(color);
    }

    public void setLineColorId(int color) {
        bottomLine.setBackgroundColor(context.getResources().getColor(color));
    }

    public View getBottomLineView() {
        return bottomLine;
    }

    public void setNextImageButtonVisible(int visible) {
        if (nextImageButton != null)
            nextImageButton.setVisibility(visible);
    }

    public void setTransparentTitle(boolean isShare) {
        // Gradient background with the title text hidden and a circular back icon.
        this.titleLayout.setBackgroundResource(R.drawable.shape_color_gradient);
        this.titleView.setVisibility(GONE);

        this.backButton.setVisibility(VISIBLE);
        this.backButton.setImageResource(R.drawable.ic_backup_circle_gray_bg);
        // When isShare is false the right image button is left in whatever state it already had.
        if (isShare) {
            this.nextImageButton.setVisibility(VISIBLE);
            this.nextImageButton.setImageResource(R.drawable.ic_share_circle_gray_bg);
        }

    }

    /*长按返回键 显示渠道名称*/
    public void onFromTargetListener() {
        // The lookup asks for meta-data; if the package is not found the default message set just
        // above is shown, otherwise the value stored under the channel key.
        backButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                String msg = "没有找到渠道商";
                try {
                    ApplicationInfo appInfo = context.getPackageManager()
                            .getApplicationInfo(context.getPackageName(),
                                    PackageManager.GET_META_DATA);
                    msg = appInfo.metaData.getString("UMENG_CHANNEL");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                ToastUtil.show(context.getApplicationContext(), msg);
                // Returning true consumes the long press, so no ordinary click fires on the back
                // button afterwards.
                return true;
            }
        });
    }


    public void initShareTitle(Activity activity) {
        // The share group is found by id each call; initTitle(activity) then wires back to finish,
        // hides next and hides the bottom line.
        this.findViewById(R.id.title_share_layout).setVisibility(VISIBLE);
        initTitle(activity);
    }

    public void setOnShareClickListener(OnClickListener py, OnClickListener wx, OnClickListener wo) {
        // Arguments map in order: py to the py button, wx to the wx button, wo to the share-all
        // button.
        sharePyButton.setOnClickListener(py);
        shareWxButton.setOnClickListener(wx);
        shareAllButton.setOnClickListener(wo);
    }

    public void setAskCount(int count) {
        if (askCountView != null) {
            if (askCountView.getVisibility() == GONE) {
                askCountView.setVisibility(VISIBLE);
            }
            // For count 3 the text reads in gray, then a red 3, then gray again; the count is
            // inserted without escaping, which is fine for an int.
            String content = "<font color=\"#999999\">还有</font>" +
                    "<font color=\"red\">" + count + "</font>" +
                    "<font color=\"#999999\">次提问机会</font>";
            askCountView.setText(Html.fromHtml(content));
        }
    }

    public void setNextImageClickListener(OnClickListener onClickListener) {
        nextImageButton.setOnClickListener(onClickListener);
    }

    public ImageButton getNexImageButton() {
        return nextImageButton;
    }


    /**
     * Expects 0 (fully transparent) to 1 (opaque); it affects backgroundView only.
     */
    public void setBGAlpha(float alpha) {
        backgroundView.setAlpha(alpha);
    }

    public void setBGColor(int colorId) {
        backgroundView.setBackgroundResource(colorId);
    }

    public void setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }
}

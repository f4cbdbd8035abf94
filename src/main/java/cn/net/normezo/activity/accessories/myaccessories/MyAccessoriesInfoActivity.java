/*
 * Screen where the user picks one photo for an accessory and records its brand, materials and
 * price before the posting step. onCreate resets the casket model, reads the uri extra and builds
 * the views, and bindListeners opens the image selector at once. Results from the image, brand and
 * material screens come back through onActivityResult, which fills the shared PostAccessoriesInfo
 * and the bottom buttons. Price is typed into an inline panel; its Ok and unknown buttons set the
 * price in info and the priceConfirmed flag. The title's next button checks brand, material and
 * confirmed price, then passes imagePath and info to the post screen, while a root-layout resize
 * listener tracks the keyboard and hides the price panel through the handler when it closes.
 */
package cn.net.normezo.activity.accessories.myaccessories;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.net.normezo.R;
import cn.net.normezo.activity.accessories.entity.PostAccessoriesInfo;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.ui.ResizeLinearLayout;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.ToastUtil;
import cn.net.normezo.util.ScreenUtil;

import java.util.ArrayList;

public class MyAccessoriesInfoActivity extends BaseActivity {

    private ImageView coverImage; // 首页图片
    private Button priceButton; // 输入价格

    /**
     * Path of the first image returned by the selector; null until that result arrives, and handed
     * on to the material selector and the post screen.
     */
    private String imagePath; // 配饰图片
    private PostAccessoriesInfo info; // 上传的配饰信息，配饰信息
    private RelativeLayout moneyLayout;
    private Button moneyOkButton;
    private Button moneyNoButton;
    private EditText priceEdit;

    private InputMethodManager inputMethodManager;
    /**
     * Set true when the price panel opens and false when the handler hides the panel after the
     * keyboard closes.
     */
    private boolean moneyLayoutShown;// 判断金额输入框是否显示
    /**
     * True only after Ok with a number or after the unknown button; until then submit treats the
     * price as empty, whatever the edit field holds.
     */
    private boolean priceConfirmed; // 价格是否已确认
    private SharedPreferences prefs;
    /**
     * Last measured keyboard height in pixels, loaded from the "nectar" preferences, where 0 means
     * not yet measured.
     */
    private int keyboardHeight;

    private int imageHeight; // 图片高度
    private Button brandButton;
    private Button materialButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_accessories_info);
        // Screen width is used as the cover height, so the cover image is square.
        imageHeight = ScreenUtil.getScreenWidth(); // 1:1比例
        info = new PostAccessoriesInfo();
        Intent it = this.getIntent();
        uri = it.getStringExtra("uri");
        // The casket model is reset on every creation, before any selector screen is opened from
        // here.
        AppModel.INSTANCE.casketModel().reset();
        initViews();
    }

    private String uri;

    private void initViews() {

        initTitle();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        prefs = getSharedPreferences("nectar", MODE_PRIVATE);
        keyboardHeight = prefs.getInt("keyboardHeight", 0);

        coverImage = (ImageView) findViewById(R.id.my_accessories_info_iv_img);
        brandButton = (Button) findViewById(R.id.my_accessories_info_bottom_bt_brand);
        materialButton = (Button) findViewById(R.id.my_accessories_info_bottom_bt_material);
        priceButton = (Button) findViewById(R.id.my_accessories_info_bottom_bt_money);

        // 金额输入框的布局
        moneyLayout = (RelativeLayout) findViewById(R.id.add_accessoriescontent_bottom_money_layout);
        priceEdit = (EditText) findViewById(R.id.add_accessoriescontent_bottom_money_layout_et);
        moneyOkButton = (Button) findViewById(R.id.add_accessoriescontent_bottom_money_layout_bt_ok);
        moneyNoButton = (Button) findViewById(R.id.add_accessoriescontent_bottom_money_layout_bt_noMoney);

        ResizeLinearLayout rootLayout = (ResizeLinearLayout) findViewById(R.id.root_layout);
        rootLayout.setBackgroundResource(R.color.white);
        rootLayout.setOnResizeListener(new ResizeLinearLayout.OnResizeListener() {
            @Override
            public void onResize(int w, int h, int oldW, int oldH) {
                // A shrinking height is taken as the keyboard opening and the amount of shrink as
                // its height; any other resize counts as closing. For example, oldH 1800 and h
                // 1100 give change 2 and a stored height of 700.
                int change = 1; // 键盘收起
                if (h < oldH) {
                    change = 2; // 键盘弹出
                    // Writes only when the measured height differs from the saved one, so repeated
                    // openings of the same size do not rewrite preferences.
                    if (keyboardHeight == 0 || keyboardHeight != (oldH - h)) {
                        keyboardHeight = oldH - h;
                        prefs.edit().putInt("keyboardHeight", keyboardHeight).commit();
                    }
                }

                // The result is posted as what 1, with arg1 1 for closed or 2 for opened, so the
                // panel change runs in a later pass of the main-thread queue rather than inside
                // the resize callback.
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = change;
                handler.sendMessage(msg);
            }
        });

        bindListeners();

    }

    private void initTitle() {
        ((Title) findViewById(R.id.view_title))
                .initTitle(backClickListener, getString(R.string.src_post_acc), getString(R.string.src_next), submitClickListener);
    }

    private void bindListeners() {


        adjustImageHeight();
        // The selector opens straight away, so the screen starts by asking for a photo; its answer
        // arrives as result code 208 or 209.
        Navigator.openImageSelector(this, uri);
        brandButton.setOnClickListener(optionClickListener);
        materialButton.setOnClickListener(optionClickListener);
        priceButton.setOnClickListener(optionClickListener);
        moneyOkButton.setOnClickListener(optionClickListener);
        moneyNoButton.setOnClickListener(optionClickListener);

    }

    private void adjustImageHeight() {
        ViewGroup.LayoutParams lp = coverImage.getLayoutParams();
        lp.height = imageHeight;
        coverImage.setLayoutParams(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on resultCode, not requestCode, so each screen is recognised by the code it
        // returns: 200 is a finished post, 208/209 the photo selector, 303 brands and 304
        // materials.
        switch (resultCode) {
            case 200:
                // The post screen succeeded, so success is passed back with fromType 200 and this
                // screen closes too.
                Intent it = new Intent();
                it.putExtra("fromType", 200);
                setResult(200, it);
                finish();
                break;
            case 208:
            case 209: // 选择照片的页面传回的图片路径
                // A missing intent, an empty or null list, or a null first path closes the screen,
                // since nothing here works without a photo; only the first selected image is used.
                if (data != null) {
                    ArrayList<String> imgList = data.getStringArrayListExtra("selectedImages");
                    if (imgList == null || imgList.size() <= 0) {
                        finish();
                        break;
                    }
                    imagePath = imgList.get(0);
                    if (imagePath != null) {
                        ImageLoaderUtil.displayPowerOfTwo(imagePath, coverImage);
                    } else {
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            case 303:// 选择品牌页面回来填充值
                String brandName = data.getStringExtra("brand_name_type");
                String brandImg = data.getStringExtra("label_img");
                // The brand id defaults to -1 when absent.
                int brandId = data.getIntExtra("label_id", -1);

                // A null name resets the button to the empty text and "_n" icon but leaves any
                // earlier brand in info; the brand image is only overwritten when one is sent.
                if (brandName != null) {
                    info.setBrandId(brandId);
                    info.setBrandName(brandName);
                    if (brandImg != null) {
                        info.setBrandImg(brandImg);
                    }
                    setEntryText(brandButton, brandName, R.drawable.ic_accessoriescon_brand);
                } else {
                    setEntryText(brandButton, "", R.drawable.ic_accessoriescon_brand_n);
                }
                break;
            case 304: // 使用的材质页面回来填充值
                String n = data.getStringExtra("count");
                // The count arrives as a string and is parsed; above zero the button shows it, for
                // example "3种材质", otherwise the button is cleared to the "_n" icon.
                if (Integer.parseInt(n) > 0) {
                    String materialName = data.getStringExtra("material");
                    info.setMaterialName(materialName);
                    setEntryText(materialButton, n + "种材质", R.drawable.ic_accessoriescon_material);
                } else {
                    setEntryText(materialButton, "", R.drawable.ic_accessoriescon_material_n);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setEntryText(Button button, String data, int id) {

        // Inserts a newline at the index getLineBreakIndex returns, or keeps the text whole when
        // that is -1; for example, index 4 on "abcdefg" gives "abcd\nefg".
        int firstLine = ScreenUtil.getLineBreakIndex(data);
        if (-1 == firstLine) {
            button.setText(data);
        } else {
            button.setText(data.substring(0, firstLine) + "\n" + data.substring(firstLine));
        }
        // The icon is placed above the text at its intrinsic size.
        button.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(id), null, null);

    }

    private void hideKeyboard() {
        View view = getWindow().peekDecorView(); // 一个根视图，任意从根视图获得的InputMethodManager都有你正在编辑的view的上下文
        // peekDecorView returns null before the window decor exists, so the keyboard is only
        // hidden once there is a window token.
        if (view != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void hideMoneyLayout() {
        moneyLayout.setVisibility(View.GONE);
        hideKeyboard();
    }

    /**
     * Acts only on what 1 with arg1 1, the keyboard-closed case, hiding the price panel; opening
     * messages (arg1 2) change nothing here.
     */
    class LayoutHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (msg.arg1 == 1) {
                    moneyLayout.setVisibility(View.GONE);
                    moneyLayoutShown = false;
                }
                super.handleMessage(msg);
            }
        }

    }

    private MyAccessoriesInfoActivity.LayoutHandler handler = new MyAccessoriesInfoActivity.LayoutHandler();

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showGiveUpDialog();
        }
    };

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Brand and material are read from the button text, which setEntryText clears to ""
            // when a selection is cleared. The checks run brand, then material, then price, so
            // only the first missing item is reported.
            String brandName = brandButton.getText().toString();
            String materialName = materialButton.getText().toString();
            String price = priceConfirmed ? priceEdit.getText().toString() : "";
            if (!TextUtils.isEmpty(price) && !TextUtils.isEmpty(materialName) && !TextUtils.isEmpty(brandName)) {
                Navigator.openPostMyAccessories(MyAccessoriesInfoActivity.this, imagePath, info);
            } else if (TextUtils.isEmpty(brandName)) {
                ToastUtil.show(getApplication().getApplicationContext(), "品牌不能为空");
            } else if (TextUtils.isEmpty(materialName)) {
                ToastUtil.show(getApplication().getApplicationContext(), "材质不能为空");
            } else if (TextUtils.isEmpty(price)) {
                ToastUtil.show(getApplication().getApplicationContext(), "价格不能为空");
            }
        }
    };

    private View.OnClickListener optionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.my_accessories_info_bottom_bt_brand) {
                Navigator.openBrandSelector(MyAccessoriesInfoActivity.this);
            } else if (id == R.id.my_accessories_info_bottom_bt_material) {
                Navigator.openMaterialSelector(MyAccessoriesInfoActivity.this, "", imagePath);
            } else if (id == R.id.my_accessories_info_bottom_bt_money) {
                // "-1" is the text the unknown button leaves behind; it is cleared so the field
                // opens empty.
                if (priceEdit.getText().toString().trim().equals("-1")) {
                    priceEdit.setText("");
                }
                moneyLayoutShown = true;
                moneyLayout.setVisibility(View.VISIBLE);
                priceEdit.setFocusable(true);
                priceEdit.setFocusableInTouchMode(true);
                priceEdit.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput shows the keyboard when it is hidden, for the field that has
                // just taken focus.
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            } else if (id == R.id.add_accessoriescontent_bottom_money_layout_bt_ok) {// 点击了确定
                String price = priceEdit.getText().toString();
                if (TextUtils.isEmpty(price)) {
                    ToastUtil.show(getApplicationContext(), getString(R.string.money_isnot_allow_empty));
                } else {
                    // Non-numeric text is rejected.
                    float value;
                    try {
                        value = Float.parseFloat(price);
                    } catch (NumberFormatException e) {
                        ToastUtil.show(getApplicationContext(), "价格格式不正确");
                        return;
                    }
                    // info gets the parsed float while the button shows the typed text, so "12.50"
                    // is displayed as typed and stored as 12.5.
                    info.setPrice(value);
                    priceConfirmed = true;
                    priceButton.setText(getString(R.string.rmb_logo) + " " + price);
                    priceButton.setCompoundDrawablesWithIntrinsicBounds(null,
                            getResources().getDrawable(R.drawable.ic_accessoriescon_money), null, null);
                    hideMoneyLayout();
                }
            } else if (id == R.id.add_accessoriescontent_bottom_money_layout_bt_noMoney) { // 点击了不知道
                // An unknown price is stored as -1 and still counts as confirmed, and the "-1"
                // left in the field keeps submit's price non-empty, so submit accepts it.
                priceEdit.setText("-1");
                priceButton.setText(getString(R.string.nothing));
                priceButton.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.ic_accessoriescon_money), null, null);
                hideMoneyLayout();
                info.setPrice(-1);
                priceConfirmed = true;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event opens the dialog; held-key repeats go to the superclass
        // handler.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            showGiveUpDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void showGiveUpDialog() {
        // Confirming the dialog closes the screen and drops the selections made here.
        DialogUtil.INSTANCE.showCustomDialog(this, getString(R.string.sure_to_give_up_editing), null, null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }, true, null, null);
    }
}

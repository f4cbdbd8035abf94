/*
 * Final posting screen: it shows the chosen photo with the brand, material and price collected
 * earlier, uploads the photo, and sends the accessory with a title, description and type. onCreate
 * reads the uri and the PostAccessoriesInfo extra, then fillInfo fills the entries and starts the
 * upload, unless the upload model already has a path for the uri. Upload callbacks drive a
 * progress label that doubles as the retry button and put the resulting image into info. Submit
 * needs a chosen type, a finished upload and a non-empty title and description, then shows a
 * progress dialog and posts info through the accessories model; on success it returns result 200.
 */
package cn.net.normezo.activity.accessories.myaccessories;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.accessories.entity.PostAccessoriesInfo;
import cn.net.normezo.activity.mall2.util.CartBadge;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.model.UploadModel;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.notificationframe.callback.accessories.PostMyAccessoriesCallBack;
import cn.net.normezo.notificationframe.callback.casket.UploadImageCallBack;
import cn.net.normezo.ui.PostAccessoriesEntryView;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.ToastUtil;
import cn.net.normezo.util.ScreenUtil;

public class PostMyAccessoriesActivity extends BaseActivity implements PostMyAccessoriesCallBack, UploadImageCallBack {

    private String uri;
    private ImageView coverImage;
    private RelativeLayout imageLayout;
    private PostAccessoriesInfo info;// 上传的信息
    private RelativeLayout typeLayout;// 选择配饰类别的布局
    private ImageView typeImage;
    private PostAccessoriesEntryView brandEntry;
    private PostAccessoriesEntryView materialEntry;
    private PostAccessoriesEntryView priceEntry;
    private EditText titleEdit;// 配饰标题
    private EditText descEdit;// 配饰描述
    /**
     * Set by an upload failure and cleared by a finished upload; only while it is true does a tap
     * on the label start another upload.
     */
    private boolean uploadFailed;

    private TextView progressText;// 上传进度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_post_my_accessories);
        Intent it = getIntent();
        uri = it.getStringExtra("uri");
        info = (PostAccessoriesInfo) it.getSerializableExtra("INFO");
        initViews();
    }


    private void initViews() {
        initTitle();
        coverImage = (ImageView) findViewById(R.id.post_my_accessories_iv_img);
        imageLayout = (RelativeLayout) findViewById(R.id.post_my_accessories_img_layout);
        progressText = (TextView) findViewById(R.id.post_my_accessories_tv_img_progress);

        typeImage = (ImageView) findViewById(R.id.post_acc_iv_type);
        typeLayout = (RelativeLayout) findViewById(R.id.post_acc_layout_to_type);
        brandEntry = (PostAccessoriesEntryView) findViewById(R.id.post_acc_entry_brand);
        materialEntry = (PostAccessoriesEntryView) findViewById(R.id.post_acc_entry_material);
        priceEntry = (PostAccessoriesEntryView) findViewById(R.id.post_acc_entry_price);
        titleEdit = (EditText) findViewById(R.id.post_my_accessories_et_title);
        descEdit = (EditText) findViewById(R.id.post_my_accessories_et_desc);

        progressText.setOnClickListener(retryListener);
        fillInfo();
    }

    private void initTitle() {
        ((Title) findViewById(R.id.view_title)).initTitle(PostMyAccessoriesActivity.this, getString(R.string.src_post_acc),
                getString(R.string.submit_post), submitListener);
    }

    private void fillInfo() {
        // Any price above zero is shown with the currency sign and CartBadge formatting; zero or
        // the -1 unknown value shows the don't-know text.
        String moneyText = info.getPrice() > 0 ? getString(R.string.rmb_logo) + CartBadge.formatPrice(info.getPrice()) : getString(R.string.i_do_not_know_mony);
        priceEntry.setTextValue(moneyText);
        brandEntry.setTextValue(info.getBrandName());
        materialEntry.setTextValue(info.toMaterialString());
        adjustImageHeight();
        ImageLoaderUtil.displayPowerOfTwo(uri, coverImage);
        typeLayout.setOnClickListener(typeListener);
        startUpload();
    }

    private View.OnClickListener submitListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String title = titleEdit.getText().toString().trim();
            String desc = descEdit.getText().toString().trim();

            // The type image only becomes visible after result 205, so a hidden one means no type
            // was picked. A visible label means the upload is still running or has failed.
            if (typeImage.getVisibility() != View.VISIBLE) {
                ToastUtil.show(getApplication().getApplicationContext(), getString(R.string.choose_jewellery_type));
            } else if (progressText.getVisibility() == View.VISIBLE) {
                ToastUtil.show(getApplication().getApplicationContext(), getString(R.string.src_img_load_fail));
            } else if (TextUtils.isEmpty(title) || TextUtils.isEmpty(desc)) {
                ToastUtil.show(getApplication().getApplicationContext(), getString(R.string.src_accessories_no_null));
            } else {
                DialogUtil.INSTANCE.showProgressDialog(PostMyAccessoriesActivity.this, getString(R.string.src_post));

                // Title and description go into info only here, after trimming and the checks
                // above.
                info.setTitle(title);

                info.setDesc(desc);

                AppModel.INSTANCE.accessoriesModel().postMyAccessories(info);
            }
        }
    };


    private View.OnClickListener typeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Navigator.openJewelleryTypeSelector(PostMyAccessoriesActivity.this);
        }
    };

    private void startUpload() {
        String path = AppModel.INSTANCE.uploadModel().getLocalPathByUrl(uri);
        // A null path means the image has no upload yet, so the label is shown and an upload
        // starts with id 0 under CASKET3; otherwise that path goes straight into info with no
        // upload.
        if (path == null) {
            progressText.setVisibility(View.VISIBLE);
            AppModel.INSTANCE.uploadModel().uploadImage(uri, 0, UploadModel.OssTypes.CASKET3);
        } else {
            info.setImg(path);
        }
    }


    private View.OnClickListener retryListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Taps on the label retry only after a failure, so taps during progress do nothing.
            if (uploadFailed) {
                startUpload();
            }
        }
    };

    private void adjustImageHeight() {
        ViewGroup.LayoutParams lp = imageLayout.getLayoutParams();
        lp.height = ScreenUtil.getScreenWidth();
        imageLayout.setLayoutParams(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 205 is the code the type selector returns; the type id defaults to 0 if it is absent.
        if (205 == resultCode) {
            int mTypeId = data.getIntExtra("jewellery_id", 0);
            String mTypeImgUrl = data.getStringExtra("jewellery_img");
            typeImage.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadImageWithMode(typeImage, mTypeImgUrl, ImageLoaderUtil.LoadMode.DEFAULT);
            info.setTypeId(mTypeId);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onUploadImgFinish(String ossType, String mUrl, int imgId) {
        if (uploadFailed) {
            uploadFailed = false;
        }
        // Hiding the label is what lets submit pass its upload check.
        progressText.setVisibility(View.GONE);
        // The uploaded URL replaces whatever image info held before.
        info.setImg(mUrl);
    }

    @Override
    public void onUploadImgFail(String ossType, int imgId) {
        // The label stays visible with this text, which keeps submit blocked and turns the label
        // into the retry target.
        progressText.setText("上传图片失败,点击重新上传");
        uploadFailed = true;
    }

    @Override
    public void onUploadImgProgress(String ossType, int imgId,
                                    int progress) {
        progressText.setText(progress + "%");
    }

    @Override
    public void onMyPostAccessoriesSuc() {
        Intent it = new Intent();
        it.putExtra("fromType", -1);
        // Result code 200 is the one MyAccessoriesInfoActivity's onActivityResult answers by
        // finishing with its own 200.
        setResult(200, it);
        DialogUtil.INSTANCE.dismissDialog();
        finish();
    }

    @Override
    public void onMyPostAccessoriesFail(int returnCode, String msg) {
        // The dialog is closed and the server message is shown, while the screen and its entered
        // text stay so the user can submit again.
        DialogUtil.INSTANCE.dismissDialog();
        ToastUtil.show(PostMyAccessoriesActivity.this, msg);
    }
}

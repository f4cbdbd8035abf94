/*
 * Shows the current user's nickname and avatar and routes row taps to the name edit, avatar
 * picker, address edit and QR code screens. An avatar change is a chain of results. A picked
 * image, returned with result code 501 or 502 and a "list" extra, is sent to cropping. The cropped
 * bitmap arriving under request code 2 is saved to a file and uploaded. onUploadImgFinish hands
 * the uploaded path to the user model, and onUpdateImgSuc sends a local broadcast and redisplays
 * the avatar. A nickname edit returns under request code 19000, and the name is then re-read from
 * the user model.
 */
package cn.net.normezo.activity.newsetting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.normezo.R;
import cn.net.normezo.activity.album.entity.ScanImgInfo;
import cn.net.normezo.activity.otheruser.entity.UserInfo;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.image.ImageLoaderUtil;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.model.UploadModel;
import cn.net.normezo.notificationframe.callback.casket.UploadImageCallBack;
import cn.net.normezo.notificationframe.callback.user.UpdateImgCallBack;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.ScreenUtil;
import cn.net.normezo.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Description：个人信息
 */
public class MyInfoActivity extends BaseActivity implements View.OnClickListener,
        UploadImageCallBack, UpdateImgCallBack{

    private RelativeLayout iconLayout;//头像
    private RelativeLayout nameLayout;//输入名字
    private RelativeLayout addressLayout;// 地址
    private RelativeLayout qrcodeLayout;//二维码

    private ImageView avatarView;
    private TextView nameView;//名字

    private Title titleView;
    private String imagePath;
    /**
     * Crop output edge in pixels. onCreate sets it to 100dp, for example 300 px at density 3,
     * before any crop can start.
     */
    public int avatarSize = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting_userinfoactivity);
        avatarSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
        initViews();
    }

    public void initViews() {
        iconLayout = (RelativeLayout) findViewById(R.id.setting_my_info_layout_icon);
        nameLayout = (RelativeLayout) findViewById(R.id.setting_my_info_layout_name);
        addressLayout = (RelativeLayout) findViewById(R.id.setting_my_info_layout_address);
        qrcodeLayout = (RelativeLayout) findViewById(R.id.rl_qrcode);

        avatarView = (ImageView) findViewById(R.id.setting_my_info_iv_icon);
        nameView = (TextView) findViewById(R.id.setting_my_info_tv_name);

        titleView = (Title) findViewById(R.id.view_title);

        // With no current user, the name and avatar keep their layout defaults.
        final UserInfo userInfo = AppModel.INSTANCE.userModel().getCurrentUser();
        if (userInfo != null) {
            nameView.setText(userInfo.getNickName());// 名字

            ImageLoaderUtil.displayAvatarSmall(userInfo.getAvatar(), avatarView);
        }

        // All four rows share this activity as their listener, and onClick dispatches on the view
        // id.
        nameLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        iconLayout.setOnClickListener(this);
        //二维码
        qrcodeLayout.setOnClickListener(this);

        titleView.initTitle(this, getString(R.string.zone_my_user_info));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request-code handling is skipped when the result is cancelled.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                // 图片裁剪
                case 2:
                    // The crop result is handled only when an Intent came back.
                    if (data != null) {
                        handleCroppedImage(data);
                    }
                    break;
                case 19000://select nickName
                    // The new nickname is taken from the user model, not from the returned Intent.
                    UserInfo userInfo = AppModel.INSTANCE.userModel().getCurrentUser();
                    nameView.setText(userInfo.getNickName());
                    break;
                default:
                    break;
            }
        }
        // This check keys on the result code rather than the request code, so it runs separately
        // from the switch above.
        if (resultCode!=RESULT_CANCELED) {
            if (resultCode == 502 || resultCode == 501) {// 选择了图片
                Bundle bundle = data.getExtras();
                if (bundle != null && bundle.getSerializable("list") != null) {
                    final ArrayList<ScanImgInfo> tempImages = (ArrayList<ScanImgInfo>) bundle.getSerializable("list");
                    // Only the first picked image is used, and an empty list does nothing. The 2
                    // passed to cropImage matches case 2 above, which handles the cropped result.
                    if (tempImages.size() > 0) {
                        imagePath = tempImages.get(0).getImgPath();
                        Navigator.cropImage(this, Uri.fromFile(new File(imagePath)), avatarSize, avatarSize, 2);
                    }
                }

            }
        }
        // super gets every result, including cancelled ones.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_my_info_layout_name:// 设置昵称
                Navigator.openNameEdit(this, 19000);
                break;
            case R.id.setting_my_info_layout_icon:// 个人头像
                // 手机相册
                Navigator.openAvatarPicker(this, 0, 2, 1);
                break;
            case R.id.setting_my_info_layout_address:// 所在地
                Navigator.openAddressEdit(this, true);
                break;

            case R.id.rl_qrcode:
                Navigator.openQrCode(this);
                break;
        }
    }

    /**
     * Reads the bitmap from the "data" extra, writes it to a file with ScreenUtil.saveBitmap, and
     * uploads that file as a USER image. An empty file path shows an error toast instead.
     */
    private void handleCroppedImage(Intent data) {
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            Bitmap bitmap = bundle.getParcelable("data");
            final String filePath = ScreenUtil.saveBitmap(bitmap);
            if (!TextUtils.isEmpty(filePath)) {
               AppModel.INSTANCE.uploadModel().uploadImage(filePath, 0, UploadModel.OssTypes.USER);
            } else {
                ToastUtil.showToast(getApplicationContext(), getString(R.string.get_bmp_error));
            }
        }
    }

    @Override
    public void onUploadImgFinish(String path, String resultPath, int type) {
        // The uploaded path goes to the user model, whose outcome comes back through
        // onUpdateImgSuc or onUpdateImgFail.
        AppModel.INSTANCE.userModel().updateUserImage(resultPath);
    }

    /**
     * Upload failures and progress are ignored, so neither shows anything to the user.
     */
    @Override
    public void onUploadImgFail(String path, int type) {}

    @Override
    public void onUploadImgProgress(String path, int type, int progress) {}

    @Override
    public void onUpdateImgSuc(String url) {
        // After a successful avatar update, notifies in-process receivers registered for this
        // action.
        Intent intent = new Intent("nectar.myOrderMode");
       LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // Redisplays the avatar at 75dp square, for example 225 px at density 3, using the
        // application's display metrics.
        int mixHeader = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75,
                AppModel.INSTANCE.getApplication().getResources().getDisplayMetrics());
        ImageLoaderUtil.displayResized(avatarView, url, mixHeader, mixHeader, ImageLoaderUtil.LoadMode.PORTRAIT);
    }

    @Override
    public void onUpdateImgFail(String url) {}
}

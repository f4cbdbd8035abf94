/*
 * Wires the settings rows: market rating, sharing, cache clearing, update check, feedback and
 * about. onCreate requests the cache size, and onGetFileSize stores the reply in cacheSize and on
 * the cache row. A confirmed clear finishes in onDoClearCacheSuc, which shows the freed size and
 * resets the value to "0". The update check reports through onLastVersionSuc or onLastVersionFail,
 * and a confirmed upgrade downloads the APK and finishes in onDownSuc or onDownFail. finish()
 * cancels and releases the album work.
 */
package cn.net.normezo.activity.newsetting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import cn.net.normezo.R;
import cn.net.normezo.activity.common.entity.ShareIntentData;
import cn.net.normezo.activity.setting.AboutActivity;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.share.ShareDialogFragment;
import cn.net.normezo.eng.update.LastVersionInfo;
import cn.net.normezo.model.AppModel;
import cn.net.normezo.notificationframe.callback.album.GetFileSizeCallBack;
import cn.net.normezo.notificationframe.callback.casket.DoClearCacheCallback;
import cn.net.normezo.notificationframe.callback.update.LastVersionCallback;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.ui.SettingEntryView;
import cn.net.normezo.ui.view.Title;
import cn.net.normezo.util.AppVersionUtil;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.ToastUtil;
import cn.net.normezo.util.login.LoginChecker;

import java.io.File;

/**
 * Description：新的设置
 */
public class SettingActivity2 extends BaseActivity implements
        GetFileSizeCallBack, DoClearCacheCallback, LastVersionCallback {
    private Title titleView;
    private SettingEntryView cacheEntryView;
    /**
     * Last size string from onGetFileSize, or "0" after a clear. It is null until the query
     * reports, and null does not equal "0", so the clear row still asks for confirmation.
     */
    private String cacheSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_newsettionactivity);
        titleView = (Title) findViewById(R.id.view_title);
        titleView.initTitle(this, getString(R.string.my_setting_) );

        initViews();
        // Runs after initViews, which assigns the cacheEntryView that onGetFileSize writes to.
        AppModel.INSTANCE.albumModel().startCacheSizeQuery();
    }

    @Override
    public void finish() {
        // Album tasks are cancelled and album resources released each time the activity finishes,
        // after super.finish().
        super.finish();
        AppModel.INSTANCE.albumModel().cancelAlbumTasks();
        AppModel.INSTANCE.albumModel().releaseAlbumResources();
    }

    public void initViews(){
        // 评论
        findViewById(R.id.newscore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchAppDetail(getPackageName());
            }
        });

        // 分享app
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 组装参数
                ShareDialogFragment menuDialogFragment = new ShareDialogFragment();
                // A newly constructed ShareIntentData goes to the dialog under
                // "share_intent_info", and the fragment's toString serves as its tag.
                ShareIntentData shareIntentData = new ShareIntentData();
                Bundle bundle = new Bundle();
                bundle.putSerializable("share_intent_info", shareIntentData);
                menuDialogFragment.setArguments(bundle);
                menuDialogFragment.show(getSupportFragmentManager(), menuDialogFragment.toString());
            }
        });

        //清除缓存
        cacheEntryView = (SettingEntryView) findViewById(R.id.cache);
        cacheEntryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact string "0" counts as having no cache to clear.
                if ("0".equals(cacheSize)) {
                    ToastUtil.showToast(getApplicationContext(), "没有缓存需要清除");
                }else{
                    DialogUtil.INSTANCE.showCustomDialog(SettingActivity2.this, getString(R.string.sure_to_clear_cache), true, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Replaces the confirm dialog with a progress dialog, which
                            // onDoClearCacheSuc or onDoClearCacheException dismisses.
                            DialogUtil.INSTANCE.dismissDialog();
                            DialogUtil.INSTANCE.showProgressDialog(SettingActivity2.this, "正在清理缓存");
                            clearCache();
                        }
                    });
                }
            }
        });

        //检查更新
        SettingEntryView vLayout = (SettingEntryView)findViewById(R.id.versionLayout);
        vLayout.setValue(AppVersionUtil.getVersionName(getApplicationContext()));
        vLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.INSTANCE.showProgressDialog(SettingActivity2.this, "正在检查更新");
                // The check starts 500 ms after the progress dialog appears. onLastVersionSuc or
                // onLastVersionFail dismisses that dialog.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppModel.INSTANCE.updateModel().checkUpdate();
                    }
                }, 500);
            }
        });

        // 意见反馈
        SettingEntryView itemSettingHelp = (SettingEntryView) findViewById(R.id.suggest);
        itemSettingHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openSuggest(SettingActivity2.this);
            }
        });
        // The feedback row is hidden for logged-out users, and its listener stays set.
        if (!LoginChecker.isLoggedIn()) {
            itemSettingHelp.setVisibility(View.GONE);
        }

        // 关于
        findViewById(R.id.about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent aboutIntent = new Intent(SettingActivity2.this, AboutActivity.class);
                startActivity(aboutIntent);
            }
        });
    }

    // 开始跳转市场
    private void launchAppDetail(String appPackageName) {
        // The market: URI opens this package's page in whichever app handles it. With no handler
        // installed, startActivity throws ActivityNotFoundException and a toast is shown instead.
        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(this.getApplication(), "未安装相关的应用市场");
        }
    }

    // 清除缓存
    private void clearCache() {
        AppModel.INSTANCE.albumModel().clearAlbumCache();
    }

    protected void downloadApk(String url) {
        AppModel.INSTANCE.updateModel().startDownload(url);
    }

    @Override
    public void onLastVersionSuc(LastVersionInfo lastVersionInfo) {
        DialogUtil.INSTANCE.dismissDialog();
        final int version = lastVersionInfo.getVersion();
        final String versionName = lastVersionInfo.getVersionName();
        final String apkUrl = lastVersionInfo.getApkUrl();

        // An installed version code equal to or above the server's means no update. For example,
        // installed 42 against server 41 or 42 shows "no new version", while server 43 shows the
        // upgrade dialog with versionName.
        if (AppVersionUtil.getVersionCode(getApplicationContext()) >= version) {
            DialogUtil.INSTANCE.showClearDialog(this, "没有发现新版本");
        } else {
            DialogUtil.INSTANCE.showCustomDialog(this, "发现新版本", R.color.red_11, versionName, "升级", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the download and swaps the confirm dialog for a progress dialog,
                    // which onDownSuc or onDownFail closes.
                    downloadApk(apkUrl);
                    DialogUtil.INSTANCE.dismissDialog();
                    DialogUtil.INSTANCE.showProgressDialog(SettingActivity2.this, getString(R.string.downloading));
                }
            }, true, "暂不升级", null);
        }
    }

    @Override
    public void onLastVersionFail(int code, String msg) {
        DialogUtil.INSTANCE.dismissDialog();
        ToastUtil.showToast(getApplicationContext(), "获取版本信息失败");
    }

    @Override
    public void onDownSuc(File file) {
        // The progress dialog is dismissed after installApk returns.
        installApk(file);
        DialogUtil.INSTANCE.dismissDialog();
    }

    @Override
    public void onDownFail(String msg) {
        DialogUtil.INSTANCE.dismissDialog();
        ToastUtil.showToast(getApplicationContext(), getString(R.string.down_apk_fail), Toast.LENGTH_SHORT);
    }

    @Override
    public void onGetFileSize(String size) {
        cacheSize = size;
        cacheEntryView.setValue(size);
    }

    @Override
    public void onGetFileSizeFail(String cause) {
        ToastUtil.showToast(getApplicationContext(), cause, Toast.LENGTH_SHORT);
        DialogUtil.INSTANCE.dismissDialog();
    }

    @Override
    public void onDoClearCacheSuc() {
        DialogUtil.INSTANCE.dismissDialog();
        // The dialog shows the size from before clearing, so cacheSize is reset to "0" only after
        // it has been passed here.
        DialogUtil.INSTANCE.showClearDialog(this, "清理完成", cacheSize);
        cacheSize = "0";
        cacheEntryView.setValue(cacheSize);
    }

    @Override
    public void onDoClearCacheException() {
        DialogUtil.INSTANCE.dismissDialog();
        ToastUtil.showToast(getApplicationContext(), getString(R.string.clean_error), Toast.LENGTH_SHORT);
    }
}

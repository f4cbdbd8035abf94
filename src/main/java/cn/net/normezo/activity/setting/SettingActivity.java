/*
 * Settings screen that shows the stored nickname and the size of the cache folder, refreshing both
 * on create and on every resume. It also links to nickname editing, sharing, the about page, a
 * feedback chat and the store page. The version row asks the server for the latest versionCode
 * and, if that code is higher than the installed one, offers a download. The download runs on a
 * worker thread, and the package is installed only when its package name and signatures match the
 * installed app. Worker threads report back through UIHandler, which holds the activity weakly and
 * dispatches on the message's what code. Logout stops push, ends a valid QQ session, closes the
 * tracked activities, removes the stored token and opens the login screen.
 */
package cn.net.normezo.activity.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.net.normezo.R;
import cn.net.normezo.activity.common.ShareActivity;
import cn.net.normezo.activity.login.LoginActivity;
import cn.net.normezo.activity.zone.ActivityChatDetails;
import cn.net.normezo.util.CommonEventBindUtil;
import cn.net.normezo.util.DialogUtil;
import cn.net.normezo.util.DownLoadManager;
import cn.net.normezo.ui.crop.handle.FileUtils;
import cn.net.normezo.util.HttpClientUtil;
import cn.net.normezo.util.NectarJsonHttpResponseHandler;
import cn.net.normezo.util.SysApplication;
import cn.net.normezo.util.ToastUtil;
import cn.net.normezo.util.Util;
import cn.net.normezo.util.cache.DataCacheUtil;
import cn.net.normezo.util.thirdpartlogin.QQ;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends Activity {
    public static final String TAG = SettingActivity.class.getName();
    private Context ctx;

    private TextView nickName;
    private TextView versionInfo;
    private ProgressBar checkLoad;

    private String versionName;
    private int versionCode;
    private TextView cacheInfo;
    private String domain;
    private String currentUserName;

    private SharedPreferences userInfoSp;


    private String currentUserToken;
    private String url_getVersionInfo;
    /**
     * Created during construction on the main thread, so the handler's messages are handled on the
     * UI thread, where changing views is allowed.
     */
    private Handler uiHandler = new UIHandler(this);

    /**
     * what codes understood by UIHandler. One shows obj as a toast, and the other puts obj into
     * the cache-size label.
     */
    private final static int MSG_WHAT_SHOW_MSG = 1001;
    private final static int MSG_WHAT_SHOW_CACHE_INFO = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting);
        SysApplication.getInstance().addActivity(this);

        domain = getString(R.string.domain);
        ctx = this;

        currentUserName = Util.getUserId(ctx);
        currentUserToken = Util.getToken(ctx);
        url_getVersionInfo = getString(R.string.url_getVersionInfo);

        userInfoSp = ctx.getSharedPreferences(currentUserName, Context.MODE_PRIVATE);

        PackageManager pm = this.getPackageManager();
        PackageInfo pi;
        // If the lookup fails, versionName stays null and versionCode stays 0. The label then
        // reads "vnull", and any server version above 0 counts as newer.
        try {
            pi = pm.getPackageInfo(this.getPackageName(), 0);
            versionName = pi.versionName;
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage(), e);
        }

        CommonEventBindUtil.bindOnclickToBack(findViewById(R.id.backup), this);

        nickName = (TextView) findViewById(R.id.nickName);
        findViewById(R.id.nickName_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, SetNickNameActivity.class);
                startActivity(intent);
            }
        });
        
        versionInfo = (TextView) findViewById(R.id.versionInfo);
        checkLoad = (ProgressBar) findViewById(R.id.loading);
        versionInfo.setText("v" + versionName);
        findViewById(R.id.versionLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label and spinner are switched on at once, and the request starts 500 ms
                // later through a main-thread Handler.
                versionInfo.setText("检查中...");
                checkLoad.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getLatestVersion();
                    }
                }, 500);
            }
        });

        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, ShareActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, AboutActivity.class);
                startActivity(intent);
            }
        });

        cacheInfo = (TextView) findViewById(R.id.cacheInfo);
        findViewById(R.id.cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showCustomDialog(ctx, "确认清除缓存文件？",
                        true,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DataCacheUtil.clearCache(null);
                                // Recomputes the size after clearing, so the label reflects what
                                // is left in the cache folder.
                                getCacheInfo();
                                DialogUtil.dismissDialog();
                            }
                        });
            }
        });

        findViewById(R.id.loginOutBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //停止推送
                JPushInterface.stopPush(getApplicationContext());
                // Logs out of QQ only when a QQ auth object exists and its session is still valid.
                if (QQ.mQQAuth != null && QQ.mQQAuth.isSessionValid()) {
                    QQ.mQQAuth.logout(ctx);
                }
                // SysApplication exits before the token is removed and the login screen is
                // started.
                SysApplication.getInstance().exit();
                ctx.getSharedPreferences("nectar", Context.MODE_PRIVATE).edit().remove("token").commit();
                Intent intent = new Intent(getApplication().getApplicationContext(), LoginActivity.class);
                startActivity(intent);
            }
        });


        //意见建议
        findViewById(R.id.suggest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, ActivityChatDetails.class);
                intent.putExtra("fromUserName", "花蜜建议号");
                // Opens the chat screen with fixed extras that identify the feedback account and
                // the list position.
                intent.putExtra("fromUserId", "57");
                intent.putExtra("position", 0);
                startActivity(intent);
            }
        });

        //给个好评
        findViewById(R.id.score).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market: URI opens whichever store app handles it. If none is installed,
                // the ActivityNotFoundException is caught and logged.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });

        // onResume also calls this method, so values edited on other screens, such as the
        // nickname, show up when the user comes back here.
        refreshViewDatas();
    }

    @Override
    public void onDestroy() {
        SysApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();

        refreshViewDatas();
    }

    private void refreshViewDatas() {
        nickName.setText(userInfoSp.getString("nickname", ""));
        getCacheInfo();
    }

    private void getCacheInfo() {
        // Measures the cache folder off the main thread, because walking the directory can be
        // slow. The result is posted to uiHandler.
        new Thread() {
            public void run() {
                Message msg = new Message();
                msg.what = MSG_WHAT_SHOW_CACHE_INFO;
                try {
                    Looper.prepare();
                    // Sizes the nectar/cache folder under the external storage root.
                    File file = new File(Environment.getExternalStorageDirectory() + "/nectar/cache/");
                    String totalSpace = FileUtils.formatFileSize(FileUtils.getFileSize(file));
                    msg.obj = totalSpace;
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                    msg.obj = "获取失败，请稍后重试!";
                } finally {
                    // Sending from finally means the label is always updated, with either the
                    // formatted size or the failure text.
                    uiHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    private void getLatestVersion() {
        String url = String.format(url_getVersionInfo, domain, currentUserName, currentUserToken);
        HttpClientUtil.post(url, new NectarJsonHttpResponseHandler(ctx) {

            @Override
            public void onSuccess(int statusCode,
                                  Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The spinner is hidden and the label restored before the body is parsed, so both
                // callbacks leave the row in its idle state.
                checkLoad.setVisibility(View.GONE);
                versionInfo.setText("v" + versionName);

                try {
                    if (response.getInt("code") == 200) {
                        try {
                            final int lastVersion = response.getInt("version");
                            // Both values are read before comparing. A missing "version" or
                            // "apkurl" field falls into the inner catch and shows the error toast.
                            final String apkUrl = response.getString("apkurl");

                            // Compares integer version codes, not names. With an installed code of
                            // 12, a server version of 12 shows "no new version", while 13 opens
                            // the upgrade dialog.
                            if (versionCode >= lastVersion) {
                                DialogUtil.showCustomDialog(ctx, "没有发现新版本", "关闭");
                            } else {
                                DialogUtil
                                        .showCustomDialog(ctx, "发现新版本"
                                                , null, "升级",
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        downLoadApk(apkUrl);
                                                        // Starts the download first and then closes the
                                                        // upgrade dialog. The download shows its own
                                                        // progress dialog.
                                                        DialogUtil.dismissDialog();
                                                    }
                                                },
                                                true, "暂不升级", null);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage(), e);
                            DialogUtil.dismissDialog();
                            ToastUtil.showMessage(ctx, "获取版本信息出错");
                        }

                    } else {
                        Log.d(TAG, "reg failed,response=" + response.toString());
                        DialogUtil.dismissDialog();
                        ToastUtil.showMessage(ctx, "获取版本信息失败");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage(), e);
                    DialogUtil.dismissDialog();
                    ToastUtil.showMessage(ctx, "获取版本信息出错");
                }
            }

            @Override
            public void onFailure(int statusCode,
                                  Header[] headers, String responseBody, Throwable error) {

                checkLoad.setVisibility(View.GONE);
                versionInfo.setText("v" + versionName);
                Log.d(TAG, error.getMessage(), error);
                DialogUtil.dismissDialog();
                ToastUtil.showMessage(ctx, "获取版本信息失败");
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.reg, menu);
        return true;
    }

    protected void downLoadApk(final String apkurl) {
        final ProgressDialog pd;
        // The progress dialog is created and shown on the main thread and then handed to the
        // download helper on the worker thread.
        pd = new ProgressDialog(ctx);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    Looper.prepare();
                    File file = DownLoadManager.getFileFromServer(apkurl, pd);
                    sleep(3000);
                    // An unverifiable file is deleted and an IOException is thrown, which reuses
                    // the download-failed path below.
                    if (!isSignedLikeInstalledApp(file)) {
                        file.delete();
                        throw new IOException("downloaded package does not match installed package");
                    }
                    installApk(file);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                    Message msg = new Message();
                    msg.what = MSG_WHAT_SHOW_MSG;
                    msg.obj = "下载新版本失败";
                    uiHandler.sendMessage(msg);
                } finally {
                    // Runs on success and on failure alike, so the progress dialog is always
                    // dismissed.
                    pd.dismiss(); //结束掉进度条对话框
                }
            }
        }.start();
    }

    /**
     * Returns true only when all of these hold: the file exists, it parses as a package with at
     * least one signature, its package name equals this app's, and its signature array equals the
     * installed one element by element. Any failed check or lookup error returns false.
     */
    private boolean isSignedLikeInstalledApp(File file) {
        if (file == null || !file.isFile()) {
            return false;
        }
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage(), e);
            return false;
        }
    }

    protected void installApk(File file) {
        // Hands the file to whichever app handles the Android package archive MIME type, normally
        // the system installer. A file URI is used for it.
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        // 执行的数据类型
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes any dialog that DialogUtil is still showing when the screen leaves the
        // foreground.
        DialogUtil.dismissDialog();
    }

    /**
     * Being static with a WeakReference, the handler does not keep a finished activity alive while
     * worker threads still hold it.
     */
    private static class UIHandler extends Handler {
        WeakReference<SettingActivity> mActivity;

        UIHandler(SettingActivity activity) {
            mActivity = new WeakReference<SettingActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SettingActivity activity = mActivity.get();
            // Messages that arrive after the activity has been collected are dropped.
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_WHAT_SHOW_MSG:
                    ToastUtil.showMessage(activity
                            .getApplicationContext(), msg.obj.toString());
                    break;
                case MSG_WHAT_SHOW_CACHE_INFO:
                    // The cache thread always sets obj to a String, either the formatted size or
                    // the error text, so this cast holds for MSG_WHAT_SHOW_CACHE_INFO.
                    activity.cacheInfo.setText((String) msg.obj);
                    break;
            }
        }
    }

}

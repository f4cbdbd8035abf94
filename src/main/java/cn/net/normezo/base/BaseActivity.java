/*
 * Common base for the app's screens. It reports resume and pause to the analytics agent and
 * registers the screen as a NotificationCenter observer between onResume and onPause. It also
 * offers helpers for fragment switching, the soft keyboard, APK installation and the translucent
 * status bar. A finished APK download starts installation, and a login request opens the login
 * screen unless the screen is itself a login or start screen. finish returns to the main screen
 * when the screen was opened from the start page.
 */
package cn.net.normezo.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.net.normezo.ActivityStart;
import cn.net.normezo.activity.login.LoginActivity;
import cn.net.normezo.activity.login.NectarLoginActivity;
import cn.net.normezo.navigation.Navigator;
import cn.net.normezo.notificationframe.callback.ToLoginCallBack;
import cn.net.normezo.notificationframe.callback.update.FinishDownApkCallBack;
import cn.net.normezo.notificationframe.notification.NotificationCenter;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 所有页面的超类
 */
public class BaseActivity extends FragmentActivity implements ToLoginCallBack, FinishDownApkCallBack {
    /**
     * Uses the runtime class, so each subclass gets its own name.
     */
    protected final String TAG = this.getClass().getSimpleName();
    /**
     * Fragment last shown by switchFragment; switchFragment compares against it to skip switching
     * to the fragment already shown.
     */
    protected BaseFragment curFragment;

    protected int limit = 15;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The observer registration lasts only while the screen is resumed; onPause removes it.
        NotificationCenter.INSTANCE.addObserver(this);

    }

    /**
     * For subclasses that override onResume and call this instead of super.onResume. It keeps the
     * analytics call but skips observer registration, because it calls the FragmentActivity
     * version directly.
     */
    protected void onResumeNoAdd() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        NotificationCenter.INSTANCE.removeObserver(this);
    }

    /**
     * Pause counterpart of onResumeNoAdd: it keeps the analytics call and leaves the observer
     * registered.
     */
    protected void onPauseNoRemove() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }


    protected void closeInputMethod(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method is active. HIDE_NOT_ALWAYS leaves it open
        // if it was shown with SHOW_FORCED.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /***
     * 切换fragment
     ***/
    protected void switchFragment(BaseFragment newFragment, int layoutId) {
        // Switching to the fragment that is already current does nothing. Otherwise the current
        // fragment is hidden, and the new one is added the first time and only shown after that.
        // onHide and onShow run right away, while the committed transaction is applied later by
        // the fragment manager.
        if (curFragment != newFragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (curFragment != null) {
                transaction.hide(curFragment);
                curFragment.onHide();
            }
            if (!newFragment.isAdded()) {
                transaction.add(layoutId, newFragment).commit();
            } else {
                transaction.show(newFragment).commit();
            }
            curFragment = newFragment;
            curFragment.onShow();
        }
    }

    /**
     *@param newFragment 新的Fragment
     *@param layoutId 组件ID
     *@param fragmentName 添加时使用的 Fragment tag
     **/
    protected void switchFragment(BaseFragment newFragment, int layoutId,String fragmentName) {
        // Same as the two-argument version, except that a fragment added for the first time gets
        // fragmentName as its tag.
        if (curFragment != newFragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (curFragment != null) {
                transaction.hide(curFragment);
                curFragment.onHide();
            }
            if (!newFragment.isAdded()) {
                transaction.add(layoutId, newFragment,fragmentName).commit();
            } else {
                transaction.show(newFragment).commit();
            }
            curFragment = newFragment;
            curFragment.onShow();
        }
    }

    public void addFragment(BaseFragment fragment, int id) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (!fragment.isAdded()) {
            ft.add(id, fragment).commit();
        } else {
            ft.show(fragment).commit();
        }
    }

    public void hideFragment(BaseFragment fragment) {
        getSupportFragmentManager().beginTransaction().hide(fragment).commit();
    }

    public void showFragment(BaseFragment fragment) {
        getSupportFragmentManager().beginTransaction().show(fragment).commit();
    }

    public void finish() {
        // Runs before super.finish, so the main screen is started while this one is closing.
        judgeBackToMain();
        super.finish();
    }

    private void judgeBackToMain() {
        if (getIntent().getBooleanExtra("FROM_START_PAGE", false)) {
            Navigator.toMain(this);
        }
    }

    protected void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Uri.fromFile gives a file uri, and with the package MIME type the view intent hands the
        // file to the system installer.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    @Override
    public void onDownSuc(File file) {
        installApk(file);
    }

    @Override
    public void onDownFail(String errMsg) {

    }

    public String getEditText(EditText text) {
        return text.getText().toString().trim();
    }

    @Override
    public void onToLogin() {
        // Login and start screens ignore the request, so a login prompt never opens another login
        // screen on top of itself.
        if ((Object) this instanceof LoginActivity || (Object) this instanceof NectarLoginActivity || (Object) this instanceof ActivityStart) {
            return;
        }
        Navigator.toLogin(this);
    }

     /**
     * 设置透明状态栏
     *
     * @return 系统支持并已设置时返回 true
     */
    @SuppressLint("NewApi")
    public boolean setFlags() {
        // Returns true whenever the platform is KitKat or later, even when there was no window to
        // flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (getWindow() != null) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            return true;
        }
        return false;
    }
}

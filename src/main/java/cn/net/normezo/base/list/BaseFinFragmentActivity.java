/*
 * Base for screens that set their own content and then fill in data: onCreate calls initData and
 * then loadData. initTitle finds and caches the title view on first use, and setFlags also records
 * whether the translucent status bar was applied.
 */
package cn.net.normezo.base.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import cn.net.normezo.R;
import cn.net.normezo.base.BaseActivity;
import cn.net.normezo.ui.view.Title;

public abstract class BaseFinFragmentActivity extends BaseActivity {
    private Title titleView;
    private boolean translucent;
    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        initData();
        loadData();
    }

    /**
     * 添加数据初始化方法，子类必须实现
     */
    public abstract void initData();


    /***
     * 加载数据，子类必须实现
     **/
    public abstract void loadData();


    /**
     * 设置透明状态栏
     *
     * @return 系统支持并已设置时返回 true
     */
    @SuppressLint("NewApi")
    public boolean setFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (getWindow() != null)
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Kept so isTranslucent can report the outcome; it stays false until setFlags runs.
            translucent = true;
            return true;
        } else {
            translucent = false;
            return false;
        }
    }


    public boolean isTranslucent() {
        return translucent;
    }

    /**
     * 初始化标题并返回标题
     *
     * @param title 标题
     * @return returns 标题对象
     */
    public Title initTitle(String title) {
        // Looked up only once, so the content view holding view_title must already be set when
        // this is first called.
        if (titleView == null)
            titleView = (Title) findViewById(R.id.view_title);
        titleView.initTitle(this, title);
        return titleView;
    }

}

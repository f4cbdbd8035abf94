/*
 * Abstract base activity that keeps itself as context, then runs the subclass's initViews and
 * initData after super.onCreate. It also offers a title bar that is looked up once and cached, and
 * a translucent status bar on API 19 and later. initViews runs right after super.onCreate, so
 * subclasses must set their layout before the views are looked up.
 */
package cn.net.normezo.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import cn.net.normezo.R;
import cn.net.normezo.ui.view.Title;

/**
 * Description　:　Activity的基类
 */
public abstract class BaseFinFragmentActivity extends BaseActivity {
	public Context context;
	private Title title;
	private boolean stausBarTinted;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		initViews();
		initData();
	}

	/**
	 * 根据系统版本是否是4.4以上设置沉浸式状态栏,
	 * 并设置isStatusBarTinted的值.
	 */
	@Override
	public boolean setFlags() {
		boolean isOk = true ;
		// Only API 19 (KitKat) and later get FLAG_TRANSLUCENT_STATUS; older versions return false
		// and record the bar as not tinted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (getWindow() != null) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
			stausBarTinted = true;
		}else {
			stausBarTinted = false;
			isOk = false;
		}

		return isOk;
	}

	/**
	 * 是否已经设置了沉浸式模式
	 */
	public boolean isStatusBarTinted(){
		return stausBarTinted;
	}
	/**
	 * @param strTitle
	 * @Description 设置主标题
	 */
	public Title initTitle(String strTitle) {
		// Found once and cached; the layout must contain a view with id view_title.
		if (title == null) {
			title = (Title) findViewById(R.id.view_title);
		}
		title.initTitle(this, strTitle);
		return title;
	}

	/**
	 * Description　:子类调用setContentView()(即在确认用哪个布局文件显示)后初始化视图方法
	 * Return　　     :void
	 * Range         :public
	 */
	public abstract void initViews();

	/**
	 * Description　:初始化数据
	 * Return　　     :void
	 * Range         :public
	 */
	public abstract void initData();
}

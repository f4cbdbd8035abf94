/*
 * A task that always stops a View_Loading_Lyout's first loading animation and, only if the view is
 * still visible and its icon shown, switches the icon to the second animation and starts it.
 */
package cn.net.normezo.ui;

import android.view.View;

import cn.net.normezo.util.AnimationUtil;

/**
 * Posted 800 ms after View_Loading_Lyout.showLoading: while still loading, the opening animation
 * gives way to the looping one.
 */
class StopLoadingAnimRunnable implements Runnable {
	private final View_Loading_Lyout view;

	StopLoadingAnimRunnable(View_Loading_Lyout view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.loadAnim.stop();
		if (view.getVisibility() == View.VISIBLE && view.loadIcon.isShown()) {
			AnimationUtil.setAnimationDrawable(view.loadIcon, view.loadAnim2);
			view.loadAnim2.start();
		}
	}
}

/*
 * Gives fragments empty hooks for being shown, hidden and refreshed, plus a scroll-to-top that
 * finds a list inside the view, and keeps the fragment registered with NotificationCenter from its
 * resume to its destruction.
 */
package cn.net.normezo.base;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import cn.net.normezo.notificationframe.notification.NotificationCenter;

/**
 * Base of the fragments that BaseActivity switches between: it tells a fragment when it is
 * shown or hidden by a switch, and registers it with NotificationCenter while it lives.
 */
public class BaseFragment extends Fragment {

    /** Called when BaseActivity.switchFragment brings this fragment to the front. */
    public void onShow() {
    }

    /** Called when BaseActivity.switchFragment hides this fragment for another one. */
    public void onHide() {
    }

    /** Reloads what the fragment shows (a tab tapped again, data changed elsewhere). */
    public void refresh() {
    }

    /** Scrolls the fragment's list (its view, or the first view inside it) back to its first row. */
    public void scrollToTop() {
        View view = getView();
        // Descends through first children only, stopping at the first AbsListView, at a view that
        // is not a group, or at an empty group. A list placed second in a layout is therefore not
        // found.
        while (view instanceof ViewGroup && !(view instanceof AbsListView) && ((ViewGroup) view).getChildCount() > 0) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        if (view instanceof AbsListView) {
            ((AbsListView) view).setSelection(0);
        }
    }

    /** The fragment hears the models' results (the callback interfaces it implements) from its first resume to its end. */
    @Override
    public void onResume() {
        super.onResume();
        // The observer is added on each resume but removed only in onDestroy, so the fragment
        // stays registered while paused or stopped.
        NotificationCenter.INSTANCE.addObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationCenter.INSTANCE.removeObserver(this);
    }
}

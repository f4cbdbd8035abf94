package cn.net.normezo.base;

import android.support.v4.app.Fragment;

/**
 * Base of the fragments that BaseActivity switches between: it tells a fragment when it is
 * shown or hidden by a switch.
 */
public class BaseFragment extends Fragment {

    /** Called when BaseActivity.switchFragment brings this fragment to the front. */
    public void onShow() {
    }

    /** Called when BaseActivity.switchFragment hides this fragment for another one. */
    public void onHide() {
    }
}

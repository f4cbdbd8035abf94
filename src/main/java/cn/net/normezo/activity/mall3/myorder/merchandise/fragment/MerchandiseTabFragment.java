/*
 * Shared base of a commodity screen's tabs. It reads the commodity id from the host activity's
 * intent and removes the tab from the notification centre when its view goes away.
 */
package cn.net.normezo.activity.mall3.myorder.merchandise.fragment;

import android.support.v4.app.Fragment;

import cn.net.normezo.notificationframe.notification.NotificationCenter;

/**
 * A tab of a commodity's screen (the commodity its intent names): it hears the notification
 * centre from onCreateView, where it adds itself, until its view is gone.
 */
abstract class MerchandiseTabFragment extends Fragment {

    int commodityId() {
        // Gives -1 when the intent has no commodityId. getActivity must not be null, so call this
        // only while the fragment is attached.
        return getActivity().getIntent().getIntExtra("commodityId", -1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the addObserver each subclass makes in onCreateView.
        NotificationCenter.INSTANCE.removeObserver(this);
    }
}

/*
 * Inflates the after-sale page and wires its call button. A tap opens CallDialogFragment with the
 * customer service number taken from resources. Once that dialog reports a call, an
 * AfterCallDialog follows. The two dialogs use different fragment managers: the call dialog uses
 * the fragment's own manager, and the follow-up uses this fragment's child manager.
 */
package cn.net.normezo.activity.mall2.detail.aftersale;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.net.normezo.R;
import cn.net.normezo.activity.zone2.CallDialogFragment;
import cn.net.normezo.base.BaseFragment;
import cn.net.normezo.dialog.AfterCallDialog;

/**
 * The shop's after-sale service: the return and exchange rules, and a call to customer service
 * (the number asked first, then the service hours shown).
 */
public class AfterSaleFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_after_sale, container, false);
        view.findViewById(R.id.after_sale_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallDialogFragment callDialog = new CallDialogFragment();
                Bundle bundle = new Bundle();
                // The number comes from a string resource, so changing it needs no code change.
                bundle.putString("phoneNumber", getString(R.string.customer_service_phone));
                callDialog.setArguments(bundle);
                callDialog.setOnCallListener(new CallDialogFragment.OnCallListener() {
                    @Override
                    public void onCall(String phone) {
                        AfterCallDialog dialog = new AfterCallDialog();
                        // Shown through the child fragment manager, so it belongs to this fragment
                        // and goes away with it.
                        dialog.show(getChildFragmentManager(), dialog.toString());
                    }
                });
                // Each dialog's toString serves as its fragment tag.
                callDialog.show(getFragmentManager(), callDialog.toString());
            }
        });
        return view;
    }
}
